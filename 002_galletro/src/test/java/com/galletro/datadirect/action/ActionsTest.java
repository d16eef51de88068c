/*
 * Tests installer actions that merge INI files, split a proxy address, check the Unix platform and
 * escape user values, as well as INIFile itself. Each action test fills an InstallerProxy with
 * input variables, calls install, then reads back the variables or files the action produced.
 */
package com.galletro.datadirect.action;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zerog.ia.api.pub.InstallerProxy;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ActionsTest {
    @TempDir
    Path dir;

    @Test
    void mergesSourceIniIntoTargetAndDeletesTheSourceWhenAsked() throws Exception {
        Path source = dir.resolve("source.ini");
        Path target = dir.resolve("target.ini");
        // Both files define Main.A, so the source's 1 must replace the target's 0; C exists only
        // in the target and stays, and the New section comes only from the source.
        Files.writeString(source, "[Main]\nA=1\nB=2\n[New]\nX=y\n");
        Files.writeString(target, "[Main]\n; kept\nA=0\nC=3\n");
        InstallerProxy ip = new InstallerProxy();
        ip.setVariable("INI_FILE_SOURCE", source.toString());
        ip.setVariable("INI_FILE_TARGET", target.toString());
        ip.setVariable("INI_FILE_SOURCE_DELETE", "TRUE");
        new MergeIniFiles().install(ip);
        INIFile merged = new INIFile(target.toString());
        assertEquals("1", merged.getStringProperty("Main", "A"));
        assertEquals("3", merged.getStringProperty("Main", "C"));
        assertEquals("y", merged.getStringProperty("New", "X"));
        // The target's comment above A stays attached to A after its value is replaced.
        assertTrue(Files.readString(target).contains("; kept\nA=1"));
        // INI_FILE_SOURCE_DELETE set to TRUE makes the action delete the source once merged.
        assertFalse(Files.exists(source));
    }

    @Test
    void iniFileThatDoesNotExistReadsEmptyAndIsCreatedOnSave() throws Exception {
        INIFile ini = new INIFile(dir.resolve("new.ini").toString());
        assertEquals(0, ini.getAllSectionNames().length);
        assertEquals(0, ini.getAllPropertyNames("Main").length);
        assertNull(ini.getStringProperty("Main", "A"));
        ini.setStringProperty("Main", "A", "1", "first");
        ini.save();
        // Carriage returns are removed so the expected text holds on any platform; the blank line
        // at the end follows the section.
        assertEquals("[Main]\n; first\nA=1\n\n", Files.readString(dir.resolve("new.ini")).replace("\r", ""));
    }

    @Test
    void splitsProxyServerIntoHostAndPort() throws Exception {
        InstallerProxy ip = new InstallerProxy();
        // A leading scheme is dropped when present, and the host and port are split at the colon
        // in both forms.
        ip.setVariable("PROXY_SERVER", "http://proxy.local:8080");
        new ParseProxyServer().install(ip);
        assertEquals("proxy.local", ip.getVariable("PROXY_HOSTNAME"));
        assertEquals("8080", ip.getVariable("PROXY_PORT"));
        ip.setVariable("PROXY_SERVER", "proxy.local:3128");
        new ParseProxyServer().install(ip);
        assertEquals("proxy.local", ip.getVariable("PROXY_HOSTNAME"));
        assertEquals("3128", ip.getVariable("PROXY_PORT"));
        // An empty server leaves an empty port.
        ip.setVariable("PROXY_SERVER", "");
        new ParseProxyServer().install(ip);
        assertEquals("", ip.getVariable("PROXY_PORT"));
    }

    private static InstallerProxy platform(String installer, String osInfo) throws Exception {
        InstallerProxy ip = new InstallerProxy();
        ip.setVariable("INSTALLER_PLAT_BIT", installer);
        ip.setVariable("OS_INFO", osInfo);
        new ValidateUnixPlatform().install(ip);
        return ip;
    }

    @Test
    void platformCheckAcceptsMatchingOsAndNamesTheMismatch() throws Exception {
        // OS_INFO is colon-separated name, version and bit width; the version is copied to OS_VER,
        // and a trailing newline is accepted.
        InstallerProxy linux = platform("Linux x86 64-bit", "Linux:5.10.0:64\n");
        assertEquals("true", linux.getVariable("IS_PLATFORM_CORRECT"));
        assertEquals("5.10.0", linux.getVariable("OS_VER"));
        assertNull(linux.getVariable("ERROR_TITLE"));

        // Each kind of mismatch gives its own ERROR_TITLE; here a 32-bit OS under a 64-bit
        // installer is an architecture error.
        InstallerProxy bits = platform("Linux x86 64-bit", "Linux:5.10:32");
        assertEquals("Error: Invalid OS Architecture", bits.getVariable("ERROR_TITLE"));
        // AIX 5.3 is refused as a version error, with or without the fourth field.
        InstallerProxy aix = platform("AIX 64-bit", "AIX:5.3:64:4");
        assertEquals("Error: Invalid Platform Version", aix.getVariable("ERROR_TITLE"));
        assertEquals("Error: Invalid Platform Version", platform("AIX 64-bit", "AIX:5.3:64").getVariable("ERROR_TITLE"));
        // The HP-UX version B.11.23 is stored without its B. prefix, as 11.23.
        InstallerProxy hpux = platform("HP-UX IPF 64-bit", "HP-UX:B.11.23:64:ia");
        assertEquals("true", hpux.getVariable("IS_PLATFORM_CORRECT"));
        assertEquals("11.23", hpux.getVariable("OS_VER"));
        // An OS other than the installer's gives the installer error, and an empty OS_INFO sets no
        // result at all.
        InstallerProxy other = platform("Linux x86 64-bit", "Solaris:10:64:sparc");
        assertEquals("Error: Invalid Platform Installer", other.getVariable("ERROR_TITLE"));
        assertNull(platform("Linux x86 64-bit", "").getVariable("IS_PLATFORM_CORRECT"));
    }

    @Test
    void escapesQuotesBackslashesAndCommasInUserValues() throws Exception {
        InstallerProxy ip = new InstallerProxy();
        // A comma becomes \, while a double quote and a backslash are each doubled, so the text
        // a,"b\ turns into a\,""b\\; an unset OP_PASSWORD comes out empty.
        ip.setVariable("OP_USER", "a,\"b\\");
        ip.setVariable("PROXY_PASSWORD", "p,w");
        new ValidateUserPwd().install(ip);
        assertEquals("a\\,\"\"b\\\\", ip.getVariable("OP_USER"));
        assertEquals("p\\,w", ip.getVariable("PROXY_PASSWORD"));
        assertEquals("", ip.getVariable("OP_PASSWORD"));
    }
}
