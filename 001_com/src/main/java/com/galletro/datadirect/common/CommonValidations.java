/*
 * Validates installer wizard input such as the install folder, serial number, prefixes,
 * credentials and license keys, and checks which driver module archives (".iam.zip" files) are
 * present for the drivers a key allows. Each validate or check method returns true on error and
 * leaves a message in the public ErrorString field, which it clears first, so callers must read
 * ErrorString right after the call. Key validation runs JDBCLicenseAPI.parsekey and stores the
 * resulting drivers in dList for getDriversList. The checkAvailableMMs methods gather module names
 * into several string fields that getAvailableListToInstall later joins. That shared state lasts
 * across calls, so the order of calls shapes the results.
 */
package com.galletro.datadirect.common;

import com.galletro.ellefen.common.JDBCLicenseAPI;
import com.galletro.ellefen.ipekey.common.Driver;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CommonValidations {

	//traceln() statements get logged based on this value.
	private static final boolean OPTION_TRACE_ON = true;
	//Custom Logger Method - Java Methods supported trace logging by default.
	protected CustomCodeLogger log = new CustomCodeLogger(OPTION_TRACE_ON);

	/**
	 * Length limits used by the validators; the error messages repeat the same numbers as literal
	 * text, so a change here must be matched in those strings.
	 */
	public final int MAX_FILE_PREFIX_CHARACTERS = 2;
	public final int MAX_MESSAGE_PREFIX_CHARACTERS = 32;
	public final int MAX_PACKAGE_PREFIX_CHARACTERS = 64;
	public final int MAX_PASSWORD_CHARACTERS = 255;
	final int MIN_SERIAL_NUMBER_CHARACTERS = 1;
	public final int MAX_SERIAL_NUMBER_CHARACTERS = 127;
	public final int MAX_SUBPROTOCOL_PREFIX = 32;
	public final int MAX_USERNAME_CHARACTERS = 255;
	public final int MAX_COMPANYNAME_CHARACTERS = 255;

	/**
	 * Accepts the same character set as KEY_REGEX, because \p{XDigit} is 0-9, a-f and A-F, plus
	 * the hyphen.
	 */
	public static String KEY_REGEX_UNIFIED = "[0-9A-Fa-f-]+";
	/**
	 * Collects display names of drivers whose module was found by validateIPEKeyUnified; it is
	 * appended to and never cleared in this class.
	 */
	public List<String> driversList = new ArrayList<String>();

	/**
	 * A key part passes when it holds only hex digits and hyphens, for example "7C07-0ABD"; "EVAL"
	 * is let through by separate checks.
	 */
	private static String KEY_REGEX = "[\\p{XDigit}-]+";
	public static String REGISTRY_XML_NAME = ".psc_dd_inst_reg.xml";
	public static String UNINSTALL_XML_NAME = ".psc_dd_uninst_reg.xml";
	/**
	 * Set by validateIPEKeyUnified from the parsed drivers and read by the three-argument
	 * createDescriptionLine to add "OEM ".
	 */
	private boolean isOEM = false;
	public boolean isPivotal = false;

	/**
	 * Message from the most recent validation; each validator resets it to "" before checking, so
	 * only the latest call's text remains.
	 */
	public String ErrorString = "";
	/**
	 * Key error text built by validateIPEKey and validateIPEKeyUnified and exposed through
	 * getValidateKeyErrorMsg.
	 */
	private String validateKeyErrorMsg = "";

	/**
	 * Drivers allowed by the last validated key(s), narrowed to those whose module exists when a
	 * module folder is known.
	 */
	private List<Driver> dList = new ArrayList<Driver>();
	/**
	 * The following strings hold comma-joined module file names gathered by the checkAvailableMMs
	 * methods and joined by getAvailableListToInstall.
	 */
	private String mmAvailableList = "";
	private String commonMMnameAvailable = "";
	private String docMMnameAvailable = "";
	private String availableDriverShortNameList = "";
	private String missingDriverNameList = "";
	private String mmLocation = "";
	private String driverShortNameList = "";
	private String commonMMnameAvailableList = "";
	/**
	 * Read once when the object is built.
	 */
	private String machinePlatform = PlatformDetails.getPlatform();
	private boolean isPreviewEnabled = false;

	/**
	 * Maps a platform key to the module platform labels it can use; each 64-bit key lists the
	 * 64-bit label first and then its 32-bit counterpart.
	 */
	private static final HashMap<String, String[]> mmNamesByPlatform = new HashMap<String, String[]>() {
		{

			put("WindowsX64", new String[] { "Windows x64 64-Bit", "Windows x86 32-Bit" });
			put("WindowsX86", new String[] { "Windows x86 32-Bit" });
			put("AIX64", new String[] { "AIX 64-bit", "AIX 32-bit" });
			put("AIX32", new String[] { "AIX 32-bit" });
			put("HP64", new String[] { "HP-UX 64-bit", "HP-UX 32-bit" });
			put("HPIA64", new String[] { "HP-UX(IPF)64-bit", "HP-UX(IPF)32-bit" });
			put("HP32", new String[] { "HP-UX 32-bit" });
			put("HPIA32", new String[] { "HP-UX(IPF)32-bit" });
			put("LinuxPPC32", new String[] { "Linux 32-bit" });
			put("LinuxPPC64", new String[] { "Linux x64 64-bit", "Linux x86 32-bit" });
			put("LinuxIA64", new String[] { "Linux Itanium 64-bit", "Linux Itanium 32-bit" });
			put("Linux64", new String[] { "Linux x64 64-bit", "Linux x86 32-bit" });
			put("Linux32", new String[] { "Linux 32-bit" });
			put("SolarisAMD64", new String[] { "Solaris 64-bit", "Solaris 32-bit" });
			put("SolarisAMD32", new String[] { "Solaris 32-bit" });
			put("Solaris64", new String[] { "Solaris x64 64-bit", "Solaris x86 32-bit" });
			put("Solaris32", new String[] { "Solaris x86 32-bit" });

		}
	};

	/**
	 * Returns false when the key is already in keylist, and otherwise adds it and returns true;
	 * the list is changed in place, so calling it again with the same key returns false.
	 */
	public boolean doesKeyConflict(String key, LinkedList<String> keylist) {
		boolean ret = true;

		if (keylist.contains(key)) {

			ret = false;

		} else {

			keylist.add(key);
			ret = true;
		}

		return ret;
	}

	public boolean validateInstallDir(String installDir) {

		boolean error = false;
		ErrorString = "";
		// "".contains(installDir) is true only for an empty string, so this rejects null, empty
		// and any path with '*'.
		if (installDir == null || "".contains(installDir) || installDir.contains("*")) {
			ErrorString = "The Installation location is not specified or specified incorrectly.";
			error = true;
		}

		return error;

	}

	/**
	 * Checks, in order, for null or empty, letters only, a non-digit or more than 127 digits, and
	 * a value of zero; the first failing check sets the message and the rest are skipped.
	 */
	public boolean validateSerialNumber(String serialnumber) {
		boolean error = false;

		if (null != serialnumber) {
			log.traceln("The serialnumber entered is : " + serialnumber);
		}

		ErrorString = "";

		if (null != serialnumber && !serialnumber.equalsIgnoreCase("")) {

			// A letters-only entry such as "EVAL" gets an extra hint that an evaluation install is
			// chosen elsewhere.
			if (serialnumber.matches("[a-zA-Z]*")) {
				ErrorString += "The Serial number can only contain digits.";

				if ("EVAL".equalsIgnoreCase(serialnumber)) {
					ErrorString += "\n\nThis is a licensed installation. For Evaluation installation, click Previous and select the Evaluation Installation option.\n";
				}

				error = true;

			} else if (!serialnumber.matches("^[0-9]{1,127}$")) {
				ErrorString += "Error: The Serial Number field contains an invalid character or has exceeded 127 characters.\n The Serial Number field should only contain digits.\n";

				error = true;
			} else if (Double.parseDouble(serialnumber) <= 0) {
				ErrorString += "Error: The Serial Number is zero is an invalid.\n";

				error = true;
			}

		} else {

			ErrorString += "Error: Serial Number not specified. \n";
			error = true;

		}
		return error;
	}

	/**
	 * Checks that the prefix is present, at most two characters, free of file-name special
	 * characters, and does not contain "dd" in any case; "Dd" is rejected as reserved, while "ab"
	 * passes.
	 */
	public boolean validateFilePrefix(String prefix) {
		boolean error = false;

		if (null != prefix) {
			log.traceln("The file prefix entered is : " + prefix);
		}

		ErrorString = "";

		if (null != prefix && !prefix.equalsIgnoreCase("")) {

			//To test to make sure prefix is only two character
			if (prefix.length() > MAX_FILE_PREFIX_CHARACTERS) {
				ErrorString += "Error: The value of File Prefix cannot exceed 2 characters \n";
				error = true;

				//To test other invalid characters

			} else if (prefix.contains("\\") || prefix.contains("/") || prefix.contains(":") || prefix.contains("*")
					|| prefix.contains("?") || prefix.contains("\"") || prefix.contains("<") || prefix.contains(">")
					|| prefix.contains("|")) {

				// Uses plain assignment rather than +=, but ErrorString was cleared above, so the
				// result is the same.
				ErrorString = "You can enter only 2 characters and valid prefixes cannot contain special characters like \\ / : * ? \" < > | ";
				error = true;

			} else if (prefix.toLowerCase().contains("dd")) {
				ErrorString += "Error: The file prefix \"dd\" cannot be used: reserved keyword. \n";

				error = true;
			}

		} else { // prefix is null or blank

			ErrorString += "Error: File Prefix not specified. \n";
			error = true;

		}
		return error;
	}

	/**
	 * Rejects null or empty, more than 32 characters, or any text containing "datadirect" in any
	 * case, which also covers "progress datadirect".
	 */
	public boolean validateMessagePrefix(String prefix) {
		boolean error = false;

		if (null != prefix) {
			log.traceln("The message prefix entered is : " + prefix);
		}

		ErrorString = "";

		if (null != prefix && !prefix.equalsIgnoreCase("")) {

			//To test to make sure prefix is within 32 character limit
			if (prefix.length() > MAX_MESSAGE_PREFIX_CHARACTERS) {
				ErrorString += "Error: The value of Message Prefix cannot exceed 32 characters \n";
				error = true;

				//To test other invalid words

			} else if (prefix.toLowerCase().contains("progress datadirect")
					|| prefix.toLowerCase().contains("datadirect")) {
				ErrorString += "Error: The message prefix \"progress datadirect\" or \"datadirect\" cannot be used: reserved keyword. \n";

				error = true;
			}

		} else {// prefix is null or blank

			ErrorString += "The Message Prefix allows customers to identify the drivers with your company\nError: Message Prefix not specified. \n";
			error = true;

		}
		return error;
	}

	/**
	 * Rejects null or empty, more than 64 characters, or any text containing "ellefen" in any
	 * case, so "com.Ellefen.x" fails.
	 */
	public boolean validatePackagePrefix(String prefix) {
		boolean error = false;

		if (null != prefix) {
			log.traceln("The package prefix entered is : " + prefix);
		}

		ErrorString = "";

		if (null != prefix && !prefix.equalsIgnoreCase("")) {

			//To test to make sure prefix is within 64 characters limit
			if (prefix.length() > MAX_PACKAGE_PREFIX_CHARACTERS) {
				ErrorString += "Error: The value of Package Prefix cannot exceed 64 characters \n";
				error = true;

				//To test invalid package prefix
			} else if (prefix.toLowerCase().contains("ellefen")) {

				ErrorString += "Error: The package prefix \"com.ellefen\" or \"ellefen\" cannot be used: reserved keyword. \n";
				error = true;
			}

		} else {// prefix is null or ""
			ErrorString += "Error: Package Prefix not specified. \n";
			error = true;

		}
		return error;
	}

	/**
	 * Same rules as the message prefix: present, at most 32 characters, and no "datadirect" in any
	 * case.
	 */
	public boolean validateSubprotocolPrefix(String prefix) {

		boolean error = false;

		if (null != prefix) {
			log.traceln("The subprotocol prefix entered is : " + prefix);
		}

		ErrorString = "";

		if (null != prefix && !prefix.equalsIgnoreCase("")) {

			//To test to make sure prefix is only 32 characters
			if (prefix.length() > MAX_SUBPROTOCOL_PREFIX) {
				ErrorString += "Error: The value of Subprotocol Prefix cannot exceed 32 characters \n";
				error = true;

				//To test other invalid words

			} else if (prefix.toLowerCase().contains("progress datadirect") || prefix.toLowerCase().contains("datadirect")) {
				ErrorString += "Error: The Subprotocol prefix \"progress datadirect\" or \"datadirect\" cannot be used: reserved keyword. \n";

				error = true;
			}

		} else { // prefix is null or blank

			ErrorString += "Error: Subprotocol Prefix not specified. \n";
			error = true;

		}
		return error;
	}

	/**
	 * Only presence and length up to 255 are checked; the password is not written to the trace
	 * log, unlike the other inputs.
	 */
	public boolean validatePassword(String password) {
		boolean error = false;

		ErrorString = "";

		if (null != password && !password.equalsIgnoreCase("")) {

			if (password.length() > MAX_PASSWORD_CHARACTERS) {
				ErrorString += "Error: The value of Password cannot exceed 255 characters \n";
				error = true;
			}

		} else {
			ErrorString += "Error: Password not specified. \n";
			error = true;
		}

		return error;
	}

	/**
	 * Only presence is checked here; MAX_USERNAME_CHARACTERS is not applied.
	 */
	public boolean validateUserName(String userName) {
		boolean error = false;

		if (null != userName) {
			log.traceln("The username entered is : " + userName);
		}

		ErrorString = "";
		if (null == userName || userName.equalsIgnoreCase("")) {
			ErrorString += "Error: Name not specified. \n";
			error = true;
		}

		return error;
	}

	public boolean validateCompanyName(String cmpnyname) {
		boolean error = false;

		if (null != cmpnyname) {
			log.traceln("The cmpnyName entered is : " + cmpnyname);
		}

		ErrorString = "";

		if (null == cmpnyname || cmpnyname.equalsIgnoreCase("")) {
			ErrorString += "Error: Company Name not specified. \n";
			error = true;
		}

		return error;
	}

	/**
	 * Delegates with empty resource location and version, which makes validateIPEKey keep every
	 * parsed driver without checking for modules.
	 */
	public boolean validateKeyList(String keylist, String driverLocation, boolean isEval) {
		return validateKeyList(keylist, driverLocation, isEval, "", "");

	}

	/**
	 * Validates one or more space-separated keys; on success dList holds the drivers gathered
	 * across all keys, on failure ErrorString explains the first bad key.
	 */
	public boolean validateKeyList(String keylist, String driverLocation, boolean isEval, String resourceLocation,
			String MMVersion) {

		boolean error = false;
		boolean runnerror = false;
		validateKeyErrorMsg = "";
		ErrorString = "";
		if (null != keylist && !keylist.equalsIgnoreCase("")) {

			if (!isEval) {
				try {
					String[] keyParts;
					List<Driver> localDriversList = new ArrayList<Driver>();
					log.traceln("validateKeyList(): keylist= " + keylist);
					// Splits on single spaces, so two spaces in a row give an empty part that
					// fails KEY_REGEX and is reported as an invalid key.
					keyParts = keylist.split(" ");
					for (int i = 0; i < keyParts.length; i++) {
						log.traceln("CommonValidations.java :: validateKeyList(): Key" + i + " = " + keyParts[i]);
						keyParts[i] = keyParts[i].trim();
						if (keyParts[i].matches(KEY_REGEX) || "EVAL".equals(keyParts[i])) {

							// validateIPEKey resets ErrorString and validateKeyErrorMsg and
							// replaces dList with this key's drivers, so its message is copied
							// back into ErrorString before returning.
							runnerror = validateIPEKey(keyParts[i], driverLocation, resourceLocation, MMVersion);
							if (runnerror) {
								error = true;
								ErrorString = this.validateKeyErrorMsg.trim();
								log.traceln("CommonValidations.java:: validateIPEKey(): ErrorString is " + ErrorString);
								return error;
							}

						} else {
							error = true;
							ErrorString += "Invalid License Key " + keyParts[i]
									+ ".  License Key can only contain digits and characters A-F and hyphen (-).\n";
							validateKeyErrorMsg += ErrorString.trim();

							return error;
						}
						// For the first key the accumulated list is empty and simply takes dList;
						// for later keys, drivers from the newest parse are compared by short name
						// with the accumulated entries and appended for entries whose name
						// differs.
						if (localDriversList != null && localDriversList.size() > 0) {

							for (Driver d : this.dList) {
								System.out.println("driver is " + d.getShortName());
								for (int k = 0; k < localDriversList.size(); k++) {
									Driver d2 = localDriversList.get(k);
									System.out.println(localDriversList.size() + " in localDriversList:" + d2.getShortName());
									if (!(d2.getShortName().equalsIgnoreCase(d.getShortName())))
										localDriversList.add(d);
								}
							}
						} else {
							localDriversList = this.dList;
						}
						error = false;
						// Stores the accumulated list back so the next key's merge starts from it.
						this.dList = localDriversList;

					}
					log.traceln("Ending validateKeyList...error=" + error);
				} catch (NumberFormatException e) {
					error = true;
					ErrorString = "Control # field contains an invalid Key.";
				} catch (Exception e) {

					error = true;
					ErrorString = "Control # field contains an invalid Key.";
				}
			} else {
				// In evaluation mode the whole string, not split, is passed as a single key.
				error = validateIPEKey(keylist, driverLocation, resourceLocation, MMVersion);
				if (error) {
					return error;
				}
			}
		} else {
			ErrorString += "Error: Control #s not specified. \n";
			error = true;
		}

		// On success both message fields are empty at this point, so validateKeyErrorMsg stays
		// empty; on the missing-key or exception path it gains that message.
		this.validateKeyErrorMsg = this.validateKeyErrorMsg + ErrorString;

		return error;

	}

	/**
	 * Parses one key and, when both resourceLocation and currentRevision are non-empty, keeps only
	 * drivers for which MergeModuleNameMap.getLatestMM finds a module; otherwise every parsed
	 * driver is kept in dList.
	 */
	private boolean validateIPEKey(String key, String driverLocation, String resourceLocation, String currentRevision) {
		log.traceln("validateIPEKey");
		boolean error = false;
		List<Driver> driverList = null;
		validateKeyErrorMsg = "";
		ErrorString = "";

		if (null != key && !"".equalsIgnoreCase(key)) {

			if ((key.matches(KEY_REGEX) || "EVAL".equals(key))) {
				// A null result means the key was rejected; the reason comes from
				// JDBCLicenseAPI.getLastError.
				driverList = JDBCLicenseAPI.parsekey(key, null, 0);

				if (driverList == null) {
					error = true;
					validateKeyErrorMsg = validateKeyErrorMsg + JDBCLicenseAPI.getLastError();
				}
			} else {
				error = true;
				validateKeyErrorMsg = validateKeyErrorMsg + "Invalid License Key " + key
						+ ". License Key can only contain digits and characters A-F and hyphen (-).\n";
			}

		} else {

			error = true;
			validateKeyErrorMsg = validateKeyErrorMsg + "Error: Key not specified. \n";
		}

		log.traceln("ValidateKeyErrorMsg is : " + validateKeyErrorMsg);
		// Save the drivers returned by JDBCLicenseAPI.parsekey(...) in dList.
		if (!error) {
			log.traceln("*****driverList size *** " + driverList.size());
			log.traceln("No Error");
			List<Driver> localDriversList = new ArrayList<Driver>();
			log.traceln("driverList size " + driverList.size());
			log.traceln("currentLocation " + resourceLocation);
			log.traceln("currentVersion " + currentRevision);
			if (resourceLocation != null && !resourceLocation.isEmpty() && currentRevision != null
					&& !currentRevision.isEmpty()) {
				MergeModuleNameMap mmnamemap = new MergeModuleNameMap();
				mmnamemap.setDriverMMAvailableList("");
				String missingMMnames = "";
				String driverMMAvailableList = "";
				String driverShortName = "";

				for (Driver driver : driverList) {

					String currentSN = driver.getShortName();

					// Short names with spaces are reduced by extractDriverShortName, and any name
					// containing "aha!" becomes "aha", to match module naming.
					if (currentSN.contains(" ")) {
						currentSN = mmnamemap.extractDriverShortName(currentSN.toLowerCase());
					} else if (currentSN.toLowerCase().contains("aha!")) {
						currentSN = "aha";
					}
					log.traceln("Short Name:" + currentSN);
					String latestMM = mmnamemap.getLatestMM(resourceLocation, "driver", currentRevision, currentSN);
					log.traceln("getLatestMM from my code " + latestMM);
					if (latestMM != null && !latestMM.trim().isEmpty()) {
						localDriversList.add(driver);
					} else {
						// Uses assignment, so the field holds only the most recent driver without
						// a module, followed by ", ".
						missingDriverNameList = currentSN + ", ";
					}

				}
				this.dList = localDriversList;
			} else {
				this.dList = driverList;
			}
		}
		return error;
	}

	public String getMissingDriverNameList() {
		return missingDriverNameList;
	}

	/**
	 * Returns null, not an empty list, when no drivers are stored, so callers must check for null.
	 */
	public List<Driver> getDriversList() {
		if (dList != null && dList.size() > 0) {
			return dList;

		} else {
			log.traceln("dlist could not be populated.!!");
			return null;
		}

	}

	/**
	 * For each selected driver asks MergeModuleNameMap for missing module names; an empty answer
	 * means the driver's module is present and its names are added to mmAvailableList. The common
	 * components are then checked once for the given revision.
	 */
	public boolean checkAvailableMMs(String[] drivers, String sourceDir, String revision, String docMMVersion,
			boolean isPivEnabledKey) {
		log.traceln("checkAvailableMMs({" + Arrays.toString(drivers) + "}," + sourceDir + "," + revision + "," + docMMVersion
				+ ") called.");
		mmAvailableList = "";
		boolean error = false;
		ErrorString = "";

		// Zero selected drivers is an error; a null array would throw here.
		if (drivers.length <= 0) {
			ErrorString += "No drivers selected. You must select at least one driver to proceed.";
			log.traceln(ErrorString);
			return true;
		}
		MergeModuleNameMap mmnamemap = new MergeModuleNameMap();
		mmnamemap.setDriverMMAvailableList("");

		String missingMMnames = "";
		String driverMMAvailableList = "";
		String driverShortName = "";
		int missingMapCount = 0;
		String cmpngMMs = "";
		for (String driver : drivers) {
			cmpngMMs = mmnamemap.getMissingMMname(driver, sourceDir, revision);
			if ("".equals(cmpngMMs)) {
				driverMMAvailableList = mmnamemap.getDriverMMAvailableList();
				if ("".equalsIgnoreCase(driverMMAvailableList) == false) {
					// Each entry ends with a comma; getAvailableListToInstall strips the final
					// one.
					mmAvailableList += driverMMAvailableList.trim() + ",";
					driverShortName = mmnamemap.getDriverShortName();

					// The containment test is on the whole comma-joined string, and this list is
					// not cleared between calls, so names pile up across calls.
					if ("".equalsIgnoreCase(driverShortName) == false
							&& availableDriverShortNameList.contains(driverShortName) == false) {
						availableDriverShortNameList += "," + driverShortName;
					}
				}
			} else {
				missingMMnames += "\n  " + cmpngMMs;

				missingMapCount++;
			}

		}

		// If the common module is missing it counts as one more missing file; otherwise its name
		// is kept in commonMMnameAvailable.
		String commonMMs = mmnamemap.getMissingCommonComponentsMM(sourceDir, revision, docMMVersion);

		if ("".equalsIgnoreCase(commonMMs) == false) {
			missingMMnames += "\n  " + commonMMs;
			missingMapCount++;
		} else {
			commonMMnameAvailable = mmnamemap.getAvailableCommonComponentsMM();
		}

		if (missingMapCount > 0) {
			String filesCount = "file";
			String driversCount = "driver";
			// Picks plural words from the count; for example two missing entries give "files" and
			// "drivers".
			if (missingMapCount > 1) {
				filesCount = "files";
				driversCount = "drivers";
			}
			ErrorString += "Error: Driver installer " + filesCount + " not found!\n\n" + "The installer could not find the following "
					+ filesCount + " required to install your selected " + driversCount + ":\n" + missingMMnames
					+ "\n\nYou must change your driver selection or copy the " + filesCount + " listed above into the installer directory\n"
					+ sourceDir + ".";
			error = true;
		}

		log.traceln("checkAvailableMMs returning...error=" + error);
		return error;
	}

	/**
	 * Like checkAvailableMMs, but checks the common components once per driver using the version
	 * taken from that driver's module name, skips missing names already reported, and can also
	 * check the documentation module.
	 */
	public boolean checkAvailableMMs_Unified(String[] drivers, String sourceDir, String revision, String docMMVersion,
			boolean isPivEnabledKey) {
		log.traceln("called ({" + Arrays.toString(drivers) + "}," + sourceDir + "," + revision + "," + docMMVersion + ","
				+ isPivEnabledKey + ").");
		mmAvailableList = "";
		commonMMnameAvailableList = "";
		docMMnameAvailable = "";
		boolean error = false;
		ErrorString = "";

		if (drivers.length <= 0) {
			ErrorString += "No drivers selected. You must select at least one driver to proceed.";
			log.traceln(ErrorString);
			return true;
		}

		MergeModuleNameMap mmnamemap = new MergeModuleNameMap();

		mmnamemap.setDriverMMAvailableList("");

		String missingMMnames = "";
		String driverMMAvailableList = "";
		String driverShortName = "";

		String commonComponentsVersion = "";
		int missingMapCount = 0;
		String cmpngMMs = "";
		String docMMs = "";

		//Compare each selected driver and get the missing Drivers list
		for (String driver : drivers) {
			cmpngMMs = mmnamemap.getMissingMMname(driver, sourceDir, revision);
			// A missing name already in the report is not counted again, so two drivers needing
			// the same module raise the count by one only.
			if ("".equals(cmpngMMs) == false && missingMMnames.contains(cmpngMMs.trim()) == false) {

				missingMapCount++;
				missingMMnames += "\n  " + cmpngMMs.trim();
			} else {
				driverMMAvailableList = mmnamemap.getDriverMMAvailableList();

				if ("".equalsIgnoreCase(driverMMAvailableList) == false) {

					mmAvailableList += driverMMAvailableList + ",";

					// Get the revision of common component matching with the selected driver . This value would be used later to check the common components.
					commonComponentsVersion = getVersionFromMM(driverMMAvailableList, 3);

					driverShortName = mmnamemap.getDriverShortName();

					// Skips "all" and empty names; driverShortNameList is separate from
					// availableDriverShortNameList, which getDriverShortNameList returns.
					if ("all".equalsIgnoreCase(driverShortName.toLowerCase()) == false
							&& "".equalsIgnoreCase(driverShortName) == false && driverShortNameList.contains(driverShortName) == false) {
						driverShortNameList += "," + driverShortName;
					}

				}

			}
			String commonMMnames = mmnamemap.getMissingCommonComponentsMM(sourceDir, commonComponentsVersion, docMMVersion);

			// The same missing common module is reported once even when several drivers need it.
			if ("".equalsIgnoreCase(commonMMnames) == false && missingMMnames.contains(commonMMnames.trim()) == false) {
				missingMapCount++;
				missingMMnames += "\n  " + commonMMnames.trim();

			} else {
				commonMMnames = mmnamemap.getAvailableCommonComponentsMM();

				if (commonMMnameAvailableList.contains(commonMMnames) == false) {
					// Unlike checkAvailableMMs, available common modules go into
					// commonMMnameAvailableList, one for each version the drivers need.
					commonMMnameAvailableList += commonMMnames + ",";

				}
			}
		}

		//Check for preview enabled key and select the preview docs MM
		if (drivers[0].contains("Preview")) {
			revision = "PREVIEW";
			log.traceln("currentRevision is set to " + revision + " to search Preview DM MM");
		}

		// The documentation module is checked and listed only when isPivEnabledKey is true;
		// otherwise docMMnameAvailable stays empty after the reset above.
		if (isPivEnabledKey) {

			docMMs = mmnamemap.getMissingDocumentationMM(sourceDir, revision, docMMVersion);

			if ("".equalsIgnoreCase(docMMs) == false) {

				missingMMnames += "\n  " + docMMs;
				missingMapCount++;
			} else {

				docMMnameAvailable = mmnamemap.getAvailableDocumentationMM() + ",";

			}
		}

		if (missingMapCount > 0) {
			String filesCount = "file";
			String driversCount = "driver";
			if (missingMapCount > 1) {
				filesCount = "files";
				driversCount = "drivers";
			}

			ErrorString += "Error: Driver installer " + filesCount + " not found!\n\n" + "The installer could not find the following "
					+ filesCount + " required to install your selected " + driversCount + ":\n" + missingMMnames
					+ "\n\nYou must change your driver selection or copy the " + filesCount + " listed above into the installer directory\n"
					+ sourceDir + ".";
			error = true;
		}
		log.traceln("returning: " + error + " / ErrorString: " + ErrorString + ".");
		return error;
	}

	/**
	 * Joins driver, common and documentation modules in that order and strips one trailing comma.
	 * For example, "a.zip,b.zip," plus common "c.zip" plus docs "d.zip," gives
	 * "a.zip,b.zip,c.zip,d.zip". commonMMnameAvailable is set only by checkAvailableMMs, and
	 * commonMMnameAvailableList only by checkAvailableMMs_Unified.
	 */
	public String getAvailableListToInstall() {
		// componentsMMList is not used in building the result.
		String componentsMMList = "";

		String mmList2install = mmAvailableList;

		if ("".equalsIgnoreCase(commonMMnameAvailable) == false) {
			mmList2install += commonMMnameAvailable + ",";
		}
		mmList2install += commonMMnameAvailableList;

		if ("".equalsIgnoreCase(docMMnameAvailable) == false) {

			mmList2install += docMMnameAvailable;
		}

		if (mmList2install.endsWith(",")) {
			mmList2install = mmList2install.substring(0, mmList2install.length() - 1);
		}

		log.traceln("getAvailableListToInstall(): returning...availableMMlist=" + mmList2install);
		return mmList2install;
	}

	/**
	 * When set, the two-argument createDescriptionLine shows "Preview" in place of the driver
	 * version.
	 */
	public void setPreviewEnabled(boolean isPreviewEnabled) {
		this.isPreviewEnabled = isPreviewEnabled;

	}

	public String getValidateKeyErrorMsg() {
		return validateKeyErrorMsg;
	}

	/**
	 * Builds a display line such as "JDBC ABC 6.0 x64 amd (123)" from short name "ABC", version
	 * "6.0", machine class "x64", cpu "amd" and control number "123"; with no control number and
	 * isEval true the tail becomes "Evaluation Version".
	 */
	public String createDescriptionLine(Driver driver, String controlNumber, boolean isEval) {

		String description = driver.getMachineClass() + " " + driver.getCpu_proc();

		String controlNumberInfo = "";

		if (controlNumber != null && !"".equalsIgnoreCase(controlNumber)) {
			controlNumberInfo = " (" + controlNumber + ")";
		} else {
			/* There is no controlNumber...assume evaluation version */
			if (isEval) {
				description = "Evaluation Version";
			}
		}
		String withoutBulk = "";
		if (!driver.getHasBulk()) {
			withoutBulk = "Without Bulk ";
		}

		String isOEM = "";
		if (driver.getIsOEM()) {
			isOEM = "OEM ";
		}
		String version = driver.getVersion();
		if (isPreviewEnabled) {
			version = "Preview";
		}
		// Without Bulk and OEM markers come before the version, in that order, for example "JDBC
		// ABC Without Bulk OEM 6.0 ...".
		description = "JDBC " + driver.getShortName() + " " + withoutBulk + isOEM + version + " " + description + controlNumberInfo;

		return description;

	}

	/**
	 * Returns a comma-joined list of regular files in sourceDir whose names end with ".iam.zip" in
	 * any case; returns "" when there are none or the folder cannot be listed, and an error
	 * sentence when sourceDir is null or empty.
	 */
	public String listMMs(String sourceDir) {
		log.traceln("called.");
		String availableMMlist = "";

		// The equals call is made on the literal, so a null sourceDir does not throw before the
		// null check.
		if ("".equals(sourceDir) || sourceDir == null) {
			availableMMlist = "Error: mmSrcDir parameter not entered or blank.";
		} else {

			log.traceln("MM Source Dir: " + sourceDir);
			try {
				File folder = new File(sourceDir);
				File[] listOfFiles = folder.listFiles();
				boolean availableFiles = false;
				log.traceln("total files list:" + Arrays.toString(listOfFiles));
				if (listOfFiles != null) {
					log.traceln("total files list2:" + Arrays.toString(listOfFiles));

					for (File file : listOfFiles) {
						String fileName = file.getName();
						log.traceln("total fileName list3:" + fileName);
						if (file.isFile()) {

							if (fileName.toLowerCase().endsWith(".iam.zip")) {
								availableFiles = true;
								// Every name gets a leading comma, removed once below; for files
								// "a.iam.zip" and "b.txt" the result is "a.iam.zip".
								availableMMlist += "," + fileName;
							}

						}

					}
				} else {

					log.traceln("No files were found in the " + sourceDir);

				}
				if (availableFiles) {
					log.traceln("total files list4:" + availableMMlist);
					availableMMlist = availableMMlist.substring(1);

				}

			} catch (Exception e) {

				log.traceln("Exception " + e.getMessage());
				e.printStackTrace();
			}

		} // end else clause

		log.traceln("returning: " + availableMMlist);
		return availableMMlist;
	}

	public static void main(String[] args) {

		CommonValidations comval = new CommonValidations();

		boolean ret = comval.validateIPEKey("7C070ABD-7tu", "win32", "", "");
		System.out.println("ret=" + ret);
		if (ret) {

			System.out.println("Error message:: " + comval.getValidateKeyErrorMsg());
		} else {
			List<Driver> dlList = comval.getDriversList();
			System.out.println("No. of drivers = " + dlList.size());

			for (Driver dl : dlList) {
				System.out.println("main o/p:" + dl.getShortName());

			}
		}
	}

	/**
	 * Strips the leading comma added by checkAvailableMMs; the field itself is updated, so later
	 * calls return the same trimmed text.
	 */
	public String getDriverShortNameList() {
		if (availableDriverShortNameList.startsWith(",")) {
			availableDriverShortNameList = availableDriverShortNameList.substring(1);
		}
		log.traceln("returning: " + availableDriverShortNameList);
		return availableDriverShortNameList;
	}

	/**
	 * Key-list check for the unified module layout: works like the five-argument version but calls
	 * validateIPEKeyUnified with the module folder, accepts "EVAL" in any case, and overwrites
	 * validateKeyErrorMsg with ErrorString at the end.
	 */
	public boolean validateKeyList(String serialnumber, boolean isEval, String driverLocation, String currentVersion) {
		log.traceln("called (" + serialnumber + "," + isEval + "," + driverLocation + "," + currentVersion + ").");
		boolean error = false;
		boolean runnerror = false;
		validateKeyErrorMsg = "";
		ErrorString = "";
		if (null != serialnumber && !serialnumber.equalsIgnoreCase("")) {

			if (!isEval) {
				try {
					String[] key;
					List<Driver> localDriversList = new ArrayList<Driver>();
					log.traceln("keylist= " + serialnumber);
					key = serialnumber.split(" ");
					for (int i = 0; i < key.length; i++) {

						log.traceln("Key" + i + " = " + key[i]);
						key[i] = key[i].trim();
						if (key[i].matches(KEY_REGEX) || "EVAL".equalsIgnoreCase(key[i])) {

							runnerror = validateIPEKeyUnified(key[i], driverLocation, currentVersion);
							if (runnerror) {
								error = true;
								ErrorString = this.validateKeyErrorMsg.trim();
								log.traceln("returning error: " + ErrorString + ".");
								return error;
							}
						} else {
							error = true;
							ErrorString += "Invalid License Key " + key[i]
									+ ". License Key can only contain digits and characters A-F and hyphen (-).\n";
							validateKeyErrorMsg += ErrorString.trim();
							log.traceln("returning error: " + ErrorString + ".");
							return error;
						}
						for (Driver d : this.dList) {
							log.traceln("Driver Version = " + d.getVersion());
						}
						// Same merge by short name as the other validateKeyList; when names match,
						// the name is stored in missingDriverNameList, replacing any earlier
						// value.
						if (localDriversList != null && localDriversList.size() > 0) {

							for (Driver d1 : this.dList) {
								log.traceln("driver is " + d1.getShortName());
								log.traceln("driver is " + d1.getVersion());

								for (int j = 0; j < localDriversList.size(); j++) {

									Driver d2 = localDriversList.get(j);

									log.traceln(localDriversList.size() + " in localDriversList:" + d2.getShortName());
									if (!(d2.getShortName().equalsIgnoreCase(d1.getShortName())))
										localDriversList.add(d1);
									else {
										missingDriverNameList = d1.getShortName() + ", ";
									}
								}
							}
						} else {
							localDriversList = this.dList;
						}
						error = false;
						this.dList = localDriversList;
					}
					log.traceln("Ending validateKeyList...error=" + error);
				} catch (NumberFormatException e) {
					error = true;
					ErrorString = "Control # field contains an invalid Key.";
				} catch (Exception e) {

					error = true;
					ErrorString = "Control # field contains an invalid Key.";
				}
			} else { // isEval = true
				// In evaluation mode the whole string is one key; on failure its message is copied
				// into ErrorString.
				error = validateIPEKeyUnified(serialnumber, driverLocation, currentVersion);
				if (error) {
					ErrorString = this.validateKeyErrorMsg.trim();
					log.traceln("returning error: " + ErrorString + ".");
					return error;
				}
			}
		} else {
			ErrorString += "Error: Control # not specified. \n";
			error = true;
		}
		// Replaces rather than appends, so on success both message fields end up empty.
		this.validateKeyErrorMsg = ErrorString;
		log.traceln("returning: " + error + " / ErrorString: " + ErrorString + ".");
		return error;
	}

	// Need to change for unified MM or Merged MM
	private boolean validateIPEKeyUnified(String key, String driverLocation, String mmLocation) {
		log.traceln("called (" + key + "," + driverLocation + "," + mmLocation + ").");
		boolean error = false;
		List<Driver> driverList = null;
		validateKeyErrorMsg = "";
		ErrorString = "";
		// Saved in the field, so later createDescriptionLine and listMMs calls use this folder.
		this.mmLocation = mmLocation;

		if (null != key && !"".equalsIgnoreCase(key)) {
			if ((key.matches(KEY_REGEX) || "EVAL".equalsIgnoreCase(key))) {
				int eval = 0;
				log.traceln("calling JDBCLicenseAPI.parsekey(" + key + ", " + eval + ")...");
				driverList = JDBCLicenseAPI.parsekey(key, "", eval);
				if (driverList == null) {
					error = true;
					validateKeyErrorMsg = JDBCLicenseAPI.getLastError();
				} else {
					for (Driver d : driverList) {
						log.traceln("Description for the driver: " + d.getDescription());
						log.traceln("This is after JDBCLicenseAPI call : " + d.getVersion());
						log.traceln("This is after JDBCLicenseAPI call : " + d.getShortName());
						// Overwritten for each driver, so the last parsed driver's OEM flag is
						// what description lines use.
						this.isOEM = d.getIsOEM();
						log.traceln("Key isOEM: " + this.isOEM);

					}
				}
			} else {
				error = true;
				validateKeyErrorMsg += "Invalid License Key " + key
						+ ". License Key can only contain digits and characters A-F and hyphen (-).\n";
			}
		} else {
			error = true;
			validateKeyErrorMsg += "Error: Key not specified. \n";
		}

		// Only an existing folder with no module files gives "" here; that message replaces any
		// earlier key error.
		if ("".equalsIgnoreCase(listMMs(mmLocation))) {
			error = true;
			validateKeyErrorMsg = "There are no Driver Modules in the folder:" + mmLocation;
		}

		if (error == false) {
			log.traceln("*****driverList size *** " + driverList.size());
			List<Driver> localDriversList = new ArrayList<Driver>();

			log.traceln("Available MMS location:" + mmLocation);
			log.traceln("Installer tag:" + driverLocation);
			String dspName = "";
			for (Driver driver : driverList) {
				MergeModuleNameMap mmnamemap = new MergeModuleNameMap();
				log.traceln("Driver short name " + driver.getShortName());
				// An empty result means no module file in the folder carries this driver's short
				// name.
				dspName = createDescriptionLine(driver, key, mmLocation);
				log.traceln("Display name is :" + dspName);
				// With an empty mmLocation, listMMs returns error text rather than "", so the
				// check above passes, but this test adds no drivers and the method ends with the
				// "No Valid Driver modules" error.
				if (!"".equalsIgnoreCase(dspName) && !"".equalsIgnoreCase(mmLocation) && !"".equalsIgnoreCase(driverLocation)) {
					if (mmnamemap.driverMmExists(dspName, listMMs(mmLocation), driverLocation)) {

						log.traceln(dspName + " MM exists");
						localDriversList.add(driver);
						driversList.add(dspName);
						log.traceln("Driver description is : " + driver.getDescription());
						log.traceln("Driver version is : " + driver.getVersion());
					}
				}

			}
			this.dList = localDriversList;
			if (localDriversList.size() == 0) {
				error = true;
				// dspName is from the last driver processed and may be "", so the message names at
				// most one driver.
				validateKeyErrorMsg = "No Valid Driver modules for " + dspName + " are present in " + mmLocation;
			}
		}
		ErrorString = validateKeyErrorMsg.trim();
		log.traceln("returning: " + error + " / ErrorString: " + ErrorString + ".");
		return error;
	}

	/**
	 * Builds one display line per module file whose name contains "JDBC_" plus the driver's
	 * upper-case short name and "_", joined by commas; returns "" when no file matches. For short
	 * name "abc" and file "P_Q_JDBC_ABC_2.1.0_w.iam.zip", the line is "JDBC abc 2.1.0 " plus the
	 * cpu value and the key in parentheses.
	 */
	public String createDescriptionLine(Driver driver, String controlNumber, String mmSrcDir) {
		String description = "";
		// Side effect: replaces the stored module folder with mmSrcDir.
		mmLocation = mmSrcDir;

		String controlNumberInfo = "";

		if (controlNumber != null && !"".equalsIgnoreCase(controlNumber)) {
			controlNumberInfo = " (" + controlNumber + ")";
		}

		String withoutBulk = "";
		if (!driver.getHasBulk()) {
			withoutBulk = "Without Bulk ";
		}

		String isOEM = "";
		// Uses the OEM flag saved by validateIPEKeyUnified, not the driver passed in.
		if (this.isOEM) {
			isOEM = "OEM ";
		}

		String platforms = "JDBC";
		String allMMs = listMMs(mmLocation);
		log.traceln("mmlist=" + allMMs);
		// When listMMs returns "", the loop is skipped and "" is returned; its error sentence for
		// a blank folder splits into one entry that matches nothing, so the result is "" too.
		if (!"".equalsIgnoreCase(allMMs)) {
			String[] mmNames = allMMs.split(",");
			boolean mmFound = false;
			MergeModuleNameMap mmnamemap = new MergeModuleNameMap();
			String lowerShortName = driver.getShortName().toLowerCase();
			if (lowerShortName.indexOf(' ') != -1) {
				lowerShortName = mmnamemap.extractDriverShortName(lowerShortName);
			}
			String shortName = lowerShortName.toUpperCase();
			for (String mmName : mmNames) {
				log.traceln("Lg for driverookin " + shortName + " in MM File name =" + mmName);
				// This driver may ship under either name, and the check here does not require the
				// trailing underscore.
				if (shortName.equalsIgnoreCase("ORACLESERVICECLOUD")) { // its an exception, the MM may be named OSC or ORACLESERVICECLOUD
					if (mmName.contains("JDBC_OSC") || mmName.contains("JDBC_ORACLESERVICECLOUD")) {
						String verInfo = getVersionFromMM(mmName, 3);
						String driverver = platforms + " " + driver.getShortName() + " " + withoutBulk + isOEM + verInfo + " "
								+ driver.getCpu_proc() + controlNumberInfo;
						description += driverver + ",";
						mmFound = true;
						log.traceln("FOUND " + description);
					}
				} else if (mmName.contains("JDBC_" + shortName + "_")) {
					String verInfo = getVersionFromMM(mmName, 3);
					String driverver = platforms + " " + driver.getShortName() + " " + withoutBulk + isOEM + verInfo + " "
							+ driver.getCpu_proc() + controlNumberInfo;
					description += driverver + ",";
					mmFound = true;
					log.traceln("FOUND " + description);

				}
			} //end of for
			log.traceln("What is the found status " + mmFound);
			if (!mmFound) { // No matching is found
				return "";
			} else if (description.endsWith(",")) {
				description = description.substring(0, description.length() - 1);
			} else if (description.isEmpty()) {
				description = platforms + " " + driver.getShortName() + " " + withoutBulk + isOEM + driver.getVersion() + " "
						+ driver.getPlatforms().toString().replaceAll(",", "") + " " + driver.getMachineClass() + " "
						+ driver.getCpu_proc() + controlNumberInfo;
			}
		}
		log.traceln("RETURNING @description@ " + description);
		return description;
	}

	/**
	 * Splits on '_' and takes the fifth field, so names need at least five fields or an
	 * ArrayIndexOutOfBoundsException is thrown. With noDigits 2, "2.1.0" becomes "2.1 "; any name
	 * containing "PREVIEW" gives "Preview ".
	 */
	public String getVersionFromMM(String mmName, int noDigits) {
		String verinfo = "";
		if (mmName.contains("PREVIEW")) {
			verinfo = "Preview ";
		} else {
			verinfo = mmName.split("_")[4];
			if (noDigits == 2) {
				verinfo = verinfo.substring(0, verinfo.lastIndexOf(".")) + " ";
				log.traceln("2 digits version is " + verinfo);
			}

		}
		log.traceln("Driver version is " + verinfo);
		return verinfo;
	}

	public String getDuplicateDrivers(String[] dnames) {
		log.traceln("Checking for duplicate drivers in selected drivers list.");
		String duplicates = "";
		Set<String> drivers = new HashSet<String>();
		String driverName = "";
		for (String driver : dnames) {
			log.traceln("Verifying driver:" + driver);
			// Keeps the text before the first digit-dot-digit run, so "JDBC ABC 6.0 x64" gives
			// "JDBC ABC"; a name with no version is used whole.
			driverName = driver.split("\\d[.]\\d")[0].trim();
			log.traceln("Driver name extracted from decription:" + driverName);
			// A name seen three times is listed twice, once for each repeat.
			if (!drivers.add(driverName)) {
				duplicates += driverName + "\n";
			}
		}
		System.out.println("CommonValidations.getDuplicateDrivers()HASHSET::" + drivers.toString());
		log.traceln("Returning duplicate drivers:" + duplicates);
		return duplicates;
	}

	// Checks whether the MM is to be installed for the given driver display name and revision
	public boolean checkInstallRequiredMM(String driverDName, String revision) {
		boolean error = false;

		log.traceln("Driver displayName is : " + driverDName);
		String nameAfterJdbc = driverDName.split("JDBC")[1].trim();
		log.traceln("New display name is " + nameAfterJdbc);
		String supportedNames = "btrieve,db2,dbase,foxpro,greenplum,hive,impala,informixclient,informixwp,mysql,openedge,oraclewp,"
				+ "postgresql,salesforce,sqlserverwp,sybasewp,oracleclient,sqlserverlegacy,sybaseiq,teradata,text,osc,googlebigquery,mongodb,dynamicscrm,aha,s4hana,redshift,cassandra,sparksql,autorest,jira,oracleservicecloud";

		MergeModuleNameMap map = new MergeModuleNameMap();
		String shortName = map.extractDriverShortName(nameAfterJdbc).toLowerCase();
		log.traceln("extracted driver short name : " + shortName);
		// supportedNames.contains is a substring test on the whole list, so a short name that is
		// part of a listed name, such as "sql" inside "mysql", also passes.
		if ((driverDName.contains(revision.trim())) && supportedNames.contains(shortName)) {

			error = true;
			log.traceln("CommonValidations.checkInstallDocMM()::?" + error);

		}
		return error;
	}

	/**
	 * Returns the first digit, any one character and digit surrounded by spaces, such as "6.0"
	 * from "JDBC ABC 6.0 x64", or null when none is found; the dot in the pattern is not escaped,
	 * so "6-0" also matches.
	 */
	public String extractVersionInfo(String mmName) {
		String version = null;
		System.out.println(mmName);

		// Compile the regular expression pattern
		Pattern pattern = Pattern.compile(" (\\d.\\d) ");
		Matcher matcher = pattern.matcher(mmName);

		// Check if the pattern is found
		if (matcher.find()) {
			// Extract the matched group
			version = matcher.group(1);
		}
		System.out.println("extractVersionInfo returning: '" + version + "'");
		return version;
	}

	/**
	 * Sets the folder that createDescriptionLine and validateIPEKeyUnified also overwrite.
	 */
	public void setMmLocation(String mmLoc) {
		this.mmLocation = mmLoc;
	}
}
