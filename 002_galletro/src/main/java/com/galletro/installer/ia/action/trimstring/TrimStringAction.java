package com.galletro.installer.ia.action.trimstring;

import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

import java.util.Date;

/**
 * Custom Code Action to trim a string.
 * 
 * It prepares an expression ($TS_INPUT_STRING$) whose value will be trimmed and 
 * stored in a given variable ($TS_OUTPUT_VARNAME$).
 */
public class TrimStringAction extends CustomCodeAction {
    
    /**
     * Tracing starts on, and the property check only ever sets it to true.
     */
    private boolean OPTION_TRACE_ON = true;
    
    /**
     * install()
     * 
     * Inputs:
     *   $TS_INPUT_STRING$ - Expression whose value will be trimmed.
     *   $TS_OUTPUT_VARNAME$ - Name of variable where the trimmed string should be 
     *   stored.
     *   
     * @param ip 
     * @throws InstallException
     */
    public void install(InstallerProxy ip) throws InstallException {
        
        // Check for a system property to override the default option values
        String traceOnProp = System.getProperty("TRACE_ON");
        if ("true".equalsIgnoreCase(traceOnProp) || "yes".equalsIgnoreCase(traceOnProp)) {
            OPTION_TRACE_ON = true;
        }
        // Installation main flow starts here
        traceln("install(): called.");
        
        // Get the first input 
        String inputStr = ip.substitute("$TS_INPUT_STRING$");
        // An empty result only writes a trace line and returns: no variable is set and no
        // exception is thrown, so the install continues.
        if ("".equals(inputStr)) {
            traceln("install(): Error: Required variable $TS_INPUT_STRING$ not set.");
        }
        else {
            // Get the second input
            String outputVarname = ip.substitute("$TS_OUTPUT_VARNAME$");
            if ("".equals(outputVarname)) {
                traceln("install(): Error: Required variable $TS_OUTPUT_VARNAME$ not set.");
            }
            else {
                // Process both inputs
                traceln("install(): Input string \"" + inputStr + "\"");
                // String.trim() strips leading and trailing characters up to U+0020, e.g. "  a b
                // \t" becomes "a b"; inner spaces stay.
                String trimmedStr = inputStr.trim();
                
                // Save output to given variable
                traceln("install(): Setting variable \"" + outputVarname + "\" to \"" 
                    + trimmedStr + "\"");
                // The substituted value of $TS_OUTPUT_VARNAME$ is used as the target variable's
                // name, not as its value.
                ip.setVariable(outputVarname, trimmedStr);
            }
        }
    }   // install()
        
    /**
     * Nothing to undo, since install() only sets a variable.
     */
    public void uninstall(UninstallerProxy up) throws InstallException {
    } 
    
    public String getInstallStatusMessage() {
        return "Trimming..." ;
    } 
    
    public String getUninstallStatusMessage() {
        return "" ;
    }
    
    private String getTimeStamp () {
        Date now = new Date(System.currentTimeMillis());
        return now.toString();
    }
    
    private String getTrace (String trace) {
        String thisClassFullName = this.getClass().getName();
        // With no package, lastIndexOf gives -1, so +1 keeps the whole name;
        // "a.b.TrimStringAction" yields "TrimStringAction".
        String thisClassShortName = thisClassFullName.substring(thisClassFullName.lastIndexOf(".") + 1
            , thisClassFullName.length());
        return getTimeStamp() + ": " + thisClassShortName + ": " + trace;
    }
    
    private void traceln (String trace) {
        if (OPTION_TRACE_ON) {
            System.out.println(getTrace(trace));
        }
    }

}   // class TrimStringAction
