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

public class BrandingInstaller
{

	public b encryptor = new b();

	private final int driverLimit = 3;

	public String DRIVER = "";

    public final int PRODUCT_VERSION = 600;
    public final String BASE_JAR_NAME = "base.jar";
    public final String JAR_NAME = "sforce.jar";
    public final String PROD_JAR = "./sforce.jar";
    public final int MAJOR_VERSION_NUMBER = 6;
    public final int MINOR_VERSION_NUMBER = 0;

    public boolean bJDBCDriver = false;
    public boolean bEval = false;
    public boolean evalInstall = false;
    public boolean bInstallRars = false;
    public boolean bInstallDrivers = false;
    public boolean bContinueInstall = false;
    public boolean bPreviousInstall = false;
    public boolean bCommandLine = false;
    public boolean bEvalExpiration = false;
    private boolean connectPropsWritten = false;

    public String serialNumberKey = "eval";
    public int jdbcCPUCOUNT = 0;
    public String cpuCountForJDBC = "0";
    public boolean jdbcCPUCountExists = false;
    public boolean bJDBCDriverKey = false;

    private String fileSeparator = null;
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

    private long termExpiration;

    public String binstallInfo = "";
    public boolean bSforce = false;

    public final String brandName = "sforce";
    public final String brandNameCopy = "sforce";

    private n cpuCountDecryptor = new n();


    public void installInfo(String serialNumber, String  cpuCount, String installType, String installDir)
    {
        this.installDir = installDir;

        if(installType.equalsIgnoreCase("1"))
        {
            installTypeEval = true;
            serialNumberKey= "eval";
            binstallInfo = "eval";
        }
        else
        {
            installTypeLicense = true;
            serialNumberKey = serialNumber;
            cpuCountForJDBC = cpuCount;
            jdbcCPUCOUNT = Integer.parseInt(cpuCount);
            binstallInfo = "sforce";
            bJDBCDriverKey = true;
        }
    }

    public String getSystemFileSeparator()
    {
        if (fileSeparator == null) {
            fileSeparator = System.getProperty("file.separator");
        }
        return fileSeparator;
    }

    public final DriverInfo readDriverInfo(String driverCode, File driverJarFile) throws Exception
    {
        DriverInfo driverInfo = new DriverInfo();
        FileInputStream f = null;
        try {
            f = new FileInputStream(driverJarFile);
        } catch (FileNotFoundException fnfe) {
            driverInfo.status = DriverStatus.NONE;
            return driverInfo;
        }
        BufferedInputStream bi = new BufferedInputStream(f);
        ZipInputStream zis = new ZipInputStream(bi);
        ZipEntry zipEntry = null;
        driverInfo.status = DriverStatus.NEWDRIVER;
        try {
            while ((zipEntry = zis.getNextEntry()) != null) {
                if (zipEntry.isDirectory()) {
    
                } else if (zipEntry.getName().endsWith(driverCode + "License.class")) {
                    driverInfo.status = DriverStatus.EXISTINGLICENSED;
                } else if (zipEntry.getName().endsWith("connectjdbc.properties")) {
                    Properties props = new Properties();
                    props.load(zis);
                    driverInfo.serialNumber = props.getProperty("SerialNumber");
                    if (driverInfo.serialNumber == null || driverInfo.serialNumber.equals("eval")) {
                        driverInfo.status = DriverStatus.EXISTINGEVAL;
                    }
                    driverInfo.connectProps = props;
                } else if (zipEntry.getName().endsWith("ddjdbc.lic")) {
                    Properties props = new Properties();
                    props.load(zis);
                    String v = props.getProperty(driverCode.toLowerCase());
                    if (v == null) {
                        driverInfo.status = DriverStatus.EXISTINGEVAL;
                    } else {
                        driverInfo.cpuCount = cpuCountDecryptor.decryptCPUCount(v);
                    }
                    driverInfo.licenseProps = props;
                } else if (zipEntry.getName().endsWith("base.properties")) {
                    int major = 0;
                    int minor = 0;
                    try {
                        Properties props = new Properties();
                        props.load(zis);
                        String versionMajor = props.getProperty("driverMajorVersion");
                        String versionMinor = props.getProperty("driverMinorVersion");
                        if (versionMajor != null) {
                            major = Integer.parseInt(versionMajor);
                        }
                        if (versionMinor != null) {
                            minor = Integer.parseInt(versionMinor);
                        }
                    } catch (IOException e) {
    
                    }
                    driverInfo.version = major * 100;
                    driverInfo.version += minor * 10;
                }
            }
        } finally {
            zis.close();
        }
        return driverInfo;
    }

