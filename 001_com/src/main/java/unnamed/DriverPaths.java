package unnamed;

import java.io.IOException;
import java.util.List;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.jar.JarEntry;

/**
 * Holds the list of available drivers and maps jar entry paths to target directories.
 */
public  class DriverPaths {
    /* File revision string */
    private static String revision = "$Revision$";

    public static final String[] allDrivers;

    public static final BrandingProperties brandingProperties;
    static {
        BrandingProperties props = new BrandingProperties(ToolUtils.TOOL_UTILS_PROPERTIES);
        try {
            ToolUtils.readProperties("com/ellefen/jdbc/branding/brandingtool.properties", props);
        } catch (IOException ioe) {

        }

        brandingProperties = props;
        Set<String> allDriversSet = DriverUtils.getDriversSetAfterExcludingDrivers(brandingProperties);
        // oracleservicecloud is included whenever rightnow is
        if(allDriversSet.contains("rightnow")) {
            allDriversSet.add("oracleservicecloud");
    }
        allDrivers = allDriversSet.toArray(new String[allDriversSet.size()]);
    }

    /**
     * Maps a jar entry to its path under the target directory.
     *
     * @param targetDirName Name of the target directory
     * @param jarEntry The jar entry
     * @return Name of entry path
     */
    public static String mapEntryPath(
            String targetDirName, JarEntry jarEntry) {

        String result = targetDirName;
        boolean isDirectory = jarEntry.isDirectory();
        String entryName = jarEntry.getName();
        if ((isDirectory && entryName.equals("com/ellefen"))
                || entryName.startsWith("com/ellefen") )  { // replace "com/ellefen" with the target directory
            result = targetDirName + entryName.substring("com/ellefen".length());
        } else if (!isDirectory) {
            result = entryName;
        }
        else if (isDirectory){

            if(entryName.indexOf("merant")>-1)
                return "";

            List<String> dirList = splitDirName(targetDirName);
            List<String> jarList = splitEntryName(entryName);

            int dirCount = dirList.size();
            int jarCount = jarList.size();

            if (dirCount == jarCount) {
                // not interested in these entries
                result = targetDirName;

            } else if (dirCount > jarCount) {
                // keep only as many target directory levels as the entry has
                StringBuffer buf = new StringBuffer();
                for (int i = 0; i < jarCount; i++) {
                    buf.append(dirList.get(i) + "/");
                }
                result = buf.toString();
            } else if (dirCount < jarCount) {
                // entry is deeper than the target directory
                result = entryName.replaceAll(
                    "com/ellefen", targetDirName);
            }
            if (!result.endsWith("/")) {
                result+="/";
            }
        }
        return result;
    }

    /**
     * Splits the entry name on "/".
     * @param path Name of the entry
     * @return List of the path segments.
     */
    private static List<String> splitEntryName(String path) {

        return split(path, "/");
    }

    private static List<String> splitDirName(String path) {

        return split(path, "/");
    }

    /**
     * Splits a path on the given delimiter.
     *
     * @param path Path that has to be split.
     * @param delimiter Delimiter on which the separation is made.
     * @return List of the path segments.
     */
     private static List<String> split(String path, String delimiter) {
        Vector<String> v = new Vector<String>();
        StringTokenizer st = new StringTokenizer(path, delimiter,
                false);
        while (st.hasMoreTokens()) {
            v.add(st.nextToken());
        }
        return v;
    }

}
