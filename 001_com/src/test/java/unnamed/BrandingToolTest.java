package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.jar.JarOutputStream;

import javax.tools.ToolProvider;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class BrandingToolTest {
    @TempDir
    Path dir;

    private static String run(String... args) {
        PrintStream out = System.out;
        ByteArrayOutputStream lines = new ByteArrayOutputStream();
        System.setOut(new PrintStream(lines));
        try {
            new BrandingTool(args);
        } finally {
            System.setOut(out);
        }
        return lines.toString();
    }

    /** A driver jar holding one class under com/ellefen that names its package, subprotocol and message prefix. */
    private Path driverDirectory() throws Exception {
        Path source = Files.createDirectories(dir.resolve("src/com/ellefen/jdbc/oracle")).resolve("OracleDriver.java");
        Files.writeString(source, "package com.ellefen.jdbc.oracle;\npublic class OracleDriver {\n"
                + "  public static final String URL = \"jdbc:ellefen:oracle:\";\n"
                + "  public static String message() { return \"[ellefen] \" + OracleDriver.class.getName(); }\n}\n");
        Path classes = dir.resolve("classes");
        assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null, "-d", classes.toString(), source.toString()));
        Path drivers = Files.createDirectories(dir.resolve("drivers"));
        try (JarOutputStream jar = new JarOutputStream(new FileOutputStream(drivers.resolve("oracle.jar").toFile()))) {
            jar.putNextEntry(new JarEntry("com/ellefen/jdbc/oracle/OracleDriver.class"));
            jar.write(Files.readAllBytes(classes.resolve("com/ellefen/jdbc/oracle/OracleDriver.class")));
            jar.closeEntry();
        }
        Files.writeString(drivers.resolve("OLoracle.jar"), "earlier branded copy");
        return drivers;
    }

    @Test
    void commandLineBrandsTheDriverJarsIntoTheNewPackage() throws Exception {
        Path drivers = driverDirectory();
        String output = run("-fp", "XY", "-pp", "com/acme", "-sp", "acme", "-mp", "ACME", "-p", "open", "-d", drivers.toString());
        assertTrue(output.contains("Message: Branded oracle.jar as XYoracle.jar."), output);
        assertFalse(Files.exists(drivers.resolve("OLoracle.jar")));
        Path branded = drivers.resolve("XYoracle.jar");
        try (JarFile jar = new JarFile(branded.toFile())) {
            assertTrue(jar.getJarEntry("com/ellefen/jdbc/oracle/OracleDriver.class") == null);
            assertTrue(jar.getJarEntry("com/acme/jdbc/branding/branding.properties") != null);
        }
        try (URLClassLoader loader = new URLClassLoader(new URL[] { branded.toUri().toURL() }, null)) {
            Class<?> driver = loader.loadClass("com.acme.jdbc.oracle.OracleDriver");
            assertEquals("jdbc:acme:oracle:", driver.getField("URL").get(null));
            assertEquals("[ACME] com.acme.jdbc.oracle.OracleDriver", driver.getMethod("message").invoke(null));
        }
    }

    @Test
    void installBrandingAsTheLicenceApiCallsItAlsoPacksTheResourceAdapter() throws Exception {
        Path drivers = driverDirectory();
        Files.createDirectories(drivers.resolve("JCA/META-INF"));
        Files.writeString(drivers.resolve("JCA/META-INF/XYoracle.xml"), "<connector/>");
        Files.writeString(drivers.resolve("JCA/META-INF/MANIFEST.MF"), "Manifest-Version: 1.0\n");
        Path install = Files.move(drivers, Files.createDirectories(dir.resolve("install")).resolve("lib"));
        String output = run("-fp", "XY", "-pp", "com/acme", "-mp", "ACME", "-p", "open", "-d", install + "/", "-sp", "acme",
                "-bk", "HasBulk", "-install");
        assertFalse(output.contains("Error:"), output);
        try (JarFile rar = new JarFile(install.resolve("XYoracle.rar").toFile())) {
            assertTrue(rar.getJarEntry("META-INF/ra.xml") != null);
            assertTrue(rar.getJarEntry("XYoracle.jar") != null);
        }
    }

    @Test
    void badOptionsGiveErrorLinesAndTheUsage() throws Exception {
        Path drivers = driverDirectory();
        String missing = run("-pp", "com/acme", "-sp", "acme", "-mp", "ACME", "-p", "open", "-d", drivers.toString());
        assertTrue(missing.contains("Error: File Prefix not specified."));
        assertTrue(missing.contains("Usage:"));
        String tooLong = run("-fp", "XYZ", "-pp", "com/acme", "-sp", "acme", "-mp", "ACME", "-p", "open", "-d", drivers.toString());
        assertTrue(tooLong.contains("Error: File prefix cannot exceed 2 characters."));
        assertTrue(tooLong.contains("Usage:"));
        assertFalse(Files.exists(drivers.resolve("XYZoracle.jar")));
    }

    @Test
    void nothingToBrandIsReportedAsAnError() throws Exception {
        String output = run("-fp", "XY", "-pp", "com/acme", "-sp", "acme", "-mp", "ACME", "-p", "open", "-d", dir.toString());
        assertTrue(output.contains("Error: The directory " + dir + " holds no driver jars to brand."));
    }
}
