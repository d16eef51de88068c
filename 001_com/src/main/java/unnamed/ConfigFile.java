package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.Properties;

/**
 * A properties file shipped with the tools, read from the class path.
 */
@SuppressWarnings("serial")
public class ConfigFile extends Properties {

  public ConfigFile(String resourceName) {
    try {
      readResource(resourceName, this);
    }
    catch (IOException ex) {
      throw new UncheckedIOException(ex);
    }
  }

  /** Loads a properties resource from the class path into the given properties. */
  static void readResource(String resourceName, Properties properties) throws IOException {
    try (InputStream in = ConfigFile.class.getClassLoader().getResourceAsStream(resourceName)) {
      if (in == null) {
        throw new IOException("missing resource " + resourceName);
      }
      properties.load(in);
    }
  }
}