    public void jarfileRewrite(String coreString, String oserialNumberKey, String productVersion, String productCode, String destinationPath) throws Exception
    {
        Map drivers = new HashMap();
        StringTokenizer coreStringTok = new StringTokenizer(coreString);

        while (coreStringTok.hasMoreTokens()) {
            String coreInfoString = coreStringTok.nextToken();
            ao coreInfoInstance = new ao(coreInfoString.trim());
            int coreCountNumber = coreInfoInstance.coreCountNumber;
            if (coreCountNumber < Integer.parseInt(productVersion) && coreCountNumber != 0) {
                System.out.println("Cores insufficent: " + coreCountNumber);
                return;
            }
            for (Driver currentDriver : coreInfoInstance.getJDBCDrivers()) {
                drivers.put(currentDriver.getDescription(), currentDriver);
            }
        }

        for (g driverObj : h.getDriverObjects()) {

            File driverJarFile = ad.getDriverFile(destinationPath, (driverObj.jarFileName()) + ".jar");
            String driverCode = driverObj.driverName();
            DriverInfo driverInfo = readDriverInfo(driverCode, driverJarFile);
            if (driverInfo.status == DriverStatus.NONE) {
                continue;
            }
            
            final String driverDescription = driverObj.getDescription();
            bEval = false;
            connectPropsWritten = false;
            String oEval = "1";
            String serialNumber = "";
            String cpuCount = "0";
            termExpiration = 0L;
            Driver d = (Driver)drivers.get(driverDescription);
            if (d == null || d.getIsEVAL()) {
                oEval = "1";
                serialNumber = "";
                cpuCount = "0";
                evalInstall = true;
                bEval = true;
            } else {
                if (d.getIsOEM()) {
                    oEval = "0";
                    serialNumber = "";
                    cpuCount = "2048";
                    evalInstall = false;
                } else {
                    oEval = "0";
                    serialNumber = oserialNumberKey;
                    evalInstall = false;
                    int coreCount = d.getCoreCountNumber();
                    cpuCount = String.valueOf(coreCount == 0 ? 2048 : coreCount);
                }
                bEval = !d.getHasBulk();
                String expDate = d.getExpirationDate();
                if (expDate.equals("0")) {
                    termExpiration = 0;
                } else {
                    Date exp = new Date(expDate);
                    termExpiration = exp.getTime();
                }
            }

            File newFile = null;
            File bkpFile = ad.getDriverFile(destinationPath, "bkp_" + driverJarFile.getName());
            if (bkpFile != null && bkpFile.exists()) { // A backup copy of the driver exists

                // An evaluation install regenerates the driver jar from the backup copy
                if (evalInstall) {
                    this.installDir = destinationPath;
                    rewriteDriverJar(bkpFile, driverJarFile, driverObj);
                    continue;
                }

                // Delete the back up file and proceed as usual
                bkpFile.delete();
            }

            if (driverInfo.status == DriverStatus.EXISTINGLICENSED) {

                long inputCpu = Long.parseLong(cpuCount);
                if (inputCpu <= driverInfo.cpuCount && bEval) {

                    continue;
                } else {
                    oEval = "0";
                    serialNumber = oserialNumberKey;
                    evalInstall = false;
                    cpuCount = String.valueOf((driverInfo.cpuCount > inputCpu) ? driverInfo.cpuCount : inputCpu);
                    bEval |= driverInfo.hasBulk;
                    jdbcCPUCountExists = true;
                }
            } else if (driverInfo.status == DriverStatus.EXISTINGEVAL && evalInstall) {

                continue;
            } else {

                FileInputStream f = null;
                try {
                    f = new FileInputStream(driverJarFile);
                } catch (FileNotFoundException fnfe) {

                    continue;
                }

                BufferedInputStream bi = new BufferedInputStream(f);
                ZipInputStream zis_ = new ZipInputStream(bi);
                ZipOutputStream zos_ = null;

                byte[] b = new byte[16384];
                int s = 0;
                String license_prefix = null;

                if ((oEval.equalsIgnoreCase(""))
                        && (serialNumber.equalsIgnoreCase("")))

                    installInfo("EVAL", "0", "1", destinationPath);
                else
                    installInfo(serialNumber, cpuCount, oEval,
                            destinationPath);

                newFile = new File(destinationPath + getSystemFileSeparator()

                                + "lib" + getSystemFileSeparator(),
                        "new_" + driverJarFile.getName());

                FileOutputStream fo = new FileOutputStream(newFile);
                zos_ = new ZipOutputStream(fo);

                ZipEntry zipEntry = null;
                while ((zipEntry = zis_.getNextEntry()) != null) {
                    if (zipEntry.isDirectory()) {

                    } else if (!zipEntry.getName().endsWith("License.class")
                            || zipEntry.getName().endsWith("BaseLicense.class")
                            || zipEntry.getName().endsWith("PhoenixLicense.class")
                            || driverInfo.status == DriverStatus.EXISTINGLICENSED) {

                        if (!zipEntry.getName().endsWith("License.properties")
                                || evalInstall) {
                            if (!(!evalInstall && zipEntry.getName().endsWith("ddjdbc.lic"))) {

                                zipEntry = new ZipEntry(zipEntry);
                                zipEntry.setCompressedSize(-1);
                                zos_.putNextEntry(zipEntry);
                            }
                            else {
                                isExistingLicensedInstall = true;
                                continue;
                            }
                        } else {
                            // The license class is stored with every byte shifted by 3
                            zos_.putNextEntry(new ZipEntry("com/ellefen/jdbc/" + driverCode.toLowerCase() + "/" + driverCode + "License.class"));
                            int ch = zis_.read();
                            while (ch != -1) {
                                zos_.write(ch - 3);
                                ch = zis_.read();
                            }
                        }

                        if (zipEntry.getName().endsWith("connectjdbc.properties")) {
                            license_prefix = zipEntry.getName().replace("connectjdbc.properties", "");
                            Properties cp = new Properties();
                            cp.load(zis_);
                            storeExpirationDate(zos_, driverCode.toLowerCase());
                            connectPropsWritten = true;
                        } else if (zipEntry.getName().endsWith("ddjdbc.lic")) {
                            isExistingLicensedInstall = true;
                            Properties lp = new Properties();
                            lp.load(zis_);
                            storeCPUCount(zos_, driverCode.toLowerCase(), driverInfo.version);

                        } else {
                            if (zipEntry.getName().endsWith("base.properties")) {
                                license_prefix = zipEntry.getName().replace("base.properties", "");
                            }
                            s = zis_.read(b, 0, 16384);
                            while (s != -1) {
                                zos_.write(b, 0, s);
                                s = zis_.read(b, 0, 16384);
                            }
                        }
                        zos_.closeEntry();
                    }
                }
                if (license_prefix == null) {

                    String tempdriverCode = driverCode.toLowerCase();
                    if (tempdriverCode.equals("oracleservicecloud")) {
                        tempdriverCode = "rightnow";
                    }

                    license_prefix = "com/ellefen/jdbc/" + tempdriverCode + "base/";
                }
                if (connectPropsWritten == false) {
                    String name = license_prefix + "connectjdbc.properties";
                    zos_.putNextEntry(new ZipEntry(name));
                    storeExpirationDate(zos_, driverCode.toLowerCase());
                    zos_.closeEntry();
                }
                if ((!isExistingLicensedInstall) && (!evalInstall)) {
                    String name = license_prefix + "ddjdbc.lic";
                    zos_.putNextEntry(new ZipEntry(name));
                    storeCPUCount(zos_, driverCode.toLowerCase(), driverInfo.version);
                    zos_.closeEntry();
                }

                zis_.close();
                zos_.close();

                boolean deletesuccess = driverJarFile.delete();

                boolean renamesuccess = newFile.renameTo(driverJarFile);
            }
        }
    }


