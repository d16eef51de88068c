/*
 * Splits the colon-separated $OS_INFO$ value into name, version, bits and an optional misc part,
 * publishes them as OS_NAME, OS_VER, OS_BITS and OS_MISC, and then checks them against
 * $INSTALLER_PLAT_BIT$. The result goes to $IS_PLATFORM_CORRECT$ as the string "true" or "false".
 * Display strings go to $OS_PLAT_BIT$ and to a possibly widened $INSTALLER_PLAT_BIT$, and on
 * failure a title and text go to $ERROR_TITLE$ and $ERROR_TEXT$. Three failures are told apart: a
 * 64-bit installer on a 32-bit OS, a known platform below its minimum version, and any other
 * mismatch. If either input is empty, nothing is set.
 */
package com.galletro.datadirect.action;

import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

import java.util.Date;

public class ValidateUnixPlatform extends CustomCodeAction {
	
	private boolean OPTION_TRACE_ON = true;
	
	public void install(InstallerProxy ip) throws InstallException {
		
		traceln("install(): called.");
		
		//
		// Read OS_INFO from Installer variables and do initial validation
		//
		String installerPlatBitIN = ip.substitute("$INSTALLER_PLAT_BIT$");
		String strOsInfo = ip.substitute("$OS_INFO$").trim();
		if ("".equals(installerPlatBitIN)) {
			traceln("install(): Error: Required \"INSTALLER_PLAT_BIT\" variable not set");
		} else if ("".equals(strOsInfo)) {
			traceln("install(): Error: Required \"OS_INFO\" variable not set");
		} else {
			traceln("install(): Input variable INSTALLER_PLAT_BIT: " + installerPlatBitIN);			
			traceln("install(): Input variable OS_INFO: " + strOsInfo);
			// At least three parts are needed, since parts 1 and 2 are read. split drops trailing
			// empty parts, so "Linux:4.18:64:" yields three parts.
			String[] osInfo = strOsInfo.split(":");
			String  osName = osInfo[0];
			double  dOsVer;
			String  osVer;
			// A version of 0.0 fails every minimum below; Linux has no version check.
			if ("".equalsIgnoreCase(osInfo[1])) {
				dOsVer = 0.0;
				osVer = "0.0";
			} else {
				// Letters, and a letter prefix with its dot ("B.11.23"), are stripped and only the
				// first two numeric parts are kept, so "7.1.3" gives 7.1 and "3.10.0" gives 3.1.
				osVer = osInfo[1].replaceAll("^[A-Za-z]+\\.|[A-Za-z]","");
				if(osVer.contains(".")){ 
					String osVerParts[] = osVer.split("\\.");
					dOsVer = Double.parseDouble(osVerParts[0] + "." +osVerParts[1]);
				}
				else{
					// A version without a dot, such as "10", parses as 10.0.
					dOsVer = Double.parseDouble(osVer);
				}
			}
			
			String  osBits = osInfo[2];
			// The bits part must be an integer; otherwise parseInt throws out of install.
			int iOsBits = Integer.parseInt(osBits); 
			System.out.println("dOsVer is:" + dOsVer);
			String  osMisc = "";
			// The misc part is read only when there are exactly four parts; with five or more it
			// stays empty.
			if (osInfo.length == 4) {
				osMisc = osInfo[3];
			}
			//
			// Set installer variables
			//
			ip.setVariable("$OS_NAME$", osName);
			ip.setVariable("$OS_VER$",  osVer);
			ip.setVariable("$OS_BITS$", osBits);
			ip.setVariable("$OS_MISC$", osMisc);
			traceln("install(): Set OS_NAME = " + osName);
			traceln("install(): Set OS_VER  = " + osVer);
			traceln("install(): Set OS_BITS = " + osBits);
			traceln("install(): Set OS_MISC = " + osMisc);
			//
			// Validate platform
			//
			boolean is64On32Error = false;
			boolean isVersionError = false;
			String  errorTitle = "";
			String  errorText = "";
			String  osPlatBit = osName + " " + osBits + "-bit";
			String  installerPlatBit = installerPlatBitIN;
			String  osMiscDisplay = osMisc;
			// This widened label is used only in $INSTALLER_PLAT_BIT$ and in the mismatch text,
			// not in any check.
			if (iOsBits == 32) {
				installerPlatBit = installerPlatBitIN + " or 64-bit";
			}
			String  isPlatformCorrect = "false";
			// Any installer label containing "64" on a 32-bit OS is rejected before the
			// per-platform checks.
			if (installerPlatBitIN.contains("64") && iOsBits == 32) {
				is64On32Error = true;
			} else {
				if (osName.toLowerCase().equals("aix") && installerPlatBitIN.toLowerCase().indexOf("aix") == 0) {
						// && binds tighter than ||. osMisc is parsed only when the version is
						// exactly 5.3, and it must then be empty, which fails, or an integer.
						if ((dOsVer == 5.3) && !"".equals(osMisc) && Integer.parseInt(osMisc) >= 5 || (dOsVer >= 6.1)) {
							isPlatformCorrect = "true";
						} else {
							isVersionError = true;
						}
				} else if (osName.toLowerCase().equals("hp-ux") && installerPlatBitIN.toLowerCase().indexOf("hp-ux") == 0 && (osMisc.toLowerCase().equals("ia") || osMisc.toLowerCase().equals("risc"))) {
						if ((osMisc.toLowerCase().equals("ia") && dOsVer >= 11.23) || (osMisc.toLowerCase().equals("risc") && dOsVer >= 11)) {
							isPlatformCorrect = "true";
							// If the version passes but the label lacks " IPF " or " RISC " (with
							// spaces, case-sensitive), the result is reset to "false" without a
							// version error.
							if ((osMisc.toLowerCase().equals("ia") && !installerPlatBitIN.contains(" IPF ")) || (osMisc.toLowerCase().equals("risc") && !installerPlatBitIN.contains(" RISC "))) {
								isPlatformCorrect = "false";
							}
						} else {
							isVersionError = true;
						}
						// "Itanium" replaces "ia" only in the display strings; OS_MISC keeps the
						// raw value.
						if (osMisc.toLowerCase().equals("ia")) {
							osMiscDisplay = "Itanium";
						}
				} else if ((osName.toLowerCase().equals("linux")) && (installerPlatBitIN.toLowerCase().indexOf("linux") == 0)) {
						// Linux is accepted at any version once the 64-on-32 check has passed.
						isPlatformCorrect = "true";	
				} else if (osName.toLowerCase().equals("solaris")) {
					// "sparc" must begin at character index 8 of the lower-cased installer label.
					if (osMisc.toLowerCase().equals("sparc") && installerPlatBitIN.toLowerCase().indexOf("sparc") == 8) {
						if (dOsVer >= 8) {
							isPlatformCorrect = "true";
						} else {
							isVersionError = true;
						}
					} else if (osMisc.toLowerCase().indexOf("x") == 0 && (installerPlatBitIN.toLowerCase().indexOf("x86") == 8 || installerPlatBitIN.toLowerCase().indexOf("x64") == 8)) {
						if (iOsBits == 32) {
							// For a 32-bit Solaris x86 system this overrides the " or 64-bit"
							// widening set earlier.
							installerPlatBit = installerPlatBitIN + " or x64";
						}
						if (dOsVer >= 10) {
							isPlatformCorrect = "true";
						} else {
							isVersionError = true;
						}
					}
				}
			}
			//
			// Set installer variables
			//
			ip.setVariable("$IS_PLATFORM_CORRECT$",isPlatformCorrect);
			traceln("install(): Set IS_PLATFORM_CORRECT = " + isPlatformCorrect);			
			// For example, "AIX:7.1:64" gives "AIX 64-bit", and an HP-UX ia system gives a label
			// ending in " Itanium".
			if (!"".equals(osMisc)) {
				osPlatBit = osPlatBit + " " + osMiscDisplay;
			}
			ip.setVariable("$OS_PLAT_BIT$", osPlatBit);
			traceln("install(): Set OS_PLAT_BIT = " + osPlatBit);
			// This overwrites the input variable with the widened display form.
			ip.setVariable("$INSTALLER_PLAT_BIT$", installerPlatBit);
			traceln("install(): Set INSTALLER_PLAT_BIT = " + installerPlatBit);
			// Only one error is reported, in this order of priority: architecture, then version,
			// then mismatch.
			if (is64On32Error) {
				errorTitle = "Error: Invalid OS Architecture";
				errorText = "This " + installerPlatBitIN + " installer is not supported on " + osPlatBit + " systems.";
			} else if (isVersionError) {
				errorTitle = "Error: Invalid Platform Version";
				errorText = "This installer is not supported on " + osName;
				if (!"".equals(osMisc)) {
					errorText = errorText + " " + osMiscDisplay;
				}
				errorText = errorText + " version " + osVer + " systems.";
			} else if (isPlatformCorrect.equals("false")) {
				errorTitle = "Error: Invalid Platform Installer";
				errorText = "This installer is for " + installerPlatBit + " systems, not " + osPlatBit + " systems.";
			}
			// When no error applies, the error variables are left untouched rather than cleared.
			if (!"".equals(errorTitle)) {
				ip.setVariable("$ERROR_TITLE$",errorTitle);
				ip.setVariable("$ERROR_TEXT$", errorText);
				traceln("install(): Set ERROR_TITLE = " + errorTitle);
				traceln("install(): Set ERROR_TEXT = " + errorText);
			}
		}
		
		traceln("install(): returning.");
		
	} // end method install
	
	public void uninstall(UninstallerProxy up) throws InstallException {
	} // end method uninstall
	
	public String getInstallStatusMessage() {
		return null;
	}
	
	public String getUninstallStatusMessage() {
		return null;
	}
	
	//
	// Private methods
	//
	
	private String getTimeStamp() {
		
		Date now = new Date(System.currentTimeMillis());
		return now.toString();
		
	} // end method getTimeStamp
	
	private String getTrace(String trace) {
		
		String thisClassFullName = this.getClass().getName();
		// Keeps the text after the last dot, for example "ValidateUnixPlatform".
		String thisClassShortName = thisClassFullName.substring(thisClassFullName.lastIndexOf(".") + 1, thisClassFullName.length());
		return (getTimeStamp() + ": " + thisClassShortName + ": " + trace);
		
	} // end method getTrace
	
	private void traceln(String trace) {
		
		// Nothing in the class changes this flag, so every call prints.
		if (OPTION_TRACE_ON) {
			System.out.println(getTrace(trace));
		}
		
	} // end method traceln

} // end class
