/*
 * Collects control numbers in console mode and re-prompts until CommonValidations accepts them. It
 * then turns the drivers they unlock into description lines and keeps only those whose merge
 * module exists in the $INSTALLER_MM_DIR$ folder. Duplicate drivers are resolved through
 * ConsoleEvalDrivers, and the resulting list is shown and stored in installer variables such as
 * $KEYLIST$, $SELECTED_DRIVERS$, $OEM$, $DISABLE_BULK$, $EVAL$ and $LICENSED$. Last, for each
 * entry of the versions table, the installation is aborted if a selected driver needs that
 * version's common modules and the check on them fails.
 */
package com.galletro.datadirect.jdbc.console;

import com.galletro.datadirect.common.CommonValidations;
import com.galletro.datadirect.common.CustomCodeLogger;
import com.galletro.datadirect.common.MergeModuleNameMap;
import com.galletro.ellefen.common.JDBCLicenseAPI;
import com.galletro.ellefen.ipekey.common.Driver;
import com.zerog.ia.api.pub.ConsoleUtils;
import com.zerog.ia.api.pub.CustomCodeConsoleAction;
import com.zerog.ia.api.pub.PreviousRequestException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.StringTokenizer;

public class ConsoleLicenseInfo extends CustomCodeConsoleAction
{
	private static final boolean OPTION_TRACE_ON = false;
    protected CustomCodeLogger log = new CustomCodeLogger(OPTION_TRACE_ON);
	static int ipeKey;
		
	private ConsoleUtils cu;	
	protected JDBCLicenseAPI commonIPEKey = new JDBCLicenseAPI();
	
	protected CommonValidations val = new CommonValidations();
	protected MergeModuleNameMap mm = new MergeModuleNameMap();
	String versions = "5.1:5.1.4.0,6.0:6.0.0.0,6.1:6.1.0.0";
	
	private String tag = "";

	/**
	 * Keeps $INSTALLER_TAG$ so it can be passed to checkAvailableMMs later.
	 */
	public boolean setup()
	{
		tag = cccp.substitute("$INSTALLER_TAG$");
		return true;
	}
	
