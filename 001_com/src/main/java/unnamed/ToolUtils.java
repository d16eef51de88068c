package unnamed;

import java.io.IOException;
import java.util.Properties;

/**
 * Properties shared by the tools.
 */
public class ToolUtils {

  /** The drivers the tools know (unnamed/toolutils.properties). */
  public static final Properties TOOL_UTILS_PROPERTIES = ConfigFiles.TOOL_UTILS_PROPERTIES;

  /** Loads a properties resource from the class path into the given properties. */
  public static void readProperties(String resourceName, Properties properties) throws IOException {
    ConfigFile.readResource(resourceName, properties);
  }
}
