/*
 * Tests the JDBC licence API in three areas: parsing a key into driver lists, refusing malformed
 * keys with a readable last error, and writing an evaluation licence into driver jars under an
 * installation directory. The parse tests get their results from JDBCLicenseAPI.parsekey and
 * LicenseInfo, then read the message from the static getLastError, so each error check must
 * directly follow the call that set it. The write tests build small jars in a temporary directory
 * with driverJar. They call writeLicenseAndBrand with most of its nineteen arguments null or
 * false, then open the jars to see what was added or that nothing changed.
 */
package com.galletro.ellefen.common;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.galletro.ellefen.ipekey.common.Driver;

import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.jar.JarOutputStream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import unnamed.LicenseInfo;

class JDBCLicenseAPITest {
    @TempDir
    Path dir;

    /**
     * Maps drivers to their short names in list order, so a whole list can be compared with one
     * assertEquals.
     */
    private static List<String> shortNames(List<Driver> drivers) {
        List<String> names = new ArrayList<>();
        for (Driver d : drivers) {
            names.add(d.getShortName());
        }
        return names;
    }

    @Test
    void evalListsTheDriversOfferedForEvaluation() throws Exception {
        // The expected list fixes both the set and the order of the evaluation drivers, so adding
        // or reordering one changes this assertion.
        List<Driver> jdbc = JDBCLicenseAPI.parsekey("EVAL");
        assertEquals(List.of("DB2", "Informix", "Oracle", "PostgreSQL", "SQLServer", "Salesforce"), shortNames(jdbc));
        assertTrue(jdbc.get(0).getIsEVAL());
        assertEquals("6.0", jdbc.get(0).getVersion());
        assertEquals("Server", jdbc.get(0).getMachineClass());

        // The test asserts the third entry's description and the first entry's platforms, so those
        // positions in the ODBC list are part of what is checked.
        List<Driver> odbc = new LicenseInfo("EVAL", false, true).getODBCDrivers();
        assertTrue(shortNames(odbc).containsAll(List.of("Oracle", "OracleClient", "SQLServerLegacy")));
        assertFalse(shortNames(odbc).contains("Salesforce"));
        assertEquals("Oracle Wire Protocol", odbc.get(2).getDescription());
        assertEquals(List.of("All 32-bit Platforms", "All 64-bit Platforms"), odbc.get(0).getPlatforms());
        // The false, false flag combination throws, while false, true above builds a usable
        // LicenseInfo.
        assertThrows(Exception.class, () -> new LicenseInfo("EVAL", false, false));
    }

    @Test
    void malformedAndWrongCheckKeysAreRefused() {
        // A key that is not five hexadecimal groups gives null and a last error naming the
        // expected format.
        assertNull(JDBCLicenseAPI.parsekey("1234-ABCD"));
        assertTrue(JDBCLicenseAPI.getLastError().contains("five groups of hexadecimal digits"));
        // Five well-formed groups are still refused when the check value does not match, so
        // passing the format check alone does not accept a key.
        assertNull(JDBCLicenseAPI.parsekey("01060000-00000100-00000000-00000000-0000040000000000"));
        assertTrue(JDBCLicenseAPI.getLastError().contains("check value of the control # is wrong"));
        // A null key also gives null rather than an exception.
        assertNull(JDBCLicenseAPI.parsekey(null));
    }

    /**
     * Builds lib/<name>.jar holding one Driver.class entry under com/ellefen/jdbc/<name>; its
     * three bytes are not a valid class file, and the tests only check that the entry is still
     * there afterwards.
     */
    private Path driverJar(Path lib, String name) throws Exception {
        Files.createDirectories(lib);
        Path jar = lib.resolve(name + ".jar");
        try (JarOutputStream out = new JarOutputStream(new FileOutputStream(jar.toFile()))) {
            out.putNextEntry(new JarEntry("com/ellefen/jdbc/" + name + "/Driver.class"));
            out.write(new byte[] { 1, 2, 3 });
            out.closeEntry();
        }
        return jar;
    }

    @Test
    void evaluationLicenceIsWrittenIntoEachDriverJar() throws Exception {
        Path oracle = driverJar(dir.resolve("lib"), "oracle");
        // The second jar sits one level deeper, in lib/61, so jars in a subdirectory of lib are
        // covered too.
        Path informix = driverJar(dir.resolve("lib").resolve("61"), "informix");
        // With the fourth argument true, a null serial number and a null key are accepted and an
        // evaluation licence results; the sixth argument is the directory whose jars are
        // rewritten.
        assertTrue(JDBCLicenseAPI.writeLicenseAndBrand(null, null, null, true, null, dir.toString(), 0, null, null, null,
                null, null, null, null, null, false, false, null, false));
        for (Path jar : List.of(oracle, informix)) {
            try (JarFile rewritten = new JarFile(jar.toFile())) {
                String name = jar.getFileName().toString().replace(".jar", "");
                // The properties go into a <name>base package beside the driver's own, for example
                // com/ellefen/jdbc/oraclebase/connectjdbc.properties for oracle.jar.
                JarEntry props = rewritten.getJarEntry("com/ellefen/jdbc/" + name + "base/connectjdbc.properties");
                Properties licence = new Properties();
                licence.load(rewritten.getInputStream(props));
                assertEquals("eval", licence.getProperty("SerialNumber"));
                // The expiration is stored as epoch milliseconds and must lie in the future; the
                // size of 3 pins the number of keys written, two of them checked here.
                assertTrue(Long.parseLong(licence.getProperty(name + ".eval.expiration")) > System.currentTimeMillis());
                assertEquals(3, licence.size());
                assertTrue(rewritten.getJarEntry("com/ellefen/jdbc/" + name + "/Driver.class") != null);
            }
        }
    }

    @Test
    void licenceWriteRefusesMissingValuesAndRefusedKeys() throws Exception {
        // Each refused call returns false and leaves its reason in getLastError; with the fourth
        // argument false, a blank serial number is the reason given.
        assertFalse(JDBCLicenseAPI.writeLicenseAndBrand(null, null, "", false, "KEY", dir.toString(), 0, null, null, null,
                null, null, null, null, null, false, false, null, false));
        assertEquals("You cannot leave the 'Serial Number' field blank.", JDBCLicenseAPI.getLastError());
        // With the fourth argument true the serial number is not the problem, and the empty
        // installation directory is refused instead.
        assertFalse(JDBCLicenseAPI.writeLicenseAndBrand(null, null, "123", true, null, "", 0, null, null, null,
                null, null, null, null, null, false, false, null, false));
        assertEquals("You cannot leave the 'Installation Directory' field blank.", JDBCLicenseAPI.getLastError());

        Path oracle = driverJar(dir.resolve("lib"), "oracle");
        // Snapshot of the jar bytes, so the refusal below can be shown to leave the jar
        // byte-for-byte unchanged.
        byte[] before = Files.readAllBytes(oracle);
        assertFalse(JDBCLicenseAPI.writeLicenseAndBrand(null, null, "123", false, "1234-ABCD", dir.toString(), 0, null,
                null, null, null, null, null, null, null, false, false, null, false));
        assertTrue(JDBCLicenseAPI.getLastError().contains("Invalid Control # format!"));
        assertTrue(java.util.Arrays.equals(before, Files.readAllBytes(oracle)));
    }
}
