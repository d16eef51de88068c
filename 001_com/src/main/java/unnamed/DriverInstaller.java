package unnamed;

import com.galletro.ellefen.ipekey.common.Driver;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.Random;
import java.util.StringTokenizer;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

/**
 * Rewrites the driver jars under the install's lib directory, or its 61 subfolder, so each one
 * carries license and connection properties. The fields hold the state of the driver being
 * processed and pass it between methods without synchronization, so one instance should run one
 * rewrite at a time.
 */
public class DriverInstaller {

    public DriverInstaller() {
        super();
    }
    
    /**
     * Class to encrypt certain properties
     */
    public AesCipher encryptor = new AesCipher();

    private final int retryCount = 3;

    public String DRIVER = "";

    public final int PRODUCT_VERSION = 600;
    public final String BASE_JAR_NAME = "base.jar";
    public final String JAR_NAME = "sforce.jar";
    public final String PROD_JAR = "./" + JAR_NAME;
    public final int MAJOR_VERSION_NUMBER = 6;
    public final int MINOR_VERSION_NUMBER = 0;

    public boolean bJDBCDriver = false;
    public boolean bEval = false; // true limits the bulk load row count
    public boolean evalInstall = false; // evalInstall is true when installation required is evaluation
    public boolean bInstallRars = false; // true means Rars are to be created.
    public boolean bInstallDrivers = false; // true means Drivers are to be installed.
    public boolean bContinueInstall = false;
    public boolean bPreviousInstall = false;
    public boolean bCommandLine = false;
    public boolean bEvalExpiration = false;
    /**
     * Cleared for each driver in jarfileRewrite and set once a connectjdbc.properties entry has
     * been written, so the fallback entry is not added a second time.
     */
    private boolean connectPropsWritten = false;
    public String serialNumberKey = "eval";
    public int jdbcCPUCOUNT = 0;
    public String cpuCountForJDBC = "0";
    // Boolean stating if JDBC CPU Count exists already.
    public boolean jdbcCPUCountExists = false;
    public boolean bJDBCDriverKey = false;

    private String fileSeparator = null;
    // Directory in which the driver is installed.
    public String installDir = null;

    public String evalExpirationDate = "";
    public String bulkLoadRowLimit = "";

    public boolean installTypeEval = false;
    public boolean installTypeLicense = false;

    public String evalExpirationDateA = "";
    public String bulkLoadRowLimitA = "";

    public boolean installTypeEvalA = false;
    public boolean installTypeLicenseA = false;

    public String serialNumberA = "";
    public boolean bEvalExpirationA = false;

    public boolean isExistingLicensedInstall = false;

    public boolean hasInvalidPermissions = false;

    public boolean bJDBCDriverwithoutBulk = false;

    /**
     * Milliseconds since the epoch. 0 means no term limit.
     */
    private long termExpiration; // expiration date from Driver objects

    public String binstallInfo = "";
    public boolean bSforce = false;
    public final String productName = "sforce";
    public final String productCode = "sforce";

    private CodeUtil codeUtil = new CodeUtil();
    
    /**
     * Store license information that was read from a JAR file.
     *
     */
    class LicenseInfo
    {
        /** License status found in the JAR file. */
        public LicenseStatus status = LicenseStatus.NONE;
        
        /** True if JAR file license is an evaluation license */
        public boolean evalFlag = false;
        
        /** Number of CPUs from JAR file license */
        public long cpuCount = 0;
        
        /** Expiration date in the JAR file license */
        public String expiration = null;
        
        /** Serial number in the JAR file license */
        public String serialNumber = null;
        
        public Properties connectProps;
        
        public Properties licenseProps;

        public LicenseInfo() {}
    }
    
    /**
     * NONE means the jar could not be opened, and callers skip it. NEWDRIVER means it opened but
     * no entry changed the status.
     */
    enum LicenseStatus
    {
        NONE,
        NEWDRIVER,
        EXISTINGEVAL,
        EXISTINGLICENSED
    }
	
