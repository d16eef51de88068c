/*
 * Validates driver license keys (control numbers) and writes them into an installation.
 * writeLicenseAndBrand checks its inputs and sends evaluation and non-OEM keys straight to
 * writeLicense. For an OEM key it first writes an evaluation license, then runs BrandingTool once
 * for each existing lib version folder, with standard output captured in temporary log files that
 * are scanned for "Error:" lines. parsekey decodes a control number, checks its core limit against
 * this machine and, for workstation keys, reads the Windows product type from a REGEDIT export.
 * Failures return false or null and set the static lastError, which all callers share.
 */
package com.galletro.ellefen.common;

import com.galletro.ellefen.ipekey.common.Driver;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.util.List;
import java.util.Scanner;

import unnamed.BrandingTool;
import unnamed.DriverInstaller;
import unnamed.LicenseInfo;

public class JDBCLicenseAPI
{
	/**
	 * Holds the message from the latest failure; a successful call does not clear it, so read it
	 * only after a call has failed.
	 */
	private static String lastError = null;

	public static String getLastError()
	{
		return lastError;
	}

	/**
	 * Serial number and control list may be null only for evaluation; the installation directory
	 * is always required. The JVM's processor count and an "EVAL" marker for evaluation are passed
	 * on to the jar rewrite.
	 */
	private static boolean writeLicense(String serialNo, boolean isEval, String controlList, String instLocation)
	{
		DriverInstaller lw = new DriverInstaller();

		if ((serialNo == null) && (!isEval))
		{
			lastError = "You cannot leave the 'Serial Number' field blank.";
			return false;
		}

		if ((controlList == null) && (!isEval)) 
		{
			lastError = "Internal Error: Parameter 'Control # List' cannot be null.";
			return false;
		}

		if (instLocation == null) 
		{
			lastError = "You cannot leave the 'Installation Directory' field blank.";
			return false;	

		}
		
		// An empty path would make charAt(-1) throw; the only caller rejects empty paths before
		// calling.
		if (instLocation.charAt((instLocation.length()) - 1 ) != '/') 
		{
			instLocation = instLocation.concat("/");
		}

		try {
			// Any exception from the rewrite becomes a false result, with its text kept in
			// lastError.
			lw.jarfileRewrite(controlList, serialNo, Integer.toString(getProcessorCount()), isEval ? "EVAL" : "", instLocation);
		} catch (Exception e) {
			lastError = e.toString();
			return false;
		}
		return true;
	}

	/**
	 * Only the first space-separated key is checked, so "111 222" tests "111". A false result
	 * covers both a non-OEM key and one that cannot be parsed, and either way the caller takes the
	 * plain writeLicense path.
	 */
	private static boolean isOemControl (String control) {
		if (control == null) {
			lastError =  "Internal Error: Parameter 'Control #' cannot be null.";
			System.out.println("Null parameter");
			return false;
		}

		LicenseInfo keyToCheck;
		String[] licenseKeys = control.split(" ");

		try {
			keyToCheck = new LicenseInfo(licenseKeys[0]);
		}
		catch (Exception e){
			lastError =  "The provided Control # must be an integer\n" + e.getMessage();
			System.out.println(e.toString());
			return false;
		}
		return keyToCheck.isOEM;
	}
	
