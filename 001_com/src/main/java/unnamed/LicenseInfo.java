/*
 * Parses a control number through LicenseKey and copies the decoded values into public fields. It
 * then turns the key's driver codes into Driver objects for JDBC or ODBC use. Both constructors
 * fill every field before checking validity, and they throw with the key's error text if the key
 * is invalid. getJDBCDrivers and getODBCDrivers walk the key's driver codes, expand code 0 into
 * the eligible entries of LicenseKey.driverVals, and build each Driver through addDriver.
 * getODBCDrivers also relies on getPlatforms and returns null when that method meets an unknown
 * platform code.
 */
package unnamed;

import com.galletro.ellefen.ipekey.common.Driver;

import java.util.ArrayList;
import java.util.List;

public class LicenseInfo
{
   /**
    * The parsed key. The other fields are filled from it once, in the constructor, while getErrors
    * and the driver methods read it again directly.
    */
   public LicenseKey key;
   public String connectionCount;
   /**
    * Holds "Workstation" when the key reports a workstation, otherwise "Server".
    */
   public String machineClass;
   /**
    * Description strings taken from the key. The ODBC path passes them to each Driver as
    * platformsInIPEKey, and they are separate from the display list that getPlatforms builds.
    */
   public List<String> platforms;
   public int architectureDesignation;
   public String cpu_proc;
   public String version;
   public String expirationDate;
   public boolean isOEM;
   public boolean isEVAL;
   public boolean hasBulk;
   public boolean isODBC;
   public boolean isJDBC;
   public int connectionCountNumber;
   public int coreCountNumber;
   private static String revision = "$Revision$";



   /**
    * Constructor for the LicenseInfo object
    *
    * @param controlNumber the control number
    * @exception Exception if the control number
    * is not valid (indicates what is wrong with the control#)
    */
   public
   LicenseInfo(String controlNumber) throws Exception
   {
      // Every field below is read from the key before its validity is checked, so a malformed
      // control number still runs all of these accessors before it is rejected.
      this.key = new LicenseKey(controlNumber);
      this.connectionCount = this.key.getConnectionCountDescription();
      this.platforms = this.key.getPlatformsDescription();
      this.architectureDesignation = this.key.getArchitectureDesignation();
      this.cpu_proc = this.key.getCoreCountDescription();
      this.version = this.key.getVersionString();
      this.expirationDate = this.key.getExpirationDate();

      if (this.key.isWorkstation())
      {
         this.machineClass =
              "Workstation";
      }
      else
      {
         this.machineClass =
              "Server";
      }
      this.isOEM = this.key.isOEM();
      this.isEVAL = this.key.isEval();
      this.hasBulk = this.key.hasBulk();
      this.isODBC = this.key.isODBC();
      this.isJDBC = this.key.isJDBC();
      this.connectionCountNumber = this.key.getConnectionCountNumber();
      this.coreCountNumber = key.getCoreCount();

      // The exception message is a fixed heading followed, on a new line, by the key's own error
      // list.
      if (!this.key.valid())
      {
         String errors = this.key.getErrors();
         throw new Exception(
              "Invalid Control # format!\n"
               + errors);
      }
   }


   /**
    * getErrors returns the errors associated with the control#.
    *
    * @return   The errors value
    */
   public String
   getErrors()
   {
      // Reads from the key on each call rather than from a stored copy.
      return (this.key.getErrors());
   }


   /**
    * Gets the JDBC drivers covered by the control#.
    *
    * @return   Drivers
    */

