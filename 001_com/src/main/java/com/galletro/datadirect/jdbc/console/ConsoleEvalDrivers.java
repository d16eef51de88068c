/*
 * Console step for an evaluation install: it lists the evaluation drivers from
 * JDBCLicenseAPI.parsekey("EVAL"), lets the user settle conflicting versions, checks that the
 * needed merge modules are on disk, shows the final choice and sets the installer variables later
 * steps read. executeConsoleAction calls getValues before populateEvalDrivers, because that method
 * needs tag and mmLocation. The driver lists are static and shared by all instances, so they are
 * cleared before each fill. If a required merge module is missing the installation is aborted;
 * otherwise $SELECTED_DRIVERS$, $DISPLAY_SELECTED_DRIVERS$, $EVAL$ and $LICENSED$ are set and the
 * user presses Enter to go on.
 */
package com.galletro.datadirect.jdbc.console;

import com.galletro.datadirect.common.CommonValidations;
import com.galletro.datadirect.common.CustomCodeLogger;
import com.galletro.datadirect.common.LinuxLogger;
import com.galletro.datadirect.common.MergeModuleNameMap;
import com.galletro.ellefen.common.JDBCLicenseAPI;
import com.galletro.ellefen.ipekey.common.Driver;
import com.zerog.ia.api.pub.ConsoleUtils;
import com.zerog.ia.api.pub.CustomCodeConsoleAction;
import com.zerog.ia.api.pub.IASys;
import com.zerog.ia.api.pub.PreviousRequestException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ConsoleEvalDrivers extends CustomCodeConsoleAction
{
	LinuxLogger LOGGER = new LinuxLogger();
	private static final boolean OPTION_TRACE_ON = false;
	protected CustomCodeLogger log = new CustomCodeLogger( OPTION_TRACE_ON );
    /**
     * Static, so their contents outlive one run; evaldList and evalDrivers are cleared at the
     * start of executeConsoleAction, and drivers is replaced by each parsekey call.
     */
    private static ArrayList<String> evalDrivers= new ArrayList<String>();
    private static List <Driver> drivers = new ArrayList<Driver>();
    private static List<Driver> evaldList = new ArrayList<Driver>();
    String versions="5.1:5.1.4.0,6.0:6.0.0.0,6.1:6.1.0.0";
	private String tag="";
	private String mmLocation="";
	private String currentRevision="";
	private String prodLocation="";
	private String prodName="";
	private String verMaj = "";
	private String verMin = "";
	private String verRev = "";
	private String verSubrev = "";
    private String availableMMlist = "";
    boolean installConnect71Docs = false;
    protected CommonValidations val = new CommonValidations();
    
    protected MergeModuleNameMap         mmMap = new MergeModuleNameMap();

    private ConsoleUtils cu;
	public boolean setup()
	{
		// Lets the user step back from this console screen.
		IASys.setPreviousEnabled(true);
		return true;
	}

	private void getValues()
    {
		log.traceln("called.");
		LOGGER.info("getValues() called");
        verMaj = cccp.substitute("$VERSION_MAJOR$");
        verMin = cccp.substitute("$VERSION_MINOR$");
        verRev = cccp.substitute("$VERSION_REV$");
        verSubrev = cccp.substitute("$VERSION_SUBREV$");
        currentRevision = verMaj + "." + verMin + "." + verRev + "." + verSubrev;

        mmLocation = cccp.substitute("$INSTALLER_MM_DIR$");
        prodLocation = cccp.substitute("$USER_INSTALL_DIR$");
        prodName = cccp.substitute("$PRODUCT_NAME$");
        tag = cccp.substitute("$INSTALLER_TAG$");

	    log.traceln("currentRevision:   " + currentRevision);
	    log.traceln("mmLocation: " + mmLocation);
	    log.traceln("prodLocation:      " + prodLocation);
	    log.traceln("prodName:          " + prodName);
	    log.traceln("tag:               " + tag);
		log.traceln("returning.");
    }

    private void populateEvalDrivers()
    {
    	log.traceln("called.");
		LOGGER.info("populateEvalDrivers() called");
        drivers = JDBCLicenseAPI.parsekey("EVAL");

        // A tag containing "64", e.g. "win64", gives "64-bit"; any other tag gives "32-bit".
        String arch = "-bit";
        if (tag.contains("64"))
        arch = "64" + arch;
        else
        arch = "32" + arch;

         // Only logged here; the on-disk check that can abort happens later in checkAvailableMMs.
         availableMMlist = val.listMMs(mmLocation);
        log.traceln("MMs on disk: " + availableMMlist);
        LOGGER.info("MMs on disk: " + availableMMlist);
        for (Driver driver : drivers)
        {

        	// Drops a trailing " (EVAL)" and names the architecture, so "All Platforms" becomes
        	// e.g. "All 64-bit Platforms".
        	String line = val.createDescriptionLine(driver, "EVAL", mmLocation).replaceFirst(" \\(EVAL\\)$","");
            line = line.replace("All Platforms", "All "+ arch +" Platforms");
        	// One description line can hold several comma-separated entries; each non-empty one
        	// adds the same Driver to evaldList and its text to evalDrivers, so a driver can
        	// appear in evaldList more than once.
        	String[] descArr = line.split(",");
        	LOGGER.info("Before description loop ===>");
        	// Any driver without bulk support sets DISABLE_BULK to "1"; nothing here sets it back.
        	if (driver.getHasBulk() == false)
        		{
        			 cccp.setVariable("$DISABLE_BULK$","1");
        		}

				for (String description : descArr)
        		{
					LOGGER.info("description===>" + description);
					if (!description.isEmpty())
					{
	        			LOGGER.info("availableMMlist.modifiedContains " + description + ".");

	            		LOGGER.info("The eval driver added as description is " + description);
	            		evaldList.add(driver);
	            		evalDrivers.add(description);
					}
        	}
        }
			LOGGER.info("Before returning");
			LOGGER.info("evaldList has " +evaldList.toArray());
			LOGGER.info("evalDrivers has " +evalDrivers.toArray());
        LOGGER.info("returning.");
	}

	public void executeConsoleAction() throws PreviousRequestException
	{
		try
		{
            // Fetched on every run, before anything prints; handleDuplicateDriver also writes this
            // field.
            cu = (ConsoleUtils)cccp.getService(ConsoleUtils.class);
			boolean isOEM=false;

            getValues();

            // Clearing first keeps entries from an earlier pass through this step, e.g. after
            // Back, from being added twice.
            evaldList.clear();
            evalDrivers.clear();

            populateEvalDrivers();
			LOGGER.info("Inside executeConsoleAction() method");
			LOGGER.info("@evalDrivers size="+ evalDrivers.size());

            log.tracelnConsole("@evalDrivers size="+ evalDrivers.size(), cu);

            // A snapshot of the descriptions; later duplicate handling changes this array, not
            // evalDrivers.
            String seldrivers[] = evalDrivers.toArray(new String[evalDrivers.size()]);

            log.tracelnConsole(">>>"+Arrays.toString(seldrivers), cu);

			LOGGER.info(">>>"+Arrays.toString(seldrivers));
            // A non-empty result lists conflicting names one per line, as handleDuplicateDriver
            // splits it on "\n".
            if(!val.getDuplicateDrivers(seldrivers).isEmpty())
            {
            
         	   seldrivers = handleDuplicateDriver(seldrivers, tag, cu);
            }

            final String [] versionsArray = versions.split(",");
            for (String verStrWithRev : versionsArray)
            {
	    		// Reset per version so one version's result does not carry into the next.
	    		boolean commonModulesRequired=false;
	    		String[] verStrWithRevSplit = verStrWithRev.split(":");
    	                String verStr = verStrWithRevSplit[0];
    	                String verRevMajRev = verStrWithRevSplit[1];

            	for (String driver : seldrivers)
    		{

	    			
	    			log.traceln("Listing each driver for verifying JDBC " + verStr + " common modules to be installed: " + driver);
	    			
	    			// Once any selected driver needs the common modules for this version, the
	    			// remaining drivers are not checked.
	    			if (!commonModulesRequired)
	    			{
	    				commonModulesRequired = val.checkInstallRequiredMM(driver, verStr);
	    				log.traceln("Check for the commmon modules for " + verStr + " : It is " + commonModulesRequired);
	    			}

    		}

            	if(commonModulesRequired)
            	{
            		// A true result means modules are missing: the message is shown and waits for
            		// input, then the installation is aborted and the method returns without
            		// setting the selection variables.
            		if (val.checkAvailableMMs(seldrivers, mmLocation, verRevMajRev,  tag , false))
                	{
                		cu.promptAndGetValue(val.ErrorString + "\nExiting Installation.", false);
                		log.traceln("Selected Drivers Merge Modules Error: " + val.ErrorString);
    					log.traceln("returning false.");
    				cccp.abortInstallation(-1);
    				return;
                	}
            		
            	}
            	
            }

    		
    		log.traceln("**************" + evaldList.size() + "," + seldrivers.length);
    		
    		// The same list object as evaldList, not a copy, so it still holds every eval driver,
    		// including ones dropped from seldrivers during duplicate handling; the OEM and bulk
    		// flags below come from all of them.
    		List <Driver> sortDriversList = evaldList;
			System.out.println("evalDrivers="+evalDrivers.toString()+ "," + sortDriversList.size());
			if(sortDriversList != null || sortDriversList.size() > 0)
			{
                cu.wprintln("\nYou have selected the following to install:");
                cu.wprintln("============================================\n");
                String displaySelectedString = "";
				// Numbered from 1; two entries A and B give "1: A\t\n2: B\t\n".
				for (int i = 1; i <= seldrivers.length; i++)
				{
					log.traceln("Value of select=" + i);

					displaySelectedString = displaySelectedString + i + ": "+ seldrivers[(i-1)] + "\t\n";

				}

               cu.wprintln(displaySelectedString);
                
                for (Driver selDriver : sortDriversList)
				{
					log.tracelnConsole("&&&&&&&&**********" + selDriver.getDescription()+ "^^^^^", cu);
					
					if (selDriver.getIsOEM())
						{
						 // Set as a Boolean true, and only ever raised, never cleared, in this
						 // loop.
						 cccp.setVariable("$OEM$",true);
						 isOEM=true;
						}
					if(selDriver.getHasBulk()==false)
					{
					cccp.setVariable("$DISABLE_BULK$","1");
					}
					log.tracelnConsole(" executeConsoleAction(): isOEM is " + isOEM, cu);
					
					
				}

				log.tracelnConsole("%%%%%%%%%%%%%%SelectedDriver="   + Arrays.toString(seldrivers), cu);
										// Arrays.toString format, e.g. "[A, B]", from the possibly
										// reduced seldrivers.
										cccp.setVariable("$SELECTED_DRIVERS$",Arrays.toString(seldrivers));


					log.tracelnConsole("$SELECTED_DRIVERS$="   + cccp.substitute("$SELECTED_DRIVERS$"), cu);
				

					// The same numbered text that was printed to the console above.
					cccp.setVariable("$DISPLAY_SELECTED_DRIVERS$", displaySelectedString);

                                // EVAL=1 together with LICENSED=0 marks the evaluation path for
                                // later steps.
                                cccp.setVariable("$EVAL$", "1");
                                cccp.setVariable("$LICENSED$", "0");
                                
												cu.wprintln("     ");
                cu.wprintln(" ");

			}
			
			

	        // Reached only on the normal path; the abort path has already returned.
	        cu.enterToContinue();
            return;

		}
        catch(PreviousRequestException pre)
        {
            // Rethrown so the installer can take the user back a step.
            throw pre;
        }
        catch(NullPointerException npe)
        {
            // Other exceptions are traced and printed, not rethrown, so the step ends without
            // waiting for Enter.
            log.traceln("some NPE " + Thread.currentThread().getStackTrace()[1]);
            npe.printStackTrace();
        }
        catch(Exception e)
        {
            log.traceln("Some generic exception " + Thread.currentThread().getStackTrace()[1]);
            e.printStackTrace();
        }

	}
	/**
	 * For each conflicting name, numbers every entry of seldrivers that contains it, asks which
	 * one to keep, appends that entry's merge module name to $CONFLICT_DRIVERS$ and removes the
	 * other matching entries from a trimmed working copy, which is returned as the new array.
	 * Matching always scans the original seldrivers, not the reduced copy. A NumberFormatException
	 * that reaches the outer catch returns the array passed in unchanged, though names already
	 * added to $CONFLICT_DRIVERS$ stay.
	 */
	protected String[] handleDuplicateDriver(String[] seldrivers, String tag, ConsoleUtils cu)
			throws PreviousRequestException {
		
	
		try{
			this.cu = cu;
			log.tracelnConsole("handleDuplicateDriver: ("+Arrays.toString(seldrivers) +" ,installerTag" +tag +")" , this.cu);
			/* Handling duplicate driver */
		
		    System.out.println(">>>"+Arrays.toString(seldrivers));
		    log.tracelnConsole(">>>"+Arrays.toString(seldrivers), this.cu);
		    // Trimmed copies, so the trimmed values compared below can be removed by equality.
		    ArrayList<String> matches = new ArrayList<String>();
	        for(int p=0; p < seldrivers.length; p++)
	        {
	        	matches.add(seldrivers[p].trim());
	        }

		    String duplicatedrivers = val.getDuplicateDrivers(seldrivers);
			log.tracelnConsole("Duplicate Drivers >>>"+duplicatedrivers, this.cu);
		    if( !duplicatedrivers.isEmpty())
		    {
		    	log.tracelnConsole("Inside Duplicate Drivers condition `>>>"+duplicatedrivers, this.cu);
	    	    int j = 0;
		    	String[] duplicateNames = duplicatedrivers.split("\\n");
	      		for(String duplicateName : duplicateNames)
		    	{
		    	    log.tracelnConsole("@@@@@@@@@@@@@@@@@@@@@"+duplicateName, this.cu);

		    	    // Rebuilt for each conflicting name; keys run 1..n in seldrivers order, and a
		    	    // substring match means every entry containing the name becomes a choice.
		    	    Map <Integer, String> driversmap = new HashMap<Integer, String>();
		    	    int choiceNumber = 1;
		    	    driversmap.clear();
	    	        for (final String eachSelDriver : seldrivers)
	    	        {
		    	        System.out.println("eachSelDriver::"+eachSelDriver);
		    	        log.tracelnConsole("eachSelDriver::"+eachSelDriver, this.cu);
		    	        if (eachSelDriver.contains(duplicateName))
		    	        {
		    		        System.out.println(eachSelDriver + " contains " + duplicateName + " and " +  driversmap.size());
		    	        	log.tracelnConsole(eachSelDriver + " contains " + duplicateName + " and " +  driversmap.size(), this.cu);
		    	        	driversmap.put(choiceNumber, eachSelDriver);
		    		        choiceNumber  = choiceNumber+1;
		        	    }
	    	        }

	    		    	this.cu.wprintln("We've found some conflicting versions of the same driver. Please select the driver to install:");
						for (int v = 1; v <= driversmap.size(); v++)
			    		{
						this.cu.wprintln(v + "::"+ driversmap.get(v));
			    		}
		    		//First attempt to get screen input
		    		String answer = this.cu.promptAndGetValue("Please enter the number associated with the driver:");

		    		// A non-number asks again through continue; a number is handled once, after
		    		// which the break at the end leaves this loop.
		    		while (true)
		    		{

				int selection;
					try {
						 selection = Integer.parseInt(answer);
					} catch (NumberFormatException e){
						// not a number: ask again
						answer = this.cu.promptAndGetValue("Invalid Option. Please re-enter option:");
						continue;
					}
		    		// an unknown number is asked for once more; if that one is unknown too, this conflict set is skipped
		    		do
		    		{
		    		if(driversmap.get(selection) != null)
		    		{
				        System.out.println("you have selected:"+selection+" means "+driversmap.get(selection));
				        String seldriver = driversmap.get(selection);
						// create merge module name based on selected driver
						String mmName = mmMap.createMMname(seldriver,tag);
						log.traceln("mmName="+ mmName);
                		// Appends with a leading comma, so an existing value "X" with mmName "Y"
                		// becomes "X,Y".
                		String confdrivers = cccp.substitute("$CONFLICT_DRIVERS$");
                		confdrivers = confdrivers+ ","+ mmName;
                		cccp.setVariable("$CONFLICT_DRIVERS$", confdrivers);
                		log.tracelnConsole("\n\nconflict_drivers="+cccp.substitute("$CONFLICT_DRIVERS$"), this.cu);

		        	    for(j = 0; j < matches.size(); j++)
		        		{
		    		        String arrayele = matches.get(j);
		    		        System.out.println("test.handleDuplicateDriver()#######0"+arrayele);
		    		        for (Integer key : driversmap.keySet()) 
		    		        {
		    		        
		    		        	String driverValue = driversmap.get(key).trim();
		                        // key is unboxed to compare with selection by value; every
		                        // matching entry other than the chosen one is removed from matches
		                        // by equal string.
		                        if (key != selection && arrayele.contains(driverValue)) 
		                        {
		                          	log.tracelnConsole("::"+ driverValue, this.cu);
		                          	matches.remove(driverValue);
		                        }
		                    }
		                    
		        		}

		        		break;
		    		}
						// A blank answer uses the default "1"; a non-numeric one makes parseInt
						// throw to the outer catch.
						selection = Integer
								.parseInt(this.cu
										.promptAndGetValueWithDefaultValue(
												"Invalid Number.Please re-enter option::",
												"1"));

		    		}while(driversmap.get(selection) != null);
		    		break;
		    		}

		    		j = j+1;
	        }

		    }
		    // The working copy now holds only the kept entries.
		    seldrivers = matches.toArray(new String[matches.size()]);
		    log.tracelnConsole("seldrivers length="+seldrivers.length, this.cu);

		}catch(NumberFormatException e){
			e.printStackTrace();
		}
		return seldrivers;
	}
	public String getTitle()
	{
		return "Evaluation Information";
	}
	
	
	public static void main(String[] args) 
	{
		ConsoleEvalDrivers console = new ConsoleEvalDrivers();
		console.verMaj = "6";
		console.verMin = "0";
		console.verRev = "0";
		console.verSubrev = "0";
        console.currentRevision = console.verMaj + "." + console.verMin + "." + console.verRev + "." + console.verSubrev;
        console.mmLocation = "C:/temp";
        console.prodLocation = "C:/temp/1";
        console.prodName = "Progress DD for JDBC";
        console.tag = "win64";
		
		try {
			console.executeConsoleAction();
		} catch (PreviousRequestException e) {
			e.printStackTrace();
		}
	}
}
