package unnamed;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.HashSet;
import java.util.Properties;
import java.util.Set;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;

/**
 * Brands the driver jars of a directory: each jar is copied beside it as
 * "&lt;file prefix&gt;&lt;jar name&gt;", with its entries moved from com/ellefen to the package
 * prefix, the driver's package, subprotocol and message prefix replaced in its class constant
 * pools, and the branding values added as properties. It reports on lines starting "Message:" or
 * "Error:".
 */
public class BrandingEngine implements JarScanner.JarExamineListener {

  /** Read by ClassPackageFixer, which swaps through its internal path when this is set. */
  public static boolean internalSwap = false;

  /** The driver's own package, subprotocol and message prefix, which branding replaces. */
  private static final String DRIVER_PACKAGE = "com/ellefen";
  private static final String DRIVER_SUBPROTOCOL = "jdbc:ellefen:";
  private static final String DRIVER_MESSAGE_PREFIX = "[ellefen]";

  private static final String[] NO_EXCLUSIONS = new String[0];

  private final BrandingWindow window;
  private final String dataSourcePrefix;
  private final String packagePrefix;
  private final String subprotocolPrefix;
  private final String messagePrefix;
  private final String password;
  private final String directory;
  private final String brandingKey;
  private final boolean connUtilsDisabled;
  private final boolean keepAlive;
  private final boolean install;
  private File[] jars = new File[0];
  private boolean done = false;

  private JarOutputStream out;
  private final Set<String> written = new HashSet<>();

  public BrandingEngine(BrandingWindow window, String dataSourcePrefix, String packagePrefix,
      String subprotocolPrefix, String messagePrefix, String password, String directory,
      String brandingKey, boolean connUtilsDisabled, boolean keepAlive, boolean install,
      boolean installDriver) {
    this.window = window;
    this.dataSourcePrefix = dataSourcePrefix;
    this.packagePrefix = packagePrefix.replace('.', '/');
    this.subprotocolPrefix = subprotocolPrefix;
    this.messagePrefix = messagePrefix;
    this.password = password;
    this.directory = directory;
    this.brandingKey = brandingKey;
    this.connUtilsDisabled = connUtilsDisabled;
    this.keepAlive = keepAlive;
    this.install = install;
    if (!new File(directory).isDirectory()) {
      report("Error: Driver Directory " + directory + " does not exist.");
      done = true;
    }
    else {
      jars = DriverUtils.getDriverJars(new File(directory));
      if (jars.length == 0) {
        report("Error: The directory " + directory + " holds no driver jars to brand.");
        done = true;
      }
    }
  }

  /** True when there is nothing to brand. */
  public boolean done() {
    return done;
  }

  private void report(String line) {
    System.out.println(line);
    if (window != null) {
      window.report(line);
    }
  }

  /**
   * Brands every driver jar, replacing earlier branded copies. A config file, when given, is added
   * to each branded jar beside the branding properties.
   */
  public void go(String configFile) {
    String dir = directory.endsWith(File.separator) ? directory : directory + File.separator;
    DriverInstaller installer = new DriverInstaller();
    installer.deletePreviouslyBrandedFiles(dir, ".jar");
    installer.deletePreviouslyBrandedTestForJDBCFiles(dir);
    String brandingFolder = BrandingPaths.relocateEntry(packagePrefix, new JarEntry(DRIVER_PACKAGE + "/jdbc/branding/"));
    for (File jar : jars) {
      File branded = new File(jar.getParentFile(), dataSourcePrefix + jar.getName());
      written.clear();
      try (JarOutputStream jarOut = new JarOutputStream(new FileOutputStream(branded))) {
        out = jarOut;
        new JarScanner(this).examine(jar, null);
        Properties properties = new Properties();
        properties.setProperty("password", password);
        properties.setProperty("brandingKey", brandingKey);
        properties.setProperty("enableKeepAliveSQL", String.valueOf(keepAlive));
        properties.setProperty("connectionUtilsDisabled", String.valueOf(connUtilsDisabled));
        jarOut.putNextEntry(new JarEntry(brandingFolder + "branding.properties"));
        properties.store(jarOut, null);
        jarOut.closeEntry();
        if (configFile != null) {
          try (InputStream config = new FileInputStream(configFile)) {
            JarEntryCopier.transferEntry(brandingFolder + new File(configFile).getName(), config, jarOut);
          }
        }
      }
      catch (IOException | UncheckedIOException ex) {
        report("Error: Could not brand " + jar.getName() + ": " + ex.getMessage());
        branded.delete();
        continue;
      }
      report("Message: Branded " + jar.getName() + " as " + branded.getName() + ".");
      String rarName = branded.getName().substring(0, branded.getName().length() - ".jar".length());
      File installDir = new File(dir).getAbsoluteFile().getParentFile();
      if (install && new File(installDir, "lib/JCA/META-INF/" + rarName + ".xml").exists()) {
        new RarPackager(installDir.getPath()).createRAR(rarName);
        report("Message: Created " + rarName + ".rar.");
      }
    }
    report("Message: Branding complete.");
  }

  /** Copies one entry into the branded jar under its new name. */
  @Override
  public boolean examine(JarScanner scanner, JarEntry jarEntry) {
    String name = BrandingPaths.relocateEntry(packagePrefix, jarEntry);
    if (name.isEmpty() || !written.add(name)) {
      return true;
    }
    try {
      InputStream in = scanner.getInputStream();
      if (name.endsWith(".class")) {
        in = swap(in, DRIVER_PACKAGE, packagePrefix);
        in = swap(in, DRIVER_PACKAGE.replace('/', '.'), packagePrefix.replace('/', '.'));
        in = swap(in, DRIVER_SUBPROTOCOL, "jdbc:" + subprotocolPrefix + ":");
        in = swap(in, DRIVER_MESSAGE_PREFIX, "[" + messagePrefix + "]");
      }
      JarEntryCopier.transferEntry(name, in, out);
    }
    catch (IOException ex) {
      throw new UncheckedIOException(ex);
    }
    return true;
  }

  /** Replaces a name in a class's constant pool. */
  private static InputStream swap(InputStream in, String oldName, String newName) throws IOException {
    return new ClassPackageFixer().swap(in, oldName, newName, NO_EXCLUSIONS, true);
  }
}
