/*
 * An installer rule that passes only when the running JVM's specification version is above a
 * threshold, or equal to it with an update revision at least a minimum. evaluateRule applies the
 * fixed 1.6 and 04 thresholds through JVMCheck. JVMCheck compares java.specification.version as a
 * decimal and, at exactly the threshold, reads the revision in a way that depends on the OS and
 * vendor. Any exception, including an unparsable revision, makes the rule fail.
 */
package com.galletro.datadirect.common;

import com.zerog.ia.api.pub.CustomCodeRule;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.math.BigDecimal;

public class JVM16Rule extends CustomCodeRule  {
	
	static String JVM_MAJ_MIN = "1.6";
  static String REV = "04"; 
	
	public boolean evaluateRule()
  {
    return JVMCheck(JVM_MAJ_MIN, REV);
	}
	
  public boolean JVMCheck(String jvm_maj_min, String rev)
  {
		try
		{
    		String jvmSpecVersion= System.getProperty("java.specification.version");
    		// A decimal comparison means "1.8" is greater than "1.6" and returns true at once,
    		// with no revision check.
    		BigDecimal version= new BigDecimal(jvmSpecVersion);

    		System.out.println("version="+ version);
    		System.out.println("!!" + version.compareTo(new BigDecimal(jvm_maj_min)));

		if (version.compareTo(new BigDecimal(jvm_maj_min)) < 0)
    				return false;
		else if (version.compareTo(new BigDecimal(jvm_maj_min)) > 0)
    				return true;
				else if (version.compareTo(new BigDecimal(jvm_maj_min))==0)
				{//check the revision
					String jvmInfo = System.getProperty("java.version");
					String vendor = System.getProperty("java.vendor");
					String version2check = "";
					String revision = "";		
    				
					String theOS = System.getProperty("os.name");
					if(theOS.toLowerCase().startsWith("hp-ux") || vendor.contains("Hewlett-Packard"))
    		{
    			int index = jvmInfo.lastIndexOf(".");
				version2check = jvmInfo.substring(0, index);
				revision = jvmInfo.substring(index+1);    				
    			System.out.println("HP Version "+version2check+" revision "+revision+"\"");
    		}
					else if(theOS.toLowerCase().startsWith("aix") || vendor.contains("IBM Corporation"))
					{
						try{
							System.out.println("AIX system");			
							// IBM: the revision is read from the error stream of this JVM's "java
							// -fullversion", between "SR" and "FP". With no SR line it stays empty
							// and the parse below fails.
							Process proc = Runtime.getRuntime().exec(new String[] { System.getProperty("java.home") + File.separator + "bin" + File.separator + "java", "-fullversion" });
							// The child JVM is waited for to finish before its error stream is
							// read.
							proc.waitFor();	
							BufferedReader errbr = new BufferedReader( new InputStreamReader(proc.getErrorStream()));
							String errLine = null;
							while ((errLine = errbr.readLine()) != null)
							{
								System.out.println("java -fullversion:: "+errLine);
								if(errLine.contains("SR"))
								{
									int sr_index = errLine.indexOf("SR");
									int fp_index = errLine.indexOf("FP");
									// Takes the text between "SR" and "FP": a line containing "SR9
									// FP1" gives revision "9".
									revision = errLine.substring(sr_index+2, fp_index).trim();
									System.out.println("IBM revision="+"\""+revision+"\"");
								}
							} 
							errbr.close();
    					}
						catch (Exception e) 
						{
							// A failure here leaves revision empty, so the parseInt below throws
							// and the rule returns false.
							e.printStackTrace();
						}
					}
		else 
    		{
    			// Other vendors use an underscore: "1.6.0_04" gives revision "04"; a version with
    			// no "_" makes ver[1] throw, which the outer catch turns into false.
    			String[] ver = jvmInfo.split("_");
    			version2check = ver[0];
    			revision = ver[1];
    			System.out.println("Version "+ver[0]+" revision "+ver[1]);
    		}
			// The comparison is numeric, so "04" becomes 4 and revision "10" passes a minimum of
			// "04".
			if (Integer.parseInt(revision) < Integer.parseInt(rev))     			
				return false;
			else
				return true;
		}
		
  			else
				return false;
      }
  		catch(NumberFormatException e)
  		{
  			return false;
  		}
		catch (Exception e)
		{
			return false;
		}
	}
	
  public static void main(String[] args)
  {
		JVM16Rule rule = new JVM16Rule();
		// Runs the check with a minimum revision of 45 rather than the rule's 04.
		System.out.println(rule.JVMCheck("1.6", "45"));
		System.out.println("JVM Vendor : "+ System.getProperty("java.vendor"));
  }	

}
