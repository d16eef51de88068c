package unnamed;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

/**
 * Walks the entries of a jar and hands each to a listener, which may read the entry through
 * getInputStream() and says whether to go on.
 */
public class JarScanner {

  public interface JarExamineListener {
    /** @return true to go on with the next entry */
    boolean examine(JarScanner scanner, JarEntry jarEntry);
  }

  private final JarExamineListener listener;
  private InputStream in;

  public JarScanner(JarExamineListener listener) {
    this.listener = listener;
  }

  /**
   * Scans the jar's entries whose names start with the prefix, or all of them for a null prefix.
   */
  public void examine(File jarFile, String entryPrefix) throws IOException {
    try (JarFile jar = new JarFile(jarFile)) {
      for (Enumeration<JarEntry> entries = jar.entries(); entries.hasMoreElements();) {
        JarEntry entry = entries.nextElement();
        if (entryPrefix == null || entry.getName().startsWith(entryPrefix)) {
          try (InputStream entryStream = jar.getInputStream(entry)) {
            in = entryStream;
            if (!listener.examine(this, entry)) {
              break;
            }
          }
        }
      }
    }
  }

  /** The contents of the entry being examined. */
  public InputStream getInputStream() {
    return in;
  }
}