	/**
     * Stores the installation type, serial number and CPU count to be used when writing license data.
     * @param skKey Serial number key.
     * @param cpuCount CPU count.
     * @param installType "1" for evaluation, anything else for a licensed install.
     * @param installDir Directory in which driver is installed.
     */
     public void installInfo(String skKey, String cpuCount, String installType, String installDir) {
            // Only "1" (case-insensitive) selects evaluation. Any other value takes the licensed
            // path, where cpuCount must parse as an int or NumberFormatException is thrown after
            // the serial key is already stored. The install-type flags are only ever set, never
            // cleared.
            this.installDir = installDir;
            if (installType.equalsIgnoreCase("1")) {
                // Evaluation version
                this.installTypeEval = true;
                this.serialNumberKey = "eval";
                binstallInfo = "eval";
            } else {
                this.installTypeLicense = true;
                this.serialNumberKey = skKey;
                this.cpuCountForJDBC = cpuCount;
                this.jdbcCPUCOUNT = Integer.parseInt(cpuCount);
                binstallInfo = this.productName;
                this.bJDBCDriverKey = true;
                
            }
        }

        /**
        * @return file.separator attribute
        */
        public String getSystemFileSeparator() {
            // Looked up once and cached for the life of the instance.
            if (this.fileSeparator == null) {
                this.fileSeparator = System.getProperty("file.separator");
            }
            return this.fileSeparator;
        }
        
        /**
         * Reads a jar file and extracts license information into a LicenseInfo object.
         * @param driverName driver name
         * @param jarFile jar file to read from
         * @return LicenseInfo object with license information from the jar file
         * @throws Exception 
         */
        public final LicenseInfo readLicenseInfo(String driverName, File jarFile) throws Exception
        {
            LicenseInfo li = new LicenseInfo();
            
            FileInputStream jarIS = null;
            
            try {
                jarIS = new FileInputStream(jarFile);
            } catch (FileNotFoundException fnfe) {
                li.status = LicenseStatus.NONE;
                return li;
            }
            BufferedInputStream bis = new BufferedInputStream(jarIS);
            ZipInputStream zis = new ZipInputStream(bis);
            ZipEntry zipEntry = null;
            
            // Entries are applied in archive order and each one can overwrite the status. A
            // License.class followed by a connectjdbc.properties with an "eval" serial therefore
            // ends as EXISTINGEVAL.
            li.status = LicenseStatus.NEWDRIVER;
            
            try {
                while ((zipEntry = zis.getNextEntry()) != null) {
                    if (zipEntry.isDirectory()) continue;

                    if ( zipEntry.getName().endsWith(driverName + "License.class") ) {
                        li.status = LicenseStatus.EXISTINGLICENSED;
                    }
                    else if( zipEntry.getName().endsWith("connectjdbc.properties") ) {
                        
                        Properties connectProps = new Properties();
                        // Properties.load stops at the end of the current zip entry, so the loop
                        // can continue with the next entry.
                        connectProps.load(zis);
                        
                        // grab the serial number
                        li.serialNumber = connectProps.getProperty("SerialNumber");
                        // A missing SerialNumber counts as evaluation in the same way as "eval".
                        if (li.serialNumber == null || li.serialNumber.equals("eval")) { // implicit use of eval
                            li.status = LicenseStatus.EXISTINGEVAL;
                        }
                        
                        li.connectProps = connectProps;
                        
                    }
                    else if ( zipEntry.getName().endsWith("ddjdbc.lic") ) {
                        
                        Properties licenseProps = new Properties();
                        licenseProps.load(zis);                
                        
                        // The CPU count is keyed by the lower-cased driver name.
                        String crypCpuCnt = licenseProps.getProperty(driverName.toLowerCase());
                        if (crypCpuCnt == null) {
                            // no CPU count for this driver, treat as evaluation
                            li.status = LicenseStatus.EXISTINGEVAL;
                        }
                        else {
                            // A malformed encoded count decodes to 0. A non-numeric one throws
                            // NumberFormatException out of this method.
                            li.cpuCount = codeUtil.decryptCPUCount(crypCpuCnt);
                        }
                        
                        li.licenseProps = licenseProps;                
                    }
                }
            } finally {
                // Closing the zip stream also closes the file stream, including when an entry
                // fails to read.
                zis.close();
            }
            return li;
        }
        