   public List<Driver>
   getJDBCDrivers()
   {
      // Each non-zero driver code yields one Driver whose short name and description are both the
      // code's description text. For JDBC, the registry name, the platforms and the key platforms
      // are left null.
      List<Driver> list = new ArrayList<>();

      for (Integer product : this.key.getDrivers())
      {
         String licensePoduct =
              key.getDriverDescriptions(product);

         switch (product)
         {
            // Code 0 stands for every driver. Each driverVals entry from index 1 onward that is
            // available for JDBC is added, and the method returns at once. Codes after 0 are never
            // visited, but entries added for earlier codes stay in the list.
            case 0:
               for (int i = 1; i < LicenseKey.driverVals.length; i++)
               {
                  DriverEntry drv = LicenseKey.driverVals[i];

                  if (drv.availableForJDBC())
                  {
                     String description = drv.getDescription();

                     addDriver(list, this.isOEM, this.hasBulk, null, description, null,
                               this.machineClass, description, this.version,
                               this.cpu_proc, this.connectionCount,
                               this.expirationDate,
                               this.isJDBC, this.isODBC, this.isEVAL, this.coreCountNumber, this.architectureDesignation, null);
                  }
               }
               return list;

            default:
               // Any other code adds exactly one Driver, named by that code's description.
               addDriver(list, this.isOEM, this.hasBulk, null, licensePoduct, null,
                         this.machineClass, licensePoduct, this.version,
                         this.cpu_proc, this.connectionCount,
                         this.expirationDate,
                         this.isJDBC, this.isODBC, this.isEVAL, this.coreCountNumber, this.architectureDesignation, null );
               break;

         }
      }

      return list;
   }


   /**
    * Builds a Driver from the given values and adds it to the list.
    */
   public final void
   addDriver(List<Driver> list, boolean isOEM, boolean hasBulk, String registryName,
             String shortName, List<String> platforms, String machineClass,
             String description, String version, String cpu_proc,
             String connectionCount, String expirationDate,
             boolean isJDBC, boolean isODBC, boolean isEVAL, int coreCountNumber, int architectureDesignation, List<String> platformsInIPEKey)
   {
      // Builds the Driver from the ten values its constructor takes, then applies the JDBC, ODBC
      // and evaluation flags, the counts, the expiration date and the key platforms through
      // setters. The Driver is appended to the caller's list in place, and nothing is returned.
      Driver driver =
           new Driver(isOEM, hasBulk, registryName, shortName, platforms,
                      machineClass, description, version, cpu_proc,
                      connectionCount);
      driver.setIsJDBC(isJDBC);
      driver.setIsODBC(isODBC);
      driver.setIsEVAL(isEVAL);
      driver.setCoreCountNumber(coreCountNumber);
      driver.setArchitectureDesignation(architectureDesignation);
      driver.setExpirationDate(expirationDate);
      driver.setPlatformsInIPEKey(platformsInIPEKey);
      list.add(driver);
   }




