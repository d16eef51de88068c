package com.galletro.datadirect.common;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/******************************************************************************************
 * 
 * This class is responsible for accepting a Driver's friendly full name and
 * translating that into a Merge Module file name. The distinct portion that makes
 * it unique is the common prefix, which starts as "PROGRESS_DATADIRECT_JDBC_" and
 * gets "ODBC_" or "JDBC_" appended depending on the driver name.
 ******************************************************************************************/

public class MergeModuleNameMap {

	private static final boolean OPTION_TRACE_ON = true;
	protected CustomCodeLogger log = new CustomCodeLogger(OPTION_TRACE_ON);
	/**
	 * PREFIX is static: a change made by one call would be seen by every later call and every
	 * instance, including the file-name filter in getLatestMM.
	 */
	private static String PREFIX = "PROGRESS_DATADIRECT_JDBC_";//this is the hard-coded prefix that is used to add to the driver's full name
	private static String SUFFIX = "_INSTALL.iam.zip";//this is the hard-coded suffix that is used to add to the driver's full name
	private static Pattern versionPattern =  Pattern.compile(".*?(\\d+[.]+\\d+[.]+\\d+[.]+\\d+|\\d+[.]+\\d+[.]+\\d+|\\d+[.]+\\d+).*?");
	Matcher matcher; //for breaking down version digit groups
	private String docMMnameAvailable = "";
	private String driverMMAvailableList = "";//dynamically fetched from the source dir
	private String commonMMnameAvailable = "";
	private String version = "";
	private String driverShortName = "";
	private String gsDriverFullNameNoKey = "";
	CommonRoutines cr = new CommonRoutines();


	/*******************************************************************************************
	 * 
	 * getMissingMMname(String driverFullName)
	 * 
	 * 
	 * Assumption driverFullName without the .msi suffix
	 ******************************************************************************************/
	public String getMissingMMname(String driverFullName, String srcDir, String driverVersion) {
		log.traceln("getMissingMMname(" + driverFullName + "," + srcDir + ")");
		String missingMMName = "";
		// Create the expected name.
		String expectedMMname = createMMname(driverFullName);

		// Look in the source dir for the latest driver MM matching the short name set by createMMname.
		String latestMergeModule = getLatestMM(srcDir, "driver", driverVersion, driverShortName);
		if (("").equalsIgnoreCase(latestMergeModule))//no MM found, so check whether the expected name exists in the source dir
		{
			if (!new File(srcDir + File.separator + expectedMMname).exists()) {
				missingMMName = expectedMMname;
			}

		}
		else //latestMergeModule found on list.
		{
			// The list is replaced only when a match is found; otherwise it keeps its earlier
			// value.
			driverMMAvailableList = latestMergeModule;
		}
		System.out.println("@@@@@@@@@@*********@@@@@@@@driverMMAvailableList="+driverMMAvailableList);
		log.traceln("getMissingMMname returning " + missingMMName);
		return missingMMName;
	}

	public String getDriverMMAvailableList() {
		return driverMMAvailableList;
	}
	
	
	public String getDriverShortName() {
		return driverShortName;
	}

	
	
	public void setDriverMMAvailableList(String driverMMAvailableList) {
		this.driverMMAvailableList = driverMMAvailableList;
	}

	/*******************************************************************************************
	 * 
	 * getMissingDocumentationMM
	 * 
	 ******************************************************************************************/
	public String getMissingDocumentationMM(String srcDir, String driverReleaseVersion, String bitness) { // Documentation MM.
		log.traceln("docMMnameAvailable=" + "\"" + docMMnameAvailable + "\"" + " PREFIX=" + "\"" + PREFIX + "\"" + " SUFFIX=" + "\"" + SUFFIX);
		String latestDocMMname = "";
		String docperformedUponString = "JDBC Documentation";
		docMMnameAvailable = getLatestMM(srcDir, "Doc", driverReleaseVersion, "");
		log.traceln("Available Documentation MM: " + docMMnameAvailable);
		
		if (("").equalsIgnoreCase(docMMnameAvailable))//check if the mm string is the default string that was set.
		{
			latestDocMMname = createMMname(docperformedUponString +" " + trimEndingZeros(driverReleaseVersion));
		}
		log.traceln("getMissingDocumentationMM() returning.." + "\"" + latestDocMMname + "\"");
		return latestDocMMname;
	}

	
	/**
	 * Removes trailing ".0" groups so a driver version maps to the shorter documentation version.
	 * "5.0.0" becomes "5", "5.1.0" becomes "5.1", and "5.10" is unchanged.
	 */
	private String trimEndingZeros(String currentRevision)
	{
		//objective is when Driver: 5.0.0 Doc: 5.0 we can map them.
		boolean continueTrim=true;
		while (continueTrim)
		{
			if (currentRevision.endsWith(".0"))
			{
				continueTrim=true;
				log.traceln("curr rev="+currentRevision);
				currentRevision=currentRevision.substring(0, (currentRevision.length()-2));
				log.traceln("curr rev="+currentRevision);
			}
			else
			{
				continueTrim=false;
			}
		}
		
		return currentRevision;
	}


