/*
 * Works out which operating system and processor architecture the JVM runs on, and returns a short
 * platform label such as "WindowsX64" or "Linux32". getPlatform first matches the os.name
 * property. Windows is settled from the ProgramFiles(x86) variable and os.arch alone, while the
 * four Unix families go to findArch, which runs a system command and reads its output. As a side
 * effect, findArch writes the static fields machineTypeForCreateLic and userMachineArch, so
 * callers must call getPlatform before reading them. Failures come back as label strings, not
 * exceptions.
 */
package com.galletro.datadirect.common;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * Detects the current platform.
 * Windows is identified from the os.name and os.arch system properties and the ProgramFiles(x86)
 * environment variable; Solaris, Linux, HP-UX and AIX are further inspected with system commands
 * to find the architecture. While doing so, machineTypeForCreateLic and userMachineArch are set.
 *
 * 1.    Windows X64      -- WindowsX64
 * 2.    Windows X86      -- WindowsX86
 * 3.    Solaris          -- SolarisAMD64 / SolarisAMD32 / Solaris64 / Solaris32
 * 4.    Linux            -- Linux64 / Linux32 / LinuxIA64 / LinuxPPC64 / LinuxPPC32
 * 5.    Hp Unix          -- HP64 / HP32 / HPIA64 / HPIA32
 * 6.    Aix              -- AIX64 / AIX32
 * 7.    Any other os     -- Not supported platform
 *
 */
public class PlatformDetails {

    private static boolean OPTION_TRACE_ON = true;

    /**
     * One static logger is shared by every call, built once with the trace flag above when the
     * class loads.
     */
    protected static CustomCodeLogger log = new CustomCodeLogger(OPTION_TRACE_ON);
    
    /**
     * Licensing machine type set by findArch, e.g. "AIX5" or "HPUX11". It is never reset, so
     * Windows results and the Linux PowerPC paths leave the value from a previous call, or "" if
     * there was none.
     */
    public static String machineTypeForCreateLic = "";
    
    /**
     * Readable architecture text set by findArch alongside machineTypeForCreateLic, with the same
     * rule: a path that does not assign it leaves the earlier value.
     */
    public static String userMachineArch = "";

    /**
     * Returns one of the labels listed above, "Not supported platform", or a failure label from
     * findArch such as "Invalid arch" or "Cannot find architecture.".
     */
    public static String getPlatform() {

        String plat = System.getProperty("os.name");
        String arch = System.getProperty("os.arch");

        log.traceln("plat : " + plat);
        log.traceln("arch : " + arch);
        
        log.traceln(System.getenv("ProgramFiles(x86)"));
        // Logs the position of "64" in os.arch, or -1 when it is absent; this is diagnostic only,
        // and the decision below does not use it.
        log.traceln(String.valueOf(System.getProperty("os.arch").indexOf("64")));
        
        // 64-bit Windows is recognised by the ProgramFiles(x86) variable regardless of os.arch.
        // Windows without that variable whose arch is not "x86" falls through to "Not supported
        // platform".
        if (plat.toLowerCase().startsWith("win")){
        	if(System.getenv("ProgramFiles(x86)") != null) {
        		return "WindowsX64";
        	} else if (arch.equalsIgnoreCase("x86")) {
        		return "WindowsX86";
        	}
        }
        else if (plat.toLowerCase().startsWith("sunos")){
        	return findArch("sunos");
        }
        else if (plat.startsWith("Linux")){
        	return findArch("linux");
        }
        else if (plat.toLowerCase().startsWith("hp-ux")){
        	return findArch("hpux");
        }
        else if (plat.toLowerCase().startsWith("aix")){
     	   return findArch("aix");
          
        }
       
        return "Not supported platform";

    }    
    
