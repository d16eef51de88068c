/*
 * Lets the user choose, in console mode, which installed drivers to uninstall.
 * populateInstalledDrivers reads the installed features into installedDriversMap, numbered from 1.
 * executeConsoleAction lists them with an extra All drivers entry, reads comma-separated numbers,
 * validates them and asks for confirmation, looping until the user confirms. The chosen long names
 * are then turned into short names by populateDriverShortNamesToUninstall, and setValues publishes
 * $COMPLETE_UNINSTALL$ plus one $uninstall.<name>$ variable per driver. The static fields carry
 * these lists and counts between the methods.
 */
package com.galletro.datadirect.jdbc.console;

import com.galletro.datadirect.common.CommonValidations;
import com.galletro.datadirect.common.CustomCodeLogger;
import com.galletro.datadirect.common.MergeModuleNameMap;
import com.galletro.datadirect.jdbc.action.DriversInstalled;
import com.zerog.ia.api.pub.ConsoleUtils;
import com.zerog.ia.api.pub.CustomCodeConsoleAction;
import com.zerog.ia.api.pub.IASys;
import com.zerog.ia.api.pub.PreviousRequestException;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ConsoleUninstallInfo extends CustomCodeConsoleAction
{
	private static final boolean OPTION_TRACE_ON = true;
	protected CustomCodeLogger log = new CustomCodeLogger(OPTION_TRACE_ON);
	/**
	 * These fields are static and shared by every instance in the JVM. installedDriversIndex,
	 * driverShortNamesToUninstall and installedDriversMap are cleared before each fill.
	 */
	private static ArrayList<String> installedDriversIndex = new ArrayList<>();
	/**
	 * Holds the long names chosen in the current selection attempt and is cleared at the start of
	 * each attempt.
	 */
	private static List<String> driversToUninstall = new ArrayList<>();
	private static List<String> driverShortNamesToUninstall = new ArrayList<>();
	private static Map<Integer,String> installedDriversMap = new HashMap<Integer,String>();
	private String prodLocation = "";
	private String ddProdName;
	/**
	 * Set from the size of installedDriversMap, so it equals the highest driver number; All
	 * drivers is numbered one above it.
	 */
	private static int totalNoOfDriversInstalled = 0;
	private static int uninstallIndex = 0;
	private static boolean completeUninstall = false;
	private ConsoleUtils cu;
	
	public boolean  setup()
	{
		 IASys.setPreviousEnabled(true);
		 
		 return true;
	}
	
	public String getTitle() 
	{
		return "Uninstall Drivers";
	}
	@Override
	public void executeConsoleAction() throws PreviousRequestException 
	{
		log.traceln("called.");
		try
		{
			cu = (ConsoleUtils) this.cccp.getService(ConsoleUtils.class);
			getValues();
			populateInstalledDrivers();

			String userinput = "";
			
			log.traceln("To uninstall:");
			Set<Integer> driversIndexSet = installedDriversMap.keySet();
			installedDriversIndex.clear();
			for(int s : driversIndexSet)
				{
				installedDriversIndex.add("  " + s + ". " + installedDriversMap.get(s));
				log.traceln(s+". " + installedDriversMap.get(s));
				}
			
			// With three drivers listed as 1 to 3, All drivers gets number 4.
			int allDriversIndex = driversIndexSet.size() + 1;
			installedDriversIndex.add("  " + allDriversIndex + ". All drivers");
			log.traceln(allDriversIndex + ". All drivers");
			
			String invalidIndexMsg = "Invalid driver number entered: ";
			String reEnterMsg = "Returning to uninstall driver selection...";
			
			boolean tryAgain = true;
			while(tryAgain)
			{
				boolean error = false;
				driversToUninstall.clear();
				userinput = "";
				
				cu.wprintln("You have the following drivers available to uninstall:");
				cu.wprintln(" ");
				
				for(String str : installedDriversIndex)
				{				
					cu.wprintln(str);
				}
				
				cu.wprintln(" ");
				cu.wprintln("Enter the number(s) of the drivers to uninstall.  Use a comma to separate multiple numbers entered.");
				cu.wprintln(" ");
				
				userinput = cu.promptAndGetValue("Drivers to uninstall");
				// Spaces are removed and runs of commas collapsed, so an entry of 1, ,3 becomes
				// 1,3 before splitting.
				userinput = userinput.replaceAll(" +", "");
				userinput = userinput.replaceAll(",,+", ",");	
				
				log.traceln("user entered: " +userinput);
				String[] indexStr = userinput.split(",");
				
				for(String s : indexStr)
				{
					log.traceln("validate index input: "+s);
					
					try
					{	
						// A token that is not an integer, including the empty one left by a
						// leading comma, or one outside 1 to total + 1 stops the checking and
						// sends the user back to the list; with three drivers, 0 and 5 are
						// rejected.
						int index = Integer.parseInt(s);
						
						if(index <= 0 || index > totalNoOfDriversInstalled + 1)
						{
							error = true;
							cu.wprintln(" ");
							cu.wprintln(invalidIndexMsg+s+".  "+reEnterMsg);
							cu.wprintln(" ");
							log.traceln("Error: Out of range");
							break;
						}
					}
					catch(NumberFormatException e)
					{
						error = true;
						cu.wprintln(" ");
						cu.wprintln(invalidIndexMsg+s+".  "+reEnterMsg);
						cu.wprintln(" ");
						log.traceln("Error: Number format");
						break;
					}
				}
				
				if(!error)
				{
					///add d's to selected list and show to user////
					
					if(userinput.contains(String.valueOf(allDriversIndex)) || new HashSet<String>(Arrays.asList(indexStr)).size() >= totalNoOfDriversInstalled)
					{
						completeUninstall = true;
					}
					
					cu.wprintln(" ");
					
					String userMsg = "";
					
					if(completeUninstall)
					{
						cu.wprintln("You have selected a complete uninstall of all the drivers.");
						log.traceln("User selected a complete uninstall.");
						
						// This relies on populateInstalledDrivers numbering the drivers 1 to
						// totalNoOfDriversInstalled without gaps.
						for(int driverNumber=1; driverNumber<=totalNoOfDriversInstalled; driverNumber++)
						{
							String d = installedDriversMap.get(driverNumber);
							log.traceln("adding to driversToUninstall d = "+d);
							driversToUninstall.add(d);
						}
					}
					else
					{
						cu.wprintln("You have selected these drivers to uninstall:");
						cu.wprintln(" ");
							
						for(String s : indexStr)
						{
							// Parsing cannot fail here, because this branch runs only when every
							// token passed the validation loop above.
							String d = installedDriversMap.get(Integer.parseInt(s));
							log.traceln("adding to driversToUninstall d = "+d);
							driversToUninstall.add(d);
							userMsg = "  "+d;
							cu.wprintln(userMsg);
							log.traceln("to uninstall: "+d);
						}
					}
					
					cu.wprintln(" ");
					
					if(cu.promptAndYesNoChoice("Is this correct?"))
					{
						cu.wprintln(" ");
						tryAgain = false;
					}
					else
					{
						// Rejecting the selection clears the static complete flag, since nothing
						// else resets it before the next attempt.
						completeUninstall = false;
						cu.wprintln(" ");
						cu.wprintln(reEnterMsg);
						cu.wprintln(" ");
						log.traceln(reEnterMsg);
					}
				}
				else
					tryAgain = true;
			}
			
			cu.wprintln("Preparing driver uninstallers...");
			cu.wprintln(" ");
			
			
			// Reached only after a confirmed selection, because the loop exits only when tryAgain
			// is false.
			populateDriverShortNamesToUninstall();
			setValues();	
			
			cu.enterToContinue();
		}
		catch (PreviousRequestException e)
		{
			throw e;
		}
		catch (NullPointerException e)
		{
			log.traceln("some NPE "+Thread.currentThread().getStackTrace()[1]);
			e.printStackTrace();
		}
		catch (Exception e)
		{
			log.traceln("Some generic exception "+Thread.currentThread().getStackTrace()[1]);
			e.printStackTrace();
		}
		
		log.traceln("returned.");
	}

	private void getValues() 
	{
		log.traceln("called.");
		prodLocation = cccp.substitute("$USER_INSTALL_DIR$");
		ddProdName = cccp.substitute("$DD_PRODUCT_NAME_NO_VER$");
		log.traceln("prodLocation = "+prodLocation);
		log.traceln("ddProdName = "+ddProdName);
		log.traceln("returned.");
	}
	
	private void setValues() 
	{
		log.traceln("called.");
		// Stored as the text true or false.
		cccp.setVariable("$COMPLETE_UNINSTALL$", String.valueOf(completeUninstall));
		log.traceln("$COMPLETE_UNINSTALL$ = "+String.valueOf(completeUninstall));
	
		for(String shortName : driverShortNamesToUninstall)
		{
			// Short names are lowercased, so a short name ABC sets $uninstall.abc$ to 1.
			String variableName = "$uninstall."+shortName.toLowerCase()+"$";
			cccp.setVariable(variableName, "1");
			log.traceln(variableName +" = 1");
		}
		
		log.traceln("returned.");
	}
	
	private void populateInstalledDrivers() 
	{
		log.traceln("called.");
		String regFileName = prodLocation+File.separator+"install"+File.separator+CommonValidations.REGISTRY_XML_NAME;
		log.traceln("regFileNameee = "+regFileName);
		
		DriversInstalled di = new DriversInstalled();
		
		File newFile = new File(regFileName);
		
		// Without the registry file nothing is read, so the map and count keep their earlier
		// values; on a first run the map is empty and only All drivers is offered, as number 1.
		if(!newFile.exists())
		{
			log.traceln("This is a new installation or the "+regFileName+" file is not found. So we can't get the installed drivers");
			return;
		}
		
		List<String> alist = di.getFeaturesInstalled(ddProdName, prodLocation);
		
		log.traceln("DriversInstalled returned alist="+alist.toString());

		installedDriversMap.clear();
		
		int index=1;
		
		for(int i=0; i<alist.size(); i++)
		{
			String installedModule = alist.get(i);
			
			// Entries containing Common or Doc are skipped and take no number, so driver numbers
			// stay consecutive.
			if(installedModule.contains("Common") || installedModule.contains("Doc"))
				continue;
			
			log.traceln("installed: "+installedModule);
			
			// Each entry is split on commas, counting from 0. Field 3 is the status, with
			// Installed) changed to Install). Fields 1 and 2 joined by a space form the long name,
			// or field 1 plus Preview when the product name contains Preview.
			String status = installedModule.split(",")[3].replace("Installed)", "Install)");
			String driverLongName =  installedModule.split(",")[1]+" "+installedModule.split(",")[2];
			
			if(ddProdName.contains("Preview"))
				driverLongName =  installedModule.split(",")[1]+" Preview";
			
			installedDriversMap.put(index,driverLongName+" "+status);
			log.traceln("installedDriversMap.put("+index+", "+driverLongName+" "+status+")");
			index++;
		}	
		
		totalNoOfDriversInstalled = installedDriversMap.size();
		
		log.traceln("totalNoOfDriversInstalled: "+totalNoOfDriversInstalled);

		log.traceln("returned.");
	}

	private void populateDriverShortNamesToUninstall() 
	{
		log.traceln("called.");
		
		MergeModuleNameMap mm = new MergeModuleNameMap();
		driverShortNamesToUninstall.clear();
		for(String d : driversToUninstall)
		{
			log.traceln("driver long name: "+d);
			
			// Long names are lowercased before MergeModuleNameMap extracts the short name.
			d = d.toLowerCase();
			String shortName = mm.extractDriverShortName(d);
			driverShortNamesToUninstall.add(shortName);
			
			log.traceln("driver short name: "+shortName);
		}
		
		log.traceln("returned.");
	}
	
	public static void main(String[] args)
	{
		ConsoleUninstallInfo cui = new ConsoleUninstallInfo();
		cui.prodLocation = "C:\\Program Files\\Progress\\DataDirect\\JDBC_60";
		cui.ddProdName = "DataDirect for JDBC 6.0 - 64 bit";
		
		try
		{
			cui.executeConsoleAction();
		}
		catch (PreviousRequestException e)
		{
			e.printStackTrace();
		}
	}
}
