/*
 * Reads license and branding settings from installer variables, passes them in one call to
 * JDBCLicenseAPI.writeLicenseAndBrand, and records the outcome in installer variables. install
 * must store the proxy in ip before getValues runs, because getValues reads every value through
 * it. Several fields that getValues never assigns (name, companyName, productName, brandingSuffix,
 * the two tool paths, isXE) reach the call with their initial values unless set directly, as main
 * does. On failure the error text is stored and a NonfatalInstallException is thrown; uninstall
 * does nothing.
 */
package com.galletro.datadirect.jdbc.action;

import com.galletro.datadirect.common.CustomCodeLogger;
import com.galletro.ellefen.common.JDBCLicenseAPI;
import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.NonfatalInstallException;
import com.zerog.ia.api.pub.UninstallerProxy;

public class WriteLicenseAndBrandDrivers extends CustomCodeAction
{
	private static final boolean OPTION_TRACE_ON = true;
	protected CustomCodeLogger log;
	
	/**
	 * Filled by getValues from installer variables; password is never written to the trace.
	 */
	String serialNumber, ipeKeyList, installDir, filePrefix, packagePrefix, subprotocolPrefix, messagePrefix, password;
    String name = "";
    String companyName = "";
	String productName = "";
	String brandingSuffix = "";
	String makelicPath = null;
    String brandingToolPath = null;
	/**
	 * These flags start false and getValues only ever sets them to true, so a second install on
	 * the same object keeps any flag already raised.
	 */
	boolean eval = false;
	boolean hasBulk = false;
	boolean isXE = false;
	boolean isUnbrandedOEM = false;
	
	public WriteLicenseAndBrandDrivers()
	{
		log = new CustomCodeLogger(OPTION_TRACE_ON);
	}
	
	InstallerProxy ip;
	
	public void install(InstallerProxy installerProxy) throws InstallException
	{
		log.traceln("WriteLicenseAndBrandDrivers install() called.");
		// Must come first: getValues and the result variables below all go through ip.
		ip = installerProxy;
		
		getValues();
		
		// The password is masked here while every other argument is traced as is.
		String startTxt = "Calling writeLicenseAndBrand( serialNumber=" + serialNumber + " ipeKeyList=" + ipeKeyList + " installDir=" + installDir + " filePrefix=" + filePrefix + " packagePrefix=" + packagePrefix + " subprotocolPrefix=" + subprotocolPrefix + " messagePrefix=" + messagePrefix + " password=****" + " hasBulk=" + hasBulk + " eval=" + eval + " isUnbrandedOEM= " + isUnbrandedOEM + " )";
		log.traceln(startTxt + "...");
		// Arguments are positional, so their order must match the library method exactly; the
		// literal 0 is passed through unchanged.
		boolean isSuccess = JDBCLicenseAPI.writeLicenseAndBrand( name, companyName, serialNumber, eval, ipeKeyList, installDir, 0, makelicPath, filePrefix, packagePrefix, subprotocolPrefix, productName, brandingSuffix, messagePrefix, password, isXE, hasBulk, brandingToolPath, isUnbrandedOEM);
		log.traceln("writeLicenseAndBrand returning isSuccess:" + isSuccess);

	    if (isSuccess) 
	    {
	    	log.traceln("isSuccess=" + isSuccess);
	    	ip.setVariable("$WRITE_LICENSE_BRAND_SUCCESS$", "true");
	 	
	    }
	    else
	    {
	    	log.traceln("Is NOT success !!");
	    	String err = JDBCLicenseAPI.getLastError();
	    	log.traceln("Error: " + err);
	    	// Both variables are set before the throw so later installer steps can read the
	    	// outcome and the message.
	    	ip.setVariable("$WRITE_LICENSE_BRAND_SUCCESS$", "false");
	    	ip.setVariable("$WRITE_LICENSE_BRAND_ERRORMSG$", err);
			throw new NonfatalInstallException(err);	       
	    }

	}
	
	private void getValues()
	{
		serialNumber = ip.substitute("$SERIALNUMBER$");
		ipeKeyList = ip.substitute("$KEYLIST$");
		installDir = ip.substitute("$USER_INSTALL_DIR$");
		filePrefix = ip.substitute("$PREFIX$");
		packagePrefix = ip.substitute("$PACKAGEPREFIX$");
		subprotocolPrefix = ip.substitute("$SUBPROTOCOLPREFIX$");
		messagePrefix = ip.substitute("$MESSAGEPREFIX$");
		password = ip.substitute("$PASSWORD$");
		
		String DISABLE_BULK_var = ip.substitute("$DISABLE_BULK$");
		
		// hasBulk is on unless DISABLE_BULK is "1" or "true" in any case; an empty or unset value,
		// or "0", leaves bulk enabled.
		if (!"1".equalsIgnoreCase(DISABLE_BULK_var) && !"true".equalsIgnoreCase(DISABLE_BULK_var))
			hasBulk = true;
		
		String LICENSED_var = ip.substitute("$LICENSED$");
		
		// Same rule for LICENSED: anything other than "1" or "true", including empty, selects
		// eval.
		if (!"1".equalsIgnoreCase(LICENSED_var) && !"true".equalsIgnoreCase(LICENSED_var))
			eval = true;
		
		String UNBRANDED_OEM_var = ip.substitute("$UNBRANDED_OEM$");
	    String BRANDED_OR_UNBRANDED_2_var = ip.substitute("$BRANDED_OR_UNBRANDED_2$");
	    
	    // && binds tighter than ||, so this reads (UNBRANDED_OEM non-empty and equal to 1) or
	    // BRANDED_OR_UNBRANDED_2 non-empty. Example: UNBRANDED_OEM "0" with BRANDED_OR_UNBRANDED_2
	    // "x" still gives true. A non-numeric, non-empty UNBRANDED_OEM makes parseInt throw out of
	    // install.
	    if (!"".equalsIgnoreCase(UNBRANDED_OEM_var) && 1 == Integer.parseInt(UNBRANDED_OEM_var) || !"".equalsIgnoreCase(BRANDED_OR_UNBRANDED_2_var))
	    {
	    	 isUnbrandedOEM = true;
	    }
	    
	}

	public String getInstallStatusMessage()
	{
		return "Writing/Updating License and Branding the drivers.";
	}

	public String getUninstallStatusMessage()
	{
		return "Writing/Updating License and Branding the drivers.";
	}

	public void uninstall(UninstallerProxy proxy) throws InstallException
	{
		
	}
	
	public static void main(String[] args) throws InstallException
	{
		System.out.println("Hi");
		WriteLicenseAndBrandDrivers obj = new WriteLicenseAndBrandDrivers();
		
		obj.serialNumber = "123";
		obj.ipeKeyList = "XXXXXXXX-XXXXXXXX-XXXXXXXX-XXXXXXXX-XXXXXXXXXXXXXXXX";
		obj.installDir = "C:\\Program Files\\Progress\\DataDirect\\JDBC_60\\";
		obj.filePrefix = "34";
		obj.subprotocolPrefix = "";
		obj.messagePrefix = "23";
		obj.password = "234";
		obj.packagePrefix = "55";
		obj.eval = false;
		
		obj.name = "abc";
		obj.companyName = "MyCmpny";
		obj.productName = "MyProduct";
		obj.brandingSuffix = "ww";
		obj.isXE = true;
		
		System.out.println("Before calling install()");
		obj.install(null);
		
		System.out.println("Bye");
	}
}
