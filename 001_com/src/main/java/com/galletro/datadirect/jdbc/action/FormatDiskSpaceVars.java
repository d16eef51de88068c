/*
 * Computes free and required disk space for the install directory and publishes each as formatted
 * byte, kilobyte, megabyte and gigabyte installer variables. getIAVars reads the raw byte counts
 * and the install directory, install parses them or falls back to a check file in that directory
 * and derives the larger units, and setIAVars formats and stores the results. Parse or I/O errors
 * are only printed, and the variables are still written from whatever values were reached.
 */
package com.galletro.datadirect.jdbc.action;

import com.galletro.datadirect.common.CustomCodeLogger;
import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

import java.io.File;
import java.math.BigDecimal;
import java.text.DecimalFormat;

public class FormatDiskSpaceVars extends CustomCodeAction {
    
    private static final boolean OPTION_TRACE_ON = true;
    protected CustomCodeLogger log = new CustomCodeLogger(OPTION_TRACE_ON);
    
    /**
     * Static so getIAVars and setIAVars, which take no arguments, use the proxy that install
     * stores.
     */
    private static InstallerProxy ip;
    
    private static final int SUCCESS = 0;
    private static final int FAILURE = 1;
    
    private String strFreeBytes = "";
    private String strReqdBytes = "";
    private String userInstallDir = "";
    
    private long freeBytesL = 0;
    private long reqdBytesL = 0;
    private BigDecimal freeKilobytesBD = new BigDecimal(0);
    private BigDecimal reqdKilobytesBD = new BigDecimal(0);
    private BigDecimal freeMegabytesBD = new BigDecimal(0);
    private BigDecimal reqdMegabytesBD = new BigDecimal(0);
    private BigDecimal freeGigabytesBD = new BigDecimal(0);
    private BigDecimal reqdGigabytesBD = new BigDecimal(0);
    
