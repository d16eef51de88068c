/*
 * Decides whether this install should overwrite an existing uninstaller by comparing build
 * numbers. The current installer's build number comes from $SI_BUILD_NUM$, and the previous
 * install's comes from uninstall/installvariables.properties under the install directory. install
 * stores the proxy before calling getValues, which reads through that field. It then reads the old
 * number with readProperty and sets $OVERWRITE_UNINSTALLER$ to "true" unless the current build is
 * lower.
 */
package com.galletro.datadirect.jdbc.action;

import com.galletro.datadirect.common.CustomCodeLogger;
import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

import java.io.File;
import java.io.FileInputStream;
import java.util.Properties;

/**
 * This class is a custom code.
 * This class is used to decide overwriting of uninstaller
 */
public class VerifyOverwriteUninstall extends CustomCodeAction{
	
	// turns tracing on/off
	private static final boolean OPTION_TRACE_ON = true;

	protected CustomCodeLogger log;
    
    private InstallerProxy ip;
    
    /**
     * Stays 0 when $SI_BUILD_NUM$ is empty, so any previous build above 0 then blocks overwriting.
     */
    private int current_SI_BuildNum;

    private int prev_SI_BuildNum;

    private String userInstallDir;
    
    /**
     * readProperty loads into this shared instance, so a second load adds keys on top of earlier
     * ones.
     */
    public Properties properties;
    
    public VerifyOverwriteUninstall(){
    	
    	log = new CustomCodeLogger(OPTION_TRACE_ON);
    	current_SI_BuildNum = 0;
    	prev_SI_BuildNum = 0;
    	userInstallDir = "";
    	properties = new Properties();
    }

    public String getInstallStatusMessage() {
        return null;
    }

    public String getUninstallStatusMessage() {
        return null;
    }

	private void getValues() {
		
		String siBuildNum = ip.substitute("$SI_BUILD_NUM$");
		// Non-numeric text throws NumberFormatException here, which install catches.
		if (!"".equalsIgnoreCase(siBuildNum)){
			current_SI_BuildNum = Integer.parseInt(siBuildNum);
		}

		userInstallDir = ip.substitute("$USER_INSTALL_DIR$");
	}
    
    /** Compares the build num of the current installer with the prev installation
     * and decides whether to overwrite the uninstaller or not
     * 
     * @param ip InstallerProxy
     * @throws InstallException
     */
    public void install(InstallerProxy ip) throws InstallException {
    	try{
    		
	    	this.ip = ip;
	    	getValues();
	    	
	    	File buildNumFile = new File(userInstallDir + File.separator + "uninstall" + File.separator + "installvariables.properties"); 
	    	System.out.println("current_SI_BuildNum="+current_SI_BuildNum +"\nuserInstallDir="+userInstallDir);
	    	
	    	String buildNum = readProperty(buildNumFile, "SI_BUILD_NUM");
	    	System.out.println("buildNum="+buildNum+"!");
	    	
	    	// A missing file yields "" and a missing key yields null; both count as build 0, so
	    	// overwriting follows.
	    	if(buildNum == null || "".equalsIgnoreCase(buildNum) || "null".equalsIgnoreCase(buildNum)){    		
	    		buildNum = "0";
	    	}
	    	System.out.println("############"+buildNum +"^^^^");
	    	prev_SI_BuildNum = Integer.parseInt(buildNum);
	    	System.out.println("\nprev uninstaller="+prev_SI_BuildNum);
	    	
		    boolean overwrite = true;
		    
		    // Equal builds still overwrite: current 125 with previous 125 gives true, current 120
		    // with previous 125 gives false.
		    if(current_SI_BuildNum < prev_SI_BuildNum){
		    	overwrite = false;
		    }
		    
		    
			if(overwrite){
	    		this.ip.setVariable("$OVERWRITE_UNINSTALLER$","true");
	    		System.out.println("Overwriting Uninstaller!!");
	    	}
	    	else{
	    		this.ip.setVariable("$OVERWRITE_UNINSTALLER$","false");
	    		System.out.println("Don't Overwrite Uninstaller!!");
	    	}
    	}
    	catch(NumberFormatException e){
    		// Reached on a non-numeric build number in either place, leaving
    		// $OVERWRITE_UNINSTALLER$ unset.
    		e.printStackTrace();
    	}
		
	}
	
	public String readProperty(File file, String key){
		
		String buildNum = "";
		
		try {

			if ( !file.exists() ){
				System.out.println("For reading property, File not found! at "+file.getAbsolutePath());
				System.out.println("readProperty returning "+buildNum+"!");
				return buildNum;
			}
			
			properties.load(new FileInputStream(file));
			// getProperty returns null when the key is absent, which install treats as build 0.
			buildNum = properties.getProperty(key);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		
		System.out.println("readProperty returning "+buildNum+"!");

		return buildNum;
	}

	public void uninstall(UninstallerProxy up) throws InstallException {
	}
    
}
