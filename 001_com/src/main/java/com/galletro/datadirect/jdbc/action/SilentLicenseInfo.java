package com.galletro.datadirect.jdbc.action;

import com.galletro.datadirect.common.CommonValidations;
import com.galletro.datadirect.common.CustomCodeLogger;
import com.galletro.datadirect.common.MergeModuleNameMap;
import com.galletro.ellefen.ipekey.common.Driver;
import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;

/**
 * This class is a custom code.
 * This class is used to read the license key and drivers install and get info from user if
 * it is an eval of licensed install.
 * This is for Silent Installation
 *
 */
public class SilentLicenseInfo extends CustomCodeAction {
	
	// turns tracing on/off
	private static final boolean OPTION_TRACE_ON = true;

	// used for tracing
	protected CustomCodeLogger log;

	private String userInstallDir;

    private String tempDir;

    private String productNameUnderscores;

    private String productName;
    
    private String tag;
    
    // file to log errors to
    private String errLogFile;

    private String install_type;

    private String mmLocation;
    
    private String serialNumber;

    private String keylist;

    private String userName;

    private String companyName;
    
    private String evalStr;
    private String licensedStr;
    private String currentRevision;
    private String conflict_drivers;
    
    private String oemString;
    
    private String filePrefix;
    private String packagePrefix;
    private String subprotocolPrefix;    
    private String messagePrefix;
    
    private String password;
    
    private String selectedDrivers;
    
    private String errorMessage = "";
    
    
    boolean oem = false;
    boolean eval;
    boolean licensed;
    private String brandedOEM;
    private String unbrandedOEM;
    
    boolean isOEM = false;
    boolean isUnbrandedOEM = false;

	private List<Driver> driverList = null;
	
    private boolean error = false;

    private InstallerProxy ip;
	
	CommonValidations val = new CommonValidations();	// used to call some common validations
	MergeModuleNameMap mm = new MergeModuleNameMap();
	String versions = "5.1:5.1.4.0,6.0:6.0.0.0,6.1:6.1.0.0";	//versions supported by ONF
    
    public SilentLicenseInfo(){
    	log = new CustomCodeLogger(true);
    }

    public String getInstallStatusMessage() {
        return "Installation for Progress DataDirect JDBC in Silent Mode in progress...";
    }

    public String getUninstallStatusMessage() {
        return "Uninstallation Progress DataDirect JDBC in Silent Mode in progress...";
    }
    
    /**
     * This function is where the license info is gathered from the users
     *
     * @param InstallerProxy ip
     */    
    public void install(InstallerProxy ip) throws InstallException {
    	// this is just a setup
    	this.ip = ip;
    	
        // getValues must run first because validateAllSilent reads every field it sets.
        getValues(this.ip);
        log.traceln("Completed getting the values from IA. Starting with custom code");
        
    	validateAllSilent();	//both Eval and Licensed
    }