	/*******************************************************************************************
	 * 
	 * getMissingCommonComponentsMM
	 * 
	 ******************************************************************************************/
	public String getMissingCommonComponentsMM(String srcDir, String version, String bits) { // Common Components MM.
		log.traceln("getMissingCommonComponentsMM(" + srcDir + "," + version + "," + bits + ")");

		String latestCommonMMname = "";
		String commonperforedUponString = "JDBC Common "; // Note there's a
														// trailing space that
														// is important.

		commonMMnameAvailable = getLatestMM(srcDir, "Common", version, "");
		log.traceln("commonMMnameAvailable=" + "\"" + commonMMnameAvailable + "\"" + " PREFIX=" + "\"" + PREFIX + "\"" + " SUFFIX=" + "\"" + SUFFIX);
		log.traceln("Available Common MM:" + commonMMnameAvailable);
		if (("").equalsIgnoreCase(commonMMnameAvailable))// check if the mm string is the default string that was set.
		{
			latestCommonMMname = createMMname(commonperforedUponString +  trimEndingZeros(version) + " " + bits + " bit");
		}
		log.traceln("getMissingCommonComponentsMM() returning.." + "\"" + latestCommonMMname + "\"");
		return latestCommonMMname;
	}

	/*******************************************************************************************
	 * 
	 * getAvailableDocumentationMM- returns the documentation MM found by the last lookup
	 * 
	 ******************************************************************************************/
	public String getAvailableDocumentationMM() {
		return docMMnameAvailable;
	}

	/*******************************************************************************************
	 * 
	 * getAvailableCommonComponentsMM()- returns the common components MM found by the last lookup
	 * 
	 ******************************************************************************************/
	public String getAvailableCommonComponentsMM() {
		return commonMMnameAvailable;
	}

	
	/*******************************************************************************************
	 * 
	 * createMMname(String driverFullName) returns the fully formed MM name.
	 * 
	 * 
	 * Assumption driverFullName without the .msi suffix
	 ******************************************************************************************/

