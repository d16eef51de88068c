package unnamed;

/**
 * Finds the descriptor of a driver by its description in control numbers.
 */
public class DriverDescriptors {

   /** The descriptor, or null for a description no driver has. */
   public static DriverDescriptor fromIpeKeyDescription(String description) {
      ConfigFile file = ConfigFiles.TOOL_UTILS_PROPERTIES;
      for (String number : DriverUtils.getAllDrivers(file)) {
         DriverDescriptor descriptor = new DriverDescriptor(number, file);
         if (descriptor.getDescription().equals(description)) {
            return descriptor;
         }
      }
      return null;
   }
}