    /**
	 * @param osName one of "aix", "hpux", "linux" or "sunos"
	 * @return the architecture of the platform
	 */
	private static String findArch(String osName) {
		
           
           
            // Any exception not handled by an inner catch, such as a NullPointerException from
            // reading empty command output, ends here and yields "Cannot find architecture.".
            try {
            	
            	String osVersion = System.getProperty("os.version");
            	
            	if("aix".equalsIgnoreCase(osName)) {
            		try {
						// An os.version starting with "4" (e.g. "4.3") selects AIX4; every other
						// version, such as "5.3" or "7.1", selects AIX5.
						if(osVersion.toLowerCase().startsWith("4")) {
              	  		  
              	  		   machineTypeForCreateLic = "AIX4";
              	  	   }
              	       else {
              	  		   
              	     	   machineTypeForCreateLic = "AIX5";
              	     	   
              	       }

 	            		String cmd = "file /usr/lib/boot/unix*";

 	            		// Run by the shell, which expands the wildcard.
 	            		Process p = Runtime.getRuntime().exec(new String[] { "/bin/sh", "-c", cmd });
 	            		BufferedReader in = new BufferedReader (new InputStreamReader (p.getInputStream ())); 
 	            		String line = null;
 	            		// Every output line is scanned. The first line containing "64" anywhere
 	            		// gives AIX64, and only when no line does is the result AIX32.
 	            		while ((line = in.readLine()) != null) {
 	            			if(line.contains("64")) {
 	            				
 	            				log.traceln("AIX 64 bit system");
 	            				userMachineArch = "AIX 64 bit system";
 	            				return "AIX64";
 	            				
 	            			}
 	            		}
 	            		
 	            		userMachineArch = "AIX 32 bit system";
 	            		return "AIX32";

					} catch (IOException e) {
						log.traceln(osName + " has an exception in processing \"file /usr/lib/boot/unix*\"");
						e.printStackTrace();
						return "Invalid arch";

					}
            	}
            	else if("hpux".equalsIgnoreCase(osName)) {
            		
            		try {
 	            		String cmd = "file /stand/vmunix";

 	            		Process p = Runtime.getRuntime().exec(cmd);
 	            		BufferedReader in = new BufferedReader (new InputStreamReader (p.getInputStream ())); 
 	            		String line = null;
 	            		
 	            		// Only the first output line is examined; empty output skips every branch
 	            		// and returns "Invalid arch".
 	            		if ((line = in.readLine()) != null) {
 	            		
								// The combined 64-bit tests run before the plain "PA-RISC" test,
								// because a 64-bit PA-RISC line would match that too. A line
								// matching none of the tests, including one without "PA-RISC", is
								// treated as Itanium 32-bit.
								if ((line.contains("64")) && (line.contains("PA-RISC"))) {
									
									log.traceln("HPUX PA-RISC 64 bit system");
	                 				userMachineArch = "HPUX PA-RISC 64 bit system";
									// os.version is matched case-insensitively against release
									// prefixes: "B.11.31" contains "b.11" and gives HPUX11,
									// "B.10.20" gives HPUX10, and anything else gives HPUX9.
									if (osVersion.toLowerCase().contains("B.11".toLowerCase())) {
										
										machineTypeForCreateLic = "HPUX11";
										return "HP64";
										
									} else if (osVersion.toLowerCase().contains("B.10".toLowerCase())) {
										
										machineTypeForCreateLic = "HPUX10";
										return "HP64";

									} else {
										
										machineTypeForCreateLic = "HPUX9";
										return "HP64";

									}
										
								} else if ((line.contains("64")) && (line.contains("IA64"))) { 
									
									log.traceln("HPUX IA64 bit system");
	                 				userMachineArch = "HPUX Itanium 64 bit system";
									// Same version test as above, except that release 11 on
									// Itanium 64-bit maps to "HPUX1164" instead of "HPUX11".
									if (osVersion.toLowerCase().contains("B.11".toLowerCase())) {
										
										machineTypeForCreateLic = "HPUX1164";
										return "HPIA64";
										
									} else if (osVersion.toLowerCase().contains("B.10".toLowerCase())) {
										
										machineTypeForCreateLic = "HPUX10";
										return "HPIA64";
										
									} else {
										
										machineTypeForCreateLic = "HPUX9";
										return "HPIA64";
										
									}

								} else if (line.contains("PA-RISC")) {
                                    log.traceln("HPUX PA-RISC 32 bit system");
	                 				userMachineArch = "HPUX PA-RISC 32 bit system";
									if (osVersion.toLowerCase().contains("B.11".toLowerCase())) {
										
										machineTypeForCreateLic = "HPUX11";
										return "HP32";
										
									} else if (osVersion.toLowerCase().contains("B.10".toLowerCase())) {
										
										machineTypeForCreateLic = "HPUX10";
										return "HP32";
										
									} else {
										
										machineTypeForCreateLic = "HPUX9";
										return "HP32";

									}
								} else {
									
									log.traceln("HPUX IA32 bit system");
	                 				userMachineArch = "HPUX Itanium 32 bit system";
									if (osVersion.toLowerCase().contains("B.11".toLowerCase())) {
										
										machineTypeForCreateLic = "HPUX11";
										return "HPIA32";
										
									} else if (osVersion.toLowerCase().contains("B.10".toLowerCase())) {
										
										machineTypeForCreateLic = "HPUX10";
										return "HPIA32";
										
									} else {
										
										machineTypeForCreateLic = "HPUX9";
										return "HPIA32";
										
									}
								}
 	            		}
 	            		   
					} catch (IOException e) {
						log.traceln(osName + " has an exception in processing \"file /stand/vmunix\"");
						e.printStackTrace();
					}

            		return "Invalid arch";
            	}
            	else if ("linux".equalsIgnoreCase(osName)){
            		try {
            			
            			// The machine hardware name alone, such as "x86_64", "i686" or "ppc64".
            			String cmd = "uname -m";
 	            		
 	            		Process p = Runtime.getRuntime().exec(cmd);
 	            		BufferedReader in = new BufferedReader (new InputStreamReader (p.getInputStream ())); 
 	            		String line = null;
 	            		// The loop returns on the first line that matches. Output with no match
 	            		// (e.g. "i686") reaches the 32-bit default after the loop.
 	            		while ((line = in.readLine()) != null) {
 	            			
 	            			// "ppc64" is tested before "ppc" because it contains "ppc" and would
 	            			// otherwise be reported as 32-bit. The PowerPC branches set neither
 	            			// static field.
 	            			if (line.contains("ppc64")) {
 	            				
 	            				return "LinuxPPC64";
 	            				
 	            			}
 	            			
 	            			else if(line.contains("ppc")) {
 	            				
 	            				return "LinuxPPC32";
 	            			
 	            			}
 	            			
 	            			else if(line.contains("64")) {
 	            				
 	            				log.traceln("LINUX 64 bit system");
 	            				// Both "x86_64" and "ia64" contain "64"; only the Itanium name
 	            				// becomes LinuxIA64.
 	            				if(line.contains("ia64")) {
 	            					
 	            					machineTypeForCreateLic = "Linux";
 	            					userMachineArch = "Linux Itanium 64 bit system";
 	            					return "LinuxIA64";

 	            				} else {
 	            					
 	            					machineTypeForCreateLic = "Linux";
 	            					userMachineArch = "Linux x64 bit system";
 	            					return "Linux64";

 	            				}
 	            			}
 	            		}
 	            		
 	            		machineTypeForCreateLic = "Linux";
 	            		userMachineArch = "Linux x86 32 bit system";
 	            		return "Linux32";

					} catch (IOException e) {
						log.traceln(osName + " has an exception in processing uname -m");
						e.printStackTrace();
					}

            		return "Invalid arch";
            	}
            	else if ("sunos".equalsIgnoreCase(osName)){
            		
            		try {
            			
            			String cmd = "/usr/sbin/psrinfo -pv";
 	            		
 	            		Process p = Runtime.getRuntime().exec(cmd);
 	            		BufferedReader in = new BufferedReader (new InputStreamReader (p.getInputStream ())); 
 	            		String line = null;
 	            		// A processor line mentioning AMD or SPARC leads to the isainfo check and
 	            		// a "SolarisAMD" label with type "SolarisX86". If no line matches, or
 	            		// psrinfo cannot be run, control continues to the second block.
 	            		while ((line = in.readLine()) != null) {
 	            			if ((line.contains("AMD")) || line.contains("SPARC")) {
 	            				
 	            				log.traceln("Solaris AMD system");

 	            				p = Runtime.getRuntime().exec("/usr/bin/isainfo -b");
 	            		        in = new BufferedReader(new InputStreamReader(p.getInputStream()));
 	            		        
 	            		        // isainfo -b prints the native word size, e.g. "64". If it prints
 	            		        // nothing, readLine returns null and the outer handler answers
 	            		        // "Cannot find architecture.".
 	            		        if (in.readLine().contains("64")) {
 	            		        	
 	            		        	machineTypeForCreateLic = "SolarisX86";
 	            		        	userMachineArch = "Solaris AMD 64 bit system"; 
 	        					    return "SolarisAMD64";

 	            		        } else {
 	            		        	
 	            		        	machineTypeForCreateLic = "SolarisX86";
 	            					userMachineArch = "Solaris AMD 32 bit system";
 	            					return "SolarisAMD32";

 	            		        }
 	            			}
 	            		}
 	            		

					} catch (IOException e) {
						log.traceln(osName + " has an exception in processing /usr/sbin/psrinfo -pv");
						e.printStackTrace();
					}
            		
            		// Reached when psrinfo reported neither AMD nor SPARC or failed; the same
            		// isainfo check then picks Solaris64 or Solaris32 with type "Solaris".
            		try {	
            			
            			log.traceln("Solaris non AMD system");

            			Process q = Runtime.getRuntime().exec("/usr/bin/isainfo -b");
     	                BufferedReader br_in = new BufferedReader(new InputStreamReader(q.getInputStream()));
 	            		
 	            		if (br_in.readLine().contains("64")) {
 	            			
 	            			machineTypeForCreateLic = "Solaris";
 	            			userMachineArch = "Solaris x64 bit system";
 	            			return "Solaris64";

 	            		} else {
 	            			
 	            			machineTypeForCreateLic = "Solaris";
 	            			userMachineArch = "Solaris x86 32 bit system"; 	            			
 	            			return "Solaris32";

 	            		}

					} catch (IOException e) {
						log.traceln(osName + " has an exception in processing /usr/bin/isainfo -b");
						e.printStackTrace();
					}
            	} else{
            		
            		// Reached only for an osName other than the four handled; getPlatform never
            		// passes one.
            		return "Cannot find architecture.";

            	}
				
            }catch(Exception e){
            	
            	e.printStackTrace();
            	
            	return "Cannot find architecture.";
               
            } 
		// Reached when the second Solaris block hits an IOException.
		return "Invalid arch";
	}

	/**
     *  Prints the detected platform.
     * @param args
     */
    public static void main(String args[]){

       // Running the class on its own prints the detected label for the current machine.
       System.out.println("Platform is : "+getPlatform());

    }

}