	public String createMMname(String driverFullName) {
		log.traceln("createMMname(" + driverFullName + "): called.");
		// driverFullName without the .msi suffix..

		String mmName = "";
		String bitsstring = "";
		driverFullName = driverFullName.trim();
		PlatformDetails.getPlatform();
		try {
            log.traceln("driverFullName=" + driverFullName);
            // If the name holds no version, the MM name carries none.
            version = "";
            matcher = versionPattern.matcher(driverFullName);
            if (matcher.find()) {
                version = "_" + matcher.group(1);
            }
            
            // Pads the version to three parts so names line up with the files, e.g. "_6.0" becomes
            // "_6.0.0".
            if(version.matches("^_[0-9]+\\.[0-9]+$")) {
                   version +=".0";
            }
             else
            {
                if(version.matches("^_[0-9]+$"))
                	{
                          	  version += ".0.0";
                	}
            }
            
            log.traceln("driver version=" + version);
            // This local shadows the field of the same name, which is left unchanged here.
            String gsDriverFullNameNoKey = driverFullName.trim();

            log.traceln("&&&&&&&&&& " + driverFullName.startsWith("DBC", 1) + " :: " + driverFullName + " :: " + gsDriverFullNameNoKey);
            
            
            // True for names whose second to fourth characters are "DBC", such as "ODBC ..." or
            // "JDBC ...". The first word is then dropped before the short name is worked out.
            if (driverFullName.startsWith("DBC", 1)) {
            	if (!PREFIX.endsWith("DBC_")){
	            	if (driverFullName.startsWith("ODBC"))
	            		PREFIX+="ODBC_";
	            	else
	            		PREFIX+="JDBC_";
            	}
            		log.traceln("Prefix is "+PREFIX);
                  gsDriverFullNameNoKey = driverFullName.substring(driverFullName.indexOf(' ') + 1);
             }   
        
            
            // A one-word name gets no numeric version; its MM name uses "_PREVIEW" instead.
            if (gsDriverFullNameNoKey.trim().split(" ").length == 1) { // This is for single word name drivers like "SalesForce" or "Marketo". 
                  driverShortName = gsDriverFullNameNoKey.toUpperCase();//not JDBC/ODBC
                  version = "_PREVIEW";
                  if(!PREFIX.contains("JDBC_"))
            	  	PREFIX+="JDBC_";
             }
            else {   
                  String isolateDriversShortName = gsDriverFullNameNoKey.toLowerCase().trim();
                  log.traceln("Substring without JDBC: " + isolateDriversShortName);
                  driverShortName = extractDriverShortName(isolateDriversShortName);
                  driverShortName = driverShortName.toUpperCase();
                  log.traceln("driverShortName=" + driverShortName);

                  }
            mmName = PREFIX+ driverShortName.toUpperCase() + version + bitsstring + SUFFIX;
     
            
		} catch (Exception e) {
			log.traceln("Exception. mmName=" + mmName);
			e.printStackTrace();
		}
				
		 // Built again outside the try, so a name is still returned after an exception, made from
		 // whatever short name and version were set before it.
		 String finalMMName =  PREFIX+ driverShortName.toUpperCase() + version + bitsstring + SUFFIX;
		 
		 
		 //custom handling for oscloud as the mm names differ for older versions
		 if (driverShortName.toUpperCase().contains("ORACLESERVICECLOUD") )
		 {
			// Strips the leading "_" and the dots, so "_6.0.0" gives 600 and "_5.1.0" gives 510,
			// which is below 600 and takes the OSC name. A version such as "_PREVIEW" makes
			// parseInt throw NumberFormatException to the caller.
			if ( (Integer.parseInt(version.substring(1).trim().replace(".","")) ) < 600  )
					//removing the very first _ and the "." so 6.0.0 becomes 600  
				{
				//if the oscloud version is less than 600 then it is <6.0 and the name uses OSC, e.g.
				/*PROGRESS_DATADIRECT_JDBC_OSC_4.5.10_INSTALL.iam.zip
				  rather than 
				  PROGRESS_DATADIRECT_JDBC_ORACLESERVICECLOUD_4.5.10_INSTALL.iam.zip
				*/
				finalMMName = PREFIX+ "OSC" + version + SUFFIX;
				}
		}
		
		

		log.traceln("createMMname(mmName=" + finalMMName + "): returning.");

		return finalMMName;
	}

