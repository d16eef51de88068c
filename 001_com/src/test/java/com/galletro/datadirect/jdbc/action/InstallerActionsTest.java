/*
 * Runs installer actions against an in-memory proxy and temporary folders. It covers copying the
 * listed module files, formatting disk-space variables, deciding from build numbers whether the
 * uninstaller is overwritten, and choosing which response-file variables to register for each
 * install type and UI mode.
 */
package com.galletro.datadirect.jdbc.action;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.ReplayVariableService;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Set;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class InstallerActionsTest {
    @TempDir
    Path dir;

    @Test
    void copiesEachListedModuleAndNothingWhenAVariableIsMissing() throws Exception {
        Path source = Files.createDirectories(dir.resolve("source"));
        Path target = Files.createDirectories(dir.resolve("target"));
        Files.writeString(source.resolve("a.iam.zip"), "a");
        Files.writeString(source.resolve("b.iam.zip"), "b");
        Files.writeString(source.resolve("c.iam.zip"), "c");
        InstallerProxy ip = new InstallerProxy();
        ip.setVariable("AVAILABLE_MM_LIST", "a.iam.zip,b.iam.zip");
        ip.setVariable("MM_DIR_SOURCE", source.toString());
        // With MM_DIR_TARGET unset, the copy is expected to do nothing rather than throw.
        new CopyMergeModules().install(ip);
        assertFalse(Files.exists(target.resolve("a.iam.zip")));

        ip.setVariable("MM_DIR_TARGET", target.toString());
        new CopyMergeModules().install(ip);
        assertEquals("b", Files.readString(target.resolve("b.iam.zip")));
        // c.iam.zip is in the source folder but not in the list, so only the two listed files
        // reach the target.
        assertEquals(Set.of("a.iam.zip", "b.iam.zip"), Set.of(target.toFile().list()));
    }

    @Test
    void formatsDiskSpaceGivenInBytes() throws Exception {
        InstallerProxy ip = new InstallerProxy();
        // 1073741824 is 1024 cubed, so it is shown as 1,048,576.00 kilobytes and 1.00 gigabytes,
        // and 1048576 is 1024 squared, one megabyte; byte counts get no decimals, while derived
        // units get two.
        ip.setVariable("FREE_DISK_SPACE_BYTES", "1073741824");
        ip.setVariable("REQUIRED_DISK_SPACE_BYTES", "1048576");
        new FormatDiskSpaceVars().install(ip);
        assertEquals("1,073,741,824", ip.getVariable("FREE_DISK_SPACE_BYTES_FMT"));
        assertEquals("1,048,576.00", ip.getVariable("FREE_DISK_SPACE_KILOBYTES_FMT"));
        assertEquals("1.00", ip.getVariable("FREE_DISK_SPACE_GIGABYTES_FMT"));
        assertEquals("1.00", ip.getVariable("REQUIRED_DISK_SPACE_MEGABYTES_FMT"));
    }

    @Test
    void emptySizesFallBackToTheInstallFolderAndItsTestFileIsRemoved() throws Exception {
        // test.txt is created beforehand so the test can show that the action deletes this file
        // from the install folder.
        Files.writeString(dir.resolve("test.txt"), "");
        InstallerProxy ip = new InstallerProxy();
        ip.setVariable("USER_INSTALL_DIR", dir.toString());
        new FormatDiskSpaceVars().install(ip);
        // With no size variables set, the required size falls back to a fixed value; the free size
        // is read from the real disk, so the test only checks that it is not zero.
        assertEquals("66,371,000", ip.getVariable("REQUIRED_DISK_SPACE_BYTES_FMT"));
        assertFalse("0".equals(ip.getVariable("FREE_DISK_SPACE_BYTES_FMT")));
        assertFalse(Files.exists(dir.resolve("test.txt")));
    }

    /**
     * Writes the previous build number into uninstall/installvariables.properties, runs the action
     * with the current number, and returns OVERWRITE_UNINSTALLER as a string.
     */
    private Object overwrite(String current, String previous) throws Exception {
        Path uninstall = Files.createDirectories(dir.resolve("uninstall"));
        Files.writeString(uninstall.resolve("installvariables.properties"), "SI_BUILD_NUM=" + previous + "\n");
        InstallerProxy ip = new InstallerProxy();
        ip.setVariable("SI_BUILD_NUM", current);
        ip.setVariable("USER_INSTALL_DIR", dir.toString());
        new VerifyOverwriteUninstall().install(ip);
        return ip.getVariable("OVERWRITE_UNINSTALLER");
    }

    @Test
    void uninstallerIsKeptOnlyWhenThisBuildIsOlder() throws Exception {
        // Compare 120 with 125: the current build is older, so the existing uninstaller is kept.
        // An equal build overwrites it, and so does a previous value of "null", which is not a
        // number.
        assertEquals("false", overwrite("120", "125"));
        assertEquals("true", overwrite("125", "125"));
        assertEquals("true", overwrite("126", "null"));
    }

    private static Set<String> registered(String oem, String installType, String uiMode) throws Exception {
        InstallerProxy ip = new InstallerProxy();
        ip.setVariable("OEM", oem);
        ip.setVariable("INSTALL_TYPE", installType);
        ip.setVariable("INSTALLER_UI", uiMode);
        new AddJDBCResponseFileAllVariables().install(ip);
        return ((ReplayVariableService) ip.getService(ReplayVariableService.class)).getRegistered().keySet();
    }

    @Test
    void responseFileVariablesFollowTheInstallType() throws Exception {
        // An evaluation install registers the key list but no user details, while a licensed
        // install registers the serial number but not the branding package prefix.
        Set<String> eval = registered("false", "EVAL", "GUI");
        assertTrue(eval.contains("KEYLIST"));
        assertFalse(eval.contains("USERNAME"));
        Set<String> licensed = registered("false", "licensed", "GUI");
        assertTrue(licensed.contains("SERIALNUMBER"));
        assertFalse(licensed.contains("PACKAGEPREFIX"));
        // An OEM evaluation under the GUI registers exactly 14 variables, and the same settings in
        // Silent mode register none.
        assertEquals(14, registered("true", "EVAL", "GUI").size());
        assertTrue(registered("true", "EVAL", "Silent").isEmpty());
    }
}
