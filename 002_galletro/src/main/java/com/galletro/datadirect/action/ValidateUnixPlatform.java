package com.galletro.datadirect.action;

import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

import java.util.Date;

/** Custom code class which does basic argument checking.
 * Receives two Variable values:
 *      INSTALLER_PLAT_BIT      Platform type of the installer,
 *                              i.e., "Linux x86 32-bit" or "Solaris SPARC 64-bit"
 *      OS_INFO                 Platform info of the OS trying to install to, "name:version:bits[:misc]"
 * Sets at least four Variable values:
 *      OS_NAME                 Operating system name, i.e., "Solaris" or "Linux"
 *      OS_VER                  Operating system version, i.e., "10" or "2.6"
 *      OS_BITS                 32 or 64 depending on what type of bit system
 *      OS_MISC                 Extra information, i.e., "sparc" for solaris
 *      IS_PLATFORM_CORRECT     "true" if the installer matches the OS platform, otherwise "false"
 *      OS_PLAT_BIT             String descripting the platform, i.e., "Linux 32-bit" or "Solaris SPARC"
 *      ERROR_TITLE             General error message title IF installer/OS platform type is wrong
 *      ERROR_TEXT              General error message text IF installer/OS platform type is wrong
 *
 * Depending on the bits and platform type, some extra variable values may be set:
 *      INSTALLER_PLAT_BIT      If OS bits is 32-bit, we update that the installer is support on
 *                              both 32 and 64 bit OS
 */
public class ValidateUnixPlatform extends CustomCodeAction {
    private boolean OPTION_TRACE_ON = true;

    public ValidateUnixPlatform() {
    }