	/**
	 * Expects lowercase input. The result is also stored in the driverShortName field. When no rule
	 * below matches, the first word is the short name.
	 */
	public String extractDriverShortName(String gsDriverFullNameNoKey) {
		driverShortName = gsDriverFullNameNoKey.split(" ")[0].trim().toLowerCase();
		log.traceln("Inside extractDriverShortName -> The driver short name is " + driverShortName);

        if (driverShortName.startsWith("oracle")) 
               	 {
                    log.traceln("s1=" + gsDriverFullNameNoKey);
                    if (gsDriverFullNameNoKey.toLowerCase().contains("oracle service cloud")) 
                   	 driverShortName = "oracleservicecloud";
                    
                    else if (gsDriverFullNameNoKey.toLowerCase().contains("oracle sales cloud"))
                   	 driverShortName = "oraclesalescloud";

                    else if (gsDriverFullNameNoKey.toLowerCase().contains("oracle eloqua")) 
                   	 driverShortName = "eloqua";
                    
                         else
                                   {
                        	 gsDriverFullNameNoKey = gsDriverFullNameNoKey.trim().toLowerCase();
                        	 
                                   // use the second word unless it is a generic qualifier or a version
                                   String nameAfterFirstWord = gsDriverFullNameNoKey.substring(gsDriverFullNameNoKey.indexOf(' ') + 1);
                                   // The name needs a third word after the second; otherwise
                                   // indexOf returns -1 and substring throws.
                                   String secondWord = nameAfterFirstWord.substring(0, nameAfterFirstWord.indexOf(' ')).trim();
                                   log.traceln("Driver string 2nd word: " + secondWord);
                                   
                                   // The second word replaces "oracle" unless it is a qualifier or
                                   // looks like a version. A word of two or more characters
                                   // starting with a digit, such as "12c", is rejected.
                                   if (!secondWord.contains("wire") && !secondWord.contains("client") && !secondWord.contains("oem") && 
                                          	 !secondWord.contains("without") && !secondWord.contains(" ") && !secondWord.matches("^(\\d).+$") )
                                          	 driverShortName = secondWord;
                                   }
                  }else if (driverShortName.startsWith("apache")) 
                		 {
	                	 log.traceln("s1=" + gsDriverFullNameNoKey);
	                            if (gsDriverFullNameNoKey.toLowerCase().contains("apache spark"))
	                            	driverShortName = "sparksql";
	
	                            else if (gsDriverFullNameNoKey.toLowerCase().contains("apache cassandra")) 
	                           	 driverShortName = "cassandra";
	
	                            else if (gsDriverFullNameNoKey.toLowerCase().contains("apache hive"))
	                           	 driverShortName = "hive";
	
	                  }
                  else if (driverShortName.startsWith("google")) 
	                     	{
	                         	 log.traceln("s1=" + gsDriverFullNameNoKey);
	                      	 // The "google analytics 4" test must stay ahead of "google
	                      	 // analytics", which that name also contains.
	                      	 if(gsDriverFullNameNoKey.toLowerCase().contains("google bigquery"))
	                      		 driverShortName = "googlebigquery";
	                      	
	                      	 else if(gsDriverFullNameNoKey.toLowerCase().contains("google analytics 4"))
	                   	       driverShortName = "googleanalytics4";
	                      	 
	                           else if(gsDriverFullNameNoKey.toLowerCase().contains("google analytics"))
	                       			 driverShortName = "googleanalytics";
	
	                          }
                  else if (driverShortName.startsWith("odata")) 
		                    {
		                         	 log.traceln("s1=" + gsDriverFullNameNoKey);
		                      
		                      	 if(gsDriverFullNameNoKey.toLowerCase().contains("odata 2"))
		                      		 driverShortName = "odata2";
		                      	
		                      	 else if(gsDriverFullNameNoKey.toLowerCase().contains("odata 4"))
		                      		 driverShortName = "odata4";
		
		                   }
                  else if (driverShortName.startsWith("sap")) 
		                    {
		                         	 log.traceln("s1=" + gsDriverFullNameNoKey);

		                      	 if (gsDriverFullNameNoKey.toLowerCase().contains("sap s/4hana"))
	                       			 driverShortName = "s4hana";

		                           else if (gsDriverFullNameNoKey.toLowerCase().contains("sap hana"))
	                       			 driverShortName = "saphana";
		
		
		                    }
                  else 
	                    {
	                       if (gsDriverFullNameNoKey.toLowerCase().contains("dynamics crm"))
	                     	 driverShortName = "dynamicscrm";

	                       else      if (gsDriverFullNameNoKey.toLowerCase().contains("dynamics 365"))
	                     	 driverShortName = "dynamics365";
	                       
	                       else      if (gsDriverFullNameNoKey.toLowerCase().contains("amazon redshift"))
	                     	 driverShortName = "redshift";

	                     else if (gsDriverFullNameNoKey.toLowerCase().contains("sql server wire protocol"))
	                    	 driverShortName = "sqlserver";

	                     else if (gsDriverFullNameNoKey.toLowerCase().contains("autonomous rest connector"))
	                    	 driverShortName = "autorest";
	                     
	                     else if (gsDriverFullNameNoKey.toLowerCase().contains("jira"))
	                    	 driverShortName = "jira";
	                       
	                     else if (gsDriverFullNameNoKey.toLowerCase().contains("aha!"))
	                    	 driverShortName = "aha";
	                     
	                     else if (gsDriverFullNameNoKey.toLowerCase().contains("denodo"))
	                    	 driverShortName = "denodo";
	                     
	                     else if (gsDriverFullNameNoKey.toLowerCase().contains("microsoft sharepoint"))
	                    	 driverShortName = "sharepoint";

	                       
                      }

        log.traceln("returning: " + driverShortName + " from: " + gsDriverFullNameNoKey);
        return driverShortName;
 }	
		
	
	

