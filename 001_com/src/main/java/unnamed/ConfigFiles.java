package unnamed;

/**
 * The configuration files of the tools.
 */
public class ConfigFiles {

  /**
   * The drivers the tools know: see unnamed/toolutils.properties.
   */
  public static final ConfigFile TOOL_UTILS_PROPERTIES = new ConfigFile("unnamed/toolutils.properties");
}