   /**
    * Gets the ODBC drivers covered by the control#, adding the
    * matching client entries where needed.
    *
    * @return    The ODBC drivers, or null if a platform is unknown
    */
   public List<Driver>
   getODBCDrivers()
   {
      // These flags are 0 or 1. Each records that a client entry was already added beside its main
      // driver (codes 15, 10 and 6), so a later code that maps to the same client is skipped.
      // Example: with codes [15, X], where X's short name is "SQLServerLegacy", code 15 adds two
      // entries and sets the flag to 1. X then reaches the default branch, matches, and adds
      // nothing.
      int added_SQLSERVERLEGACY = 0;
      int added_ORACLECLIENT = 0;
      int added_INFORMIXCLIENT = 0;

      // If any platform code is unknown, getPlatforms returns null and this method returns null
      // before any driver is looked at, so callers must check for null.
      List<String> platforms = getPlatforms();

      if (platforms == null)
      {
         return null;
      }

      List<Driver> list = new ArrayList<>();


      for (Integer product : key.getDrivers())
      {
         String licensePoduct = key.getDriverDescriptions(product);

         DriverDescriptor desc = null;

         switch (product)
         {
            // Code 0 expands to every driverVals entry from index 1 onward that is available for
            // ODBC, except the three excluded below. It returns at once, as the JDBC path does.
            case 0:
               for (int i = 1; i < LicenseKey.driverVals.length; i++)
               {
                  DriverEntry drv = LicenseKey.driverVals[i];

                  if (drv.availableForODBC())
                  {
                     desc = DriverDescriptors.fromIpeKeyDescription(drv.getDescription());
                     if (desc.getShortName().equals("DM") || desc.getShortName().equals("IBMDB2") || desc.getIpeKeyDescription().equals("GreenplumThirdParty")) {
                         // skip DataModules, the IBM DB2 client and the Greenplum third-party entry
                     } else {
                         // The display list from getPlatforms goes in as platforms, while the
                         // key's own platform descriptions go in as platformsInIPEKey.
                         addDriver(list, this.isOEM, this.hasBulk,
                                    desc.getRegistryName(), desc.getShortName(), platforms,
                                    this.machineClass,
                                    desc.getFullDescription(), this.version, this.cpu_proc,
                                    this.connectionCount,
                                    this.expirationDate,
                                    this.isJDBC, this.isODBC, this.isEVAL, this.coreCountNumber, this.architectureDesignation, this.platforms);
                      }
                  }
               }
               return list;

            // Code 15 adds its own descriptor and then the "SQLServerLegacy" descriptor, both with
            // the same license values.
            case 15:
               desc = DriverDescriptors.fromIpeKeyDescription(licensePoduct);
               addDriver(list, this.isOEM, this.hasBulk,
                          desc.getRegistryName(), desc.getShortName(), platforms, this.machineClass,
                          desc.getFullDescription(), this.version, this.cpu_proc,
                          this.connectionCount,
                          this.expirationDate,
                          this.isJDBC, this.isODBC, this.isEVAL, this.coreCountNumber, this.architectureDesignation, this.platforms);

               DriverDescriptor sl = DriverDescriptors.fromIpeKeyDescription("SQLServerLegacy");
               addDriver(list, this.isOEM, this.hasBulk,
                          sl.getRegistryName(), sl.getShortName(), platforms, this.machineClass,
                          sl.getFullDescription(), this.version, this.cpu_proc,
                          this.connectionCount,
                          this.expirationDate,
                          this.isJDBC, this.isODBC, this.isEVAL, this.coreCountNumber, this.architectureDesignation, this.platforms);

               added_SQLSERVERLEGACY = 1;
               break;

            // Code 10 is paired the same way with "OracleClient".
            case 10:

               desc = DriverDescriptors.fromIpeKeyDescription(licensePoduct);
               addDriver(list, this.isOEM, this.hasBulk,
                          desc.getRegistryName(), desc.getShortName(), platforms, this.machineClass,
                          desc.getFullDescription(), this.version, this.cpu_proc,
                          this.connectionCount,
                          this.expirationDate,
                          this.isJDBC, this.isODBC, this.isEVAL, this.coreCountNumber, this.architectureDesignation, this.platforms);

               DriverDescriptor oca = DriverDescriptors.fromIpeKeyDescription("OracleClient");
               addDriver(list, this.isOEM, this.hasBulk,
                          oca.getRegistryName(), oca.getShortName(), platforms, this.machineClass,
                          oca.getFullDescription(), this.version, this.cpu_proc,
                          this.connectionCount,
                          this.expirationDate,
                          this.isJDBC, this.isODBC, this.isEVAL, this.coreCountNumber, this.architectureDesignation, this.platforms);

               added_ORACLECLIENT = 1;
               break;

            // Code 6 is paired the same way with "InformixClient".
            case 6:

               desc = DriverDescriptors.fromIpeKeyDescription(licensePoduct);
               addDriver(list, this.isOEM, this.hasBulk,
                          desc.getRegistryName(), desc.getShortName(), platforms, this.machineClass,
                          desc.getFullDescription(), this.version, this.cpu_proc,
                          this.connectionCount,
                          this.expirationDate,
                          this.isJDBC, this.isODBC, this.isEVAL, this.coreCountNumber, this.architectureDesignation, this.platforms);

               DriverDescriptor ica = DriverDescriptors.fromIpeKeyDescription("InformixClient");
               addDriver(list, this.isOEM, this.hasBulk,
                          ica.getRegistryName(), ica.getShortName(), platforms, this.machineClass,
                          ica.getFullDescription(), this.version, this.cpu_proc,
                          this.connectionCount,
                          this.expirationDate,
                          this.isJDBC, this.isODBC, this.isEVAL, this.coreCountNumber, this.architectureDesignation, this.platforms);

               added_INFORMIXCLIENT = 1;
               break;

            default:
               desc = DriverDescriptors.fromIpeKeyDescription(licensePoduct);
               String shortName = desc.getShortName();

               // && binds tighter than ||, so each line is one short-name-and-flag pair. A match
               // breaks out of the switch without adding a Driver.
               if (shortName.equals("SQLServerLegacy") && added_SQLSERVERLEGACY == 1 ||
                    shortName.equals("OracleClient") && added_ORACLECLIENT == 1 ||
                    shortName.equals("InformixClient") && added_INFORMIXCLIENT == 1 )
               {
                  break;
               }

               addDriver(list, this.isOEM, this.hasBulk,
                          desc.getRegistryName(), desc.getShortName(), platforms, this.machineClass,
                          desc.getFullDescription(), this.version, this.cpu_proc,
                          this.connectionCount,
                          this.expirationDate,
                          this.isJDBC, this.isODBC, this.isEVAL, this.coreCountNumber, this.architectureDesignation, this.platforms);
               break;
         }
      }

      return list;
   }


