/*
 * Helpers for an installer that build an install status message, turn a gating flag into whether
 * the wizard is enabled, open the wizard's index.html in the platform's browser, and strip a
 * trailing parenthesised group from a license key. launchWizardBrowser chooses a launch command
 * from os.name and reports failures through showBrowserError, which shows an error dialog. The
 * methods share no state.
 */
package com.galletro.datadirect.common;

import java.io.File;
import java.io.IOException;

import javax.swing.JOptionPane;

public class CommonRoutines
{		
	/**
	 * Builds the message to report what happened with the installation
	 */
	public String setInstallStatusMessage(String status, String productName, String installDir)
	{
		// Any status other than SUCCESS or WARNING (case-insensitive), including null, yields an
		// empty string, because the literal is the receiver of equalsIgnoreCase.
		String msg = "";

		if ("SUCCESS".equalsIgnoreCase(status))
        		msg = "Congratulations! " + productName + " has been successfully installed to: " + installDir + ".";
		else if ("WARNING".equalsIgnoreCase(status))
        		msg = "The installation of " + productName + " is finished, but some warnings occurred during the install.  Please see the installation log for details.";
		return msg;
	}

  public boolean checkPerfWizEnabled(boolean gated)
  {
		// Returns the negation of gated: an ungated install enables the wizard.
		if(!gated)
				return true;
		else
				return false;
  }

  public void launchWizardBrowser(String fullInstallDir)
  {
	String wizardLocation = fullInstallDir + File.separatorChar + "wizards" + File.separatorChar + "index.html";
	// Lowercasing lets "Mac OS X" match "mac os", "Windows 10" match "windows", and "Linux" match
	// "nux"; any other OS goes to the final else.
	String osName = System.getProperty("os.name").toLowerCase();
	Process p = null;
	Runtime runtime = Runtime.getRuntime(); 
	
	try
	{
		if(osName.startsWith("mac os"))
		{
			try
			{
				runtime.exec(new String[] {"open", wizardLocation});
			}
			catch(Exception e){
				// On macOS a launch failure is caught here and reported as code 3, not code 2.
				showBrowserError(3, fullInstallDir);
			}
		}
		else if(osName.startsWith("windows"))
		{
			runtime.exec(new String[] {"rundll32", "url.dll,FileProtocolHandler", wizardLocation});
		}
		else if (osName.indexOf("nix")>=0 || osName.indexOf("nux")>=0)
		{
			try
			{
				String[] browsers = {"netscape","firefox","mozilla", "konqueror", "epiphany", "opera", "links", "lynx" };
		                
		                // the location is passed as $1 so the shell does not interpret it
		                StringBuffer cmd = new StringBuffer();
		                for (int i = 0; i < browsers.length; i++)
		                {
		                	// Builds a chain such as netscape "$1" || firefox "$1" || ..., so the
		                	// shell tries each browser in turn until one exits successfully.
		                	cmd.append( (i == 0  ? "" : " || " ) + browsers[i] +" \"$1\" ");
		                }

				// After the -c script, the next "sh" becomes $0 and wizardLocation becomes $1, the
				// argument every browser in the chain receives.
				runtime.exec(new String[] {"sh", "-c", cmd.toString(), "sh", wizardLocation});
			}
			catch(Exception e)
			{
				showBrowserError(3, fullInstallDir);
			}
		}
		else
		{
			showBrowserError(3, fullInstallDir);
		}
	}
	catch (IOException e){
		// Only the Windows exec can reach this catch, because the other branches catch their own
		// exceptions; it reports code 2.
		showBrowserError(2, fullInstallDir);
	}

  }

	private void showBrowserError(int errorCode, String fullInstallDir)
	{
		String errorType = "";
		// Codes outside 1 to 3 leave errorType empty, so the dialog starts with a blank line.
		if (errorCode == 1)
			errorType = "BRINGUP";
		if (errorCode == 2)
			errorType = "INVOKE";
		if (errorCode == 3)
			errorType = "NOBROWSER";
		
		String message = errorType + "\n";
		message += ("Performance Wizard LOCATION ");
		message += (fullInstallDir + File.separatorChar + "wizards" + File.separatorChar + "index.html\n");
		message += ("BROWSERS");
		JOptionPane.showMessageDialog(null, message, "Performance Wizard Launch Error", JOptionPane.ERROR_MESSAGE);
		
	}

  public String stripKey(String licenseKey)
  {
		String str = licenseKey.trim();
		// Evaluation keys lose a trailing group of word and space characters, e.g. "ABC-123 (Eval
		// Key)" becomes "ABC-123"; other keys lose a trailing " (...)" only when its contents
		// match CommonValidations.KEY_REGEX_UNIFIED.
		if(str.toUpperCase().contains("EVAL"))
                	return str.replaceFirst(" \\([\\w\\s]+\\)$",""); //strip a trailing " (...)" group of word and whitespace characters
                else
                	return str.replaceFirst(" \\(" + CommonValidations.KEY_REGEX_UNIFIED + "\\)$","");
  }
	
}