        /**
         * Rewrites each installed driver jar with the license data matching the
         * given driver licenses.
         *
         */
        public void jarfileRewrite(String al, String evalProducts, String cpuCount, String installInfo,
                String installDir) throws Exception {
                // Maps each driver description to its Driver. A later token with the same
                // description replaces the earlier one.
                Map licensesOnNewProducts = new HashMap();
                
                // Run through our products and find ones that match
                StringTokenizer st = new StringTokenizer(al);
                
                int cores = 0;
                
                while (st.hasMoreTokens()) {
                    unnamed.LicenseInfo tok = new unnamed.LicenseInfo(st.nextToken().trim());
                    
                    cores = tok.coreCountNumber;
                    
                    // Filter based upon total number of cores purchased (CPUCount), zero
                    // means infinite cores purchased so no filtering.
                    if( cores < Integer.parseInt(cpuCount) && cores != 0) {
                        System.out.println("Cores insufficent: "+cores);
                        // Returns rather than skipping, so one short token stops the whole rewrite
                        // before any jar is touched.
                        return;
                    }
                    
                    for (Driver driver : tok.getJDBCDrivers())
                    {
                        licensesOnNewProducts.put(driver.getDescription(), driver);
                    }
                }
                
                for (DriverInfo driverInfo : DriverRegistry.getDriverObjects()) {
                	
                    String productJarName = driverInfo.getJarFileName() + ".jar";
                    // The top-level lib folder is tried first and lib/61 only when the jar is not
                    // there.
                    File productJarfile = new File(installDir+ getSystemFileSeparator() +"lib"+getSystemFileSeparator() + productJarName);
                    
                    // look in the 61 folder for jars
                    if(!productJarfile.exists()) {
                        productJarfile = new File(installDir+ getSystemFileSeparator() +"lib"+ getSystemFileSeparator() +
                                "61" + getSystemFileSeparator() + productJarName);
                    }
                    
                    String driverName = driverInfo.getDriverName();
                    LicenseInfo license = readLicenseInfo(driverName, productJarfile);
                    if (license.status == LicenseStatus.NONE){
                        // Not our product, get out of the loop
                        continue;
                    }
                    
                    String productName=driverInfo.getDescription();

                    Driver driver = null;
                    
                    // Per-driver state is reset here because the fields are shared by every pass
                    // of the loop and by the store methods.
                    String skKey;
                    bEval = false;
                    connectPropsWritten = false;
                    String tmpSerialNumberKey = "1";
                    String tmpCPUCountForJDBC = "";
                    String tmpInstallTypeLicense = "0";
                    this.termExpiration = 0;
                    
                    // Licensed driver: check for bulk support and expiration
                    if (( (driver = (Driver)licensesOnNewProducts.get(productName)) != null) && (!driver.getIsEVAL())) {
                        
                        if ( driver.getIsOEM()) {
                            // Do not proceed with eval, generate key for oem, pass a dummy
                            // large CPU count
                            installInfo = "0";
                            skKey = "";
                            cpuCount = "2048";
                            evalInstall = false;
                        }
                        else {
                            installInfo = "0";
                            skKey = evalProducts;
                            evalInstall = false;
                            
                            int sCores = driver.getCoreCountNumber();
                            cpuCount = String.valueOf((sCores== 0)? 2048 : sCores);                            
                        }
                        // With no bulk support the install is limited as an evaluation, which caps
                        // bulk load rows at 10000 in storeExpirationDate.
                        bEval = !driver.getHasBulk();
                        // need to get the expiration date
                        String tmpEvalExpirationDate = driver.getExpirationDate();
                        if(tmpEvalExpirationDate.equals("0")){ // no limit
                            this.termExpiration = 0;
                        }
                        else {
                            // Uses the deprecated Date(String) parser. An unparseable expiration
                            // throws IllegalArgumentException and ends the whole rewrite.
                            this.termExpiration = new Date( tmpEvalExpirationDate ).getTime();

                        }
                        
                    }
                    else{ // no license for this product, install as evaluation
                        installInfo = "1";
                        skKey = "";
                        cpuCount = "0";
                        evalInstall = true;
                        bEval = true;
                    }
                    
                    String backupName = "bkp_" + driverInfo.getJarFileName() + ".jar";
                    File backupFile = new File(installDir+ getSystemFileSeparator() +"lib"+
                            getSystemFileSeparator() + backupName);
                    if(!backupFile.exists()) { // look in the 61 folder for jars
                        backupFile = new File(installDir+ getSystemFileSeparator() +"lib" +getSystemFileSeparator() +
                                "61" + getSystemFileSeparator() + backupName);
                    }
                    if (backupFile != null && backupFile.exists()) { 
                        
                        // An evaluation install with a backup jar restores the backed-up license.
                        // A licensed install deletes the backup so that a later run cannot restore
                        // it over the new license.
                        if (evalInstall) {
                            // This is an evaluation, restore the license data from the backup
                            this.installDir = installDir;
                            rewriteJarWithLicense( backupFile, productJarfile, driverInfo);
                            continue;
                        }
                        backupFile.delete();
                    }
                    
                    // A jar that already holds a license is never rewritten here. This block only
                    // updates instance fields before moving on.
                    if (license.status == LicenseStatus.EXISTINGLICENSED) {
                        // Compare core counts
                        long newCores = Long.parseLong(cpuCount);
                        if (newCores > license.cpuCount || !bEval) {
                            tmpInstallTypeLicense = "0";
                            tmpSerialNumberKey = evalProducts;
                            evalInstall = false;
                            tmpCPUCountForJDBC = String.valueOf((license.cpuCount > newCores ? license.cpuCount : newCores));
                            bEval = bEval || license.evalFlag;
                            jdbcCPUCountExists = true;
                        }
                        
                        continue;
                    }
                    
                    // Leaves an existing evaluation jar as it is, so reinstalling an evaluation
                    // does not restart the 15-day expiration.
                    if((license.status == LicenseStatus.EXISTINGEVAL) && evalInstall ){
                        continue;
                    }
                    //
                    // Create a licensed or eval license, updating or
                    // replacing an existing eval.
                    //
                    String fbaseProps = null;
                    FileInputStream fis = null;
                    try {
                        fis = new FileInputStream(productJarfile);
                    }  catch (FileNotFoundException fnfe) {
                        
                        // The jar existed when it was first read. If it cannot be opened now, it
                        // is skipped.
                        continue; 
                    }
                    BufferedInputStream bis = new BufferedInputStream(fis);
                    ZipInputStream zis = new ZipInputStream(bis);
                    ZipEntry zipEntry = null;
                    int bytesRead = 0;
                    byte[] readBuffer = new byte[16*1024];
                    
                    if (installInfo.equalsIgnoreCase("") && skKey.equalsIgnoreCase(""))
                        installInfo("EVAL", "0", "1", installDir);
                    else
                        installInfo(skKey, cpuCount, installInfo, installDir);
                    
                    // The temporary jar is always created in lib, even when the source jar is in
                    // lib/61. The rename below moves it into place.
                    File tFile = new File(installDir + getSystemFileSeparator() + "lib" + getSystemFileSeparator(), "new_"
                            + productJarfile.getName());
                    FileOutputStream fos = new FileOutputStream(tFile);
                    ZipOutputStream zos = new ZipOutputStream(fos);
                    
                    while ((zipEntry = zis.getNextEntry()) != null) {
                        
                        if (zipEntry.isDirectory())
                            continue;
                        
                        // regular import of all files not ending with License.class
                        // AND the BaseLicense.class

                        if (zipEntry.getName().endsWith("License.class")
                                && !zipEntry.getName().endsWith("BaseLicense.class")
                                && !zipEntry.getName().endsWith("PhoenixLicense.class"))
                        { 
                            // Reaching this point, the status is never EXISTINGLICENSED, so driver
                            // License.class entries other than BaseLicense and PhoenixLicense are
                            // always dropped.
                            if (license.status != LicenseStatus.EXISTINGLICENSED)
                            {
                                continue;
                            }
                        }
                        
                        //
                        //  Special handling for the License.properties file
                        //

                        if (zipEntry.getName().endsWith("License.properties") && !evalInstall)
                        {
                            // create a new class file in the zip file
                           zos.putNextEntry(new ZipEntry("com/ellefen/jdbc/" + driverName.toLowerCase() + "/" + driverName + "License.class"));
                           
                           //
                           //  Stream the data from the JAR file into the target file, decoding
                           //  each byte by subtracting 3.
                           //
                           
                           int ch = zis.read();
                           while (ch != -1)
                           {
                               // Only the low byte is written, so input bytes 0 to 2 wrap around
                               // to 253 to 255.
                               zos.write(ch - 3);
                               
                               ch = zis.read();
                           }
                        }
                        else if (!evalInstall)
                        {
                            //
                            //  The existing ddjdbc.lic is skipped; a new one is written later.
                            //
                            if (zipEntry.getName().endsWith("ddjdbc.lic"))
                            {
                                // Marks the jar so that the ddjdbc.lic fallback below is not
                                // appended as a duplicate.
                                isExistingLicensedInstall = true;
                                continue;  // skip this file
                            }
                            else
                            {
                                ZipEntry newZip = new ZipEntry(zipEntry);
                                // The copied entry keeps the source's compressed size.
                                // Recompression can produce a different size, which
                                // ZipOutputStream would reject with a ZipException when the entry
                                // is closed.
                                newZip.setCompressedSize(-1);
                                zos.putNextEntry(newZip);                                                               
                            }
                        }

                        else {
                            ZipEntry newZip = new ZipEntry(zipEntry);
                            newZip.setCompressedSize(-1);
                            zos.putNextEntry(newZip);                       
                        }
                        // The old connection properties are read and discarded, and fresh ones are
                        // written in their place. The entry's folder is kept, for example
                        // "a/b/connectjdbc.properties" gives "a/b/", for any fallback entries.
                        if (zipEntry.getName().endsWith("connectjdbc.properties")) {
                            fbaseProps = zipEntry.getName().replace("connectjdbc.properties", "");
                            Properties connectProps = new Properties();
                            connectProps.load(zis);
                            storeExpirationDate(zos, driverName.toLowerCase());
                            connectPropsWritten = true;
                        }
                        else if(zipEntry.getName().endsWith("ddjdbc.lic")){
                            Properties licenseProps = new Properties();
                            isExistingLicensedInstall = true;
                            licenseProps.load(zis);
                            storeCPUCount(zos, driverName.toLowerCase());
                        }
                        else {
                            if (zipEntry.getName().endsWith("base.properties")) {
                                fbaseProps = zipEntry.getName().replace("base.properties", "");
                            }
                            bytesRead = 0;
                            bytesRead = zis.read(readBuffer, 0, readBuffer.length);
                            while (bytesRead != -1) {
                                zos.write(readBuffer, 0, bytesRead);
                                bytesRead = zis.read(readBuffer, 0, readBuffer.length);
                            }
                        }
                        
                        zos.closeEntry();
                    }

                    // need to create connectjdbc props if they don't exist     

                    if (fbaseProps == null)
                    {
                        String propPrefix = driverName.toLowerCase();
                        
                        // the oracleservicecloud driver uses the rightnow package prefix
                        if (propPrefix.equals("oracleservicecloud"))
                        {
                            propPrefix = "rightnow";
                        }
                        
                        fbaseProps = "com/ellefen/jdbc/" + propPrefix + "base/";
                    }
                    if(!connectPropsWritten){
                        zos.putNextEntry(new ZipEntry(fbaseProps + "connectjdbc.properties"));
                        storeExpirationDate(zos, driverName.toLowerCase());
                        zos.closeEntry();
                    }
                    // Adds a license file on licensed installs when none was seen in the jar.
                    if(!isExistingLicensedInstall && !evalInstall){
                        zos.putNextEntry(new ZipEntry(fbaseProps + "ddjdbc.lic"));
                        storeCPUCount(zos, driverName.toLowerCase());
                        zos.closeEntry();
                    }
                    // Both streams are closed before the delete and rename, because open handles
                    // can block those operations on some platforms.
                    zis.close();
                    zos.close();
                    productJarfile.delete();
                    tFile.renameTo(productJarfile);
                    
                }// end of for loop
        }
        