	/**
	 * Returns the higher of the two version strings itself, or "equal". Parts are compared
	 * numerically from left to right. A part that is missing or not a number counts as 0, so "6.0"
	 * equals "6.0.0", and "6.10" beats "6.9".
	 */
	private String getHigherVersion(String versionA, String versionB) {
		log.traceln("getHigherVersion(): called.");
		log.traceln("==> versionA: " + versionA);
		log.traceln("==> versionB: " + versionB);
		
		String[] partsA = versionA.split("\\.");
		String[] partsB = versionB.split("\\.");
		
		int aVal, bVal = 0;
		String results = "0";
		String diff_level = "equal";
		int higher_num = -1;

		int maxlen = Math.max(partsA.length, partsB.length);
		
		for (int i = 0; i < maxlen; i++) {
			try {
				aVal = Integer.parseInt(partsA[i]);
			} catch (NumberFormatException | ArrayIndexOutOfBoundsException e) {
				aVal = 0;
			}
			
			try {
				bVal = Integer.parseInt(partsB[i]);
			} catch (NumberFormatException | ArrayIndexOutOfBoundsException e) {
				bVal = 0;
			}
			
			if (aVal > bVal) {
				results = "1";
				higher_num = i;
				diff_level = versionA;
				break;
			} else if (aVal < bVal) {
				results = "-1";
				higher_num = i;
				diff_level = versionB;
				break;

			} 
			else {
				results = "0";
				diff_level = "equal";
				continue;
			}
		}
		
		log.traceln("==> higher: " + diff_level);
		log.traceln("==> result: " + results);
		log.traceln("==> diff_level: " + higher_num);
		log.traceln("getHigherVersion(): returning.");
		return diff_level;
	}

	