    private final void rewriteDriverJar(File bkpFile, File driverJarFile, g driverObj) throws Exception
    {
        ZipInputStream zis = null;
        String driverCode = driverObj.driverName();
        DriverInfo driverInfo = readDriverInfo(driverCode, bkpFile);

        FileInputStream f = null;
        try {
            f = new FileInputStream(driverJarFile);
        } catch (FileNotFoundException fnfe) {
            return;
        }
        BufferedInputStream bi = new BufferedInputStream(f);
        zis = new ZipInputStream(bi);
        ZipOutputStream zos = null;
        byte[] b = new byte[16384];
        int s = 0;
        String license_prefix = null;
        
        
        if (driverInfo.status == DriverStatus.EXISTINGLICENSED) {
            installInfo(driverInfo.serialNumber, String
                    .valueOf(driverInfo.cpuCount), "0", installDir);
        } else {
            installInfo("EVAL", "0", "1", installDir);
        }
        File newFile = new File(installDir + getSystemFileSeparator() + "lib"
                + getSystemFileSeparator(), "new_" + driverJarFile.getName());

        FileOutputStream fo = new FileOutputStream(newFile);
        zos = new ZipOutputStream(fo);

        ZipEntry zipEntry = null;
        while ((zipEntry = zis.getNextEntry()) != null) {
            if (zipEntry.isDirectory()) {

            } else if (!zipEntry.getName().endsWith("License.class")
                    || zipEntry.getName().endsWith("BaseLicense.class")
                    || zipEntry.getName().endsWith("PhoenixLicense.class")
                    || driverInfo.status == DriverStatus.EXISTINGLICENSED) {
                if (zipEntry.getName().endsWith("License.properties")
                        && driverInfo.status == DriverStatus.EXISTINGLICENSED) {
                    // The license class is stored with every byte shifted by 3
                    zos.putNextEntry(new ZipEntry("com/ellefen/jdbc/"
                            + driverCode.toLowerCase() + "/" + driverCode
                            + "License.class"));
                    int ch = zis.read();
                    while (ch != -1) {
                        zos.write(ch - 3);
                        ch = zis.read();
                    }
                } else {
                    zipEntry = new ZipEntry(zipEntry);
                    zipEntry.setCompressedSize(-1);
                    zos.putNextEntry(zipEntry);
                }
                if (zipEntry.getName().endsWith("connectjdbc.properties")) {
                    license_prefix = zipEntry.getName().replace(
                            "connectjdbc.properties", "");
                    Properties cp = new Properties();
                    cp.putAll(driverInfo.connectProps);
                    cp.store(zos, null);
                    connectPropsWritten = true;
                } else if (zipEntry.getName().endsWith("ddjdbc.lic")) {
                    isExistingLicensedInstall = true;
                    Properties lp = new Properties();
                    lp.putAll(driverInfo.licenseProps);
                    lp.store(zos, null);

                } else {
                    if (zipEntry.getName().endsWith("base.properties")) {
                        license_prefix = zipEntry.getName().replace(
                                "base.properties", "");
                    }
                    s = zis.read(b, 0, 16384);
                    while (s != -1) {
                        zos.write(b, 0, s);
                        s = zis.read(b, 0, 16384);
                    }
                }
                zos.closeEntry();
            }
        }
        if (license_prefix == null) {

            String tempdriverCode = driverCode.toLowerCase();
            if (tempdriverCode.equals("oracleservicecloud")) {
                tempdriverCode = "rightnow";
            }

            license_prefix = "com/ellefen/jdbc/" + tempdriverCode + "base/";
        }
        if (connectPropsWritten == false) {
            String name = license_prefix + "connectjdbc.properties";
            zos.putNextEntry(new ZipEntry(name));
            Properties cp = new Properties();
            cp.putAll(driverInfo.connectProps);
            cp.store(zos, null);
            zos.closeEntry();
        }
        if ((!isExistingLicensedInstall)
                && (driverInfo.status == DriverStatus.EXISTINGLICENSED)) {
            String name = license_prefix + "ddjdbc.lic";
            zos.putNextEntry(new ZipEntry(name));
            Properties lp = new Properties();
            lp.putAll(driverInfo.licenseProps);
            lp.store(zos, null);
            zos.closeEntry();
        }

        zis.close();
        zos.close();
        boolean deletesuccess = driverJarFile.delete();

        deletesuccess = bkpFile.delete();
        
        boolean renamesuccess = newFile.renameTo(driverJarFile);
    }
    