        /**
         * Rebuilds the product jar with the license data read from the backup
         * jar, then removes the backup jar.
         *
         * @throws Exception
         *             If input files can not be read; or the library jar file can
         *             not be saved.
         */
        private final void rewriteJarWithLicense(File oldVersion, File newVersion,
                DriverInfo driverInfo) throws Exception {
            String driverName = driverInfo.getDriverName();

            // An unreadable backup gives NONE, which is then restored as an evaluation.
            LicenseInfo license = readLicenseInfo(driverName, oldVersion);
            
            FileInputStream fis = null;
            try {
                fis = new FileInputStream(newVersion);
            } catch (FileNotFoundException fnfe) {
                // The backup is kept when the product jar cannot be opened.
                return;
            }
            BufferedInputStream bis = new BufferedInputStream(fis);
            ZipInputStream zis = new ZipInputStream(bis);
            ZipEntry zipEntry = null;
            int bytesRead = 0;
            byte[] readBuffer = new byte[16*1024];
            
            if (license.status == LicenseStatus.EXISTINGLICENSED){
                installInfo(license.serialNumber, String.valueOf(license.cpuCount), "0", this.installDir);
            } else {
                installInfo("EVAL", "0", "1",  this.installDir);
            }
            
            File tFile = new File(installDir + getSystemFileSeparator() + "lib" + getSystemFileSeparator(), "new_" + newVersion.getName());
            FileOutputStream fos = new FileOutputStream(tFile);
            ZipOutputStream zos = new ZipOutputStream(fos);
            String productJarFile = null;
            
            //  The license data from the backup jar is written back unchanged
            
            while ((zipEntry = zis.getNextEntry()) != null) {
            	
                if (zipEntry.isDirectory())
                    continue;
                
                // regular import of all files not ending with License.class
                // AND the BaseLicense.class

                if (zipEntry.getName().endsWith("License.class")
                        && !zipEntry.getName().endsWith("BaseLicense.class")
                        && !zipEntry.getName().endsWith("PhoenixLicense.class"))
                { 
                    // Driver License classes survive only when the backup itself was licensed.
                    if (license.status != LicenseStatus.EXISTINGLICENSED)
                    {
                        continue;
                    }
                }                
                
                //
                //  Special handling for the License.properties file
                //

                if (zipEntry.getName().endsWith("License.properties") && license.status == LicenseStatus.EXISTINGLICENSED)
                {
                    // create a new class file in the zip file
                   zos.putNextEntry(new ZipEntry("com/ellefen/jdbc/" + driverName.toLowerCase() + "/" + driverName + "License.class"));

                   //
                   //  Stream the data from the JAR file into the target file, decoding
                   //  each byte by subtracting 3.
                   //

                   int ch = zis.read();
                   while (ch != -1)
                   {
                       zos.write(ch - 3);

                       ch = zis.read();
                   }
                }
                else
                {
                   ZipEntry newZip = new ZipEntry(zipEntry);
                   newZip.setCompressedSize(-1);
                   zos.putNextEntry(newZip);     
                }

                // Replaces the entry with the backup's properties. This requires the backup to
                // have held connectjdbc.properties, because putAll with null throws
                // NullPointerException.
                if (zipEntry.getName().endsWith("connectjdbc.properties")) {
                    productJarFile = zipEntry.getName().replace("connectjdbc.properties", "");
                    Properties connectProps = new Properties();
                    
                    // merge in all old props
                    connectProps.putAll(license.connectProps);
                    
                    connectProps.store(zos, null);
                    connectPropsWritten = true;
                }
                else if(zipEntry.getName().endsWith("ddjdbc.lic")){
                    isExistingLicensedInstall = true;
                    Properties licenseProps = new Properties();
                    
                    // merge in all old props
                    licenseProps.putAll(license.licenseProps);
                    
                    licenseProps.store(zos, null);
                }
                else {
                    if (zipEntry.getName().endsWith("base.properties")) {
                        productJarFile = zipEntry.getName().replace("base.properties", "");
                    }
                    bytesRead = 0;
                    bytesRead = zis.read(readBuffer, 0, readBuffer.length);
                    while (bytesRead != -1) {
                        zos.write(readBuffer, 0, bytesRead);
                        bytesRead = zis.read(readBuffer, 0, readBuffer.length);
                    }
                }
                
                zos.closeEntry();
            }

            // need to create connectjdbc props if they don't exist in the jar file
            
            if (productJarFile == null)
            {
                String propPrefix = driverName.toLowerCase();
                
                // the oracleservicecloud driver uses the rightnow package prefix
                if (propPrefix.equals("oracleservicecloud"))
                {
                    propPrefix = "rightnow";
                }
                
                productJarFile = "com/ellefen/jdbc/" + propPrefix + "base/";
            }
            
            // The caller cleared this flag before calling, so it reflects only this jar.
            if(!connectPropsWritten){
                zos.putNextEntry(new ZipEntry(productJarFile + "connectjdbc.properties"));
                Properties connectProps = new Properties();
                        
                // merge in all old props
                connectProps.putAll(license.connectProps);

                connectProps.store(zos, null);
                
                zos.closeEntry();
            }
            if(!isExistingLicensedInstall && license.status == LicenseStatus.EXISTINGLICENSED ){
                zos.putNextEntry(new ZipEntry(productJarFile + "ddjdbc.lic"));
                Properties licenseProps = new Properties();
                
                // merge in all old props
                licenseProps.putAll(license.licenseProps);
                
                licenseProps.store(zos, null);
                
                zos.closeEntry();
            }
            zis.close();
            zos.close();
            newVersion.delete();
            // The backup is removed together with the old jar, so the restore happens once.
            oldVersion.delete();
            tFile.renameTo(newVersion);
        }