	public void executeConsoleAction() throws PreviousRequestException
	{
		try
		{
			cu = (ConsoleUtils) this.cccp.getService(ConsoleUtils.class);
	
			boolean isOEM = false;
	
			String keylist = "";
			keylist = cu.promptAndGetValue("   Enter the Control #. Enter space separated values for multiple Control #(s)");
			// tkcnt counts the whitespace-separated control numbers, so two values separated by a
			// space give 2; it is compared with the number of description lines further down.
			int tkcnt = new StringTokenizer(keylist).countTokens();
			List<String> keysDescHolder = new ArrayList<String>();
	
log.tracelnConsole("^^^^^keylist="+keylist, cu);
			String installertag = cccp.substitute("$INSTALLER_TAG$");
			String majorver = cccp.substitute("$VERSION_MAJOR$");
			String minorver = cccp.substitute("$VERSION_MINOR$");
			String rev = cccp.substitute("$VERSION_REV$");
			String subrev = cccp.substitute("$VERSION_SUBREV$");
			
			String mm_location = cccp.substitute("$INSTALLER_MM_DIR$");
			val.setMmLocation(mm_location);
			
			String expectedVersion = majorver+ "." +minorver+ "." +rev+ "." +subrev;
log.tracelnConsole("+ installertag="+installertag+"+ currentRevision="+expectedVersion, cu);
log.traceln("+ installertag="+installertag+"+ currentRevision="+expectedVersion);
			// A true result from validateKeyList is treated as a rejected list. Its error message
			// is shown and the user re-enters until the list passes, with the OEM flag and the
			// collected descriptions reset on each retry.
			while(val.validateKeyList(keylist, false, installertag, mm_location))
			{
log.tracelnConsole("Inside while loop", cu);
log.traceln("Inside while loop");
				cu.wprintln("      ");
				cu.wprintln(val.getValidateKeyErrorMsg());
				cu.wprintln("      ");
				isOEM = false;
				keylist = cu.promptAndGetValue("   Re-enter the Control #(s)");
				tkcnt = new StringTokenizer(keylist).countTokens();
				keysDescHolder.clear();
			}
			
			cccp.setVariable("$KEYLIST$", keylist);
			List<Driver> driverslist = val.getDriversList();
	
			log.tracelnConsole("executeConsoleAction():"+"Control # is "+keylist, cu);
			log.traceln("executeConsoleAction():"+"Control # is "+keylist);
log.tracelnConsole("**************", cu);
log.traceln("**************");
			
			for(Driver d : driverslist){
log.tracelnConsole("===>"+d.getShortName(), cu);log.traceln("===>"+d.getShortName());
			}
			
			String Desc = "";
			
			if(driverslist != null || driverslist.size()>0)
			{
				for(Driver  d: driverslist)
				{
					Desc = val.createDescriptionLine(d , null, mm_location);	
					
log.tracelnConsole("Desc="+Desc, cu);		
					if(d.getIsOEM())
					{
						cccp.setVariable("$OEM$", true);
						isOEM = true;
					}
					
					if(!d.getHasBulk())
					{
						cccp.setVariable("$DISABLE_BULK$", "1");
					}
					
					// One description string can hold several entries separated by commas; each
					// becomes its own line in keysDescHolder.
					String[] descriptions = Desc.split(",");
					
					for(String descLine: descriptions){
						keysDescHolder.add(descLine);
					}
					
					log.tracelnConsole(" executeConsoleAction(): isOEM is "+isOEM, cu);
					
					log.tracelnConsole("keyDescriptions is "+keysDescHolder.toString(), cu);
				}
				
				log.tracelnConsole(" executeConsoleAction(): ipekeys: "+keylist, cu);
				
				cccp.setVariable("$KEYLIST$", keylist);
				
				// Marks the install as licensed; an $EVAL$ of 0 is neither of the values
				// ConsoleProductRegistration reads as evaluation mode, so the registration fields
				// get validated.
				cccp.setVariable("$EVAL$", "0");
				cccp.setVariable("$LICENSED$", "1");	
				
				if(val.isPivotal)
				{
					cccp.setVariable("$PIVOTAL_OEM$", "true");
				}
				
				cu.wprintln("      ");	
				cu.wprintln(" ");
				
				List<String> keySelected = new ArrayList<String>();
				
				// keep only descriptions whose merge module is available
				if (keysDescHolder.size() >= tkcnt) 
				{
					String modified = val.listMMs(mm_location);
					for (String descLine : keysDescHolder) 
					{
						String mmname = mm.createMMname(descLine, installertag);
						// A line is kept only if the merge module name built from it and the
						// installer tag appears in the folder listing, and each line is kept once.
						if (mm.modifiedContains(modified, mmname) && !keySelected.contains(descLine)) {
							keySelected.add(descLine);
						}
					}
				}
				
				
				String[] selDrivers = keySelected.toArray(new String[keySelected.size()]);		
log.tracelnConsole("selDrivers::"+Arrays.toString(selDrivers), cu);
				
				String dupDrivers = val.getDuplicateDrivers(selDrivers);
log.tracelnConsole("getDuplicateDrivers::"+dupDrivers, cu);				
				// When val reports duplicate drivers, ConsoleEvalDrivers resolves them and its
				// result replaces selDrivers.
				if(!dupDrivers.isEmpty()){	
log.tracelnConsole("Inside getDuplicateDrivers::"+dupDrivers, cu);
					ConsoleEvalDrivers cedDriver = new ConsoleEvalDrivers();	
					selDrivers = cedDriver.handleDuplicateDriver(selDrivers, "linux32", cu);
				}
				// Stored in Arrays.toString form, such as [a, b].
				cccp.setVariable("$SELECTED_DRIVERS$", Arrays.toString(selDrivers));
log.tracelnConsole("\n\nkeySelected is "+keySelected.toString(), cu);
log.tracelnConsole("\n\nselDrivers is "+Arrays.toString(selDrivers), cu);
			
				if(selDrivers.length > 0){
					
					String displaySelectedDriver = "";
					
					cu.wprintln("\nYou have selected the following to install:");
					cu.wprintln("============================================\n");
					
					// Numbering starts at 1, so the first driver is shown as 1: followed by its
					// name.
					for (int select = 1; select <= selDrivers.length; select++)
					{						
						log.traceln("Value of select="+select);
						displaySelectedDriver += select +": "+selDrivers[select-1]+"\t\n";
					}
					
					cu.wprintln(displaySelectedDriver);
					log.tracelnConsole("displaySelectedDriver==\n"+displaySelectedDriver, cu);
					
					cccp.setVariable("$DISPLAY_SELECTED_DRIVERS$", displaySelectedDriver);
				}
				
				String[] versionStr = versions.split(",");				
				
				for(String v : versionStr)
				{
					String versionStrName = v.split(":")[0];
					String versionStrNumber = v.split(":")[1];
					boolean install_required_mm = false;
					
					for(String driverName : selDrivers)
					{
log.tracelnConsole("Listing each driver for verifying JDBC "+versionStrName+" common modules to be installed: "+driverName, cu);

						// Once one driver needs the common modules for this version, the remaining
						// drivers are not checked.
						if(!install_required_mm)
						{
							install_required_mm = val.checkInstallRequiredMM(driverName, versionStrName);
log.tracelnConsole("Check for the commmon modules for "+versionStrName+" : It is "+install_required_mm, cu);						
						}
					}
					
					if(install_required_mm)
					{
						boolean checkAvailableMMs = val.checkAvailableMMs(selDrivers, mm_location, versionStrNumber, tag, false);
						
						// A true result is handled as a failure. The error is shown, and after the
						// user answers the prompt the installation is aborted with -1 and the
						// method returns before anything else is printed.
						if(checkAvailableMMs)
						{
log.tracelnConsole("Selected Drivers Merge Modules Error: "+val.ErrorString, cu);
							
log.tracelnConsole("returning false.", cu);
                            cu.promptAndGetValue(val.ErrorString+"\nExiting Installation.", false);	
                            cccp.abortInstallation(-1);
                            return;
						}
					}
				}
			}
			
			cu.wprintln("");
			cu.wprintln("");
		}
		catch (PreviousRequestException e)
		{
			throw e;
		}
		catch (NullPointerException e)
		{
			// Frame 1 of the current thread's stack trace is this method, so the log names where
			// the exception was caught.
			log.traceln("some NPE "+Thread.currentThread().getStackTrace()[1]);
			e.printStackTrace();
		}
		catch (Exception e)
		{
			log.traceln("Some generic exception "+Thread.currentThread().getStackTrace()[1]);
			e.printStackTrace();
		}
	}
	
	@Override
	public String getTitle()
	{
		return "License Information";
	}
}