    /**
     * Getting the values form the Installer ip
     *
     * @param InstallerProxy ip
     */
    private void getValues(InstallerProxy ip) {
        tag = ip.substitute("$INSTALLER_TAG$");
        userInstallDir = ip.substitute("$USER_INSTALL_DIR$");
        tempDir = ip.substitute("$TEMP_DIR$");

        productNameUnderscores = ip.substitute("$PRODUCT_NAME_UNDERSCORES$");
        
        evalStr = ip.substitute("$EVAL$");
        licensedStr = ip.substitute("$LICENSED$");
        
        install_type = ip.substitute("$INSTALL_TYPE$");

        // version string of the installer
        currentRevision = ip.substitute("$VERSION_MAJOR$") + "." +
                          ip.substitute("$VERSION_MINOR$") + "." +
                          ip.substitute("$VERSION_REV$") + "." +
                          ip.substitute("$VERSION_SUBREV$");

        mmLocation = ip.substitute("$INSTALLER_MM_DIR$");
        unbrandedOEM = ip.substitute("$UNBRANDED_OEM$");
        brandedOEM = ip.substitute("$BRANDED_OEM$");
        
        conflict_drivers = ip.substitute("$CONFLICT_DRIVERS$");

        userName = (String) ip.getVariable("$USERNAME$");
        companyName = (String) ip.getVariable("$COMPANYNAME$");
        serialNumber = ip.substitute("$SERIALNUMBER$");
        keylist = ip.substitute("$KEYLIST$").trim();
    	oemString = (String) ip.getVariable("$OEM$");
    	
    	// This is the default failure log. abortInstallLog builds a ".log" path under $TEMP_DIR$
    	// only when this value is empty.
    	errLogFile = ip.substitute("$TEMP_DIR$$/$$PRODUCT_NAME_UNDERSCORES$_SilentInstallFailed.txt");
    	
        // A null $OEM$ leaves oem false, because equalsIgnoreCase(null) returns false. Only "true"
        // in any case sets it.
        if(!"".equalsIgnoreCase(oemString) && "true".equalsIgnoreCase(oemString))
        {
        	oem = true;
        	log.traceln("Inside OEM.  It  is satisfied");
        }
        
        // Branded is tested first, so if both flags are "1", isUnbrandedOEM stays false. The four
        // prefixes and the password are read only on the branded path and stay null otherwise.
        if(brandedOEM.equals("1"))
        {
        	log.traceln("Inside branded OEM");
        	filePrefix = (String) ip.getVariable("$PREFIX$");
            packagePrefix = (String) ip.getVariable("$PACKAGEPREFIX$");
            subprotocolPrefix = (String) ip.getVariable("$SUBPROTOCOLPREFIX$");
            messagePrefix = (String) ip.getVariable("$MESSAGEPREFIX$");
            password = (String) ip.getVariable("$PASSWORD$");
        }
        else if(unbrandedOEM.equals("1"))
        {
        	log.traceln("Inside Unbranded OEM");
        	isUnbrandedOEM = true;
        }

    	log.traceln("install_type: " + install_type);   	
    	log.traceln("brandedOEM: " + brandedOEM);   	
    	log.traceln("unbrandedOEM: " + unbrandedOEM);   	
    	log.traceln("oemString: " + oemString);
    	log.traceln("evalStr: " + evalStr);
    	log.traceln("licensedStr: " +licensedStr);
    	log.traceln("keylist: " + keylist);
    	log.traceln("userName: " + userName);
    	log.traceln("companyName: " + companyName);
    	log.traceln("serialNumber: " + serialNumber);
    	log.traceln("filePrefix: " + filePrefix);
    	log.traceln("productName: " + productName);    	
    	// The password is masked whenever it is set. A null password prints as "null".
    	log.traceln("password: " + (password != null ? "********" : password));
    	log.traceln("messagePrefix: " + messagePrefix);
    	log.traceln("errLogFile: " + errLogFile);
    	log.traceln("mmLocation: " + mmLocation);
    	log.traceln("currentRevision: " + currentRevision);
    	log.traceln("conflict_drivers: " + conflict_drivers);
    	log.traceln("isUnbrandedOEM: " + isUnbrandedOEM);    	
       
       
    }
    

    