        /**
         * Writes the encoded CPU count and product version properties.
         *
         * @param stream
         *            The output stream of the jar file entry.
         * @param ProductName
         *            Name of product used to key the CPU count property.
         * @throws FileNotFoundException
         * @throws IOException
         *             Any IO error that may occur on the properties file.
         */
        public void storeCPUCount(ZipOutputStream stream, String ProductName)
                throws FileNotFoundException, IOException {
            Properties props = new Properties();
            long s7 = 270815413524L;
            long s77 = 2708154135240077L;
            // A value from 100 to 199, so each run writes a different encoded value for the same
            // count.
            int randomFactor = new Random().nextInt(100) + 100;
            long cpuCnt = (long) this.jdbcCPUCOUNT;
            // With a count of 4 and a factor of 150 this is 4*s7 + 150*s77. decryptCPUCount takes
            // it mod s77, leaving 4*s7, and divides by s7 to get 4. This round trip holds only
            // while s7 * count stays below s77.
            long propertyValue = s7 * cpuCnt + randomFactor * s77; // Keeping cpuCount in mind        
            boolean generateNew = false;
            long currenProdVersionVal = 0;
            String encodedCPUCount = Long.toString(propertyValue);
            if (ProductName.equalsIgnoreCase(ProductName)) { 
                if (this.jdbcCPUCountExists) {
                    if (this.bJDBCDriverKey) {
                        // Driver is already installed
                        long newCount = codeUtil.decryptCPUCount(this.cpuCountForJDBC);
                        if (newCount <= propertyValue) {
                            props.setProperty(ProductName, encodedCPUCount.toString());
                            generateNew = true;
                        } else {
                            props.setProperty(ProductName, this.cpuCountForJDBC);
                        }
                    } else {
                        props.setProperty(ProductName, this.cpuCountForJDBC);
                    }
                } else if (this.bJDBCDriverKey) {
                    props.setProperty(ProductName, encodedCPUCount.toString());
                }
            }

            // The product version is encoded the same way, with the same random factor.
            currenProdVersionVal = s7 * this.PRODUCT_VERSION + randomFactor * s77;
            props.setProperty("ProductVersion", Long.toString(currenProdVersionVal));
            props.store(stream, null);

            // Remove the earlier ddjdbc.dat file
            if (generateNew) {
                // dirName-style concatenation: installDir plus separator plus "lib" plus separator
                // gives the lib folder.
                java.io.File dsnFile = new java.io.File(this.installDir + this.getSystemFileSeparator() + "lib" + this.getSystemFileSeparator(),"ddjdbc.dat");
                if (dsnFile.exists()) {
                    dsnFile.delete();
                }
            }
        }

