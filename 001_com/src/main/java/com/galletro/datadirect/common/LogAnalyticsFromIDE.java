/*
 * An installer action that reads an analytics error message from the $IA_ANALYTICS_ERROR_MSG$
 * variable and splits it into a context and a message at "::", tracing each step through
 * CustomCodeLogger. It returns early when the ANALYTICS_OPT_OUT environment variable is "true",
 * when $ANALYTICS_OPT_IN$ is "0", or when the message is blank. The parsed context and message
 * stay in local variables. install and uninstall follow the same steps, except that install splits
 * only at the first "::".
 */
package com.galletro.datadirect.common;

import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

import java.util.Arrays;

public class LogAnalyticsFromIDE extends CustomCodeAction
{
	private static final boolean OPTION_TRACE_ON = true;
	protected CustomCodeLogger log = new CustomCodeLogger(OPTION_TRACE_ON);

	@Override
	public String getInstallStatusMessage()
	{
		// Both status messages are null, so the action adds no status text.
		return null;
	}

	@Override
	public String getUninstallStatusMessage()
	{
		return null;
	}

	public void install(InstallerProxy ip) throws InstallException 
	{
		String context = "";
		String errorMessage = ip.substitute("$IA_ANALYTICS_ERROR_MSG$");
		log.traceln("IA_ANALYTICS_ERROR_MSG=" + errorMessage);
		String optIn = ip.substitute("$ANALYTICS_OPT_IN$");
		// The literal is the receiver, so an unset ANALYTICS_OPT_OUT, which returns null, counts
		// as not opting out.
		if ("true".equalsIgnoreCase(System.getenv("ANALYTICS_OPT_OUT")) || optIn.equalsIgnoreCase("0"))
		{
			log.traceln("User has chosen Analytics opt out! ");
			return;
		}		

		try
		{
			if ("".equalsIgnoreCase(errorMessage.trim()))
			{	
				return;
			}

            if (errorMessage.contains("::"))
            {
                // "WARNING::disk full" gives context "WARNING" and message "disk full". Only the
                // first "::" splits, so "WARNING::" gives an empty message.
                String[] temp = errorMessage.split("::", 2);
        		log.traceln("temp.length=" + temp.length);
        	    log.traceln("temp.toString()=" +Arrays.toString(temp));
                context = temp[0];
                errorMessage = temp[1];
            }
            else
                context = errorMessage;
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}

	@Override
	public void uninstall(UninstallerProxy up) throws InstallException 
	{
		String context = "";
		String errorMessage = up.substitute("$IA_ANALYTICS_ERROR_MSG$");
		log.traceln("IA_ANALYTICS_ERROR_MSG=" + errorMessage);
		String optIn = up.substitute("$ANALYTICS_OPT_IN$");
		if ("true".equalsIgnoreCase(System.getenv("ANALYTICS_OPT_OUT")) || optIn.equalsIgnoreCase("0"))
		{
			log.traceln("User has chosen Analytics opt out! ");
			return;
		}		

		try
		{
			if ("".equalsIgnoreCase(errorMessage.trim()))
			{	
				return;
			}
            if (errorMessage.contains("::"))
            {
                // This split has no limit: "A::B::C" gives context "A" and message "B", and "C" is
                // dropped; "WARNING::" gives a single element, so temp[1] throws and the catch
                // prints the trace.
                String[] temp = errorMessage.split("::");
        		log.traceln("temp.length=" + temp.length);
        	    log.traceln("temp.toString()=" +Arrays.toString(temp));
                context = temp[0];
                errorMessage = temp[1];
            }
            else
                context = errorMessage;
		}
		catch (Exception e) 
		{
			e.printStackTrace();
		}
	}
	
	public static void main(String[] args)
	{
        String testError = "WARNING::just a message here";
        // Uses the same limit-2 split as install to show the context and message it produces.
        String[] tempError = testError.split("::", 2);
        String context = tempError[0];
        String errorMessage = tempError[1];
        System.out.println("context=" + context + "\nerror= " + errorMessage);
	}
}
