package com.galletro.datadirect.console;

import com.zerog.ia.api.pub.ConsoleUtils;
import com.zerog.ia.api.pub.CustomCodeConsoleAction;
import com.zerog.ia.api.pub.PreviousRequestException;

import java.util.Date;

/**
 * Console action that asks whether a proxy is used and, on yes, collects host, port, user and
 * password, then writes all of them and the answer back to the $PROXY_...$ installer variables.
 */
public class ProxyInfo extends CustomCodeConsoleAction
{

	// DEBUG option.
	private final static boolean OPTION_TRACE_ON = true;
	
	private String proxyUiTitle;
	private String proxyUiQuestion;
	private String proxyErrorMsgPort;
	private String proxyResult;
	private String proxyHost;
	private String proxyPort;
	private String proxyUser;
	private String proxyPassword;
	
	public ProxyInfo()
	{
		this.proxyUiTitle = "";
		this.proxyUiQuestion = "";
		this.proxyResult = "";     //Yes or No
		this.proxyHost = "";
		this.proxyPort = "";
		this.proxyUser = "";
		this.proxyPassword = "";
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
		this.traceln("setup(): called.");
		
		// The current variable values are loaded here, so a No answer writes the same host, port,
		// user and password back unchanged.
		this.proxyUiTitle = this.cccp.substitute("$PROXY_UI_TITLE$");
		this.proxyUiQuestion = this.cccp.substitute("$PROXY_UI_QUESTION$");

		this.proxyHost = this.cccp.substitute("$PROXY_HOST$");
		this.proxyPort = this.cccp.substitute("$PROXY_PORT$");
		this.proxyUser = this.cccp.substitute("$PROXY_USER$");
		this.proxyPassword = this.cccp.substitute("$PROXY_PASSWORD$");
		
		
		this.traceln("setup(): proxyUiTitle="+this.proxyUiTitle);
		this.traceln("setup(): proxyUiQuestion="+this.proxyUiQuestion);
		this.traceln("setup(): proxyHost="+this.proxyHost);
		this.traceln("setup(): proxyPort="+this.proxyPort);
		this.traceln("setup(): proxyUser="+this.proxyUser);
		// The password is masked so it never reaches the console trace.
		this.traceln("setup(): proxyPassword=********");
		
		this.traceln("setup(): returning.");
		return true;
	}
	
	/**
	 * This method presents the relevant information from the set up() 
	 * method and gathers the user's input for further processing.
	 */
	public void executeConsoleAction() throws PreviousRequestException
	{
		this.traceln("executeConsoleAction(): called.");

		// Gather the input from user.
		ConsoleUtils service = (ConsoleUtils)this.cccp.getService(ConsoleUtils.class);

		boolean isRequired = true;	// require user to enter value
		boolean isOptional = false;	// don't require user to enter value

	    try
		{
	    	service.wprintln(proxyUiQuestion+"\n");
	    	this.proxyResult = service.promptAndGetValueWithDefaultValue("Enter Yes or No","No" );
	    	// Y or Yes, in any letter case, takes the proxy branch; any other answer, including the
	    	// default, is recorded as No.
	    	if (this.proxyResult.trim().matches("(?i)y(es)?"))
	    	{
	    		this.proxyResult = "Yes";

	    		service.wprintln(" ");
	    		this.proxyHost = service.promptAndGetValue("Enter Proxy Hostname (required)",isRequired).trim();

	    		service.wprintln(" ");
	    		this.proxyPort = service.promptAndGetValue("Enter Proxy Port Number (required)",isRequired).trim();
	    		
	    		// Check port number
	    		while (!this.proxyPort.matches("^[0-9]+$"))
	    		{
					service.wprintln("Error: Entered port is not a number");
		    		this.proxyPort = service.promptAndGetValue("Re-enter port number",isRequired).trim();
	    		}

	    		service.wprintln(" ");
	    		// Optional, so the user name may be stored as an empty string.
	    		this.proxyUser = service.promptAndGetValue("Enter your User Name",isOptional).trim();
	    		
	    		service.wprintln(" ");
	    		this.proxyPassword = service.promptAndGetSensitiveInformation("Enter your Password (input is hidden)").trim();
	    	}
	    	else 
	    	{
	    		this.proxyResult = "No";
    		}
	    			    	
			// Set the results in IA variables
			this.cccp.setVariable("$PROXY_HOST$", this.proxyHost);
			this.cccp.setVariable("$PROXY_PORT$", this.proxyPort);
			this.cccp.setVariable("$PROXY_USER$", this.proxyUser);
			this.cccp.setVariable("$PROXY_PASSWORD$", this.proxyPassword);
			this.cccp.setVariable("$PROXY_CONSOLE_RESULT$", this.proxyResult);

			
			this.traceln("executeConsoleAction(): Set PROXY_HOST="+ this.proxyHost);
			this.traceln("executeConsoleAction(): Set PROXY_PORT="+ this.proxyPort);			
			this.traceln("executeConsoleAction(): Set PROXY_USER="+ this.proxyUser);
			this.traceln("executeConsoleAction(): Set PROXY_PASSWORD=********");
	    	this.traceln("executeConsoleAction(): Set PROXY_CONSOLE_RESULT="+this.proxyResult);
		}
	    catch (PreviousRequestException pre)
	    {
	    	throw pre;
	    }
	    catch (NullPointerException npe)
	    {
	    	npe.printStackTrace();
	    }
	    catch (Exception e)
	    {
	    	e.printStackTrace();
	    }
	    
		this.traceln("executeConsoleAction(): returning.");
		return;
	}

	
	/**
	 * This method is used to implement that call to getTitle() in the CCA
	 * 
	 * @return -> String containing the Title of the CCA
	 */
	public String getTitle() 
	{
		return this.proxyUiTitle;
	}

	
	private String getTimeStamp()
	{
		Date ts = new Date(System.currentTimeMillis());
		return ts.toString();
	}
	
	/**
	 * Keeps only the simple class name, e.g. "com.galletro.datadirect.console.ProxyInfo" becomes
	 * "ProxyInfo"; with no dot, lastIndexOf gives -1 and the whole name is kept.
	 */
	private String getTrace(String trace)
	{
		String cn = this.getClass().getName();
		cn = cn.substring(cn.lastIndexOf(".") + 1,cn.length());
		return getTimeStamp() + ": " + cn + ": " + trace;
	}

	private void traceln(String trace)
	{
		// The constant is true, so every trace line goes to standard output.
		if (OPTION_TRACE_ON) { System.out.println(getTrace(trace)); }
		return;
	}
}