	/***************************************************************************************************************************
	 * 
	 * getLatestMM
	 * 
	 * @param srcDir
	 *            Directory to search through for your merge modules
	 * @param filterKey
	 *            "Common", "Doc" or "driver"; selects the key expected in the MM file name
	 * @param driverVersion
	 *            full driver version, e.g. 6.0.0.0
	 * @param driverShortName
	 *            driver short name, used when filterKey is "driver"
	 * @return the name of the MM with the highest version, or "" if none matches
	 ***************************************************************************************************************************/
	public String getLatestMM(String srcDir, String filterKey, String driverVersion, String driverShortName) {
		
		if (Integer.parseInt(driverVersion.replace(".", "")) < 6000)
			if (driverShortName.equalsIgnoreCase("ORACLESERVICECLOUD"))
				driverShortName = "OSC";
		
		log.traceln("getLatestMM(" + srcDir + "," + filterKey + "," + driverVersion + "," + driverShortName + ") called");
		String key = "";
		String key2 = "";
		String biggerVersion = ""; // full version found in the current file name
		if ("Common".equalsIgnoreCase(filterKey))
			{
			key = "COMMON";
			key2 = "COMMON_";
		}
		else
			if ("Doc".equalsIgnoreCase(filterKey))
			{
				key = "DOCUMENTATION";
				key2 = "DOCUMENTATION_";
		}
		else if ("driver".equals(filterKey))
		{
			key = driverShortName.toUpperCase();
			key2 = driverShortName.toUpperCase()+"_";
		}

		String versionToRevisionMap = extractMajorMinorVersion(driverVersion); // if the version = 6.0.0.0 make it 6.0

		String driverReleaseVersionFolderMajMin = ""; // major.minor of the version found in the current file name
		String mmName = "";
		
		List<String> results = new ArrayList<String>();

		File[] files = new File(srcDir).listFiles();
		log.traceln("/*//*/" + PREFIX + key2 + versionToRevisionMap + "/*//*/" + SUFFIX);
		if (files != null) {
			for (File file : files) {
				if (file.isFile()) {
					if ((file.getName().startsWith(PREFIX + key2 + versionToRevisionMap)) && (file.getName().endsWith(SUFFIX))) {
						if ((file.getName().contains(key)) && (file.getName().contains(versionToRevisionMap))) {
							matcher = versionPattern.matcher(file.getName());
							if (matcher.find())
							{
								log.traceln("matcher.group(1)="+matcher.group(1));
								biggerVersion = matcher.group(1);
								
								driverReleaseVersionFolderMajMin = extractMajorMinorVersion(biggerVersion);
								
								}
								
							// The major.minor part is never higher than the full version. So this
							// yields either "equal" (e.g. 6.0 against 6.0.0, since missing parts
							// count as 0) or the full version itself (e.g. 6.0.1).
							String moderatedVersion = getHigherVersion(driverReleaseVersionFolderMajMin, biggerVersion);
							
							if ( "equal".equalsIgnoreCase(moderatedVersion)) {
								results.add(file.getName());
							}
							else {
								// A file is left out only when its version differs from its own
								// major.minor and also matches driverVersion exactly as written.
								if (!moderatedVersion.equalsIgnoreCase(driverVersion))
								{	
								log.traceln("Version "+moderatedVersion +"is greater than current version");
									results.add(file.getName());
								}
								else
									log.traceln("Don't add since the version is lesser than current major.minor revision.");
							}
						
							
						}else
						log.traceln("Some other driver file..");	
						
						
					
					}

				}
			}
		}
		else
		{
			log.traceln(srcDir+" does not contain any files!");
		}
		log.traceln(results.toString());
			
		// Copy the file names before the loop below overwrites each entry of results with its
		// version string. The names are needed afterwards to map the chosen version back to a
		// file.
		String[] fileNames = results.toArray(new String[0]);

		//Here select the MM with the higher version
		String biggerVersionToSend ="0";
		if (results.size() > 0) {
			// replace each file name in the list by the version it contains
			for (int ln = 0 ; ln < results.size() ; ln++)
			{
				String tempFileWithFullPath =results.get(ln);
				// getName() holds no separator, so lastIndexOf returns -1 and the whole name is
				// kept.
				String fileName1 = tempFileWithFullPath.substring(tempFileWithFullPath.lastIndexOf(File.separator) + 1, tempFileWithFullPath.length());
				
				matcher = versionPattern.matcher(fileName1);
				if (matcher.find())
				{
					results.set(ln,matcher.group(1));
					
					log.traceln("matcher.group(1)="+matcher.group(1) + " and results.get(0)="+results.get(0));
				}
			}
						
			biggerVersionToSend = getHighestVersion(results);
			// There is no break, so when several names contain the chosen version, the last one in
			// directory order wins.
			for (String eachResult : fileNames)
				if (eachResult.contains(biggerVersionToSend))
				{
					mmName = eachResult;
				}
			
		} 

		log.traceln("results==" + results.toString());
		log.traceln("mmName is =" + mmName);
		log.traceln("higherVersion=" + biggerVersionToSend + " for " + filterKey );
		
		return mmName;
	}

	
	private String extractMajorMinorVersion(String versionToRevisionMap) {
		//take in the full version string and return only major.minor
		String toReturn = "";
		String minorString="0";
		log.traceln("extractMajorMinorVersion(): fullVersion="+versionToRevisionMap);
		if ("PREVIEW".equalsIgnoreCase(versionToRevisionMap))
			return "PREVIEW";
		try {
			if (!versionToRevisionMap.equalsIgnoreCase(""))
			{
				if (versionToRevisionMap.matches("(^\\d|^(\\d\\.).*)"))//only handle strings that start with a version number
					{
							
					String toSendOut[] = versionToRevisionMap.split("\\.");
					log.traceln("version=" + Arrays.toString(toSendOut));
					if (toSendOut.length > 1)
					{
						minorString=toSendOut[1];
					}
					toReturn=toSendOut[0]+"."+minorString;
	
					}
			}
		} catch (ArrayIndexOutOfBoundsException aioe)
		{
			aioe.printStackTrace();
		}
		return toReturn;
	}

	/**
	 * Precondition: results is not empty. Falls back to the first entry when the comparisons end
	 * in "equal" or throw.
	 */
	private String getHighestVersion(List<String> results) {

		String higherVersion = results.get(0);

		try {

			for (int ln = 1 ; ln < results.size() ; ln++)
			{
				// An "equal" result keeps the version held so far.
				String higher = getHigherVersion(higherVersion, results.get(ln));
				if (!"equal".equalsIgnoreCase(higher)) {
					higherVersion = higher;
				}
			}		
			if ("equal".equalsIgnoreCase(higherVersion)) {
				higherVersion = results.get(0);
			}

		} catch (Exception e) {
			e.printStackTrace();
			higherVersion = results.get(0);
		}
		log.traceln("getHighestVersion returning... highestVersion=" + higherVersion);
		return higherVersion;
	}

