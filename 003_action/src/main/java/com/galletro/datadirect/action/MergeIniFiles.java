/*
 * Copies every property of one INI file into another. The source and target paths come from
 * $INI_FILE_SOURCE$ and $INI_FILE_TARGET$; each property of each source section is set in the
 * target under the same section and name, and the target is then saved. Empty or identical paths
 * are only traced, and nothing is merged. The paths are kept in fields so getInstallStatusMessage
 * can report the target after install has run. Trace lines go to standard output, prefixed with a
 * timestamp and the class's short name.
 */
package com.galletro.datadirect.action;

import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

import java.util.Date;

public class MergeIniFiles extends CustomCodeAction {
	
	/**
	 * Nothing in the class changes this flag, so every traceln call prints.
	 */
	private boolean OPTION_TRACE_ON = true;
	private String sourcePath = null;
	private String targetPath = null;
	
	public void install(InstallerProxy ip) throws InstallException {
		
		traceln("install(): called.");
		
		try {
			//
			// Read paths from Installer variables
			//
			sourcePath = ip.substitute("$INI_FILE_SOURCE$");
			targetPath = ip.substitute("$INI_FILE_TARGET$");
			//
			// Validate source and target paths
			//
			if ("".equals(sourcePath)) {
				traceln("install(): Error: Required \"INI_FILE_SOURCE\" variable not set");
			} else if ("".equals(targetPath)) {
				traceln("install(): Error: Required \"INI_FILE_TARGET\" variable not set");
			} else if (sourcePath.equals(targetPath)) {
				traceln("install(): Error: Source and target ini files are the same");
			} else {
				//
				// Merge properties
				//
				traceln("install(): Loading properties from " + sourcePath);
				traceln("install(): Merging properties into " + targetPath + ":");
				
				INIFile iniSource = new INIFile(sourcePath);
				INIFile iniTarget = new INIFile(targetPath);

				String[] allSectionNames = iniSource.getAllSectionNames();
				for (String sectionName : allSectionNames) {
					traceln("install():  [" + sectionName + "]");
					String[] allPropertyNames = iniSource.getAllPropertyNames(sectionName);
					for (String propertyName : allPropertyNames) {
						String propertyValue = iniSource.getStringProperty(sectionName, propertyName);
						iniTarget.setStringProperty(sectionName, propertyName, propertyValue, null);
						traceln("install():  " + propertyName + "=" + propertyValue);
					}
				}
				// The target is written once, after every section has been copied. An exception
				// before this point leaves the target unsaved, and it is traced rather than
				// thrown.
				iniTarget.save();
			}
		} catch (Exception e) {
			traceln("install(): Exception " + e.getMessage());
			e.printStackTrace();
		}
		
		traceln("install(): returning.");
		
	} // end method install
	
	public void uninstall(UninstallerProxy up) throws InstallException {
		
	} // end method uninstall
	
	public String getInstallStatusMessage() {
		// Reads targetPath as set by install; before install runs it is null and the text reads
		// "Creating null".
		return "Creating " + targetPath;
	}
	
	public String getUninstallStatusMessage() {
		return null;
	}
	
	//
	// Private methods
	//
	
	private String getTimeStamp() {
		
		// Uses Date's default toString form in the local time zone.
		Date now = new Date(System.currentTimeMillis());
		return now.toString();
		
	} // end method getTimeStamp
	
	private String getTrace(String trace) {
		
		String thisClassFullName = this.getClass().getName();
		// Keeps the text after the last dot, for example
		// "com.galletro.datadirect.action.MergeIniFiles" gives "MergeIniFiles".
		String thisClassShortName = thisClassFullName.substring(thisClassFullName.lastIndexOf(".") + 1, thisClassFullName.length());
		return (getTimeStamp() + ": " + thisClassShortName + ": " + trace);
		
	} // end method getTrace
	
	private void traceln(String trace) {
		
		if (OPTION_TRACE_ON) {
			System.out.println(getTrace(trace));
		}
		
	} // end method traceln

} // end class
