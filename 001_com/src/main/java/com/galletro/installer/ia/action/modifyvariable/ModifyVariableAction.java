package com.galletro.installer.ia.action.modifyvariable;

import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

import java.util.Date;

public class ModifyVariableAction extends CustomCodeAction
{

// =======================================================================
// Declare fields needed in this class.
//
// If these are declared here and not declared as static, then it means
// that each time an instance of a class is created, a new copy of the
// variable is created. Each instance uses its copy and does not share it.

    private String             varName;
    private String             varValueStr;
    private String             operator;
    private String             operandStr;
    private long               varValueLong = 0;
    private long               operandLong  = 0;
    private String             traceMsg;
    private String             msg1         = null;
    private String             msg2         = null;
    private String             varValueStrOld= null;
    private boolean            varValueIsChanged= true;
    private String             quote        = null;
    private String             finalMsg     = null;

// Enable/disable tracing.
    private boolean OPTION_TRACE_ON = false;
    
// =======================================================================
// = Methods =============================================================
// =======================================================================

// A list of the Methods (no overloaded methods here):
//
// 1. install    - called by the ISMP framework when running the installer.
// 2. uninstall  - called by the ISMP framework when running the uninstaller.
// 3. modVar     - called by install to compute the new variable value.
// 4. getInstallStatusMessage    - needed to satify the interface.
// 5. getUninstallStatusMessage  - needed to satify the interface.
// 6. getTimeStamp - returns a current time stamp/
// 7. getTrace     - append time stamp and class name to a string.
// 8. traceln      - writes the string to standard output.
// =======================================================================

    private static final int METHOD_INSTALL   = 0;
    private static final int METHOD_UNINSTALL = 1;

// =======================================================================
// Begin of methods
    public void install( InstallerProxy ip ) throws InstallException	    
	{
	// Make the tracing global if required.
	String opt = System.getProperty("TRACE_ON");
	// Tracing turns on for "true" or "yes" in any case and stays on for the life of this instance.
	if ("true".equalsIgnoreCase  (opt) || 
	    "yes" .equalsIgnoreCase  (opt) )
	    {
	    OPTION_TRACE_ON = true;
	    } // end if

	traceln("install(): called.");

        modVar( METHOD_INSTALL, ip, null );

	// The variable is written back only when its text changed, so an unrecognised operator leaves
	// it untouched.
	if (varValueIsChanged)
	    { // then
	    ip.setVariable( "$" + varName + "$", varValueStr );
	    } // end if

	traceln("install():" + finalMsg);
	traceln("install(): returning.");
	
	} // end of install.
 

    /**
     * Does nothing, so the METHOD_UNINSTALL branch of modVar runs only when called directly.
     */
    public void uninstall( UninstallerProxy up ) throws InstallException 
	{
	} // end of uninstall
        