   /**
    * Gets the control# structures, but converts the ints
    * to string and handles 'All Platforms'.
    *
    * @return   The list of platforms, or null if a platform is unknown
    */
   public List<String>
   getPlatforms()
   {
      // Each platform code becomes one or two display names, 32-bit first, depending on which
      // widths the key supports. A code adds nothing when the key supports neither width. Example:
      // code 5 with both widths gives "Linux 32-bit" then "Linux x64 64-bit".
      List<String> platforms = new ArrayList<>();

      boolean support32Bit = key.support32Bit();
      boolean support64Bit = key.support64Bit();


      for (Integer platform : key.getPlatforms())
      {
         switch (platform)
         {
            // Code 0 yields the "All ... Platforms" names instead of one named platform.
            case 0:
               if (support32Bit)
               {
                  platforms.add("All 32-bit Platforms");
               }
               if (support64Bit)
               {
                  platforms.add("All 64-bit Platforms");
               }
               break;

            case 1:
               if (support32Bit)
               {
                  platforms.add("Windows 32-bit");
               }
               if (support64Bit)
               {
                  platforms.add("Windows 64-bit");
               }
               break;

            case 2:
               if (support32Bit)
               {
                  platforms.add("AIX 32-bit");
               }
               if (support64Bit)
               {
                  platforms.add("AIX 64-bit");
               }
               break;
            case 3:
               if (support32Bit)
               {
                  platforms.add("HP-UX 32-bit");
               }
               if (support64Bit)
               {
                  platforms.add("HP-UX 64-bit");
               }
               break;
            case 4:
               if (support32Bit)
               {
                  platforms.add("HP-UX(IPF)32-bit");
               }
               if (support64Bit)
               {
                  platforms.add("HP-UX(IPF)64-bit");
               }
               break;
            case 5:
               if (support32Bit)
               {
                  platforms.add("Linux 32-bit");
               }
               if (support64Bit)
               {
                  platforms.add("Linux x64 64-bit");
               }
               break;
            case 6:
               if (support32Bit)
               {
                  platforms.add("Solaris 32-bit");
               }
               if (support64Bit)
               {
                  platforms.add("Solaris 64-bit");
               }
               break;
            case 7:
               if (support32Bit)
               {
                  platforms.add("Solaris x86 32-bit");
               }
               if (support64Bit)
               {
                  platforms.add("Solaris x64 64-bit");
               }
               break;
            case 8:
               if (support32Bit)
               {
                  platforms.add("Mac 32-bit");
               }
               if (support64Bit)
               {
                  platforms.add("Mac 64-bit");
               }
               break;
            case 9:
               if (support32Bit)
               {
                  platforms.add("Linux PPC LE 32-bit");
               }
               if (support64Bit)
               {
                  platforms.add("Linux PPC LE 64-bit");
               }
               break;
            case 10:
               if (support32Bit)
               {
                  platforms.add("Linux PPC BE 32-bit");
               }
               if (support64Bit)
               {
                  platforms.add("Linux PPC BE 64-bit");
               }
               break;
            // Code 11 has only a 64-bit name, so a key that supports 32-bit alone adds nothing for
            // it.
            case 11:

               if (support64Bit)
               {
                  platforms.add("Linux ZOS 64-bit");
               }
               break;

            // Any code outside 0 to 11 discards the whole list and returns null, even if earlier
            // codes were valid.
            default:
               return null;

         }
      }
      return platforms;
   }


