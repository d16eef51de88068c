/*
 * Tests the licensing actions. It covers finding driver modules for a key list or for an
 * evaluation selection, writing the licence into driver jars, reporting a refused key, validating
 * a silent install and writing its failure file, and removing registry files on a silent
 * uninstall. Each test gets a fresh module folder from the fixture, with two driver modules and
 * the common module.
 */
package com.galletro.datadirect.jdbc.action;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.galletro.datadirect.Fixtures;
import com.galletro.datadirect.common.CommonValidations;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.NonfatalInstallException;
import com.zerog.ia.api.pub.UninstallerProxy;

import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.jar.JarOutputStream;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class LicensingActionsTest {
    /** A key in the control-number layout whose check value is wrong. */
    private static final String REFUSED_KEY = "01060000-00000100-00000000-00000000-0000040000000000";

    @TempDir
    Path dir;
    Path modules;

    @BeforeEach
    void moduleFolder() throws Exception {
        // JUnit injects @TempDir before running @BeforeEach methods, so the module folder is
        // created inside this test's own temporary directory.
        modules = Fixtures.modules(dir);
    }

    /**
     * Sets the module folder, platform tag and full version that every lookup needs, then applies
     * the given name and value pairs, which can override them, and then runs the action.
     */
    private InstallerProxy findModules(String... variables) throws Exception {
        InstallerProxy ip = new InstallerProxy();
        ip.setVariable("INSTALLER_MM_DIR", modules.toString());
        ip.setVariable("INSTALLER_TAG", "linux64");
        ip.setVariable("VERSION_DOT_FULL", "6.0.0.0");
        // The pairs are read two at a time, so an odd number of arguments fails on the last name
        // with an index error.
        for (int i = 0; i < variables.length; i += 2) {
            ip.setVariable(variables[i], variables[i + 1]);
        }
        new FindMergeModules().install(ip);
        return ip;
    }

    @Test
    void findsTheModulesOfTheKeyListDrivers() throws Exception {
        InstallerProxy ip = findModules("INSTALL_TYPE", "LICENSED", "KEYLIST", "EVAL");
        // With the EVAL key list, both fixture drivers are found in module order and the common
        // module is added last. Each driver found gets install.<driver> set to 1 and
        // mmname.<driver> set to its file, while a driver with no module gets neither variable.
        assertEquals("PROGRESS_DATADIRECT_JDBC_ORACLE_6.0.0_INSTALL.iam.zip,PROGRESS_DATADIRECT_JDBC_SQLSERVER_6.0.0_INSTALL.iam.zip,"
                + "PROGRESS_DATADIRECT_JDBC_COMMON_6.0.0_INSTALL.iam.zip", ip.getVariable("AVAILABLE_MM_LIST"));
        assertEquals("1", ip.getVariable("install.oracle"));
        assertNull(ip.getVariable("install.db2"));
        assertEquals("PROGRESS_DATADIRECT_JDBC_SQLSERVER_6.0.0_INSTALL.iam.zip", ip.getVariable("mmname.sqlserver"));

        InstallerProxy refused = findModules("INSTALL_TYPE", "LICENSED", "KEYLIST", REFUSED_KEY);
        // A refused key leaves AVAILABLE_MM_LIST unset and puts the reason in MM_LIST_NOT_FOUND.
        assertTrue(((String) refused.getVariable("MM_LIST_NOT_FOUND")).contains("check value of the control # is wrong"));
        assertNull(refused.getVariable("AVAILABLE_MM_LIST"));
    }

    @Test
    void evaluationKeepsOnlySelectedDriversThatHaveAModule() throws Exception {
        InstallerProxy ip = findModules("INSTALL_TYPE", "EVAL",
                "SELECTED_DRIVERS", "JDBC Oracle 6.0 Server Unlimited Cores,JDBC DB2 6.0 Server Unlimited Cores");
        // The selection is filtered down to drivers that have a module and written back in list
        // form; the second selected driver has no module in the fixture, so it is dropped.
        assertEquals("[JDBC Oracle 6.0 Server Unlimited Cores]", ip.getVariable("SELECTED_DRIVERS"));
        assertEquals("1", ip.getVariable("install.oracle"));
        InstallerProxy none = findModules("INSTALL_TYPE", "EVAL", "SELECTED_DRIVERS", "JDBC DB2 6.0 Server Unlimited Cores");
        // If the filter leaves nothing, the action reports this in MM_LIST_NOT_FOUND instead of
        // storing an empty selection.
        assertTrue(((String) none.getVariable("MM_LIST_NOT_FOUND")).startsWith("There are no drivers to Evaluate."));
    }

    @Test
    void writesTheEvaluationLicenceAndReportsARefusedKey() throws Exception {
        Path jar = Files.createDirectories(dir.resolve("lib")).resolve("oracle.jar");
        // The jar holds only a driver class entry, so the properties entry found in another
        // package folder afterwards can only come from the action rewriting the jar in place.
        try (JarOutputStream out = new JarOutputStream(new FileOutputStream(jar.toFile()))) {
            out.putNextEntry(new JarEntry("com/ellefen/jdbc/oracle/Driver.class"));
            out.closeEntry();
        }
        InstallerProxy ip = new InstallerProxy();
        ip.setVariable("USER_INSTALL_DIR", dir.toString());
        // With LICENSED unset, the action writes the evaluation licence and sets the success flag
        // to "true".
        new WriteLicenseAndBrandDrivers().install(ip);
        assertEquals("true", ip.getVariable("WRITE_LICENSE_BRAND_SUCCESS"));
        try (JarFile rewritten = new JarFile(jar.toFile())) {
            assertTrue(rewritten.getJarEntry("com/ellefen/jdbc/oraclebase/connectjdbc.properties") != null);
        }

        ip.setVariable("LICENSED", "1");
        ip.setVariable("SERIALNUMBER", "123");
        ip.setVariable("KEYLIST", REFUSED_KEY);
        // The refused key makes install throw a nonfatal exception only after it has set the
        // success flag to "false" and stored the error message, so both can be checked after the
        // throw.
        assertThrows(NonfatalInstallException.class, () -> new WriteLicenseAndBrandDrivers().install(ip));
        assertEquals("false", ip.getVariable("WRITE_LICENSE_BRAND_SUCCESS"));
        assertTrue(((String) ip.getVariable("WRITE_LICENSE_BRAND_ERRORMSG")).contains("Invalid Control # format!"));
    }

    /** Runs the silent licence step with KEYLIST=EVAL and the given name and value pairs over it. */
    private InstallerProxy silent(String... variables) throws Exception {
        InstallerProxy ip = new InstallerProxy();
        ip.setVariable("KEYLIST", "EVAL");
        ip.setVariable("INSTALLER_MM_DIR", modules.toString());
        ip.setVariable("INSTALLER_TAG", "linux64");
        ip.setVariable("USER_INSTALL_DIR", dir.resolve("install").toString());
        // TEMP_DIR is where a failed silent install writes its file, which is named from
        // PRODUCT_NAME_UNDERSCORES as JDBC_SilentInstallFailed.txt.
        ip.setVariable("TEMP_DIR", dir.toString());
        ip.setVariable("PRODUCT_NAME_UNDERSCORES", "JDBC");
        ip.setVariable("VERSION_MAJOR", "6");
        ip.setVariable("VERSION_MINOR", "0");
        ip.setVariable("VERSION_REV", "0");
        ip.setVariable("VERSION_SUBREV", "0");
        ip.setVariable("COMPANYNAME", "Acme");
        for (int i = 0; i < variables.length; i += 2) {
            ip.setVariable(variables[i], variables[i + 1]);
        }
        new SilentLicenseInfo().install(ip);
        return ip;
    }

    @Test
    void silentInstallIsValidatedAndAbortedWithItsFailureFile() throws Exception {
        // Each evaluation form goes on without user details, an empty key list as EVAL does.
        String[][] evaluations = { { "INSTALL_TYPE", "EVAL" }, { "EVAL", "1" }, { "INSTALL_TYPE", "EVAL", "KEYLIST", "" } };
        for (String[] form : evaluations) {
            InstallerProxy eval = silent(form);
            // A null abort status means the install went on, and the form's pairs are joined into
            // the assertion message to show which form failed.
            assertNull(eval.getAbortStatus(), String.join(" ", form));
            assertEquals("1", eval.getVariable("EVAL"));
            assertTrue(((String) eval.getVariable("SELECTED_DRIVERS")).contains("JDBC Oracle"));
        }
        // None of the three evaluation forms may leave a failure file behind.
        assertFalse(Files.exists(dir.resolve("JDBC_SilentInstallFailed.txt")));

        InstallerProxy licensed = silent("INSTALL_TYPE", "LICENSED");
        // A licensed install with no USERNAME or SERIALNUMBER aborts with -1, and the failure file
        // names each missing value; it does not mention the company name, because the base
        // variables set COMPANYNAME.
        assertEquals(-1, licensed.getAbortStatus());
        String failure = Files.readString(dir.resolve("JDBC_SilentInstallFailed.txt"));
        assertTrue(failure.contains("Name not specified"));
        assertTrue(failure.contains("Serial Number not specified"));
        assertFalse(failure.contains("Company Name"));
    }

    @Test
    void silentUninstallRemovesBothRegistryFiles() throws Exception {
        Path registry = Files.createDirectories(dir.resolve("install")).resolve(CommonValidations.REGISTRY_XML_NAME);
        Path uninstall = Files.createDirectories(dir.resolve("uninstall")).resolve(CommonValidations.UNINSTALL_XML_NAME);
        Files.writeString(registry, "<r/>");
        UninstallerProxy up = new UninstallerProxy();
        up.setVariable("USER_INSTALL_DIR", dir.toString());
        up.setVariable("UNINSTALL_DIR", dir.resolve("uninstall").toString());
        // While only the registry file exists, nothing is removed; both files are deleted only
        // once the uninstall file also exists.
        new SilentLicenseInfo().uninstall(up);
        assertTrue(Files.exists(registry));
        Files.writeString(uninstall, "<r/>");
        new SilentLicenseInfo().uninstall(up);
        assertFalse(Files.exists(registry));
        assertFalse(Files.exists(uninstall));
    }
}
