/*
 * Reads the installer's variables, decides whether this is an evaluation, licensed or preview
 * install, and works out which driver merge modules the installer should lay down. getValues fills
 * the fields first, then install builds the driver list for the chosen mode, checks that the
 * shared common modules exist for each JDBC version any chosen driver needs, and publishes
 * per-driver install flags and module names back as installer variables. Errors are reported by
 * putting a message in $MM_LIST_NOT_FOUND$ and returning at once, which also skips the display
 * step. An exception in the main step is only printed, and the display step still runs.
 */
package com.galletro.datadirect.jdbc.action;

import com.galletro.datadirect.common.CommonValidations;
import com.galletro.datadirect.common.CustomCodeLogger;
import com.galletro.datadirect.common.MergeModuleNameMap;
import com.galletro.datadirect.common.PlatformDetails;
import com.galletro.ellefen.common.JDBCLicenseAPI;
import com.galletro.ellefen.ipekey.common.Driver;
import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JOptionPane;

public class FindMergeModules extends CustomCodeAction {

    private static final boolean OPTION_TRACE_ON = true;
    protected CustomCodeLogger log = new CustomCodeLogger(OPTION_TRACE_ON);
    /**
     * Static so the private getValues can read the proxy that install stores here; every instance
     * shares it.
     */
    private static InstallerProxy ip;
    
    private String evalStr, licensedStr, previewStr;
    private String install_type;
    private String keylist, mmLocation;
    private String currentRevision, tag, selectedDrivers, releaseType, execName;
    private String verMaj, verMin, verRev, verSubrev;
    private String mmEvalList = "";
    /**
     * Mode flags are set only by getValues; if no mode variable matches, all three stay false and
     * install falls into its last branch with preview still false.
     */
    private boolean eval, licensed, preview = false, debug = false;

    /**
     * val carries state between calls: its ErrorString is read after a failed check, and its
     * driver and module lists are read after earlier validation calls.
     */
    CommonValidations val = new CommonValidations();
    MergeModuleNameMap mmMap = new MergeModuleNameMap();
    // Pairs of "JDBC version:common module version"
    String versions = "5.1:5.1.4.0,6.0:6.0.0.0,6.1:6.1.0.0";
    boolean ret = false;

    public static String[] validTags = { "aix32", "aix64", "hpia32", "hpia64",
            "hprisc32", "linux32", "linux64", "solaris32", "solaris64",
            "solarisx32", "solarisx64", "mac32", "mac64", "win32", "win64", "hprisc64", "linuxppc32","linuxppc64",
            "linuxia64", "linuxzos64", "power864" };