	public boolean driverMmExists(String driverFullName, String availableList, String version, String driverVersion) {
		boolean rc = false;
		log.traceln("called (" + driverFullName + "," + availableList + "," + version + "," + driverVersion + ")");

		// Take the name and massage it to the MM name..
		String myDriverMMName = createMMname(driverFullName);

		// Now check whether this name appears in the list of available MMs..
		log.traceln("Checking available MM list for " + "\"" + myDriverMMName + "\"");

		if (modifiedContains(availableList, myDriverMMName, driverVersion)) {
			log.traceln("availableMMlist.modifiedContains " + myDriverMMName + ".");
			rc = true;
		}

		log.traceln("returning " + rc + ".");
		return rc;

	} // driverMmExists

	public boolean modifiedContains(String availableList, String driver_msi_file_name, String driverVersion){
		
		boolean rc = false;

		// Entries are compared untrimmed, so a space after a comma becomes part of the next entry.
		String[] eachFile = availableList.split(",");
		
		String currentMajorMinor = extractMajorMinorVersion(driverVersion);

		for (String each: eachFile)
		{
			System.out.println("eachFile="+each);
			System.out.println("currentMajorMinor="+currentMajorMinor);
			
			// Only names containing the current major.minor are checked; otherwise the result
			// stays false.
			if (driver_msi_file_name.contains(currentMajorMinor))
			{
			

			// split the MM name around its x.y.z version
			String a[] = driver_msi_file_name.split("(\\d\\.\\d\\.\\d)");
			// Splitting on the first single-digit x.y.z gives the text around the version, e.g.
			// "PROGRESS_DATADIRECT_JDBC_HIVE_" and "_INSTALL.iam.zip". A name with no such version
			// leaves no a[1], and reading it throws.
			System.out.println("a[0]="+a[0]+currentMajorMinor);
			System.out.println("a[1]="+a[1]);
			
			
		    // An available file matches when it has the same text before the version, the same
		    // major.minor and the same ending, so any patch level is accepted.
		    if ((each.startsWith(a[0]+currentMajorMinor)) && (each.endsWith(a[1])))
				
			{
				log.traceln("****availableMMlist modifiedContains VALID (" + each + ")");
				rc = true;
				}
		}
	
		}
	
		return rc;
		
	
	}
	
	
	

	/***********************************************************************************************************************************************************
	 * 
	 * createMMname(String driverFullName,String bits)
	 * 
	 * 
	 * @param driverFullName
	 *            Driver "Friendly" name sans the "msi"
	 * @param bits
	 *            bitness of the driver
	 ************************************************************************************************************************************************************/
	public String createMMname(String driverFullName, String bits) {
		log.traceln("createMMname(" + driverFullName + "," + bits + "): called.");
		
		// A name containing ".iam.zip" is taken to be an MM name already and is returned without
		// touching version or PREFIX.
		if (driverFullName.contains(".iam.zip"))
			return driverFullName;//already a MM name, so use it as it is.
		String mmName = "";
		String bitsstring = "";
		
			// This only sets a default; a version found in the name below replaces it.
			version = "";
			if (driverFullName.contains("Preview"))
				version = "_PREVIEW";

		
		log.traceln("PREFIX before singleword check is "+PREFIX);
		if (driverFullName.trim().split(" ").length == 1) {// This is for single word name drivers like "SalesForce" or "Marketo".
			driverShortName = driverFullName.toUpperCase();
			version = "_PREVIEW";
			if(!PREFIX.contains("JDBC_"))
				PREFIX+="JDBC_";
		} else {

		try {
				
			gsDriverFullNameNoKey = cr.stripKey(driverFullName);
			log.traceln("gsDriverFullNameNoKey= "+gsDriverFullNameNoKey);

					
		
			matcher = versionPattern.matcher(gsDriverFullNameNoKey);
			if (matcher.find()) {
				version = "_" + matcher.group(1);
			}

			if (version.matches("^_[0-9]+\\.[0-9]+$"))
				version += ".0";
			else if (version.matches("^_[0-9]+$"))
				version += ".0.0";

			log.traceln("driver version=" + version);

			log.traceln("PREFIX before PREFIX updation is "+PREFIX);

			String nameWithoutDbcWord = gsDriverFullNameNoKey;
			if (gsDriverFullNameNoKey.startsWith("DBC", 1)) {
			
		    	if (!PREFIX.endsWith("DBC_")){
		            	if (gsDriverFullNameNoKey.startsWith("ODBC"))
		            		PREFIX+="ODBC_";
		            	else
		            		PREFIX+="JDBC_";
		        }
		    	
		    	log.traceln("PREFIX after PREFIX updation is "+PREFIX);
                	nameWithoutDbcWord = gsDriverFullNameNoKey.substring(gsDriverFullNameNoKey.indexOf(' ') + 1);
			}

				String isolateDriversShortName = nameWithoutDbcWord.toLowerCase().trim();
				log.traceln("Substring without O/JDBC: " + isolateDriversShortName);

				driverShortName = extractDriverShortName(isolateDriversShortName);
				driverShortName = driverShortName.toUpperCase();
				log.traceln("driverShortName=" + driverShortName);
			} catch (Exception e) {
				log.traceln("Exception:: driverShortName=" + driverShortName);
				e.printStackTrace();
			}
		}
		try {
			
			if (!driverShortName.equals("documentation")) {
				// Versions containing "_5", e.g. "_5.1.0", use the older OSC name.
				if (driverShortName.equalsIgnoreCase("ORACLESERVICECLOUD") && version.contains("_5")) {
					mmName = PREFIX+ "OSC" + version + bitsstring + SUFFIX;
				} else {
				mmName = PREFIX+ driverShortName.toUpperCase() + version + bitsstring + SUFFIX;
				}
				log.traceln("^^^^^^^^^^mmName components: "+PREFIX+", "+ driverShortName.toUpperCase() + ", "+ version + ", "+ bitsstring + ", "+ SUFFIX);
			} 
			else
			{	
				if("documentation".equalsIgnoreCase(driverShortName))
					{
						// Documentation MMs built here always take version 5.1.0, whatever version
						// the name carried.
						version = "_5.1.0";
						log.traceln("DOCUMENTATION: The version "+ version);
					}
				mmName = PREFIX+ driverShortName.toUpperCase() + version + SUFFIX;
			}
		} catch (Exception e) {
			log.traceln("Exception. mmName=" + mmName);
			e.printStackTrace();
		}

		log.traceln("returning mmName=" + mmName);

		return mmName;
	}