        /**
         * Writes the expiration date, bulk load row limit and serial number
         * properties of connectjdbc.properties.
         *
         * @param stream
         *            The output stream of jar file that contains
         *            connectjdbc.properties.
         * @param ProductName
         *            Name of product used to key product expire date properties.
         * @throws FileNotFoundException
         * @throws IOException
         *             Any IO error that may occur on the properties file.
         */
        public void storeExpirationDate(ZipOutputStream stream, String ProductName)
                throws FileNotFoundException, IOException {
            long lNOW = (new java.util.Date()).getTime();
            // 15 days is 1,296,000,000 ms, which still fits in an int before the cast. From 25
            // days upward (2,160,000,000) the int product would overflow.
            long tmpEvalExpDate = lNOW + (long) (15 * 24 * 60 * 60 * 1000); // 15 days from now
            Properties props = new Properties();
            long newLRL = 10000;
            // limited bulk load rows when bEval, else unlimited
            newLRL = (bEval ? 10000 : -1);
            String propertyLabel = ProductName + ".eval.expiration";
            if (evalInstall){
                // The evaluation expiration is stored unencrypted under <product>.eval.expiration,
                // 15 days from the time of writing.
                props.setProperty(propertyLabel, String.valueOf(tmpEvalExpDate));
            }
            // Both the key and the value are encrypted.
            props.setProperty(encryptor.encrypt("BulkLoadRowLimit"),encryptor.encrypt(String.valueOf(newLRL)));
            props.setProperty("SerialNumber", this.serialNumberKey);
            
            if (!evalInstall){
                String ExpirationLabel = ProductName + ".term.expiration";
                // A term expiration of 0 means no limit.
                props.setProperty(encryptor.encrypt(ExpirationLabel),encryptor.encrypt(String.valueOf(this.termExpiration)));
            }
            props.store(stream, null);
        }
        