   /**
    * Create a LicenseInfo object. A control number of "EVAL"
    * builds an evaluation key instead of parsing one.
    *
    * @param controlNumber A valid control#, or "EVAL"
    * @param forJDBC indicates an evaluation key for JDBC
    * @param forMakeLic indicates using in MakeLic
    * @exception Exception if the product type is not supported
    * or the control# is not valid
    */

   public
   LicenseInfo(String controlNumber, boolean forJDBC, boolean forMakeLic) throws Exception
   {
      // "EVAL", in any letter case, skips parsing and builds a key from fixed settings. Any other
      // value is parsed exactly as in the one-argument constructor.
      if (controlNumber.equalsIgnoreCase("EVAL"))
      {
         this.key = new LicenseKey ();
         // forJDBC takes priority: when both flags are true the JDBC settings are used, because
         // forMakeLic is only checked when forJDBC is false.
         if (forJDBC)
         {
            key.setProduct( 1 );
            key.setMajorVersion( 6 );
            key.setMinorVersion( 0 );
         }
         else
         {
            if (forMakeLic)
            {
               key.setProduct( 0 );
               key.setMajorVersion( 8 );
               key.setMinorVersion( 0 );
               key.setPlatform( 0 );
               key.setArchitectureDesignation ( 0 );
               key.setConnectionCount( 0 );
            }
            else
            {
               // An evaluation request that is neither for JDBC nor for MakeLic is rejected before
               // any field is set.
               throw new Exception ("Un-supported product type!");
            }
         }
         // Both evaluation forms share these settings, and setChecksum is called only after every
         // other setter.
         key.setLicenseType( 0 );
         key.setCoreCount( 0 );
         key.setFeature ( 1 );
         key.setDriver( 0 );
         key.setChecksum();
      }
      else
      {
         this.key = new LicenseKey(controlNumber);
      }
      this.connectionCount = this.key.getConnectionCountDescription();
      this.platforms = this.key.getPlatformsDescription();
      this.architectureDesignation = this.key.getArchitectureDesignation();
      this.cpu_proc = this.key.getCoreCountDescription();
      this.version = this.key.getVersionString();
      // forMakeLic also changes how the expiration date is read, for parsed keys as well as
      // evaluation ones.
      if (forMakeLic)
      {
         this.expirationDate = this.key.getExpirationDateForMakelic();
      }
      else
      {
         this.expirationDate = this.key.getExpirationDate();
      }

      if (this.key.isWorkstation())
      {
         this.machineClass =
            "Workstation";
      }
      else
      {
         this.machineClass =
            "Server";
      }
      this.isOEM = this.key.isOEM();
      this.isEVAL = this.key.isEval();
      this.hasBulk = this.key.hasBulk();
      this.isODBC = this.key.isODBC();
      this.isJDBC = this.key.isJDBC();
      this.connectionCountNumber = this.key.getConnectionCountNumber();
      this.coreCountNumber = key.getCoreCount();

      // The same validity check also applies to an evaluation key built above.
      if (!this.key.valid())
      {
         String errors = this.key.getErrors();
         throw new Exception(
            "Invalid Control # format!\n"
            + errors);
      }
   }


}
