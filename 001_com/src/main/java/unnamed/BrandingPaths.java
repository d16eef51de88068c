package unnamed;

import java.io.IOException;
import java.util.List;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.jar.JarEntry;

/**
 * All path information for the BrandingTool (excluding Java Swing).
 *
 */
public class BrandingPaths {
  
  @SuppressWarnings("unused")
  private static String revision = "$Revision$";
  
  /**
   * Properties to be used by tool, not brander.
   */
  public static final BrandingProperties brandingProperties; 

  /**
   * All drivers supported by the tool.
   */
  public static final String[] allDrivers;
  
  static {
    // A failed read below leaves bp as constructed, so both static fields are still assigned and
    // class loading does not fail on a missing file.
    BrandingProperties bp = new BrandingProperties(ToolUtils.TOOL_UTILS_PROPERTIES);
    try {
      ToolUtils.readProperties("com/ellefen/jdbc/branding/brandingtool.properties", bp); //$NON-NLS-1$
    } 
    catch(IOException ex) {
      
    }
    brandingProperties = bp;
    Set<String> allDriverSet  = DriverUtils.getDriversSetAfterExcludingDrivers(bp);
    allDrivers = allDriverSet.toArray(new String[allDriverSet.size()]);
  }


  /**
   * Take an JAR entry and relocate it to the new package.
   *
   * @param packageName - new package name
   * @param entry - entry to relocate
   * @return the relocated entry name, or an empty string for merant entries
   */
  public static String relocateEntry(String packageName,
                                              JarEntry entry) {
    String result =packageName;
    boolean isDir = entry.isDirectory();
    String entryName = entry.getName();

    // Entries under com/ellefen keep their tail and take the new prefix, e.g. package "pkg/a" and
    // entry "com/ellefen/jdbc/X.class" give "pkg/a/jdbc/X.class".
    if( (isDir && entryName.equals("com/ellefen")) || entryName.startsWith("com/ellefen") ) {
      result = packageName + entryName.substring("com/ellefen".length() );
    }
    else if( !isDir ) {
      // Files outside com/ellefen keep their name unchanged.
      result = entryName;
    }
    //drop directories under merant
    else if(entryName.indexOf("merant") > -1){
      return "";
    }
    else {
      // Directory entries are matched against the package by path depth. With package
      // "org/foo/bar", entry "com/" (1 segment) gives "org/", and a 3-segment entry gives the
      // whole package.
      List<String> packageSegments = splitPrefixSegments(packageName);
      List<String> entrySegments = splitPathSegments(entryName);
      
      int packageSegmentsCount = packageSegments.size();
      int entrySegmentCount = entrySegments.size();
      
      if( packageSegmentsCount == entrySegmentCount) {
        result = packageName;
      }
      else if( packageSegmentsCount > entrySegmentCount ) {
        StringBuffer sb = new StringBuffer();
        for(int i = 0; i < entrySegmentCount; i++ ) {
          sb.append( packageSegments.get(i) + "/" );
        }
        result = sb.toString();
      }
      else if( packageSegmentsCount < entrySegmentCount ) {
        result = entryName.replaceAll( "com/ellefen", packageName );
      }
      
      // Directory results must end in "/" to stay directory entries in the JAR.
      if(result.endsWith("/") == false)
        result += "/";
    }
    return result;
  }

  /**
   * Split path segments from entry.
   *
   * @param s - java.util.jar.JarEntry string
   * @return java.util.Vector - with path segments
   * @throws NullPointerException
   */
  private static List<String> splitPathSegments(String s) {
    
    return tokenize(s,"/");
  }
  
  /**
   * Split path segments from prefix.
   *
   * @param s - package name string
   * @return java.util.Vector - with path segments
   * @throws NullPointerException
   */
  private static List<String> splitPrefixSegments(String s) {
    return tokenize(s,"/");
  }
  
  /**
   * Utility method for splitting a string into a list of strings, delimited by
   * the specified delimiter.
   * 
   * @param s - The string to split
   * @param delim - The delimiter characters
   * @return The java.util.List of strings.
   */
  private static List<String> tokenize(String s, String delim) {
    // StringTokenizer drops empty tokens, so leading, trailing or doubled slashes add no segments,
    // e.g. "a//b/" gives [a, b].
    Vector<String> v = new Vector<String>();
    StringTokenizer st = new StringTokenizer(s, delim, false);
    while(st.hasMoreTokens()) {
      v.add(st.nextToken());
    }
    return v;
  }
}
