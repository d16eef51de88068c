package unnamed;

import java.util.Properties;

/**
 * The branding tool's own settings, over the tool utility properties as defaults.
 */
@SuppressWarnings("serial")
public class BrandingProperties extends Properties {

  public BrandingProperties(Properties defaults) {
    super(defaults);
  }
}