    /**
     * Validating all the fields; aborts the installation on error.
     */
    private void validateAllSilent() {
    	
    	log.traceln("called.");
		
    	// An eval install needs the eval flag or type EVAL, plus an empty keylist or the literal
    	// EVAL. A licensed install needs a non-empty keylist. Any other combination records an
    	// error and skips all key and driver processing.
    	val.setMmLocation(mmLocation);
       //check for the installation type and respective valid license key
        if ((("1".equalsIgnoreCase(evalStr)) || "EVAL".equalsIgnoreCase(install_type))
                && ("".equalsIgnoreCase(keylist) || "EVAL".equalsIgnoreCase(keylist))) {
            // we don't need license key if we have install type as EVAL: an empty list goes on as EVAL
            keylist = "EVAL";
            ip.setVariable("$EVAL$", "1");
            ip.setVariable("$LICENSED$", "0");
            ip.setVariable("$INSTALL_TYPE$", "EVAL");
            eval = true;
        } else if(("1".equalsIgnoreCase(licensedStr) || "LICENSED".equalsIgnoreCase(install_type))
                && !"".equalsIgnoreCase(keylist))
        {
            ip.setVariable("$LICENSED$", "1");
            ip.setVariable("$EVAL$","0" );
            ip.setVariable("$INSTALL_TYPE$", "LICENSED");
            licensed = true;
        }
        else {
            // Errors accumulate one per line in errorMessage and are written out together by the
            // single abort at the end of this method.
            error = true;
            errorMessage += "Either Eval or Licensed and License Key not specified.\n";
        }
       if(!error)
       {
           val.setMmLocation(mmLocation);	// we would need to pass the MM Location from CustomCode
           log.traceln("calling validateKeyList("+keylist+",false,,"+tag + mmLocation+")");

            // Like the other val.validate* calls in this class, a true result means the input was
            // rejected.
            if(val.validateKeyList(keylist,false,tag,mmLocation)){ 
            	
            	// license key not valid
                error = true;
                errorMessage += val.getValidateKeyErrorMsg() + "\n";
            }else{
                // reaching this block means it satisfied the conditions to be accepted
                // key must be valid to reach here so no need to validate again for potential exception
        	
                driverList = val.getDriversList();
                int kcount = 0;
                // StringTokenizer splits on whitespace, so kcount is the number of space-separated
                // keys. For example, "K1 K2" gives 2.
                StringTokenizer tokens = new StringTokenizer(keylist);
                kcount = tokens.countTokens();// number of keys passed by user
                
                log.traceln("number of keys entered is " + kcount);
                List <String>selectedDrivers = new ArrayList<String>(); //selected drivers count same as key count
                List <String> keyDescriptions = new ArrayList(); // all key description available from user params
        
                String selDrivers = "";
                String singleMmName ="";
                
                
                if(driverList == null){
                	// there was no valid key passed
                	log.traceln("Something is wrong driverList="+driverList);
                	error = true;
                    errorMessage += "Please verify if you have the correct driver files in "+ mmLocation  + "\n";
                	abortInstallLog(errorMessage, errLogFile);
                	return;
                }
                
                if(driverList != null && driverList.size() > 0 )	// its a valid key
                {
                    Iterator <Driver> iterate = driverList.iterator();
                	
                    while (iterate.hasNext()){// unpacking from iterator
                        Driver driver = iterate.next();
                        
                        String desc = val.createDescriptionLine(driver,null, mmLocation );
                        log.traceln("Desc="+desc);
                        
                        // One OEM driver is enough to switch the whole install to OEM. Nothing
                        // resets isOEM to false.
                        if(driver.getIsOEM())
                        {
                            ip.setVariable("$OEM$", true);
                            ip.setVariable("$OEM_INSTALL$", "1");
                            ip.setVariable("$INSTALL_TYPE$", "OEM");
                            isOEM = true;
                        }
                        
                        log.traceln(" isOEM is "+ isOEM);
                        
                        // Bulk support is disabled for the whole install as soon as any one driver
                        // lacks it.
                        if(!driver.getHasBulk()){
                        	ip.setVariable("$DISABLE_BULK$", "1");
                        }
                        
                        // the description holds comma delimited strings for multi dbAccess
                        String desc_parts[] = desc.split(",");
                        
                        // A multi dbAccess key yields several comma-separated descriptions.
                        // keyDescriptions can therefore be longer than kcount, which is why the
                        // check below uses >=.
                        for(String sin:desc_parts)
                        	keyDescriptions.add(sin);
                        
                        log.traceln("keyDescriptions:"+keyDescriptions.toString()); 
                        	   
                    }
                    
                    //Assumption#1: We will assume that the total ones specified by user would be the drivers installed, please remove extra from MM dir to 
                    // Avoid muli dbaccess to be installed as well
                    //Assumption#2:iterate over list and verify if the keyname(driver name)is found in the MMdir
                    
                    if(keyDescriptions.size() >= kcount){// for multi dbaccess if list size more than count of user selection then fine
                        //since one key token gets broken into 2 parts for multi dbaccess we need to consider those as one key
                        String dirList = val.listMMs(mmLocation);
                    

                        // Only descriptions whose MM name appears in dirList are kept. If fewer
                        // descriptions than keys came back, this block is skipped and
                        // $SELECTED_DRIVERS$ is left unchanged.
                        for(String key:keyDescriptions){
                            
                            singleMmName = mm.createMMname(key, tag);
                            log.traceln("singleMmName:"+singleMmName);
                            if((mm.modifiedContains(dirList,singleMmName)))// dont need check for Documentation it doesn't exist in all key cases
                            {
                            	// we have a match load it into the ArrayList
                            	
                            	selectedDrivers.add(key);
                            }
                        }

                        // need to sort out dups and version from silent ipekeys file
                    	String selArray[] = (String[]) selectedDrivers.toArray(new String[selectedDrivers.size()]);// convert List to Array
                    	log.traceln("selDrivers B4 ="+ Arrays.toString(selArray));
                        // res lists the duplicated driver names, one per line. An empty string
                        // means no driver was selected more than once.
                        String res = val.getDuplicateDrivers(selArray); // always do this check at the end of processing selection

                        if(! res.isEmpty()){
                            log.traceln("validateAllSilent() DUPLICATE DRIVERS FOUND");
                            
                            	boolean mismatch=false;
                            	
                                String dup []= res.split("\\n");
                                
                                for (String d : dup) // this loop iterates over each of the duplicate drivers from selection list
                                {
                                    
                                    String ver = "";
                                    if(!(conflict_drivers.isEmpty()) || conflict_drivers!=null )
                                    {

                                    		
                                    		// The conflict list comes from $CONFLICT_DRIVERS$ and
                                    		// is comma-separated. If several entries match, the
                                    		// version from the last match wins.
                                    		String cfArr []=createConflictDriverArray(conflict_drivers);
                                            for (String cf: cfArr) // search in given list of conflicting drivers passed by IA
                                            {
                                            		
                                            	 	// The match key joins the first space of the
                                            	 	// duplicate name with an underscore and then
                                            	 	// uppercases it. For example, "Oracle 6.0" becomes
                                            	 	// "ORACLE_6.0".
                                            	 	log.traceln("\tINSIDE " +d+"\n\tand ****"+ cf);
                                                    //Assumption that Version always comes as second arg here: Checked with one/all keys contain this version.
                                                if (cf.contains(d.replaceFirst(" ", "_").split("\\s")[0].toUpperCase()))
                                                {
                                                		
                                                	// get the matching key and generate similar real life key out of it
                                                   	 ver= val.getVersionFromMM(cf,2);
                                                }
                                            }
                                          //Found Duplicate driver entry, not handled in conflict list.
                                            if (ver.isEmpty()) 
                                            {
                                            	// A duplicate with no version in the conflict list
                                            	// cannot be resolved. The break leaves the loop over
                                            	// duplicates and the install aborts below.
                                            	mismatch=true;
                                            	break;
                                            }
                                                    
                                            // The loop walks the selArray snapshot, so removing
                                            // entries from selectedDrivers here does not disturb
                                            // the iteration. Entries for this driver that lack the
                                            // chosen version are dropped.
                                            for (int i = 0; i < selArray.length; i++) {
                                                String keySelected = selArray[i];
                                                log.traceln("\nselection="+keySelected+"\nversion="+ver+"\ndupdriver="+d);
                                                if(!(keySelected.contains(ver)) && (keySelected.contains(d))) {
                                                	
                                                	// found duplicate version selected
                                                	// Remove non-required version from selected lisst (any ver other than whats in ver var)
                                                    
                                                	log.traceln("keySelected removing-----"+ keySelected);
                                                	selectedDrivers.remove(keySelected);// remove it from selected list
                                                }
                                            }
                                        
                                    }
                                    // we are here if no duplicate versions selected for this driver, make sure this driver has one of its version selected
                                    int matchFound=1;
                                    
                                    // After pruning, each duplicated driver must still have at
                                    // least one selected entry. Otherwise the selection is treated
                                    // as a mismatch.
                                    for (String key : selectedDrivers)
                                    {
                                        if(key.contains(d))
                                            matchFound=0;
                                    }
                                    
                                    if(matchFound==1)// didn't find this dup Driver key macthing selection- throw error
                                    {
                                    	mismatch=true;
                                        break;// break the duplicate loop
                                    }
                                }
                                
                                // A mismatch aborts at once and returns, so the name, serial,
                                // directory and prefix checks never run.
                                if (mismatch)// only put error if duplicate driver left unselected
                                {
                                    String dupError = "Error: Multiple versions are selected for the following drivers.\n"+ res +
                                                            "\n Cannot go ahead with the installation. Please delete the files for the version not required from "+mmLocation;
                                    
                                    log.traceln("Selected Drivers Error: "+dupError);
                                    
                                    abortInstallLog(dupError, errLogFile);
                                    return;
                                }
                                else if(selectedDrivers.toString().toLowerCase().contains("pivotal"))
                                {
                                    ip.setVariable("$PIVOTAL_OEM$", "false");
                                }
                                
                            }
                        
                        log.traceln("Final keySelected:::"+selectedDrivers.toString());
                        
                         // Both the field and $SELECTED_DRIVERS$ hold List.toString output, for
                         // example "[a, b]".
                         this.selectedDrivers = selectedDrivers.toString();
                         

                         ip.setVariable("$SELECTED_DRIVERS$", selectedDrivers.toString());
                    }
                    
                }
                
                // When the validator reports the Pivotal case, it skips the user, company, serial,
                // directory and OEM prefix checks.
                if(!val.isPivotal){// no further check required for pivotal
                    if(!eval){
                	   if(val.validateUserName(userName)) {
                       	// invalid user name
                           error = true;
                           errorMessage += val.ErrorString +"\n";
                       }
                       if(val.validateCompanyName(companyName)) {
                       	// invalid company name
                           error = true;
                           errorMessage += val.ErrorString +"\n";
                       }

                       if(val.validateSerialNumber(serialNumber)) {// Silent serial number
                       	error = true;
                       errorMessage += val.ErrorString +"\n";
                       }
                    }
                   
                    if(val.validateInstallDir(userInstallDir)) {// invalid install location
                   	
                   	error = true;
                       errorMessage += val.ErrorString +"\n";
                   }
               	
                    log.traceln("isOEM: " + isOEM);
                    log.traceln("isUnbrandedOEM: " + isUnbrandedOEM);                   
                   // The prefix checks apply only to branded OEM keys. These fields are read only
                   // when $BRANDED_OEM$ is "1".
                   if(isOEM && !isUnbrandedOEM){
	               		if(val.validateFilePrefix(filePrefix)){ // OEM file prefix
	               			
	               			error = true;
	               			errorMessage += val.ErrorString+"\n";
	       					log.traceln("errLogFile path: " + errLogFile);
	               		}
	                   
	               		if(val.validatePackagePrefix(packagePrefix)){ // package prefix
	               		
	               			error = true;
	               			errorMessage += val.ErrorString +"\n";
	       					log.traceln("errLogFile path: " + errLogFile);
	               		}
	               		
	               		if(val.validateSubprotocolPrefix(subprotocolPrefix)){ // subprotocol prefix
	               		
	               			error = true;
	               			errorMessage += val.ErrorString+"\n";
	       					log.traceln("errLogFile path: " + errLogFile);
	               		}
	 
	               		
	               		if(val.validateMessagePrefix(messagePrefix)){ // message file name
	               		
	               			error = true;
	               			errorMessage += val.ErrorString+"\n";
	       					log.traceln("errLogFile path: " + errLogFile);
	               		}
	               		
	               		if(val.validatePassword(password)){ // Password
	
	               			error = true;
	               			errorMessage += val.ErrorString +"\n";
	       					log.traceln("errLogFile path: " + errLogFile);
	               		}
                   }
                }
            }
       }
        
        // Any number of recorded errors leads to one abort, and the log receives the combined
        // message.
        if(error)
        {
        	abortInstallLog(errorMessage, errLogFile);
        }
        log.traceln("returning.");
	}

    
    private String[] createConflictDriverArray(String conflict_drivers2) {
        
    	// Removing one leading comma stops split from producing an empty first element. For
    	// example, ",A,B" gives [A, B]. String.split already drops trailing empty fields.
    	if(conflict_drivers2.startsWith(","))// first char comma
    		conflict_drivers2 = conflict_drivers2.substring(1);
    	
    	if(conflict_drivers2.endsWith(","))// last char comma
    		conflict_drivers2 = conflict_drivers2.substring (0,conflict_drivers2.length());
    	
		return conflict_drivers2.split(",");
	}

