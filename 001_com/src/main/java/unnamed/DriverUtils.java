package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * Helpers over the driver list of a configuration file.
 */
public class DriverUtils {

  /** The driver numbers the file lists, in its order. */
  public static List<String> getAllDrivers(ConfigFile fileObject) {
    List<String> numbers = new ArrayList<>();
    for (String number : fileObject.getProperty("drivers", "").split(",")) {
      if (!number.trim().isEmpty()) {
        numbers.add(number.trim());
      }
    }
    return numbers;
  }
}
