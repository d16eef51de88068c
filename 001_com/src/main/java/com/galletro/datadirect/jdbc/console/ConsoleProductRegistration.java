/*
 * Prompts in console mode for a name, company name and serial number, repeating all three prompts
 * until CommonValidations rejects none of them. The values are then stored in $USERNAME$,
 * $COMPANYNAME$ and $SERIALNUMBER$. The Previous button is disabled while the prompts run and
 * enabled again afterwards. In evaluation mode, as decided by getValues, no value is validated and
 * the loop runs once.
 */
package com.galletro.datadirect.jdbc.console;

import com.galletro.datadirect.common.CommonValidations;
import com.galletro.datadirect.common.CustomCodeLogger;
import com.zerog.ia.api.pub.ConsoleUtils;
import com.zerog.ia.api.pub.CustomCodeConsoleAction;
import com.zerog.ia.api.pub.IASys;
import com.zerog.ia.api.pub.PreviousRequestException;

public class ConsoleProductRegistration extends CustomCodeConsoleAction
{
	 private static final boolean OPTION_TRACE_ON = false;
	 protected CustomCodeLogger log = new CustomCodeLogger(OPTION_TRACE_ON);

	protected CommonValidations val = new CommonValidations();
	private  boolean eval = false;
	private ConsoleUtils cu;
	
	
	 public void executeConsoleAction() throws PreviousRequestException
	 {
		cu = (ConsoleUtils) this.cccp.getService(ConsoleUtils.class);
		//suppressing previous button	
		IASys.setPreviousEnabled(false);
		///////////////// get values//////////////////////
		getValues();
		int retry = 0;
		String name = "";
		String companyName = "";
		String serialNumber = "";
		String ErrorString = "";
	
do
{
		// Each pass asks for all three values again and rebuilds the error text, so one message
		// can hold several validation errors one after another.
		retry = 0;
		ErrorString = "";
		name = cu.promptAndGetValue("\nEnter Name");
		// A validator returning true marks the value as rejected, and val.ErrorString then holds
		// its message.
		if(!eval  && val.validateUserName(name) ) 
		{
			retry=1;
			ErrorString += val.ErrorString.toString();
		}

		companyName = cu.promptAndGetValue("\nEnter the Company Name");
		
		 if(!eval && val.validateCompanyName(companyName))
		{
			retry=1;
			ErrorString += val.ErrorString.toString();
		}

		 serialNumber = cu.promptAndGetValue("\nEnter the serial number");
	
		if(!eval && val.validateSerialNumber(serialNumber))
		{
			retry=1;
			ErrorString += val.ErrorString.toString();
		}
		
	if(retry != 0)
	{
		cu.wprintln("(Error: "+ErrorString+" Please re-enter.");
	}
	
	}while(retry != 0);
		
		
	
		/////////////// set values////////////////////

		cccp.setVariable("$USERNAME$", name);
		cccp.setVariable("$COMPANYNAME$", companyName);
		cccp.setVariable("$SERIALNUMBER$", serialNumber);
		
		
		log.tracelnConsole(" executeConsoleAction(): ErrorString: "+ErrorString, cu);
		
		//allowing previous button.
		IASys.setPreviousEnabled(true);
		
	}
private void getValues() {

	String evalStr = cccp.substitute("$EVAL$");

	// Evaluation mode is set when $INSTALL_TYPE$ is EVAL or $EVAL$ is true or 1, all compared
	// case-insensitively; the 0 that ConsoleLicenseInfo writes to $EVAL$ does not count.
	if(("EVAL".equalsIgnoreCase(cccp.substitute("$INSTALL_TYPE$"))) || ("true".equalsIgnoreCase(evalStr)) || ("1".equalsIgnoreCase(evalStr))){
		eval = true;
	}
}

@Override
public String getTitle()
{
	return "Product Registration";
}
	 
}