    public void modVar( int methodType, InstallerProxy ip, UninstallerProxy up ) 
	{
        String methodName = null;
        switch (methodType)
	    { // switch

            case METHOD_INSTALL:
		methodName = "install";
                // Whitespace and '$' are stripped, so "$ FOO $" names the variable FOO.
                varName     = ip.substitute( "$PSC_MV_VARIABLE_NAME$" ).replaceAll( "[\\s$]", "" );
                varValueStr    = ip.substitute( "$" + varName + "$" );
                operator    = ip.substitute( "$PSC_MV_OPERATOR$"      ).replaceAll( "\\s",  "");
                operandStr  = ip.substitute( "$PSC_MV_OPERAND$"       );
                break;
    
            case METHOD_UNINSTALL:
		methodName = "uninstall";
                varName     = up.substitute( "$PSC_MV_VARIABLE_NAME$" ).replaceAll( "[\\s$]", "" );
                varValueStr    = up.substitute( "$" + varName + "$" );
                operator    = up.substitute( "$PSC_MV_OPERATOR$"      ).replaceAll( "\\s", "");
                operandStr  = up.substitute( "$PSC_MV_OPERAND$"       );
                break;
            } // end switch

	traceMsg = methodName + "(): ";
        // Any operator other than these, including an unknown one, takes the string branch.
        if(operator.equals("+") || 
	   operator.equals("-"))
	    { // then numeric operator.
	    quote = "";
	    // An empty value counts as 0 and is recorded as the old value, so "" plus "0" gives "0"
	    // and counts as unchanged.
	    if (varValueStr.equals(""))
		{
		varValueStr = "0";
		} // end if


	    varValueStrOld = varValueStr;

	    // remove commas and whitespace from variable values.
            varValueLong   = Long.parseLong( varValueStr.replaceAll( "[\\s,]", "" ) );
            operandLong = Long.parseLong( operandStr.replaceAll( "[\\s,]", "" ) );

            if (operator.equals("+"))
		{
                varValueLong += operandLong;
		msg1     = "Adding ";
		msg2     = " to ";
                }
	    else if (operator.equals("-"))
		{
                varValueLong -= operandLong;
		msg1     = "Subtracting ";
		msg2     = " from ";
                } // end if

            varValueStr = Long.toString( varValueLong );
	    traceMsg += msg1 + (operandStr) + msg2 + (varValueStrOld)  ;
            } 
        else 
	    { // String operator

	    quote = "\"";
	    varValueStrOld = varValueStr;

            if (operator.equals("append"))
		{
		varValueStr += operandStr;
		msg1     = "Appending ";
		msg2     = " to ";
                }
	    else if (operator.equals("prepend"))
		{
                varValueStr = operandStr + varValueStr; // prepend
		msg1     = "Prepending ";
		msg2     = " to ";
                }
	    else if (operator.equals("removefirst"))
		{
		// The operand is a regular expression here and below, so characters such as '.' or '$'
		// match as patterns.
		varValueStr  = varValueStr.replaceFirst( operandStr, "" );
		msg1     = "Removing 1st occurence of ";
		msg2     = " from ";
                }
	    else if (operator.equals("removeall"))
		{
		varValueStr  = varValueStr.replaceAll( operandStr, "" );
		msg1     = "Removing all occurences of ";
		msg2     = " from ";
                }
	    else if (operator.equals("trim"))
		{
                varValueStr = varValueStr.trim();
		msg1     = "Trimmed leading and trailing white space from ";
                } // end if

	    if (operator.equals("trim"))
		{
		traceMsg += (msg1) + quote + (varValueStrOld) + (quote);
		}
	    else
		{
		traceMsg += (msg1) + quote + (operandStr) + (quote) + 
		    (msg2) + quote + (varValueStrOld) + (quote);
		} // end if

            } // end if

	// This compares text, not numbers, so "0010" + "0" becomes "10" and counts as changed.
	if (varValueStrOld.equals(varValueStr))
	    {
	    varValueIsChanged = false;
	    finalMsg = " No change - $" + (varName) + "$ value is still: ";
	    } 
	else
	    {
	    varValueIsChanged = true;
	    finalMsg = " $" + (varName) + "$ new value is: ";
	    } // end if
	
	finalMsg += (quote) + (varValueStr) + (quote);
	traceln((traceMsg + " ..."));

	} // end of modVar


// =======================================================================
// =======================================================================
// Implemented functions.
// =======================================================================
// =======================================================================


    public String getInstallStatusMessage() {return null;}
    public String getUninstallStatusMessage() {return null; }

    private String getTimeStamp()
	{
	Date ts = new Date( System.currentTimeMillis() );
	return ts.toString();
	} // end of getTimeStamp.

    private String getTrace(String trace)
	{
	String thisClassFullName =  this.getClass().getName();
	// Keeps the text after the last '.', or the whole name when there is none.
	String thisClassShortName = thisClassFullName.substring(thisClassFullName.lastIndexOf(".") + 1, 
								thisClassFullName.length() );
	return getTimeStamp() + ": " + thisClassShortName + ": " + trace;
	}


    private void traceln(String trace)
	{
	if (OPTION_TRACE_ON)
	    {
	    System.out.println(getTrace(trace));
	    } // end of if
	} // end of traceln
    

} // end of ModifyVariableAction