    public void install (InstallerProxy ip) throws InstallException {
        log.traceln("called.");
        
        FormatDiskSpaceVars.ip = ip;
        
        getIAVars();
        
        try {    
            BigDecimal kbytesConversion = new BigDecimal(1024);
            
            log.traceln("strFreeBytes="+strFreeBytes+" freeBytesL="+freeBytesL);
            
            // With no free-space value, usable space is read from a test.txt in the install
            // directory; if that file is absent, free space stays 0.
            if ("".equalsIgnoreCase(strFreeBytes)) {
                File f = new File(userInstallDir + File.separator + "test.txt");
                log.traceln("file path = " + f.getCanonicalPath());
                if (f.exists()) {                
                    freeBytesL = f.getUsableSpace() ;
                    System.out.println("strFreeBytes="+strFreeBytes+" freeBytesL="+freeBytesL);                 
                }
            } else {
                // A non-numeric value throws NumberFormatException, which skips the unit
                // conversions, so the formatted output then keeps the zero defaults for every
                // unit.
                freeBytesL = Long.valueOf(strFreeBytes);
            }
            
            // The fixed 66371000-byte requirement is used only when no required-space value was
            // given and the check file exists; otherwise it stays 0.
            if ("".equalsIgnoreCase(strReqdBytes)) {
                File f= new File(userInstallDir + File.separator + "test.txt" );
                if (f.exists()) {
                    reqdBytesL = 66371000;                
                }
            } else {
                reqdBytesL = Long.valueOf(strReqdBytes);
            }
            // Deleted once both checks have seen it, whether or not it existed.
            new File(userInstallDir + File.separator + "test.txt").delete();
            
            // Each step divides by 1024, a power of two, so every quotient has an exact decimal
            // form and BigDecimal.divide needs no rounding mode. E.g. 1073741824 bytes gives
            // 1048576 KB, 1024 MB and 1 GB, while 1048576 bytes ends at 0.0009765625 GB.
            freeKilobytesBD = new BigDecimal(freeBytesL).divide(kbytesConversion);
            reqdKilobytesBD = new BigDecimal(reqdBytesL).divide(kbytesConversion);
            freeMegabytesBD = freeKilobytesBD.divide(kbytesConversion);
            reqdMegabytesBD = reqdKilobytesBD.divide(kbytesConversion);
            freeGigabytesBD = freeMegabytesBD.divide(kbytesConversion);
            reqdGigabytesBD = reqdMegabytesBD.divide(kbytesConversion);
        } catch (NumberFormatException nfe) {
            nfe.printStackTrace();
        } catch (SecurityException se) {
            se.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        
        setIAVars();
        
        log.traceln("returning.");
    }
    
    private void getIAVars () {
        log.traceln("called.");
        
        userInstallDir = ip.substitute("$USER_INSTALL_DIR$");
        strFreeBytes = ip.substitute("$FREE_DISK_SPACE_BYTES$");
        strReqdBytes = ip.substitute("$REQUIRED_DISK_SPACE_BYTES$");
        
        log.traceln("FREE_DISK_SPACE_BYTES:     " + strFreeBytes);
        log.traceln("REQUIRED_DISK_SPACE_BYTES: " + strReqdBytes);
        
        log.traceln("returning.");
    }
    
    private void setIAVars () {
        log.traceln("called.");
        
        // Byte counts get thousands separators and no decimals, e.g. 1073741824 becomes
        // "1,073,741,824".
        DecimalFormat nf = new DecimalFormat("#,###");

        String strVar = nf.format(freeBytesL);
        ip.setVariable("$FREE_DISK_SPACE_BYTES_FMT$", strVar);
        log.traceln("Set FREE_DISK_SPACE_BYTES_FMT = " + strVar);
        
        strVar = nf.format(reqdBytesL);
        ip.setVariable("$REQUIRED_DISK_SPACE_BYTES_FMT$", strVar);
        log.traceln("Set REQUIRED_DISK_SPACE_BYTES_FMT = " + strVar);
        
        // The larger units get two decimals, e.g. 1024 MB becomes "1,024.00" and 0.0009765625 GB
        // becomes "0.00".
        nf = new DecimalFormat("#,##0.00");
        
        strVar = nf.format(freeKilobytesBD);
        ip.setVariable("$FREE_DISK_SPACE_KILOBYTES_FMT$", strVar);
        log.traceln("Set FREE_DISK_SPACE_KILOBYTES_FMT = " + strVar);
        
        strVar = nf.format(reqdKilobytesBD);
        ip.setVariable("$REQUIRED_DISK_SPACE_KILOBYTES_FMT$", strVar);
        log.traceln("Set REQUIRED_DISK_SPACE_KILOBYTES_FMT = " + strVar);
        
        strVar = nf.format(freeMegabytesBD);
        ip.setVariable("$FREE_DISK_SPACE_MEGABYTES_FMT$", strVar);
        log.traceln("Set FREE_DISK_SPACE_MEGABYTES_FMT = " + strVar);
        
        strVar = nf.format(reqdMegabytesBD);
        ip.setVariable("$REQUIRED_DISK_SPACE_MEGABYTES_FMT$", strVar);
        log.traceln("Set REQUIRED_DISK_SPACE_MEGABYTES_FMT = " + strVar);
        
        strVar = nf.format(freeGigabytesBD);
        ip.setVariable("$FREE_DISK_SPACE_GIGABYTES_FMT$", strVar);
        log.traceln("Set FREE_DISK_SPACE_GIGABYTES_FMT = " + strVar);
        
        strVar = nf.format(reqdGigabytesBD);
        ip.setVariable("$REQUIRED_DISK_SPACE_GIGABYTES_FMT$", strVar);
        log.traceln("Set REQUIRED_DISK_SPACE_GIGABYTES_FMT = " + strVar);
        
        log.traceln("returning.");
    }
    
    public void uninstall(UninstallerProxy uninstallerproxy) throws InstallException {}
    
    public String getInstallStatusMessage () {
        // Status text shown while this action runs.
        return "Preparing to run merge module installers";
    }
    
    public String getUninstallStatusMessage () {
        return null;
    }
    
    public static void main(String[] args) throws InstallException {
        FormatDiskSpaceVars v = new FormatDiskSpaceVars();
        v.strFreeBytes = "1073741824";
        v.strReqdBytes = "1048576";
        v.install(null);
    }
}
