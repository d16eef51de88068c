/*
 * With no arguments, main sets the system look and feel and shows the branding window centred on
 * screen. With arguments, the second constructor parses command-line switches, checks required
 * values and lengths, and prints each error followed by one usage line. When every check passes,
 * licenseRefusal scans the driver directory and either prints a refusal or builds a BrandingEngine
 * and runs it. The config file name reaches the engine only when the REST config branding key is
 * given. All results go to standard output.
 */
package unnamed;

import java.awt.Dimension;
import java.awt.Toolkit;
import java.io.File;

import javax.swing.UIManager;

public class BrandingTool {

  @SuppressWarnings("unused")
  private static String revision = "$Revision$";

  /**
   * Field initialisers run before the constructor body, and the constructor reads this flag before
   * any caller could change it, so construction always takes the validate branch.
   */
  public boolean packWindow = false;

  public BrandingTool() {
    BrandingWindow brandingWindow = new BrandingWindow();
    if(packWindow) {
      // Layout the component within the frame and make the frame one of the
      // preferred sizes.
      brandingWindow.pack();
    }
    else {
      // Make sure the frame is one of the preferred sizes.
      brandingWindow.validate();
    }

    //Center the window
    Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
    // The frame size is clamped to the screen so the centring offsets below are never negative;
    // for example, a frame 1200 wide on a screen 1024 wide counts as 1024 wide and is placed at x
    // 0.
    Dimension frameSize = brandingWindow.getSize();
    if (frameSize.height > screenSize.height) {
      frameSize.height = screenSize.height;
    }
    if (frameSize.width > screenSize.width) {
      frameSize.width = screenSize.width;
    }
    brandingWindow.setLocation((screenSize.width - frameSize.width) / 2,
            (screenSize.height - frameSize.height) / 2);
    brandingWindow.setVisible(true);
  }