    public void install (InstallerProxy ip) throws InstallException {
        log.traceln("called.");
        String [] arrayDrivers = null;
        
        try {
            
            // Must come before getValues, which reads every value through this field.
            this.ip=ip;
            getValues();
           
            log.traceln("EVAL boolean value="+eval + " " + "install_type=" + install_type);
            log.traceln("");

            String availableMMlist = val.listMMs(mmLocation);
            // On Windows, an empty extractor executable together with no merge modules in the
            // module directory is taken as a jar-based installer run, and the install stops with a
            // message.
            if ("".equalsIgnoreCase(execName) && "".equalsIgnoreCase(availableMMlist) && System.getProperty("os.name").toLowerCase().startsWith("win")) {
                String msg = "Jar based installers may have issues while installing the drivers.\n\nPlease use the Windows executable for installation.";
                ip.setVariable("$MM_LIST_NOT_FOUND$", msg);
                log.traceln("okToContinue(): Jar installer Error: " + msg);
                return;
            }

            List<Driver> validDrivers = new ArrayList<Driver>();
            if (eval) {
                log.traceln("------------------EVALUATION------------------------------");

                String evalKeyList = "EVAL";
                // The literal EVAL key with no second argument asks the licence API for the
                // drivers an evaluation may install; null means none.
                validDrivers=JDBCLicenseAPI.parsekey(evalKeyList, null, 0);
                if(validDrivers==null){
                    ip.setVariable("$MM_LIST_NOT_FOUND$", "JDBC Evaluation returned no eligible drivers");
                    log.traceln("EVAL returned no drivers!! passed JDBCLicenseAPI.parsekey("+evalKeyList+",null,"+0+")");
                    return;
                }
                log.traceln("Number of eligible Eval drivers:"+validDrivers.size());
                
                // Generate list of merge modules needed
                List<String> validDriverSN=new ArrayList<String>();
                
                availableMMlist=val.listMMs(mmLocation);
                log.traceln("***********************************B4:"+selectedDrivers);
                // Keeps only the selected drivers that have a merge module for this tag at one of
                // the three common-module versions; the first version that matches is enough.
                String[] arrayTempSelectedDrivers=selectedDrivers.split(",");
                for(String driver:arrayTempSelectedDrivers){
                    if(mmMap.driverMmExists(driver.trim(),availableMMlist,tag,"5.1.4.0"))
                        validDriverSN.add(driver.trim());
                    else if(mmMap.driverMmExists(driver.trim(),availableMMlist,tag,"6.0.0.0"))
                        validDriverSN.add(driver.trim());
                    else if(mmMap.driverMmExists(driver.trim(),availableMMlist,tag,"6.1.0.0"))
                        validDriverSN.add(driver.trim());
                }
                
                log.traceln("***********************************B4:"+validDriverSN.toString());
                // Replaces the comma list with List.toString form, e.g. "[A, B]", so an empty
                // result becomes "[]". Entries after the first keep a leading space once this is
                // later split on commas.
                selectedDrivers=validDriverSN.toString();
                
                ip.setVariable("$SELECTED_DRIVERS$", selectedDrivers);
                log.traceln("$SELECTED_DRIVERS$="+ip.substitute("$SELECTED_DRIVERS$"));

                log.traceln("The list of drivers selected, " + selectedDrivers);
                if ("[]".equalsIgnoreCase(selectedDrivers) || selectedDrivers==null) {
                    String msg = "There are no drivers to Evaluate. \nPlease update the \""
                            + mmLocation + "\" directory with appropriate files.";
                    ip.setVariable("$MM_LIST_NOT_FOUND$", msg);                    
                    log.traceln("okToContinue(): Selected Drivers Merge Modules Error: "
                             + msg);
                    log.traceln("okToContinue(): returning false.");
                    return;
                }
            } else if (licensed) {
                log.traceln("---------------LICENSED-----------------------------");
                log.traceln("");
                log.traceln("*******************selectedDrivers="+selectedDrivers);
                // Only builds drivers from the key list when nothing was preselected. getValues
                // has already stripped square brackets, so an empty selection normally arrives
                // here as "".
                if ("[]".equalsIgnoreCase(selectedDrivers)
                        || "".equalsIgnoreCase(selectedDrivers) || selectedDrivers==null) {
                    // With no installer tag, the current platform's tag is used for key
                    // validation.
                    if ("".equalsIgnoreCase(tag) || tag==null) {
                        tag = PlatformDetails.getPlatform();
                        log.traceln("Setting tag to " + tag);
                    }
                    // A true return is treated as a failed validation, whose message is then
                    // published.
                    if (val.validateKeyList(keylist, tag, false, mmLocation, currentRevision)) {
                        // Validation Failed!!!
                        log.traceln("WRONG KEYLIST");
                        log.traceln("val.ErrorString="+val.ErrorString);

                        ip.setVariable("$MM_LIST_NOT_FOUND$", val.ErrorString);
                        return;
                    } else {
                        List<Driver> vDriversList = val.getDriversList();

                        for (Driver d : vDriversList) {

                            log.traceln("@@@@@@@@@@@@@@@@@@@@@@@@@@@@@"
                                    + "Adding " + d.getShortName()
                                    + " to drivers");
                            validDrivers.add(d);
                        }
                    }
                }
            } else {
                log.traceln("PREVIEW");
            }

            
            // With no preselection, each eligible driver is turned into a description line;
            // otherwise the existing selection is split on commas. In the evaluation branch
            // selectedDrivers is already "[...]" and non-empty, so it takes the split path.
            if ("".equalsIgnoreCase(selectedDrivers) || selectedDrivers==null) {
                if (validDrivers == null && !preview) {
                    ip.setVariable("$MM_LIST_NOT_FOUND$", JDBCLicenseAPI.getLastError());
                    log.traceln("JDBCLicenseAPI.getLastError()="+JDBCLicenseAPI.getLastError());
                    return;
                }
            
                int count=0;
                arrayDrivers=new String[validDrivers.size()];
                log.traceln("arrayDrivers length="+arrayDrivers.length);
                
                for (Driver d : validDrivers) {
                    String returnStr = val.createDescriptionLine(d, null, false);

                    // One driver without bulk support is enough to set $DISABLE_BULK$ for the
                    // whole install.
                    if (!d.getHasBulk()) {
                        ip.setVariable("$DISABLE_BULK$", "1");
                    }
                    arrayDrivers[count]=returnStr;
                    count++;
                }
            }
            else{
                if(selectedDrivers.startsWith("[") && selectedDrivers.endsWith("]")){
                    selectedDrivers=selectedDrivers.substring(1,selectedDrivers.length()-1);
                }
                arrayDrivers=selectedDrivers.split(",");
            }

            log.traceln("Selected drivers: " + Arrays.toString(arrayDrivers));
            
            for(String jv:versions.split(",")){
                String jdbcVersion,commonVersion;
                jdbcVersion=jv.split(":")[0];
                commonVersion=jv.split(":")[1];
                
                boolean flagCommonModulesRequired=false;
                
                for (String mm : arrayDrivers) {
                    log.traceln("Listing each driver for verifying JDBC "+jdbcVersion+" common modules to be installed: "+mm);
                    // Once one driver needs the common modules for this JDBC version, the rest are
                    // not checked.
                    if(!flagCommonModulesRequired){ // if this flag is already set, no need to check
                        flagCommonModulesRequired=val.checkInstallRequiredMM(mm,jdbcVersion);
                        log.traceln("Check for the commmon modules for "+jdbcVersion+" : It is "+flagCommonModulesRequired);
                    }
                }
                if(flagCommonModulesRequired){
                    // As with validateKeyList, true means modules are missing and ErrorString
                    // holds the reason.
                    if(val.checkAvailableMMs(arrayDrivers, mmLocation, commonVersion, tag, false)){
                        ip.setVariable("$MM_LIST_NOT_FOUND$", val.ErrorString);
                        log.traceln("Selected Drivers Merge Modules Error: "
                                 + val.ErrorString);
                        log.traceln("returning false.");
                        return;
                    }
                }
            }
            
            String availableMMlistToInstall=val.getAvailableListToInstall();
            ip.setVariable("$AVAILABLE_MM_LIST$",availableMMlistToInstall);
            log.traceln("!!@!!availableMMlist="+availableMMlistToInstall);
            // COMMON is appended so the common-module flag is set along with each driver's flag.
            String driverShortNameList=val.getDriverShortNameList()+",COMMON";
            log.traceln("driverShortNameList: "+driverShortNameList);
            String[] arrayDSN=driverShortNameList.split(",");

            log.traceln("arrayDSN.length="+arrayDSN.length);
            
            for(String d:arrayDSN){
                String setVar;
                if(d.contains("COMMON")){
                    setVar="$install.common$";
                }
                else {
                    // E.g. a short name "ABC" sets $install.abc$ to 1.
                    setVar="$install."+d.toLowerCase()+"$";
                }
                ip.setVariable(setVar, "1");
                log.traceln(setVar+" = "+1);
            }

            // Pairing is by position: the i-th module name from the available list is stored under
            // the variable for the i-th short name, so both lists must come in the same order.
            String[] tempAMmlist=availableMMlistToInstall.split(",");
            System.out.println("arrayAMM.length="+tempAMmlist.length);
            for(int i=0;i<tempAMmlist.length;i++){
                    System.out.println("arrayAMM["+i+"]="+tempAMmlist[i]);
                    System.out.println("arrayDSN["+i+"]="+arrayDSN[i]);
                    
                    String mmNameVariable="$mmname."+arrayDSN[i].toLowerCase()+"$";
                    ip.setVariable(mmNameVariable,tempAMmlist[i]);
                    
                    log.traceln(mmNameVariable +" = "+tempAMmlist[i]);    
            }

            log.traceln("returning.");
        } catch (StringIndexOutOfBoundsException e) {
            e.printStackTrace();
        } catch (NullPointerException npe) {
            npe.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        
        // Runs after the main step even if it threw, but not after one of its early returns.
        try {
            String displaySelectedDriver = "";
            
            // Split again here because the main step may have left the evaluation form "[A, B]" in
            // selectedDrivers.
            if (selectedDrivers.startsWith("[") && selectedDrivers.endsWith("]")) {
                selectedDrivers=selectedDrivers.substring(1, selectedDrivers.length()-1);
                arrayDrivers = selectedDrivers.split(",");
            }
        
            // Builds a one-based numbered list, e.g. "1: A$NEWLINE$\n2: B$NEWLINE$\n", with
            // $NEWLINE$ left for the installer to substitute.
            for (int i = 1; i <= arrayDrivers.length; i++) {
                    log.traceln("okToContinue(): Value of select=" + i);
                    displaySelectedDriver += i + ": " + arrayDrivers[i-1] + "$NEWLINE$\n";
            }
            // A preview install shows one fixed line built from the driver short name and
            // installer bitness instead of the numbered list.
            if (preview) {
                displaySelectedDriver = "JDBC " + ip.substitute("$DRIVER_SHORT_NAME$")
                        + " All " + ip.substitute("$INSTALLER_BIT$")
                        + "-bit Platforms Server Unlimited CPUs";
            }
            
            // Set Oracle Service Cloud Variable for show/hide

            log.traceln("selectedDrivers="+selectedDrivers);
            log.traceln("displaySelectedDriver="+displaySelectedDriver);
            ip.setVariable("$DISPLAY_SELECTED_DRIVERS$",
                    displaySelectedDriver);
            // The two flags are set as a pair: a selection naming that cloud driver with a 5
            // anywhere after it turns on $install.osc$, while any other mention of the name turns
            // on the second flag. With no mention, neither is set.
            if (selectedDrivers.matches(".*Oracle Service Cloud.*5.*")) {
                ip.setVariable("$install.osc$", "1");
                ip.setVariable("$install.oracleservicecloud$", "0");
                log.traceln("$install.osc$: 1");
                log.traceln("$install.oracleservicecloud$: 0");
            }
            if(!selectedDrivers.matches(".*Oracle Service Cloud.*5.*") && selectedDrivers.contains("Oracle Service Cloud")) {
                ip.setVariable("$install.oracleservicecloud$", "1");
                ip.setVariable("$install.osc$", "0");
                log.traceln("$install.oracleservicecloud$: 1");
                log.traceln("$install.osc$: 0");
            }
            
            log.traceln("Last $SELECTED_DRIVERS$="+ip.substitute("$SELECTED_DRIVERS$"));
            log.traceln("Last $OEM$="+ip.substitute("$OEM$"));
            log.traceln("Last $INSTALL_TYPE$="+ip.substitute("$INSTALL_TYPE$"));
            log.traceln("Last $DISPLAY_SELECTED_DRIVERS$="+ip.substitute("$DISPLAY_SELECTED_DRIVERS$"));
        }catch(Exception e){
            e.printStackTrace();
        }
        
        // With $DEBUG$ set to true, a dialog shows the final display text, selection and install
        // type.
        if (debug) {
                JOptionPane.showMessageDialog(null, "displaySelectedDriver="
                        + ip.substitute("$DISPLAY_SELECTED_DRIVERS$")
                        + "\nselectedDrivers=" + selectedDrivers
                        + "\ninstall_type=" + install_type);
        }

    }

    /**
     * Fills the fields from installer variables and resolves the mode. The three mode checks run
     * in order and each overwrites the flags, so PREVIEW beats LICENSED, which beats EVAL, when
     * more than one matches.
     */
    private void getValues(){
        System.out.println("Getting Values in FindMergeModules()");
        
        verMaj = ip.substitute("$VERSION_MAJOR$");
        verMin = ip.substitute("$VERSION_MINOR$");
        verRev = ip.substitute("$VERSION_REV$");
        verSubrev = ip.substitute("$VERSION_SUBREV$");
        execName = ip.substitute("$EXTRACTOR_EXECUTABLE$");

        evalStr = ip.substitute("$EVAL$");// IA variable is EVAL
        licensedStr = ip.substitute("$LICENSED$");
        previewStr = ip.substitute("$PREVIEW$");
        keylist = ip.substitute("$KEYLIST$");
        mmLocation = ip.substitute("$INSTALLER_MM_DIR$");
        currentRevision = ip.substitute("$VERSION_DOT_FULL$");
        tag = ip.substitute("$INSTALLER_TAG$");
        releaseType = ip.substitute("$RELEASE_TYPE$");
        selectedDrivers = ip.substitute("$SELECTED_DRIVERS$");
        debug = Boolean.parseBoolean(ip.getValue("$DEBUG$"));
        install_type = ip.substitute("$INSTALL_TYPE$");

        if ("EVAL".equalsIgnoreCase(install_type.trim()) || "1".equalsIgnoreCase(evalStr)) {
            eval = true;
            licensed = false;
            preview = false;
        }

        if ("LICENSED".equalsIgnoreCase(install_type.trim()) || "1".equalsIgnoreCase(licensedStr)) {
            eval = false;
            licensed = true;
            preview = false;
        }

        if ("PREVIEW".equalsIgnoreCase(install_type.trim()) || "true".equalsIgnoreCase(previewStr)) {
            eval = false;
            licensed = false;
            preview = true;
            // Preview ignores any earlier selection and uses the upper-cased driver short name,
            // with the revision fixed to PREVIEW.
            selectedDrivers = ip.substitute("$DRIVER_SHORT_NAME$").toUpperCase();
            currentRevision = "PREVIEW";
        }
        
        if (selectedDrivers.startsWith("[") && selectedDrivers.endsWith("]")) {
            selectedDrivers=selectedDrivers.substring(1,selectedDrivers.length()-1);
        }
        
        if ("".equals(currentRevision)) {
            currentRevision = ip.substitute("$VERSION_MAJOR$.$VERSION_MINOR$.$VERSION_REV$.$VERSION_SUBREV$"); 
            log.traceln("FMM: currentRevision = " + currentRevision);
        }        

    }
    /**
     * Status text shown while this action runs.
     */
    public String getInstallStatusMessage () {

        return "Finding List of Available dependent files...";
    }

    public String getUninstallStatusMessage () {

        return null;
    }

    /**
     * Nothing is undone on uninstall.
     */
    public void uninstall (UninstallerProxy uninstallerproxy)
    throws InstallException {} // end uninstall

    
    public static void main(String[] args) throws InstallException {
        System.out.println("Hi");
        
        FindMergeModules g = new FindMergeModules();

        g.keylist="XXXXXXXX-XXXXXXXX-XXXXXXXX-XXXXXXXX-XXXXXXXXXXXXXXXX";//TestMongoDB
        g.selectedDrivers="[JDBC MongoDB OEM 6.0 Server Unlimited Cores (XXXXXXXX-XXXXXXXX-XXXXXXXX-XXXXXXXX-XXXXXXXXXXXXXXXX)]";
        g.currentRevision="6.0.0.0";
        g.verMaj="6";
        g.verMin="0";
        g.verRev="0";
        g.verSubrev="0";
        g.tag="win32";
        g.mmLocation="C:\\Users\\installer\\Downloads";
        g.eval=false;
        g.releaseType="hf";
        
        g.install(ip);
    }
} // end class FindMergeModules