	public static boolean writeLicenseAndBrand (String OEM_product_name,
												String OEM_product_version, 
												String serialNo, 
												boolean isEval, 
												String controlList, 
												String instLocation, 
												int fusion,
												String OEM_UserNameExt,
												String outputFile,
												String propertyFile,
												String basePortString,
												String libPath,
												String OEM_DisplayName,
												String OEM_StartupName,
												String OEM_MenuName,
												boolean writeToRegistry,
												boolean enable_bulk,
												String BrandEdition,
												boolean skip_oem) {
		// A non-empty output file forces the "local" edition, and a non-null edition exempts a
		// blank serial number from the check below.
		if (outputFile!= null && (outputFile.length() > 0) ) {
            BrandEdition = "local";
        }
		if ( (controlList == null || controlList.isEmpty()) && !isEval) {
			lastError = ("Internal Error: Parameter 'Control # List' cannot be null.");
			return false;
		}

		if ( (serialNo == null || serialNo.isEmpty()) && !isEval && BrandEdition == null) {
			lastError = ("You cannot leave the 'Serial Number' field blank.");
			return false;
		}
		
		if (instLocation == null || instLocation.isEmpty()) { 
			lastError = ("You cannot leave the 'Installation Directory' field blank.");
			return false;	
		}

		// Evaluation installs never look at the control list and pass an empty one.
		if (isEval) {
			return writeLicense(serialNo, isEval, "", instLocation);
		}

		if (!isOemControl(controlList)) {
			return writeLicense(serialNo, isEval, controlList, instLocation);
		}
		if (controlList.split(" ").length > 1) {
			lastError = ("OEM Control # has been detected. Only one Control # is allowed if an OEM is detected.");
		}

		if (skip_oem) {
			return writeLicense(serialNo, isEval, controlList, instLocation);
		}
		
		// The OEM path first writes an evaluation license with no control list; branding runs only
		// if that succeeds.
		if (!writeLicense(serialNo, true, "", instLocation)) {
			return false;
		}

		String[] instDirs = new String[4];
		int count = 0;
		// A path with no '/' is treated as Windows-style and gets backslash separators; the four
		// candidate folders are lib/61, lib/60, lib and lib/51.
		if (instLocation.indexOf('/') == -1) {
			if (instLocation.charAt((instLocation.length()) - 1 ) != '\\') {
				instLocation = instLocation.concat("\\");
			}
			instDirs [0] = (instLocation + "lib\\61\\");
			instDirs [1] = (instLocation + "lib\\60\\");
			instDirs [2] = (instLocation + "lib\\");
			instDirs [3] = (instLocation + "lib\\51\\");
		}
		else {
			if (instLocation.charAt((instLocation.length()) - 1 ) != '/') {
			instLocation = instLocation.concat("/");
			}
			instDirs [0] = (instLocation + "lib/61/");
			instDirs [1] = (instLocation + "lib/60/");
			instDirs [2] = (instLocation + "lib/");
			instDirs [3] = (instLocation + "lib/51/");
		}				
																				
		// Each existing folder gets slot count-1; a non-null entry records that branding failed
		// for that folder.
		String[] printout = new String[instDirs.length];
		for (String folder : instDirs) {
			if (new File(folder).exists()) {
				count++;		
				// System.out and System.err are swapped for the whole process while BrandingTool
				// runs, then restored; the same two log files in the working directory are reused
				// for every folder.
				PrintStream outOld = System.out;
				PrintStream errOld = System.err;
			
				// Capture the branding tool's output in log files
				File outFile = new File("./__branding.out");
				File errFile = new File("./__branding.err");
				PrintStream out;
				PrintStream err;
				
				try {
					out = new PrintStream(outFile);
					err = new PrintStream(errFile);
				} catch (FileNotFoundException ex) {
					// Without log files this folder is counted as failed and not branded.
					printout[count - 1] = "Could not create log files.\n" + ex.getMessage();
					continue;
				}
				System.setOut(out);
				System.setErr(err);
				
				String[] brande_args = {"-fp", outputFile,
										"-pp", propertyFile,
										"-mp", OEM_StartupName,
										"-p", OEM_MenuName,							
										"-d", folder,
										"-sp", basePortString,
										"-bk", enable_bulk ? "HasBulk" : "DisableBulk",
										"-install"};
				new BrandingTool(brande_args);
				
				System.setOut(outOld);
				System.setErr(errOld);
				
				out.close();
				err.close();
				boolean exception = false;
				try {
					// Scanning stops at the first line starting with "Error:", which becomes the
					// folder's failure message; the logs are deleted both on error and on success.
					Scanner scanner = new Scanner(outFile);
					String line;
					while (scanner.hasNextLine()) {
						line = scanner.nextLine();
						if (line.startsWith("Error:")) {						
							printout[count - 1] = line;
							scanner.close();
							exception = true;
							errFile.delete();
							outFile.delete();
							break;
						}					
					}				
				} catch (FileNotFoundException ex) {
					// If the output log is gone, the folder is marked failed and its files are
					// left as they are.
					printout[count - 1] = "Log files have been deleted.";
					continue;
				}
				
				if (exception) {
					continue;
				} else {
					errFile.delete();
					outFile.delete();
				}
				
			}
		}
		// Zero means none of the four lib folders exist under the installation directory.
		if (count == 0) {
			lastError = "Error: The specified directory does not contain current available version of the product. Please change the path to point to JDBC current version EVAL install.";
			return false;
		}
		
		int successCount = 0;
		for (String i : printout) {
			if (i != null) {
				successCount++;
			}
		}

		// successCount counts failed folders, so this fails only when every existing folder
		// failed. For example, with 3 folders of which 2 failed, 2 ≠ 3 and the result is true. The
		// reported message is printout[0], the first existing folder's.
		if (successCount == count) {
			lastError = printout[0];
			return false;
		}
		return true;
	}
	
