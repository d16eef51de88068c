package com.galletro.datadirect.action;

import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

import java.io.File;
import java.util.Date;

/** Custom code class to merge *.ini files
 * Merge properties from source .ini file into target .ini file:
 * For each section of the source .ini file:
 *      For each property in section:
 *          Override property in appropriate section of target .ini file.
 */
public class MergeIniFiles extends CustomCodeAction {
    /**
     * When false, traceln prints nothing. All trace output goes to standard output.
     */
    private boolean OPTION_TRACE_ON = true;

    //  Names of the installer variables holding the source and target paths
    private static final String SOURCE_VARIABLE = "INI_FILE_SOURCE";
    private static final String TARGET_VARIABLE = "INI_FILE_TARGET";

    private String sourcePath = "";
    private String targetPath = "";
    private String strDelSourcePath = "";
    private boolean delSourcePath = false;

    public void install(InstallerProxy ip) throws InstallException {
        traceln("install(): called.");
        try {
            //  Fetch the source and target paths from the installer variables
            sourcePath = ip.substitute("$"+SOURCE_VARIABLE+"$");
            targetPath = ip.substitute("$"+TARGET_VARIABLE+"$");
            strDelSourcePath = ip.substitute("$INI_FILE_SOURCE_DELETE$");
            // Each check below ends the merge with only a trace line. install does not throw for a
            // missing variable, so the installer carries on.
            if ("".equals(sourcePath)) {
                traceln("install(): Error: Required \""+SOURCE_VARIABLE+"\" variable not set");
            }
            else if ("".equals(targetPath)) {
                traceln("install(): Error: Required \""+TARGET_VARIABLE+"\" variable not set");
            }
            else if (sourcePath.equals(targetPath)) {
                traceln("install(): Error: Source and target ini files are the same");
            }
            else {
                // Only "true", in any letter case, enables deletion. Empty or any other text keeps
                // the source file.
                if("true".equalsIgnoreCase(strDelSourcePath))
                    delSourcePath = true;

                traceln("install(): Loading properties from " + sourcePath);
                traceln("install(): Merging properties into " + targetPath + ":");
                traceln("install(): Delete source file: " + strDelSourcePath);

                //  Load all the source properties, then copy/append each property into the target
                //  for it's Section and delete the source file, if desired.
                INIFile sourceIniFile = new INIFile(sourcePath);
                INIFile targetIniFile = new INIFile(targetPath);
                // Properties are copied one at a time, so a source value replaces the target value
                // with the same section and name.
                for(String sectionName: sourceIniFile.getAllSectionNames()){
                    traceln("install():  [" + sectionName + "]"); 
                    for(String propertyName : sourceIniFile.getAllPropertyNames(sectionName)) {
                        String value = sourceIniFile.getStringProperty(sectionName, propertyName);
                        //If file exists, but section or key doesn't the new ones will be added 
                        targetIniFile.setStringProperty(sectionName, propertyName, value, null); 
                        traceln("install():  " + propertyName + "=" + value); 
                    }
                }

                //add properties to the file
                targetIniFile.save();

                if(delSourcePath){
                    traceln("install(): Deleting " + sourcePath + "..."); 
                    new File(sourcePath).delete(); 
                }
            }
        }
        catch(Exception e) {
            traceln("install(): Exception " + e.getMessage());
            e.printStackTrace();
        }

        traceln("install(): returning.");
    }
    public static void main(String[] args) {
        MergeIniFiles mergeIniFiles = new MergeIniFiles();
        try {
            mergeIniFiles.install(null);
        } catch (InstallException e) {
            e.printStackTrace();
        }
        System.out.println("Bye");
    }
    public void uninstall(UninstallerProxy up) throws InstallException {
    }

    /**
     * targetPath is empty until install has read the installer variables.
     */
    public String getInstallStatusMessage() {
        return "Creating " + targetPath;
    }

    public String getUninstallStatusMessage() {
        return null;
    }

    private String getTimeStamp() {
        Date date = new Date(System.currentTimeMillis());
        return date.toString();
    }
    private String getTrace(String text) {
        String classname = this.getClass().getName();
        // Keeps the text after the last dot, e.g. "com.galletro.datadirect.action.MergeIniFiles"
        // gives "MergeIniFiles".
        classname = classname.substring(classname.lastIndexOf(".")+1, classname.length());
        return(getTimeStamp() + ": " + classname + ": " + text);
    }
    private void traceln(String text) {
        if(OPTION_TRACE_ON)
            System.out.println(getTrace(text));
    }
}