        /**
         * Deletes files in the directory whose names end with one of the known jar names
         * (or "pool") followed by the given suffix, but do not start with it.
         * @param dirName Name of directory where previous jar files are stored.
         * @param orignalJarName suffix appended to each jar name when matching file names.
         */
        public void deletePreviouslyBrandedFiles(String dirName , String orignalJarName ){
            File searchDir = new File(dirName);
            // list() returns null when dirName is not a readable directory, and then nothing is
            // deleted.
            String[] fileNameList = searchDir.list();
            if(fileNameList != null){
                for(int i=0; i< fileNameList.length;i++){
                    String tmp = fileNameList[i];                    
                    for(int j=0; j< DataSourceConstants.jarFile.length;j++){
                        // Matches only names with a non-empty prefix before jar name plus suffix,
                        // so the unprefixed file itself is kept. For example, with suffix ".jar"
                        // and jar name X, "myX.jar" is deleted and "X.jar" is kept.
                        if(tmp.endsWith(DataSourceConstants.jarFile[j]+ orignalJarName) && tmp.indexOf(DataSourceConstants.jarFile[j]+orignalJarName)!= 0){
                            // dirName is joined directly to the file name, so it must end with a
                            // separator.
                            File f = new File(dirName + tmp);
                            f.delete();
                        }
                    }
                    if(tmp.endsWith("pool" + orignalJarName) && tmp.indexOf("pool" + orignalJarName) != 0){
                        File f = new File(dirName + tmp);
                        f.delete();
                    }
                }
            }  
        }
        
        /**
         * Deletes files ending with testforjdbc.bat, testforjdbc.sh or Config.txt
         * whose names do not start with that ending.
         * @param dirName Name of directory where previous files are stored.
         */
        public void deletePreviouslyBrandedTestForJDBCFiles(String dirName ){
            File searchDir = new File(dirName);
            String[] fileNameList = searchDir.list();
            if(fileNameList != null){
                for(int i=0; i< fileNameList.length;i++){
                    String tmp = fileNameList[i];
                    // The test is the same: the name must have a prefix before the ending. dirName
                    // must end with a separator.
                    if(tmp.endsWith("testforjdbc.bat") && tmp.indexOf("testforjdbc.bat") != 0) { 
                        File f = new File(dirName + tmp);
                        f.delete();                       
                    }
                    else if(tmp.endsWith("testforjdbc.sh") && tmp.indexOf("testforjdbc.sh") != 0) {
                        File f = new File(dirName + tmp);
                        f.delete();                       
                    } else if(tmp.endsWith("Config.txt") && tmp.indexOf("Config.txt") != 0) {
                        File f = new File(dirName +  tmp);
                        f.delete();
                    }                     
                }                
            } 
        }

    
}
