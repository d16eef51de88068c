/*
 * Shows the end-of-install screen in console mode. executeConsoleAction reads the install
 * variables through getValues and prints the status message that CommonRoutines builds from the
 * status, product name and install directory. When CommonRoutines reports the performance wizard
 * as enabled, askForPerfWiz asks whether to launch it. The answer is stored in $LAUNCHPERFWIZARD$,
 * and on yes the wizard is opened in a browser from the install directory.
 */
package com.galletro.datadirect.jdbc.console;

import com.galletro.datadirect.common.CommonRoutines;
import com.galletro.datadirect.common.CustomCodeLogger;
import com.zerog.ia.api.pub.ConsoleUtils;
import com.zerog.ia.api.pub.CustomCodeConsoleAction;
import com.zerog.ia.api.pub.PreviousRequestException;

public class ConsoleInstallComplete extends CustomCodeConsoleAction
{
	private static final boolean OPTION_TRACE_ON = false;
    protected CustomCodeLogger log = new CustomCodeLogger(OPTION_TRACE_ON);
    
    private ConsoleUtils cu;
	String userInstallDir;
	String productName;
	String installStatus;	
	boolean oem=false;
	CommonRoutines cr = new CommonRoutines();
	
	 public void executeConsoleAction() throws PreviousRequestException
	   {
		 // cu must be set before askForPerfWiz runs, because the prompt and trace output both go
		 // through it.
		 cu = (ConsoleUtils) this.cccp.getService(ConsoleUtils.class);
		 /////////////////get values//////////////////////
		 getValues();
	     String completePrompt = cr.setInstallStatusMessage(installStatus,productName,userInstallDir)
	    		 					+"\nPress \"ENTER\" to quit the installer.";
	     cu.wprintln(completePrompt);
		
		 cu.wprintln("   ");
		 cu.wprintln("   ");
			
		 // This replaces the $OEM$ value read in getValues, so checkPerfWizEnabled always receives
		 // true here.
		 oem = true;	 
		 if(cr.checkPerfWizEnabled(oem))
			 askForPerfWiz();
		
		 cu.wprintln("   ");
	   }	

	private void askForPerfWiz() throws PreviousRequestException 
	{
		//if perf wizard=yes, launched perf wizard on the browser			
			boolean launchWizard = false;
			try
			{
				// Only a case-insensitive yes sets the flag; any other answer, or a prompt that
				// throws, leaves it false.
				if("yes".equalsIgnoreCase(cu.promptAndBilateralChoice("Do you want to launch the performance wizard?", "yes", "no"))){					
					launchWizard = true;					
				}				
				if(launchWizard)
					cccp.setVariable("$LAUNCHPERFWIZARD$", true);
				else if(!launchWizard)
					cccp.setVariable("$LAUNCHPERFWIZARD$", false);
			}
			catch (PreviousRequestException e)
			{
				// Rethrown so the installer can still act on a request to go back; other
				// exceptions only print a trace.
				throw e;
			}
			catch (NullPointerException e)
			{
				e.printStackTrace();
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			
			// The launch has its own try block, so a browser launch failure only prints a trace
			// after $LAUNCHPERFWIZARD$ has already been set.
			try
            {
				log.tracelnConsole("perf_wiz: "+launchWizard, cu);
                if(launchWizard)
                {
                	cr.launchWizardBrowser(userInstallDir);
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
	}

	private void getValues() 
	{
		userInstallDir = cccp.getVariable("$USER_INSTALL_DIR$").toString();	
		installStatus = (String)cccp.getVariable("$INSTALL_SUCCESS$");
		oem = Boolean.parseBoolean(cccp.substitute("$OEM$"));
		productName = cccp.substitute("$PRODUCT_NAME$");
	}
}