    public void storeCPUCount(ZipOutputStream zos, String driverCode,
            int driverVersion) throws FileNotFoundException, IOException {
        Properties p = new Properties();
        long i = 270815413524L;
        long inc = 2708154135240077L;

        Random rgen = new Random();
        int max = 200;
        int min = 100;
        int rand = rgen.nextInt(max - min) + min;
        long v = rand * inc;
        long ellefen_check = i * jdbcCPUCOUNT + v;
        boolean isDeletable = false;
        long dat_cpucount = 0L;

        String keyStr = Long.toString(ellefen_check);
        String drivertype = driverCode;

        if (drivertype.equalsIgnoreCase(driverCode)) {

            if (jdbcCPUCountExists) {

                if (bJDBCDriverKey) {
                    dat_cpucount = cpuCountDecryptor
                            .decryptCPUCount(cpuCountForJDBC);
                    if (dat_cpucount <= ellefen_check) {
                        p.setProperty(drivertype, keyStr.toString());
                        isDeletable = true;
                    } else {
                        p.setProperty(drivertype, cpuCountForJDBC);
                    }
                } else {
                    p.setProperty(drivertype, cpuCountForJDBC);
                }
            } else {
                if (bJDBCDriverKey) {
                    p.setProperty(drivertype, keyStr.toString());
                }
            }
        }
        ellefen_check = i * ((driverVersion == 0) ? PRODUCT_VERSION : driverVersion)
                + v;
        p.setProperty("ProductVersion", Long.toString(ellefen_check));
        p.store(zos, null);

        if (isDeletable) {
            File ellefenFile = new File(installDir + getSystemFileSeparator()
                    + "lib" + getSystemFileSeparator(), "ddjdbc.dat");
            if (ellefenFile.exists())
                ellefenFile.delete();
        }
    }