    /**
     * The message is written to disk before abortInstallation(-1), so the reason is on file before
     * the installer stops.
     */
    private void abortInstallLog(String errorMessage, String logFilePath) {
        
    	log.traceln("logFilePath: " + logFilePath);
    	
        if(logFilePath == null || "".equals(logFilePath)){
            // This fallback is used only when no path was given. It names the file
            // "_SilentInstallFailed.log" from $PRODUCT_NAME$ rather than the underscored name.
            tempDir = ip.substitute("$TEMP_DIR$"); // /tmp in linux and C:\Windows\Temp- this is where its running from
            productName = ip.substitute("$PRODUCT_NAME$");
            logFilePath = tempDir + File.separator + productName + "_SilentInstallFailed.log";
        }

        writeLog(logFilePath, errorMessage);
       
        String installLocation = ip.substitute("$USER_INSTALL_DIR$").toString();

        ip.abortInstallation(-1);
        
    }

    /**
     * Appends the message by reading the whole file and rewriting it. Earlier lines get the
     * platform line separator, and the message itself gets none. IO failures are printed and not
     * rethrown, so the caller carries on.
     */
    public void writeLog(String path,String message){
    	File file = new File(path);
        StringBuilder sb = new StringBuilder();
        try {
            // if file doesnt exists, then create it
            if (!file.exists()) {
            	log.traceln("New SilentFile created");
                file.createNewFile();
            }
            BufferedReader input =  new BufferedReader(new FileReader(file));
            String line = null; //not declared within while loop
            /*
            * readLine is a bit quirky :
            * it returns the content of a line MINUS the newline.
            * it returns null only for the END of the stream.
            * it returns an empty String if two newlines appear in a row.
            */
            
            while (( line = input.readLine()) != null){
            	
                sb.append(line);
                sb.append(System.getProperty("line.separator"));
            }
            sb.append(message);
            
            input.close();
            // rewrite the file with the old content plus the message
            Writer writer = new BufferedWriter(new FileWriter(file));
            writer.write(sb.toString());
              
            writer.close();
        } catch (IOException e) {
            e.printStackTrace();
        }catch (Exception err) {
            err.printStackTrace();
        }
        log.traceln(sb.toString());
        return ;
        
    }
    
    public void uninstall(UninstallerProxy up) throws InstallException {
    	        
    	log.traceln("Calling uninstall method of SilentLicenseInfo");
    		        
    	    String dataDirectPropFileSI = (String) up.getVariable("$USER_INSTALL_DIR$");
    	    File instdir1 = new File(dataDirectPropFileSI + File.separator +"install" + File.separator + CommonValidations.REGISTRY_XML_NAME);
    	    
    	    String dataDirectPropFileUI = (String) up.getVariable("$UNINSTALL_DIR$");
    	    File instdir2 = new File(dataDirectPropFileUI + File.separator + CommonValidations.UNINSTALL_XML_NAME);

    	    // Both registry files must exist before anything is deleted. If only one is present,
    	    // neither is removed.
    	    if(instdir1.exists() && instdir2.exists()){
    	    
    	    log.traceln("Deleting the Progress Registry file");
    	    if (instdir1.exists()){
    	    	instdir1.delete();
	    	}
    	    if (instdir2.exists()){
    	    	instdir2.delete();
	    	}
    	    
    	    }
    	    else
    	    	log.traceln("During Uninstall,Progress Registry File not found!");
    	    return;
    	
    	}
    
}