  public BrandingTool(String args[])
  {
    boolean error = false;
    // brand file input parameters
    String dataSourcePrefix = null;
    String packagePrefix = null;
    String subprotocolPrefix = null;
    String messagePrefix = null;
    String password = null;
    String directory = null;
    String licenseKey = null;
    String ib = null;
    // Used unless -bk is given; a -cf config file is accepted only when this equals UseRESTConfig.
    String brandingKey = "test";//Default branding key for JDBC
    String fileName = null;
    boolean connUtilsDisabled = false;
    boolean keepAlive = false;
    boolean internal = false;
    boolean install = false;
    boolean installDriver = false;
    boolean readConfig = false;

    System.out.println("Message: Branding ...\n");

    String arg;
    for(int i = 0; i < args.length; i++) {
      // True when this is the last argument or the next one starts with "-"; for example "-pp -d
      // x" leaves packagePrefix null, i is not advanced, and parsing stops with a missing-value
      // error for -pp.
      boolean argMissingValue = (((i + 1) == args.length) || (args[i + 1].startsWith("-") != false));

      arg = args[i];
      if(arg.equals("-fp"))
      {
        if(argMissingValue == false ) {
          dataSourcePrefix = args[++i];
        }
      }
      else if(arg.equals("-pp"))
      {
        if(argMissingValue == false ) {
          packagePrefix = args[++i];
        }
      }
      else if(arg.equals("-mp"))
      {
        if(argMissingValue == false ) {
          messagePrefix = args[++i];
        }
      }
      else if(arg.equals("-p"))
      {
        if(argMissingValue == false ) {
          password = args[++i];
        }
      }
      else if(arg.equals("-d"))
      {
        if(argMissingValue == false ) {
          directory = args[++i];
        }
      }
      else if(arg.equals("-sp"))
      {
        if(argMissingValue == false ) {
          subprotocolPrefix = args[++i];
        }
      }
      else if(arg.equals("-ib"))
      {
        if(argMissingValue == false ) {
          ib = args[++i];
        }
      }
      else if(arg.equals("-lk"))
      {
        if(argMissingValue == false ) {
          licenseKey = args[++i];
        }
      }else if(arg.equals("-bk"))
      {
        if(argMissingValue == false ) {
          brandingKey = args[++i];
        }
      }else if (arg.equals("-cf"))
      {
        if(argMissingValue == false){
          fileName = args[++i];
        }
      } else if(arg.equals("-enableKeepAliveSQL"))
      {
        // Flag switches take no value, so the look-ahead result is cleared, otherwise a following
        // switch would be reported as this flag's missing value.
        argMissingValue = false;
        keepAlive = true;
      }
      else if(arg.equals("-open"))
      {
        argMissingValue = false;
        internal = true;
      }
      else if(arg.equals("-install"))
      {
        argMissingValue = false;
        install = true;
        installDriver = true;
      }
      else
      {
        // An unknown switch stops parsing, but the checks below still run and can add more
        // messages before the usage line.
        System.out.println("Error: Invalid argument specified, " + args[i] + ".");
        error = true;
        break;
      }
      if( argMissingValue ) {
        System.out.println("Error: Missing argument value for " + args[i] + ".");
        error = true;
        break;
      }
    }
    if (fileName != null){ // a config file requires the REST config branding key
      if(brandingKey.contentEquals("UseRESTConfig")){
        // A config file forces the "open" password, overriding any -p or -lk value. The else
        // branch sets the error without printing a message.
        readConfig = true;
        password = "open";
      }else {
        error = true;
      }
    }
    // Each missing required prefix adds its own message, so every missing value is reported in one
    // run.
    if ( dataSourcePrefix == null ) {
      System.out.println("Error: File Prefix not specified.");
      error = true;
    }
    if ( messagePrefix == null ) {
      System.out.println("Error: Message Prefix not specified.");
      error = true;
    }
    if ( packagePrefix == null ) {
      System.out.println("Error: Package Prefix not specified.");
      error = true;
    }
    if ( subprotocolPrefix == null ) {
      System.out.println("Error: Subprotocol Prefix not specified.");
      error = true;
    }

    // If no password, but license key - then check
    if( password == null ) {
      if(licenseKey != null ) {
        // Only this exact key stands in for a password; any other key is an error.
        if( licenseKey.equals("LICENSE_KEY") ) {
          password = "open";
        }
        else{
          System.out.println("Error: License Key is incorrect.");
          error = true;
        }
      }
      else{
        System.out.println("Error: Password not specified.");
        error = true;
      }
    }

    if ( directory == null ) {
      System.out.println("Error: Driver Directory not specified.");
      error = true;
    }
    else {
      // Only existence is checked here; the path is not tested for being a directory.
      File targetDir = new File(directory);
      if ( !targetDir.exists() ) {
        System.out.println("Error: Driver Directory " + directory + " does not exist.");
        error = true;
      }
    }

    // Only the value "0" disables connUtils; any other value, or no -ib, leaves it enabled.
    if (ib != null)
    {
                    if (ib.equals("0"))
                                    connUtilsDisabled = true;
    } 
    
    // These checks call length() on each value, so they run only after the null checks above have
    // passed; for example, a file prefix "abc" has 3 characters, exceeds 2 and fails.
    if( error == false ) {
      // Validate the input arguments now
      // First verify the length of each input argument
      if (dataSourcePrefix.length() > 2) {
        System.out.print("Error: File prefix cannot exceed ");
        System.out.print(2);
        System.out.println(" characters.");
        error = true;
      }
      if (packagePrefix.length() > 64) {
        System.out.print("Error: Package prefix cannot exceed ");
        System.out.print(64);
        System.out.println(" characters.");
        error = true;
      }
      if (subprotocolPrefix.length() > 32) {
        System.out.print("Error: Subprotocol prefix cannot exceed ");
        System.out.print(32);
        System.out.println(" characters.");
        error = true;
      }
      if (messagePrefix.length() > 32) {
        System.out.print("Error: Message prefix cannot exceed ");
        System.out.print(32);
        System.out.println(" characters.");
        error = true;
      }
      if (password.length() > 128) {
        System.out.print("Error: password cannot exceed ");
        System.out.print(128);
        System.out.println(" characters.");
        error = true;
      }
    }
    // Printed once, after all error messages.
    if( error ) {
      System.out.println("\nUsage: java -jar BrandingTool.jar [-fp < file prefix> -pp <package prefix>" +
          " -sp <subprotocol prefix> " +
          "-mp <message prefix> -p <password> " +
          "-d <driver dir>" +
          " -bk <branding key> " +
          "-cf <config file>]");
    }
    else {


      // The checker behind this call scans the driver JARs now, even when the password is "open".
      String refusal = licenseRefusal(password, directory, internal);
      if( refusal == null ) {

        BrandingEngine engine = new BrandingEngine(null,
          dataSourcePrefix,
          packagePrefix,
          subprotocolPrefix,
          messagePrefix,
          password,
          directory,
          brandingKey,
          connUtilsDisabled,
          keepAlive,
          install,
          installDriver);
        // The engine runs only if done() is false right after construction, and it receives the
        // file name only for the REST config key.
        if( !engine.done() ) {
          if(readConfig){
            engine.go(fileName);
          }else {
            engine.go(null);
          }
        }
      }
      else
      {
              System.out.println(refusal);
      }
    }
  }

  /**
   * The licence gate of both starts: null when the directory may be branded, else the error to
   * show. The "open" password or the internal flag brands without regard to the licence and
   * version results; otherwise only an evaluation driver of 6.0 or later is branded.
   */
  static String licenseRefusal(String password, String directory, boolean internal) {
    // The checker scans the driver JARs in the directory immediately, even when the "open"
    // password does not use the result.
    DriverLicenseChecker checker = new DriverLicenseChecker(directory);
    // Example: an unlicensed driver whose version is below 6.0 has isLicensed false and
    // isDriverVersion false, so it fails this test and the one below and gets the previous-version
    // message.
    if (password.equals("open") || (checker.getIsLicensed() == false && checker.getIsDriverVersion() == true) || internal)
    {
      return null;
    }
    else if (checker.getIsLicensed() == true)
    {
            return "Error: The specified directory contains a licensed product. Only EVAL drivers are allowed to be branded. Please change the path to point to an EVAL install.";
    }
    else
    {
            return "Error: The specified directory contains previous version of the product. Please change the path to point to JDBC 6.0 EVAL install.";
    }
  }
  /**
   * Method main
   *
   *
   * @param args
   *
   */
  public static void main(String[] args) {
    // A failure to set the look and feel is only printed, and the window is still shown.
    if(args.length == 0) {
      try {
        UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
      }
      catch(Exception ex) {
        ex.printStackTrace();
      }
      new BrandingTool();
    }
    else {
      new BrandingTool(args);
    }
  }
}