	/**
	 * Returns the key's driver list, or null with lastError set when the key is null, cannot be
	 * decoded, has too few cores, or is a workstation key on an unsuitable machine.
	 */
	public static List<Driver> parsekey(String controlNumber)
	{
		if(controlNumber == null)
		{
			lastError =  "Internal Error: Parameter 'Control #' cannot be null.";
			return null;
		}

		String regPath;
		LicenseInfo keyToCheck;
		int coreLimit;

		try {
			keyToCheck = new LicenseInfo(controlNumber, true, false);
		} catch (Exception e) {
			lastError =  "This license key (control#) is either invalid or expired.\n" + e.getMessage();
			return null;
		}
		coreLimit = keyToCheck.coreCountNumber;

		// A core limit of 0 skips the check; a limit of 4 on an 8-processor machine is rejected.
		if (coreLimit < getProcessorCount() && coreLimit != 0) {
			lastError = "Number of licensed processors is insufficient. Driver is licensed for " + getProcessorCount() + "";
			return null;
		}
		// Workstation keys are accepted only on Windows, and only when the exported product type
		// is "WinNT" or empty.
		if (keyToCheck.machineClass.equals("Workstation")) {
			if (!System.getProperty("os.name").startsWith("Windows")) {
				lastError = "A workstation Control # was entered, but a server Control # is required.";
				return null;
			}
			// Export the registry key holding the Windows product type
			regPath = System.getProperty("user.dir") +			"\\WrkStServer.reg";
			// Any earlier export is deleted first so a stale file cannot be read if REGEDIT writes
			// nothing.
			File regFile = new File(System.getProperty("user.dir") + "\\WrkStServer.reg");
			if (regFile.exists()) {
				regFile.delete();
			}
			
			String regExe_command = "REGEDIT /E " +			"\"" + regPath + "\" \"HKEY_LOCAL_MACHINE\\"
					+      "System\\CurrentControlSet\\Control\\ProductOptions\"";

			Process regExe = null;
			
			try {
				regExe = Runtime.getRuntime().exec(regExe_command);
			} catch (IOException e) {
				lastError = "Internal Error: The shell has thrown an I/O exception.\n" + e.getMessage();
				return null;
			}

			try {	
				if (regExe != null) {		
					// Waits for REGEDIT to finish so the export file is complete before it is
					// read.
					regExe.waitFor();
				}
			} catch (InterruptedException e) {
				lastError = "Internal Error: The shell command has been interrupted.\n" + e.getMessage();
				return null;
			}

			String productType = null;
			try {
				productType = readProductType(regPath);
			} catch (FileNotFoundException e) {
				lastError = "Internal Errors: An error occurred while trying to determine machine type.\n" + e.getMessage();
				return null;
			} catch (IOException e) {
				lastError = "Internal Errors: An error occurred while trying to open file " + regPath + "\n" + e.getMessage();
				return null;
			}

			// An empty product type, from a missing file or no ProductType line, is accepted.
			if (!productType.equalsIgnoreCase("WinNT") && !productType.isEmpty()) {
				lastError = "A workstation Control # was entered, but a server Control # is required.";
				return null;
			}
		}

		return keyToCheck.getJDBCDrivers();
	}

	/**
	 * The product name and fusion arguments are ignored.
	 */
	public static List<Driver> parsekey(String controlNumber,
										String OEM_product_name, 
										int fusion)
	{
		return parsekey(controlNumber);
	}


	/**
	 * The JVM's available processor count is used both in the written license and in the
	 * core-limit check.
	 */
	private static int getProcessorCount()
	{
		 Runtime runtime = Runtime.getRuntime();
		
		return runtime.availableProcessors();
	}

	/**
	 * Reads the export as UTF-16 little-endian, the encoding REGEDIT /E writes. It finds the first
	 * line containing ProductType after column 0 and returns the text between the first pair of
	 * quotes after '=': "ProductType"="WinNT" gives WinNT. It returns "" if the file is absent and
	 * deletes the file unless reading throws.
	 */
	private static String readProductType(String path) throws FileNotFoundException, IOException{
		File file = new File(path);	
		String tag = "";
		if (file.exists()) {
			FileInputStream fis			= new FileInputStream(file);
			BufferedReader reader			= new BufferedReader(new InputStreamReader(fis, "UnicodeLittle"));
			String line			= "";
			while ((line = reader.readLine()) != null) {
				int index = line.indexOf("ProductType");
				if (index > 0) {
					int first = line.indexOf("=");
					first = line.indexOf("\"",first);
					int last = line.indexOf("\"", (first + 1));
					tag = line.substring((first + 1), last);
					break;
				}
			}
			reader.close();
		}
		file.delete();
		return tag;		
	}			
}