    /**
     * Nothing here is caught. A malformed OS_INFO, or a non-empty, non-numeric AIX misc field, makes install
     * throw.
     */
    public void install(InstallerProxy ip) throws InstallException {
        traceln("install(): called.");

        //  Fetch the variables
        String installerPlatBit = ip.substitute("$INSTALLER_PLAT_BIT$");
        String osInfo = ip.substitute("$OS_INFO$").trim();     //  Remove newline at end
        if ("".equals(installerPlatBit)) {
            traceln("install(): Error: Required \"INSTALLER_PLAT_BIT\" variable not set");
        }
        else if ("".equals(osInfo)) {
            traceln("install(): Error: Required \"OS_INFO\" variable not set");
        }
        else {
            traceln("install(): Input variable INSTALLER_PLAT_BIT: " + installerPlatBit);
            traceln("install(): Input variable OS_INFO: " + osInfo);

            //  Split the OS info into name, version, bits and optional misc info
            String[] os = osInfo.split(":");
            String osName = os[0];
            String osVer = os[1].replaceAll("^[A-Za-z]+\\.|[A-Za-z]", "");//for AIX & hpux ("B.11.23" gives "11.23")
            double dOsVer;
            // Only the first two numeric parts are kept: "2.6.32" gives 2.6 and "10" gives 10.0.
            // The result is compared as a double, so "2.10" becomes 2.1.
            if(osVer.contains(".")){
                String[] osVerParts = osVer.split("\\.");
                dOsVer= Double.parseDouble(osVerParts[0] + "." + osVerParts[1]);
            }
            else{
                dOsVer = Double.parseDouble(osVer);
            }
            String osBits = os[2];
            int nOsBits = Integer.parseInt(osBits);

            System.out.println("dOsVer is:" + dOsVer);

            String osMisc = "";
            // misc is read only when there are exactly four fields. With five or more it stays
            // empty.
            if(os.length == 4)                  //  Optional 'misc' OS info
                osMisc = os[3];

            //  Set install variables to OS info
            ip.setVariable("$OS_NAME$", osName);
            // OS_VER gets the version with letters removed but not shortened. dOsVer is used only
            // for comparisons.
            ip.setVariable("$OS_VER$", osVer);
            ip.setVariable("$OS_BITS$", osBits);
            ip.setVariable("$OS_MISC$", osMisc);
            traceln("install(): Set OS_NAME = " + osName);
            traceln("install(): Set OS_VER  = " + osVer);
            traceln("install(): Set OS_BITS = " + osBits);
            traceln("install(): Set OS_MISC = " + osMisc);

            boolean isVersionError = false;        //  True if the OS version is not supported
            boolean is64On32Error = false;        //  True if the OS architecture is wrong
            String errorTitle = "";
            String errorText = "";

            // For example "Linux 64-bit". The misc text is added further down.
            String osPlatBit = osName + " " + osBits + "-bit";
            String osMiscDisplay = osMisc; 
            String strSupportedPlatforms = installerPlatBit;
            // For example "Linux x86 32-bit" becomes "Linux x86 32-bit or 64-bit". This is the
            // text shown as the supported platforms.
            if(nOsBits == 32)
                strSupportedPlatforms += " or 64-bit";
            //  Determine if the installer/OS platform types match
            String isCorrectPlatform = "false";
            // This is checked first. A "64" anywhere in the installer string on a 32-bit OS is
            // always an architecture error, whatever the names say.
            if( installerPlatBit.contains("64") && nOsBits == 32 ) {
                is64On32Error = true;
            }
            else if (osName.toLowerCase().equals("aix") && installerPlatBit.toLowerCase().indexOf("aix") == 0){
                // The misc field is parsed as a number only when the version is exactly 5.3; an
                // absent one fails the check.
                // Versions between 5.3 and 6.1 fail the check.
                if (((dOsVer == 5.3) && !"".equals(osMisc) && (Integer.parseInt(osMisc) >= 5)) || (dOsVer >= 6.1)) {  //AIX 5.3/TL 5 or greater, AIX 6.1 +
                    isCorrectPlatform = "true";
                }
                else {
                    isVersionError = true;
                }
            }
            else if (osName.toLowerCase().equals("hp-ux") && installerPlatBit.toLowerCase().indexOf("hp-ux") == 0 && (osMisc.toLowerCase().equals("ia") || osMisc.toLowerCase().equals("risc"))) {
                if ((osMisc.toLowerCase().equals("ia") && dOsVer >= 11.23) ||(osMisc.toLowerCase().equals("risc") && dOsVer >= 11)) {  //HPUX ia 11.23 or greater, HPUX risc 11.0 +
                    isCorrectPlatform = "true";
                }
                else {
                    isVersionError = true;
                }
                // This only changes the displayed name. "risc" is shown unchanged.
                if (osMisc.toLowerCase().equals("ia"))
                    osMiscDisplay = "Itanium";
            }
            else if (osName.toLowerCase().equals("linux") && (installerPlatBit.toLowerCase().indexOf("linux") == 0)) {
                isCorrectPlatform = "true";
            }
            else if (osName.toLowerCase().equals("solaris")) {
                // Index 8 is just after "Solaris " (8 characters), as in "Solaris SPARC 64-bit".
                if (osMisc.toLowerCase().equals("sparc") && (installerPlatBit.toLowerCase().indexOf("sparc") == 8)) {
                    if (dOsVer >= 8) {      //  Solaris 8 or higher
                        isCorrectPlatform = "true";
                    }
                    else {
                        isVersionError = true;
                    }
                }
                //  Solaris x86 and x64 only varies by bits: 32 or 64
                else if (osMisc.toLowerCase().indexOf("x") == 0) {
                    // If the installer string does not match here, the result stays "false" with
                    // no version error. That leads to the installer-mismatch message.
                    if ((installerPlatBit.toLowerCase().indexOf("x86") == 8) || (installerPlatBit.toLowerCase().indexOf("x64") == 8)) {
                        if (nOsBits == 32) {
                            // This replaces the " or 64-bit" text added earlier.
                            strSupportedPlatforms = installerPlatBit + " or x64";
                        }
                        if (dOsVer >= 10) {      //  Solaris 10 or higher
                            isCorrectPlatform = "true";
                        }
                        else {
                            isVersionError = true;
                        }
                    }
                }
            }
            // This is always set. Any combination not matched above leaves "false".
            ip.setVariable("$IS_PLATFORM_CORRECT$", isCorrectPlatform);
            traceln("install(): Set IS_PLATFORM_CORRECT = " + isCorrectPlatform);

            // osMiscDisplay carries the display name, e.g. "HP-UX 64-bit Itanium".
            if(!"".equals(osMisc))
                osPlatBit += " " + osMiscDisplay;
            ip.setVariable("$OS_PLAT_BIT$", osPlatBit);
            traceln("install(): Set OS_PLAT_BIT = " + osPlatBit);
            // This overwrites the input variable with the widened text, so later actions see "...
            // or 64-bit".
            ip.setVariable("$INSTALLER_PLAT_BIT$", strSupportedPlatforms);
            traceln("install(): Set INSTALLER_PLAT_BIT = " + strSupportedPlatforms);

            // Priority: architecture error, then version error, then installer mismatch. Only one
            // message is produced.
            if (is64On32Error) {
                errorTitle = "Error: Invalid OS Architecture";
                errorText = "This " + installerPlatBit + " installer is not supported on " + osPlatBit + " systems.";
            }
            else if (isVersionError) {
                errorTitle = "Error: Invalid Platform Version";
                errorText = "This installer is not supported on " + osName;
                if (!"".equals(osMisc))
                    errorText += " " + osMiscDisplay;
                errorText += " version " + osVer + " systems.";
            }
            else if (isCorrectPlatform.equals("false")) {
                errorTitle = "Error: Invalid Platform Installer";
                errorText = "This installer is for " + strSupportedPlatforms + " systems, not " + osPlatBit + " systems.";
            }
            // The error variables are set only when there is an error. Otherwise any earlier
            // values stay.
            if (!"".equals(errorTitle)) {
                ip.setVariable("$ERROR_TITLE$", errorTitle);
                ip.setVariable("$ERROR_TEXT$", errorText);
                traceln("install(): Set ERROR_TITLE = " + errorTitle);
                traceln("install(): Set ERROR_TEXT = " + errorText);
            }
        }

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
