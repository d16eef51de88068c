/*
 * Console step that, for OEM installs only, prompts for five vendor branding values, checks each
 * with CommonValidations and stores them in installer variables, asking again until all pass.
 * setup must run first, since it reads $OEM$ into oem, which alone decides whether
 * executeConsoleAction prompts at all. Values are written to the variables on every round, even a
 * failing one, so the last entries stay set. PreviousRequestException is passed on so Back still
 * works; other exceptions are only traced and printed.
 */
package com.galletro.datadirect.jdbc.console;

import com.galletro.datadirect.common.CommonValidations;
import com.galletro.datadirect.common.CustomCodeLogger;
import com.zerog.ia.api.pub.ConsoleUtils;
import com.zerog.ia.api.pub.CustomCodeConsoleAction;
import com.zerog.ia.api.pub.PreviousRequestException;

public class ConsoleBrandingInfo extends CustomCodeConsoleAction
{
	private static final boolean OPTION_TRACE_ON = false;
	protected CustomCodeLogger log;	
	protected CommonValidations val = new CommonValidations();
    boolean oem;
    String tag = "";

    /**
     * Taken once while the object is built, using cccp as it stands at that point, before the
     * constructor body runs.
     */
    ConsoleUtils cu = (ConsoleUtils) cccp.getService(ConsoleUtils.class);



	public ConsoleBrandingInfo()
	{
		super();
		log = new CustomCodeLogger( OPTION_TRACE_ON );
	}

    public boolean setup()
    {
        tag = cccp.substitute("$INSTALLER_TAG$");
        // Boolean.parseBoolean is true only for "true" in any case. "1" or an unset variable counts as
        // non-OEM.
        oem = Boolean.parseBoolean(cccp.substitute("$OEM$"));

        return true;
    }

	public void executeConsoleAction() throws PreviousRequestException
	{
        try
	    {

	    	
            // A 0/1 copy of oem; only the value 1 leads to the prompts.
            int forOEM = 0;

            if( oem )
            {
                forOEM = 1;
            }


            if( forOEM == 1 )
            {
                boolean error;

    		    do
                {
                    // Reset each round so messages from an earlier attempt do not pile up in the
                    // next one.
                    String errorString = "";
    		    	error = false;

    			   	cu.wprintln("      ");

                    String PREFIX = cu.promptAndGetValue("Enter the Vendor File Prefix");
	                String PACKAGEPREFIX = cu.promptAndGetValue("Enter the Vendor Package Prefix");
	                String SUBPROTOCOLPREFIX = cu.promptAndGetValue("Enter the Vendor Subprotocol Prefix");
	                String MESSAGEPREFIX = cu.promptAndGetValue("Enter the Vendor Message Prefix");
	                String PASSWORD = cu.promptAndGetValue("Enter the Vendor Password");

		    	    // A true result counts as a failure here, and val.ErrorString is read right
		    	    // after each check and appended, so every failing field adds its own message.
		    	    // Prefixes are checked trimmed, the password as typed.
		    	    if ( val.validateFilePrefix( PREFIX.trim() ))
                    {
                        error = true;
                        errorString = errorString + val.ErrorString;
                    }


                    if ( val.validateMessagePrefix( MESSAGEPREFIX.trim() ))
                    {
                        error = true;
                        errorString = errorString + val.ErrorString;
                    }

                    if ( val.validatePackagePrefix( PACKAGEPREFIX.trim() ))
                    {
                        error = true;
                        errorString = errorString + val.ErrorString;
                    }

                    if ( val.validateSubprotocolPrefix( SUBPROTOCOLPREFIX.trim() ))
                    {
                        error = true;
                        errorString = errorString + val.ErrorString;
                    }

                    if ( val.validatePassword(PASSWORD) )
                    {
                        error = true;
                        errorString = errorString + val.ErrorString;
                    }

		    	    // The untrimmed input is stored, not the trimmed text that was checked, and it
		    	    // is stored even when a check failed.
		    	    cccp.setVariable("$PREFIX$", PREFIX);
                    cccp.setVariable("$PACKAGEPREFIX$", PACKAGEPREFIX);
                    cccp.setVariable("$SUBPROTOCOLPREFIX$", SUBPROTOCOLPREFIX);
                    cccp.setVariable("$MESSAGEPREFIX$", MESSAGEPREFIX);
                    cccp.setVariable("$PASSWORD$", PASSWORD);

			        if(error)
			        {
			    	    // All collected messages are shown in one line before the loop asks for
			    	    // all five values again.
			    	    cu.wprintln(" " + errorString + " Please re-enter." );
			        }

                    log.tracelnConsole("error: " + error, cu);

			    }
                while( error );


            }

        }
        catch(PreviousRequestException pre)
        {
            // Rethrown so the installer can handle the user's request to go back a step.
            throw pre;
        }
        catch(NullPointerException npe)
        {
            // Other exceptions are traced and printed, not rethrown, so the step simply ends.
            // getStackTrace()[1] names the current method.
            log.tracelnConsole("some NPE " + Thread.currentThread().getStackTrace()[1], cu);
            npe.printStackTrace();
        }
        catch(Exception e)
        {
            log.tracelnConsole("Some generic exception " + Thread.currentThread().getStackTrace()[1], cu);
            e.printStackTrace();
        }
	}

	public String getTitle()
	{
		return "Product Registration (Branding)";
	}

}
