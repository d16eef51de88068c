package unnamed;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 *A class for creating rars with the given driver.
 */
public class RarPackager
{
	/**
	 * Static, so the directory passed to the most recent constructor applies to every instance and
	 * to the static copy methods.
	 */
	public static String installDirString="";
	public String driver="";

	/**
	* @param installDir, The directory in which the driver is installed.
	*/
	public RarPackager(String installDir){
	    RarPackager.installDirString = installDir;	
	}

  	/**
  	* Creates a rar for the passed in driver.
  	* Prints the error if the ra.xml does not exist.
  	* @param driver, The name of the driver for which a rar is to be created.
  	*/
	public void createRAR(String driver){
		try { 
			// The descriptor lib/JCA/META-INF/<driver>.xml becomes the rar's META-INF/ra.xml. Java
			// accepts "/" on Windows as well.
			FileInputStream in = new FileInputStream(installDirString+"/lib/JCA/META-INF/"+driver+".xml");
			FileOutputStream out = new FileOutputStream(installDirString+"/lib/"+driver+".rar");
			ZipOutputStream zipOut = new ZipOutputStream(out);
			zipOut.putNextEntry(new ZipEntry("META-INF/ra.xml"));
			int c;
			while((c = in.read()) != -1) 
				zipOut.write(c);
			// Opening the next entry implicitly closes the ra.xml entry, so the order of entries
			// in the archive is ra.xml, then the manifest, then the driver jar.
			copyManifest(zipOut, driver);
			copyDriverJar(zipOut, driver);
			// Closing the zip stream also closes the underlying rar file stream.
			zipOut.close();
			in.close();
		} 
		catch (IOException e) {System.out.println(e);}
	}

  	/**
  	* Copies the Manifest to the inputted ZipOutputStream
  	* @param zipOut, ZipOutputStream for which the Manifest is to be copied to.
  	* @param driver, The name of the driver for which the Manifest is copied.
  	*/
	public static void copyManifest(ZipOutputStream zipOut, String driver){
		try {
        	// Every driver's rar gets the same shared manifest.
        	FileInputStream ddJar = new FileInputStream(installDirString+"/lib/JCA/META-INF/MANIFEST.MF");
        	ZipEntry zip = new ZipEntry("META-INF/MANIFEST.MF");
        	zipOut.putNextEntry(zip);
			copyStream(ddJar, zipOut);
        	ddJar.close();
		} 
		catch (IOException e) {System.out.println(e);} 
		catch (Exception e) {
			System.out.println(e.getMessage());
	            	e.printStackTrace();
        	}
	}

  	/**
  	* Copies the Driver Jar to the inputted ZipOutputStream
  	* @param zipOut, ZipOutputStream for which the Driver Jar is to be copied to.
  	* @param driver, The name of the driver for which the Driver Jar is copied.
  	*/
	public static void copyDriverJar(ZipOutputStream zipOut, String driver){
		try {
        	FileInputStream ddJar = new FileInputStream(installDirString+"/lib/"+driver+".jar");
        	// The driver jar is placed at the root of the rar.
        	ZipEntry zip = new ZipEntry(driver+".jar");
        	zipOut.putNextEntry(zip);
			copyStream(ddJar, zipOut);
        	ddJar.close();
		} 
		catch (IOException e) {System.out.println(e);} 
		catch (Exception e) {
			System.out.println(e.getMessage());
	            	e.printStackTrace();
        	}
	}

  	/**
  	* Copies the stream to the specified ZipOutputStream
  	* @param ddJar, input stream to be copied from.
  	* @param out, ZipOutputStream for which the input stream is to be copied to.
	* @throws Exception, when out can't process the copying of the data from ddJar
  	*/
	private static void copyStream(FileInputStream ddJar, ZipOutputStream out) throws Exception
    	{
        	int byteRead;
      		byte buf[] = new byte[16*1024];
        	byteRead = ddJar.read(buf, 0, buf.length);
        	while (byteRead != -1) {
            	out.write(buf, 0, byteRead);
            	byteRead = ddJar.read(buf, 0, buf.length);
       	}
    }

}
