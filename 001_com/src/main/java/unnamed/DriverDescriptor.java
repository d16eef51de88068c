package unnamed;

/**
 * How the ODBC installer names a driver of the control-number table.
 */
public class DriverDescriptor extends DriverConfig {

   public DriverDescriptor(String driverNumber, ConfigFile fileObject) {
      super(driverNumber, fileObject);
   }

   public String getIpeKeyDescription() {
      return getDescription();
   }

   public String getShortName() {
      return getName();
   }

   public String getRegistryName() {
      return getOdbcRegistryName();
   }

   public String getFullDescription() {
      return getOdbcRegistryName();
   }
}
