package com.galletro.datadirect.action;

import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

import java.util.Date;

/** Custom code class which parses a hostname string into host name and port number strings.
 * Receives one Variable:
 *      PROXY_SERVER
 * Sets two Variable values:
 *      PROXY_HOSTNAME          Hostname extracted from PROXY_SERVER
 *      PROXY_PORT              Port number extracted from PROXY_SERVER
 */
public class ParseProxyServer extends CustomCodeAction {
    private boolean OPTION_TRACE_ON = true;

    public ParseProxyServer() {
    }

    /**
     * The scheme and the port may be left out; a missing host or port is set empty.
     */
    public void install(InstallerProxy ip) throws InstallException {
        traceln("install(): called.");

        //  Get the installer variables
        String proxyServer = ip.substitute("$PROXY_SERVER$");
        traceln("install(): proxyServer = " + proxyServer);

        //  Split the proxy server, i.e., "http://localhost:8080"
        //  into "http", "//localhost", "8080"
        String[] split = proxyServer.split(":");
        int host = proxyServer.contains("://") ? 1 : 0;
        // Removes every leading slash: "//localhost" becomes "localhost".
        String hostname = split[host].replaceFirst("^/*","");
        String port = split.length > host + 1 ? split[host + 1] : "";

        //  Set the installer variables
        ip.setVariable("$PROXY_HOSTNAME$", hostname);
        ip.setVariable("$PROXY_PORT$", port);
        traceln("install(): Set PROXY_HOSTNAME = " + hostname);
        traceln("install(): Set PROXY_PORT = " + port);

        traceln("install(): returning.");
    }

    public void uninstall(UninstallerProxy up) throws InstallException {
    }

    public String getInstallStatusMessage() {
        return null;
    }

    public String getUninstallStatusMessage() {
        return null;
    }

    private String getTimeStamp() {
        Date date = new Date(System.currentTimeMillis());
        return date.toString();
    }
    private String getTrace(String text) {
        String classname = this.getClass().getName();
        classname = classname.substring(classname.lastIndexOf(".")+1, classname.length());
        return(getTimeStamp() + ": " + classname + ": " + text);
    }
    private void traceln(String text) {
        if(OPTION_TRACE_ON)
            System.out.println(getTrace(text));
    }
}