	public boolean driverMmExists(String driverFullName, String availableList, String bits) {
		log.traceln("called (" + driverFullName + "," + availableList + "," + bits + ")");
		boolean rc = false;

		// Take the name and massage it to the MM name..
		String myDriverMMName = createMMname(driverFullName, bits);

		// Now check whether this name appears in the list of available MMs..
		log.traceln("^^^^Checking available MM list for " + "\"" + myDriverMMName + "\"");

		// Unlike the four-argument form, this match does not check the major.minor.
		if (modifiedContains(availableList, myDriverMMName)) {
			log.traceln("availableMMlist.modifiedContains " + myDriverMMName + ".");
			rc = true;
		} else
			log.traceln("Driver displayname is valid but the corresponding MM name is not found");
		log.traceln("returning " + rc + ".");
		return rc;

	} // driverMmExists

	
		public boolean modifiedContains(String availableList, String driverMMName) {

		boolean rc = false;
		String[] eachFile = availableList.split(",");
		System.out.println("MergeModuleNameMap.modifiedContains("+availableList+","+driverMMName+")"+"called.");
		if (eachFile.length > 0) {
			
		for (String each: eachFile)
		{
			log.traceln("eachFile="+each);
			String[] a = null;
			
			// split the MM name around PREVIEW or its x.y.z version
			if (driverMMName.contains("PREVIEW"))
				 a = driverMMName.split("PREVIEW");
			else a = driverMMName.split("(\\d\\.\\d\\.\\d)");
				
			// A PREVIEW name is split around "PREVIEW", so an available file with any text in that
			// place matches. Otherwise the name is split around its single-digit x.y.z, and a[1]
			// must exist.
			log.traceln("Checking"+a[0]+"**&&**"+a[1]);
		    if ((each.startsWith(a[0])) && (each.endsWith(a[1])))
				
			{
				log.traceln("****availableMMlist modifiedContains VALID (" + each + ")");
				rc = true;
				}
		}
	
		}
		
		return rc;
	}	

	
	
	/*******************************************************************************************
	 * 
	 * main()
	 ******************************************************************************************/

	public static void main(String[] args) {
		MergeModuleNameMap m = new MergeModuleNameMap();

		System.out.println(m.getMissingMMname("Autonomous REST Connector", "C:/temp/", "6.0.0.0"));

		System.out.println(m.createMMname("Autonomous REST Connector"));

		System.out.println(m.extractDriverShortName("Autonomous REST Connector".toLowerCase()));
	}

} // class