    public void storeExpirationDate(ZipOutputStream zos, String driver)
            throws FileNotFoundException, IOException {
        long bulkLoadRowLimitValue = 0L;
        long currentMillis = (new Date()).getTime();
        long expTime = currentMillis + 15L * (1000L * 3600L * 24L);
        Properties p = new Properties();

        if (bEval)
            bulkLoadRowLimitValue = 10000L;
        else 
            bulkLoadRowLimitValue = -1L;

        String expirationKey = driver + ".eval.expiration";

        if (evalInstall)
            p.setProperty(expirationKey, String.valueOf(expTime));
        p.setProperty(encryptor.encrypt("BulkLoadRowLimit"), encryptor
                .encrypt(String.valueOf(bulkLoadRowLimitValue)));
        p.setProperty("SerialNumber", serialNumberKey);

        if (!evalInstall) {
            String finalKey = driver + ".term.expiration";
            p.setProperty(encryptor.encrypt(finalKey), encryptor
                    .encrypt(String.valueOf(termExpiration)));
        }
        p.store(zos, null);
    }
    
    /*
     * Deletes branded jar and pool files from a previous installation.
     */
    public void deletePreviouslyBrandedFiles(String destination, String brandingName)
    {
    	String fileName[] = new File(destination).list();
    	String sDelFiles = "";

    	if (fileName != null) {
    		for (int i = 0; i < fileName.length; i++) {

    			sDelFiles = fileName[i];
    			

    			for (int count = 0; count < j.jarFile.length; count++) {
    				if (sDelFiles.endsWith(
    						j.jarFile[count] + brandingName)
    						&& sDelFiles.indexOf(
    								j.jarFile[count] + brandingName) != 0) {
    					File objFile = new File(destination
    							+ sDelFiles);
    					objFile.delete();
    				}
    			}
                if(sDelFiles.endsWith("pool"+brandingName) && sDelFiles.indexOf("pool"+brandingName) != 0){
                    File objFile = new File(destination + sDelFiles);
                    objFile.delete();
                }
            }
    		
    	}
    }

    /*
     * Deletes branded testforjdbc scripts (.bat, .sh) and Config.txt files from a previous installation.
     */
    public void deletePreviouslyBrandedTestForJDBCFiles(String strDestinationPath)
    {
    	String fileName[] = new File(strDestinationPath).list();
    	String sDelFiles = "";

    	if (fileName != null) {
    		for (int i = 0; i < fileName.length; i++) {

    			sDelFiles = fileName[i];
    			
    			if (sDelFiles.endsWith(
    					"testforjdbc.bat")
    					&& sDelFiles.indexOf(
    							"testforjdbc.bat") != 0) {
    				
    				File objFile = new File(strDestinationPath
    						+ sDelFiles);
    				objFile.delete();
    			}

    			else if (sDelFiles.endsWith(
    					"testforjdbc.sh")
    					&& sDelFiles.indexOf(
    							"testforjdbc.sh") != 0) {
    				File objFile = new File(strDestinationPath
    						+ sDelFiles);
    				objFile.delete();
    			}
    			
    			else if (sDelFiles.endsWith(
    					"Config.txt")
    					&& sDelFiles.indexOf(
    							"Config.txt") != 0) {
    				File objFile = new File(strDestinationPath
    						+ sDelFiles);
    				objFile.delete();
    			}

    		}
    	}
    }

    class DriverInfo
    {
        public DriverStatus status = DriverStatus.NONE;
        public boolean hasBulk = false;
        public long cpuCount = 0;
        public String licenseKey = null;
        public String serialNumber = null;
        public Properties connectProps;
        public Properties licenseProps;
        public int version = 0;
    }

    enum DriverStatus 
    {
        NONE,
        NEWDRIVER,
        EXISTINGEVAL,
        EXISTINGLICENSED
    }

}
