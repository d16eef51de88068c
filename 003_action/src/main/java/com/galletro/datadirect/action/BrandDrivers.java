/*
 * Runs an external branding tool, whose path and arguments come from installer variables, and
 * records in $BRANDING_SUCCESS$ whether it exited with status 0. install reads ten variables,
 * builds an argument array for the process and a masked string for the log, and then blocks until
 * the tool exits. main builds an instance and calls install with a null proxy.
 */
package com.galletro.datadirect.action;

import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

import java.io.IOException;

public class BrandDrivers extends CustomCodeAction {
	
	public String tempdir;
	
	public String getInstallStatusMessage()
	{
		return null;
	}

	public String getUninstallStatusMessage()
	{
		return null;
	}

    public static void main (String args[]) throws InstallException
    {	
    	BrandDrivers b = new BrandDrivers();
    	InstallerProxy ip = null;
    	b.install(ip);
    }
	
	/**
	 * Values are passed in a fixed order, ending with the literal flags ReplaceInstall and
	 * SilentInstall. Only $BRANDING_PREFIX$ is upper-cased before it is passed.
	 */
	public void install( InstallerProxy ip ) throws InstallException
	{
		System.out.println("Entered BrandingDrivers");
		
		// Extract variables
		String prefix = ip.getVariable("$BRANDING_PREFIX$").toString().toUpperCase();
		String companyName = ip.getVariable("$BRANDING_COMPANY_NAME$").toString();
		String productName = ip.getVariable("$BRANDING_PRODUCT_NAME$").toString();
		String password = ip.getVariable("$BRANDING_PASSWORD$").toString();
		String messagePrefix = ip.getVariable("$BRANDING_MESSAGE_PREFIX$").toString();
		String brandingSuffix = ip.getVariable("$BRANDING_SUFFIX$").toString();
		String fileLocation = ip.getVariable("$DRIVERS_DIR$").toString();
		String brandingexe = ip.getVariable("$BRANDING_EXE$").toString();
		String versionComp = ip.getVariable("$VERSION_COMP$").toString();
		String brandingKey = ip.getVariable("$BRANDING_KEY$").toString();
		
		// Build the command, one argument an element, so each value reaches the tool whole
		String[] cmd = { brandingexe, prefix, password, fileLocation, companyName, productName,
				versionComp, messagePrefix, brandingSuffix, brandingKey, "ReplaceInstall", "SilentInstall" };
		
		// Same command with the password and key masked, for logging
		String maskedCmd = "\"" + brandingexe + "\" " +
		"\"" + prefix + "\" " +
		"\"****\" " +
		"\"" + fileLocation + "\" " +
		"\"" + companyName + "\" " + 
		"\"" + productName + "\" " + 
		"\"" + versionComp + "\" " +  
		"\"" + messagePrefix + "\" " + 
		"\"" + brandingSuffix + "\" " + 
		"**** " + 
		"ReplaceInstall " +
		"SilentInstall";
		
		// Execute the branding tool to create branded drivers
		try{
			// waitFor keeps install from returning until the tool has exited or the wait is
			// interrupted, so the variable reflects the finished run.
			Process p = Runtime.getRuntime().exec(cmd);
			// BRANDING_SUCCESS is true only if the exit status is 0
			if (null == p 
			    || p.waitFor() != 0
			    || p.exitValue() != 0) 
			{
				ip.setVariable("$BRANDING_SUCCESS$", Boolean.valueOf(false));
			} else {
				ip.setVariable("$BRANDING_SUCCESS$", Boolean.valueOf(true));
				
			}
			// The masked command is printed only after the tool exits, not when exec throws, and
			// it never carries the password or key.
			System.out.println("\n ***cmd: "+maskedCmd);
		} catch (IOException e) {
			// exec throws IOException when the tool cannot be started, for example when the file
			// is missing, and the branding is then marked as failed.
			ip.setVariable("$BRANDING_SUCCESS$", Boolean.valueOf(false));
			System.out.println("IOException: " + e);
			e.printStackTrace();
		} catch (InterruptedException e) {
			// An interrupted wait prints only the stack trace and leaves $BRANDING_SUCCESS$ as it
			// was.
			e.printStackTrace();
		}
		
	}
	
	public void uninstall( UninstallerProxy up )
    			throws InstallException {
	
	}
}
