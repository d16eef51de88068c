/*
 * Installer custom action that registers response-file variables with the installer's
 * ReplayVariableService. install reads the OEM, INSTALL_TYPE and INSTALLER_UI variables through
 * the proxy, decides which groups in the fixed variable table apply, and registers each chosen
 * name with its group title; uninstall does nothing.
 */
package com.galletro.datadirect.jdbc.action;

import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.ReplayVariableService;
import com.zerog.ia.api.pub.UninstallerProxy;

import java.util.HashMap;
import java.util.Map;

public class AddJDBCResponseFileAllVariables extends CustomCodeAction {
	private InstallerProxy ip;
	/**
	 * Only ever set to true, by install; OEM mode also forces licensed.
	 */
	private boolean oem = false;

	private boolean licensed = false;
	
	/**
	 * Maps each variable name to the group title passed to register. The title also decides
	 * inclusion: four entries are always registered, three "User Details" entries only when
	 * licensed, and seven "OEM User Details" entries only in OEM mode.
	 */
	private static final HashMap<String, String> variableGroups =  new HashMap<String, String>()
    {{
        put("ACCEPT_LICENSE_AGREEMENT","License Agreement");
        put("INSTALL_TYPE","Type of Installation");
        put("INSTALLER_TAG","Type of Installation");
        put("KEYLIST","Type of Installation");
        put("USERNAME","User Details");
        put("COMPANYNAME","User Details");
        put("SERIALNUMBER","User Details");
        put("OEM","OEM User Details");
        put("PREFIX","OEM User Details");
        put("PACKAGEPREFIX","OEM User Details");
        put("SUBPROTOCOLPREFIX","OEM User Details");
        put("MESSAGEPREFIX","OEM User Details");
        put("PASSWORD","OEM User Details");
        put("ANALYTICS_OPT_IN","OEM User Details");
    }}; 

	@Override
	public String getInstallStatusMessage() {
		return null;
	}

	@Override
	public String getUninstallStatusMessage() {
		return null;
	}

	@Override
	public void install(InstallerProxy installerProxy) throws InstallException {
		ip = installerProxy;
		String uiMode = "";

		try {
			
			System.out.println("1=" +ip.substitute("$OEM$"));
			System.out.println("2=" +ip.substitute("$INSTALL_TYPE$"));
			uiMode =  ip.substitute("$INSTALLER_UI$");
			
			System.out.println("uiMode=" +uiMode);
			
			// Silent installs register nothing.
			if("silent".equals(uiMode.toLowerCase())) {
				return;
			}
			
			
			if("true".equalsIgnoreCase(ip.substitute("$OEM$"))) {
				oem = true;
			}
			
			if("LICENSED".equalsIgnoreCase(ip.substitute("$INSTALL_TYPE$"))) {
				licensed = true;
			}
			
			// OEM implies licensed, so an OEM install registers all fourteen variables, a LICENSED
			// non-OEM install registers seven, and any other install registers four.
			if(oem) {
				licensed = true;
			}
			
			// HashMap iteration order is unspecified, so registration does not follow the order
			// listed above.
			for (Map.Entry<String,String> e : variableGroups.entrySet()) {

				System.out.println("Key " +e.getKey());
				System.out.println("Value " +e.getValue());

				
				if(e.getValue().equalsIgnoreCase("OEM User Details")) {
					if(oem) {
						registerVariable(e.getKey(), e.getValue());
						System.out.println("Registering " +e.getKey());
					}
				} else if(e.getValue().equalsIgnoreCase("User Details")) {
					if(licensed) {
						registerVariable(e.getKey(), e.getValue());
						System.out.println("Registering " +e.getKey());
					}
				} else {
					System.out.println("Registering " +e.getKey());
					registerVariable(e.getKey(), e.getValue());
				}
			     
			}
		} catch (Exception e) {
			// Any failure, including a null proxy, is printed and swallowed, so install does not
			// throw.
			e.printStackTrace();
		}

	}
	
	private void registerVariable(String variableName, String variableTitle) {
        // The service is fetched from the proxy on every call.
        ReplayVariableService replay = (ReplayVariableService)this.ip.getService(ReplayVariableService.class);
        replay.register(variableName, variableTitle);
        System.out.println("Registered variable: " + variableName + " with the replay manager");
    }
	@Override
	public void uninstall(UninstallerProxy up) throws InstallException {

	}
	
    public static void main(String args[]) {

    	AddJDBCResponseFileAllVariables a = new AddJDBCResponseFileAllVariables();
        
        try {
            // With a null proxy, the first substitute call throws inside install's try, so this
            // only prints a stack trace.
            a.install(null);
        } catch (InstallException e) {
            e.printStackTrace();
        }

    }

}
