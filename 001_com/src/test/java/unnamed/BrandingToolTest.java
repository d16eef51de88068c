/*
 * Tests BrandingTool, which rewrites driver jars into another package, subprotocol and message
 * prefix, both from command-line options and through BrandingWindow. Each test compiles a tiny
 * OracleDriver with the system Java compiler and packs it into oracle.jar next to a stale
 * OLoracle.jar. It then runs the tool with System.out captured and inspects the output text and
 * the files left in the directory. Where the rewrite itself is checked, the branded class is
 * loaded through a fresh class loader. Options seen here include -fp file prefix, -pp package
 * path, -sp subprotocol, -mp message prefix and -d driver directory.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import com.galletro.datadirect.Fixtures;

import java.awt.GraphicsEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.jar.JarOutputStream;

import javax.swing.JButton;
import javax.swing.text.JTextComponent;
import javax.tools.ToolProvider;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class BrandingToolTest {
    @TempDir
    Path dir;

    /**
     * Constructing BrandingTool runs it; System.out is swapped for a buffer and restored in
     * finally, so an exception does not leave later tests writing into the buffer.
     */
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

    /**
     * A driver jar holding one class under com/ellefen that names its package, subprotocol and message prefix,
     * then the given entries as name and content pairs.
     */
    private Path driverDirectory(String... entries) throws Exception {
        // The driver's URL constant and message() text carry the subprotocol and the [ellefen]
        // prefix inside the class, so the assertions on the loaded branded class show whether the
        // tool rewrote them in the class file and not just the entry names.
        Path source = Files.createDirectories(dir.resolve("src/com/ellefen/jdbc/oracle")).resolve("OracleDriver.java");
        Files.writeString(source, "package com.ellefen.jdbc.oracle;\npublic class OracleDriver {\n"
                + "  public static final String URL = \"jdbc:ellefen:oracle:\";\n"
                + "  public static String message() { return \"[ellefen] \" + OracleDriver.class.getName(); }\n}\n");
        Path classes = dir.resolve("classes");
        // An exit code of 0 means the source compiled; getSystemJavaCompiler needs a JDK and gives
        // null on a plain runtime.
        assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null, "-d", classes.toString(), source.toString()));
        Path drivers = Files.createDirectories(dir.resolve("drivers"));
        try (JarOutputStream jar = new JarOutputStream(new FileOutputStream(drivers.resolve("oracle.jar").toFile()))) {
            jar.putNextEntry(new JarEntry("com/ellefen/jdbc/oracle/OracleDriver.class"));
            jar.write(Files.readAllBytes(classes.resolve("com/ellefen/jdbc/oracle/OracleDriver.class")));
            jar.closeEntry();
            // The entries come in name, content pairs, so the loop steps by two and reads
            // entries[i + 1] as the content.
            for (int i = 0; i < entries.length; i += 2) {
                jar.putNextEntry(new JarEntry(entries[i]));
                jar.write(entries[i + 1].getBytes());
                jar.closeEntry();
            }
        }
        // A stale branded copy under another prefix; the first test expects the tool to remove it.
        Files.writeString(drivers.resolve("OLoracle.jar"), "earlier branded copy");
        return drivers;
    }

    @Test
    void commandLineBrandsTheDriverJarsIntoTheNewPackage() throws Exception {
        Path drivers = driverDirectory();
        // With prefix XY, oracle.jar becomes XYoracle.jar and com/ellefen becomes com/acme, so the
        // old class entry must be gone and a branding.properties must be added.
        String output = run("-fp", "XY", "-pp", "com/acme", "-sp", "acme", "-mp", "ACME", "-p", "open", "-d", drivers.toString());
        assertTrue(output.contains("Message: Branded oracle.jar as XYoracle.jar."), output);
        assertFalse(Files.exists(drivers.resolve("OLoracle.jar")));
        Path branded = drivers.resolve("XYoracle.jar");
        try (JarFile jar = new JarFile(branded.toFile())) {
            assertTrue(jar.getJarEntry("com/ellefen/jdbc/oracle/OracleDriver.class") == null);
            assertTrue(jar.getJarEntry("com/acme/jdbc/branding/branding.properties") != null);
        }
        // The null parent keeps the test's own classpath out, so the class can come only from the
        // branded jar.
        try (URLClassLoader loader = new URLClassLoader(new URL[] { branded.toUri().toURL() }, null)) {
            Class<?> driver = loader.loadClass("com.acme.jdbc.oracle.OracleDriver");
            assertEquals("jdbc:acme:oracle:", driver.getField("URL").get(null));
            assertEquals("[ACME] com.acme.jdbc.oracle.OracleDriver", driver.getMethod("message").invoke(null));
        }

        // The second run targets com/ellefen/acme, a package under the original one, and keeps
        // subprotocol ellefen; the preemptive 30-second timeout turns a run that never ends into a
        // failure instead of a hung build.
        Path nested = driverDirectory();
        assertTimeoutPreemptively(Duration.ofSeconds(30),
                () -> run("-fp", "XZ", "-pp", "com/ellefen/acme", "-sp", "ellefen", "-mp", "ACME", "-p", "open", "-d", nested.toString()));
        try (URLClassLoader loader = new URLClassLoader(new URL[] { nested.resolve("XZoracle.jar").toUri().toURL() }, null)) {
            Class<?> driver = loader.loadClass("com.ellefen.acme.jdbc.oracle.OracleDriver");
            // The URL stays jdbc:ellefen:oracle: because the subprotocol given is the original
            // one.
            assertEquals("jdbc:ellefen:oracle:", driver.getField("URL").get(null));
        }
    }

    @Test
    void aJarEntryThatCannotBeReadFailsTheBrandingOfItsJar() throws Exception {
        String name = "com/ellefen/jdbc/oracle/messages.properties";
        Path drivers = driverDirectory(name, "message=text\n");
        // The raw jar is searched as ISO-8859-1 text, which maps each byte to one char, so string
        // indices equal byte offsets.
        byte[] jar = Files.readAllBytes(drivers.resolve("oracle.jar"));
        // The entry's deflated data follows its name in the local header; 0xFF starts a block of the reserved type.
        jar[new String(jar, StandardCharsets.ISO_8859_1).indexOf(name) + name.length()] = (byte) 0xFF;
        Files.write(drivers.resolve("oracle.jar"), jar);
        // One unreadable entry fails its whole jar: an error line is printed and no partial
        // XYoracle.jar is left behind.
        String output = run("-fp", "XY", "-pp", "com/acme", "-sp", "acme", "-mp", "ACME", "-p", "open", "-d", drivers.toString());
        assertTrue(output.contains("Error: Could not brand oracle.jar"), output);
        assertFalse(Files.exists(drivers.resolve("XYoracle.jar")));
    }

    @Test
    void installBrandingAsTheLicenceApiCallsItAlsoPacksTheResourceAdapter() throws Exception {
        Path drivers = driverDirectory();
        Files.createDirectories(drivers.resolve("JCA/META-INF"));
        Files.writeString(drivers.resolve("JCA/META-INF/XYoracle.xml"), "<connector/>");
        Files.writeString(drivers.resolve("JCA/META-INF/MANIFEST.MF"), "Manifest-Version: 1.0\n");
        // The drivers folder moves to install/lib, and -d is given with a trailing slash and -sp
        // after it, so a trailing separator and this option order are both accepted.
        Path install = Files.move(drivers, Files.createDirectories(dir.resolve("install")).resolve("lib"));
        String output = run("-fp", "XY", "-pp", "com/acme", "-mp", "ACME", "-p", "open", "-d", install + "/", "-sp", "acme",
                "-bk", "HasBulk", "-install");
        assertFalse(output.contains("Error:"), output);
        // The JCA folder's XYoracle.xml ends up as META-INF/ra.xml in XYoracle.rar, next to the
        // branded jar.
        try (JarFile rar = new JarFile(install.resolve("XYoracle.rar").toFile())) {
            assertTrue(rar.getJarEntry("META-INF/ra.xml") != null);
            assertTrue(rar.getJarEntry("XYoracle.jar") != null);
        }
    }

    @Test
    void windowBrandsAnEvaluationFolderAndRefusesALicensedOneAsTheCommandLineDoes() throws Exception {
        // The window test is skipped, not failed, on machines without a display.
        assumeFalse(GraphicsEnvironment.isHeadless(), "the window needs a display");
        String base = "com/ellefen/jdbc/base/base.properties";
        // An OracleLicense class in the jar marks a licensed product, so the window prints only
        // the refusal and writes no QZoracle.jar; the evaluation folder below differs only by
        // lacking that entry.
        Path licensed = driverDirectory("com/ellefen/jdbc/oracle/OracleLicense.class", "",
                base, "driverMajorVersion=6\ndriverMinorVersion=0\n");
        assertEquals(LICENSED_REFUSAL + "\n", brandInWindow(licensed));
        assertFalse(Files.exists(licensed.resolve("QZoracle.jar")));
        Path evaluation = driverDirectory(base, "driverMajorVersion=6\ndriverMinorVersion=0\n");
        assertTrue(brandInWindow(evaluation).contains("Message: Branded oracle.jar as QZoracle.jar."));
        assertTrue(Files.exists(evaluation.resolve("QZoracle.jar")));
    }

    private static final String LICENSED_REFUSAL = "Error: The specified directory contains a licensed product. Only EVAL drivers"
            + " are allowed to be branded. Please change the path to point to an EVAL install.";

    /** Types the six values into the window, presses Brand and gives the window's output. */
    private static String brandInWindow(Path drivers) {
        BrandingWindow window = new BrandingWindow();
        try {
            // Text components are used in the order Fixtures.find returns them: the first six take
            // the inputs and the seventh is read as output, so the window's field order is part of
            // this contract.
            List<JTextComponent> texts = Fixtures.find(window.getContentPane(), JTextComponent.class, new ArrayList<>());
            String[] values = { "QZ", "org/zeta", "zeta", "ZETA", "s3cret", drivers.toString() };
            for (int i = 0; i < values.length; i++) {
                texts.get(i).setText(values[i]);
            }
            // doClick fires the button's listeners on this thread before returning, so the output
            // is complete when it is read.
            for (JButton button : Fixtures.find(window.getContentPane(), JButton.class, new ArrayList<>())) {
                if (button.getText().equals("Brand")) {
                    button.doClick();
                }
            }
            return texts.get(values.length).getText();
        } finally {
            // Disposing in finally closes the window even when an assertion or lookup fails.
            window.dispose();
        }
    }

    @Test
    void badOptionsGiveErrorLinesAndTheUsage() throws Exception {
        Path drivers = driverDirectory();
        // A missing -fp and a three-letter prefix each print an error line followed by the usage
        // text, and the too-long prefix brands nothing.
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
        // The temporary directory itself holds no jars, so the tool names it in the error.
        String output = run("-fp", "XY", "-pp", "com/acme", "-sp", "acme", "-mp", "ACME", "-p", "open", "-d", dir.toString());
        assertTrue(output.contains("Error: The directory " + dir + " holds no driver jars to brand."));
    }
}
