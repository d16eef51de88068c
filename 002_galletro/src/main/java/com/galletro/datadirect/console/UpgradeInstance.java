package com.galletro.datadirect.console;

import com.zerog.ia.api.pub.ConsoleUtils;
import com.zerog.ia.api.pub.CustomCodeConsoleAction;
import com.zerog.ia.api.pub.PreviousRequestException;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * Console action that offers each registered instance directory and stores the chosen one in
 * $USER_INSTALL_DIR$.
 */
public class UpgradeInstance extends CustomCodeConsoleAction
{
	String locations;
	 
	public UpgradeInstance()
	{
		this.locations = "";
		
	}
	
	/**
	 * This method is called just before the CustomCodeConsoleAction
	 * is brought up in the Console mode to allow it to perform any
	 * necessary initialization.
	 *
	 * @return boolean  Always true.
	 */	
	public boolean setup()
	{
		return true;
	}
	
	/**
	 * Lets the user choose which existing instance to upgrade and stores
	 * its installation directory in $USER_INSTALL_DIR$.
	 */
	public void executeConsoleAction() throws PreviousRequestException
	{
		this.locations = this.cccp.substitute("$REG_COMPONENT_LOCATIONS$");
		
		ConsoleUtils service = (ConsoleUtils)this.cccp.getService(ConsoleUtils.class);
		String userPrompt = "Choose the Installation directory of the Instance that you want to upgrade. \n"
				+ "Note: The existing files in the directory will be overwritten by the upgrade.";
		
		String[] locationChoices = locations.split(",");
		// The set drops repeated entries, and the menu order follows the set rather than the
		// registry list.
		Set<String> locationSet = new HashSet<>(Arrays.asList(locationChoices));
		String[] locationChoicesAfterRemovingDuplicates = locationSet.toArray(new String[locationSet.size()]);
		String[] choices = new String[locationSet.size()];
		for(int index=0;index < locationChoicesAfterRemovingDuplicates.length; index++){
			String str = locationChoicesAfterRemovingDuplicates[index];
			// Strip the properties file path to get the installation directory
			choices[index] = str.substring(0, str.indexOf("\\install\\installed.properties")) ;
			
		}
		
		// The returned index is into choices, so choices must keep the same order it was displayed
		// in.
		int installDirIndex = service.createChoiceListAndGetValue(userPrompt, choices);
		this.cccp.setVariable("$USER_INSTALL_DIR$", choices[installDirIndex]);
		}
	
	/**
	 * This method is used to implement that call to getTitle() in the CCA
	 * 
	 * @return -> String containing the Title of the CCA
	 */
	public String getTitle()
	{
		return "Upgrade Existing Instance";
	}

}
