/*
 * Command-line demonstration that parses a fixed license key with JDBCLicenseAPI, prints the
 * fields of every driver the key yields, and then writes the license. writeLicense fills the
 * public fields with fixed sample values and copies the evaluation and bulk flags from the parsed
 * drivers. It then calls installWB, which logs every field, passes them all to
 * JDBCLicenseAPI.writeLicenseAndBrand, and prints the outcome or the library's last error.
 */
package unnamed;

import com.galletro.ellefen.common.JDBCLicenseAPI;
import com.galletro.ellefen.ipekey.common.Driver;

import java.util.Iterator;
import java.util.List;

public class LicenseWriter{


    // These need to be filled out before calling installWB() //
  public String userName = "";
  public String companyName = "";
  public String serialNumber;
  public String licenseKey;
  public String productName = "";
  public String locale = "";
  public String installDir;
  public String expirationDate = null;
  public String connectionCount;
  public String coreCount;
  public String platformList;
  public String clientCount;
  public String serverCount;
  public String location = null;
  public boolean isEval = false;
  public boolean hasBulk = false;
  public boolean isLocal = false;
  public boolean checkOnly = false;

  public static void main (String[] args) {

    System.out.println ("Starting Main method\n");
	writeLicense("7A00904C-6D25FD07-28CD1C0F-40078E93-3E0B226A40C145D0");
    System.out.println ("Bye");
  }

  public static void writeLicense(String key) {
    LicenseWriter lw = new LicenseWriter();
    lw.serialNumber = "123";
    lw.licenseKey = key;
    lw.installDir = "C:\\Program Files\\Progress\\DataDirect\\JDBC_60Demo\\";

    lw.connectionCount = "24";
    lw.platformList = "";
    lw.clientCount = "23";
    lw.serverCount = "234";
    lw.coreCount = "55";
	lw.isEval = false;
    lw.userName = "abc";
    lw.companyName = "MyCmpny";
    lw.productName = "MyProduct";
    lw.locale = "ww";
    lw.isLocal = true;

    // A null result means the key did not parse. The library's last error is printed and the
    // process exits with status 1 before anything is written.
    List drivers = JDBCLicenseAPI.parsekey(lw.licenseKey,null,0);
	if (drivers == null) {
		System.err.println (JDBCLicenseAPI.getLastError ());
		System.exit(1);
	}
    Iterator iter = drivers.iterator ();
	while (iter.hasNext()) {
		Driver d = (Driver)iter.next ();
		System.out.println ("driver name = " + d.getShortName());
		System.out.println ("machineClass = " + d.getMachineClass ());
		System.out.println ("cpu_proc = " + d.getCpu_proc ());
		System.out.println ("version = " + d.getVersion ());
		System.out.println ("connectionsCount = " + d.getConnectionCount ());
		System.out.println ("platform = " + d.getPlatforms ());
		System.out.println ("expirationDate = " + d.getExpirationDate ());
		System.out.println ("isEVAL = " + d.getIsEVAL ());
		System.out.println ("isOEM = " + d.getIsOEM ());
		System.out.println ("hasBulk = " + d.getHasBulk ());
		System.out.println ("isJDBC = " + d.getIsJDBC ());
		System.out.println ("isODBC = " + d.getIsODBC ());
			System.out.println ();
			// These two flags are overwritten on each pass, so the last driver in the list decides
			// the values that installWB passes on.
			lw.isEval = d.getIsEVAL ();
			lw.hasBulk = d.getHasBulk ();
		}

    System.out.println ("Before calling installWB()");
    lw.installWB();
  }

  public void installWB() {
    System.out.println ("WriteLicenseAndBrandDrivers installWB() called.");
    System.out.println ("Calling writeLicenseAndBrand(" + userName +
		" , " + companyName + " , " + serialNumber +
		" , " + isEval + " , " + licenseKey + " , " + installDir +
		" ,0, " + expirationDate + " , " + connectionCount +
		" , " + coreCount + " , " + platformList + " , " + productName +
		" , " + locale + " , " + clientCount + " , " + serverCount +
		" , " + isLocal + " , " + hasBulk + " , " + location + ")");
	// location becomes "local" only after the log line above has printed it, so the log shows its
	// earlier value.
	if (isLocal) location = "local";
    boolean isSuccess = JDBCLicenseAPI.writeLicenseAndBrand (userName ,
        companyName ,
        serialNumber,
        isEval ,
        licenseKey ,
        installDir ,
		0,
        expirationDate ,
        connectionCount ,
        coreCount ,
        platformList ,
        productName ,
        locale ,
        clientCount ,
        serverCount ,
			  isLocal,
			  hasBulk,
			  location,
			  checkOnly );

    System.out.println("isSuccess" + isSuccess);
    if (isSuccess) {
      System.out.println ("isSuccess=" + isSuccess);
    }
    else {
      System.out.println ("Is NOT success !!");
      // On failure the detail comes only from the library's last error, since writeLicenseAndBrand
      // returns just a boolean.
      System.out.println ("Error: " + JDBCLicenseAPI.getLastError () );
    }

  }

}
