package unnamed;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.math.BigDecimal;

public class CodeUtil {


    // ddProcInfo
    //
    //     Wrapper to the processor querying function in the Java Runtime class.
    //
    public static int ddProcInfo()  
    {          
    	// The result can change while the JVM runs, so callers get the current value on each call.
    	return   java.lang.Runtime.getRuntime().availableProcessors();
    }
    
    public CodeUtil()
    {
    }
      
    /** Dump exception messages to ExceptionLog.txt in the temp directory
     * @param wException 
     */
    public void exceptionLog(String wException) {
        try {
            String filename = System.getProperty("java.io.tmpdir");
            File exceptionLogFile = new File(filename, "ExceptionLog.txt");
            // Overwrites any previous log. writeChars writes two bytes per character (UTF-16).
            FileOutputStream fr = new FileOutputStream(exceptionLogFile);
            DataOutputStream dr = new DataOutputStream(fr);
            dr.writeChars(wException);
            dr.close();
        } catch (IOException e){
            e.printStackTrace();
        }
    }
    
    /**
     * Decodes an encoded cpu count value.
     *
     * @param cpuCount
     * @return the decoded cpu count, or 0 if the value is not valid
     */
    public long decryptCPUCount(String cpuCount) {
        long s7 = 270815413524L;
        long s77 = 2708154135240077L;
        // Non-numeric or null input throws NumberFormatException.
        long propValue = new Long(cpuCount);
        long cntCPU = ((propValue % s77) / s7);
        // A value that is not a whole multiple of s7 after the mod is rejected with 0.
        if ((propValue % s77) % s7 != (long) 0)
            cntCPU = 0;
        return cntCPU;
    }
    private static final char[] hexDigits = new char[] { '0', '1', '2', '3', '4',
        '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F' };

    /**
     * To convert a byte into its ASCII hex value.
     *
     * @param b
     *            byte
     * @return String
     */
    public static final String byteToHex(byte b) {
        // The sign extension from >> is masked off, so (byte)0xAB gives "AB".
        char[] a = new char[] { hexDigits[b >> 4 & 0xf], hexDigits[b & 0xf] };
        return new String(a);
    }

    /**
     * To convert an integer into its ASCII hex value.
     *
     * @param i
     *            int
     * @return String
     */
    public static final String intToHex(int i) {
        // Mixing >> and >>> is harmless because each nibble is masked with 0xf.
        char[] a = new char[] { hexDigits[i >>> 28 & 0xf],
                hexDigits[i >>> 24 & 0xf], hexDigits[i >> 20 & 0xf],
                hexDigits[i >>> 16 & 0xf], hexDigits[i >>> 12 & 0xf],
                hexDigits[i >>> 8 & 0xf], hexDigits[i >> 4 & 0xf],
                hexDigits[i & 0xf] };
        return new String(a);
    }

    /**
     * To convert a long into its ASCII hex value.
     *
     * @param val
     *            long
     * @return String
     */
    public static final String longToHex(long val) {
        // The high 32 bits come first, giving 16 hex digits in total.
        return intToHex((int) ((val >>> 32) & 0xFFFFFFFF)) + intToHex((int) (val));
    }

    /**
     * To convert a serial number into a byte array.
     *
     * @param serialNumber
     *            Serial No.
     * @return byte[]
     */
    public static final byte[] hexStringToByteArray(String serialNumber) {
        int len = serialNumber.length();
        // Expects an even number of hex digits. An odd length throws
        // StringIndexOutOfBoundsException on the last pair, and non-hex characters yield wrong
        // bytes.
        byte[] data = new byte[len / 2];

        for (int i = 0; i < len; i += 2) {
            data[i / 2] = (byte) ((Character.digit(serialNumber.charAt(i), 16) << 4) + Character
                    .digit(serialNumber.charAt(i + 1), 16));
        }
        return data;
    }

    /**
     * Converts a byte array into its upper-case hex string.
     *
     * @param serialNumberValue
     * @return String
     */
    public static final String byteArrayToHexString(byte serialNumberValue[]) {
        if (serialNumberValue == null)
            return null;

        String hexString = "";

        for (int i = 0; i < serialNumberValue.length; i++) {
            int tmp = serialNumberValue[i] & 0xff;
            String hexOutputString = Integer.toHexString(tmp).toUpperCase();
            // Pads to two digits per byte, so 0x0A becomes "0A".
            hexString += (tmp > 15 ? hexOutputString : "0" + hexOutputString);
        }
        return hexString;
    }

    /**
     * This method is to check if the installation is done on the correct JVM.
     *
     * @param compVersion
     * @return boolean
     */
    public boolean JVMCheck(String compVersion) {
        try {
            // Compares versions as decimal numbers, so "11" is at least "1.8". Any parse failure
            // returns false.
            return ((new BigDecimal(System
                    .getProperty("java.specification.version")))
                    .compareTo(new BigDecimal(compVersion))) >= 0;
        } catch (java.lang.NumberFormatException e) {
            return false;
        } catch (Exception e) {
            return false;
        }
    }

}
