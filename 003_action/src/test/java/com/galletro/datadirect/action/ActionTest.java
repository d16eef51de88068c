/*
 * Runs four install actions against a fresh store and a JUnit temporary folder, then reads their
 * results back from variables or files. It covers calling the branding program, deleting a legacy
 * TLS library, merging INI files and checking the Unix platform string. The scripts it writes need
 * /bin/sh and executable file permissions.
 */
package com.galletro.datadirect.action;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zerog.ia.api.pub.InstallerProxy;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ActionTest {
    /**
     * A new folder for each test, so the args file and the lib folder from one test never reach
     * another.
     */
    @TempDir
    Path dir;

    /**
     * Each variable gets its own lower-cased name as its value, so every printed argument maps
     * back to the variable it came from. The company name holds a space to show that it stays one
     * argument.
     */
    private InstallerProxy branding(String exe) {
        InstallerProxy ip = new InstallerProxy();
        for (String name : List.of("BRANDING_PREFIX", "BRANDING_COMPANY_NAME", "BRANDING_PRODUCT_NAME", "BRANDING_PASSWORD",
                "BRANDING_MESSAGE_PREFIX", "BRANDING_SUFFIX", "DRIVERS_DIR", "VERSION_COMP", "BRANDING_KEY")) {
            ip.setVariable(name, name.toLowerCase());
        }
        ip.setVariable("BRANDING_COMPANY_NAME", "Acme Corp");
        ip.setVariable("BRANDING_EXE", exe);
        return ip;
    }

    @Test
    void runsTheBrandingProgramWithEachValueAsOneArgument() throws Exception {
        Path exe = dir.resolve("brand.sh");
        // printf writes one argument per line to an args file beside the script, so an argument
        // with a space still fills exactly one line.
        Files.writeString(exe, "#!/bin/sh\nprintf '%s\\n' \"$@\" > \"$(dirname \"$0\")/args\"\n");
        exe.toFile().setExecutable(true);
        InstallerProxy ip = branding(exe.toString());
        new BrandDrivers().install(ip);
        // getVariable returns the stored object, so the action must store a Boolean; the string
        // "true" would fail here.
        assertEquals(Boolean.TRUE, ip.getVariable("BRANDING_SUCCESS"));
        List<String> args = Files.readAllLines(dir.resolve("args"));
        // The first argument is expected to be the text BRANDING_PREFIX rather than its value
        // "branding_prefix", and the list ends with two fixed words.
        assertEquals(List.of("BRANDING_PREFIX", "branding_password", "drivers_dir", "Acme Corp", "branding_product_name",
                "version_comp", "branding_message_prefix", "branding_suffix", "branding_key", "ReplaceInstall", "SilentInstall"), args);

        Path failing = dir.resolve("fail.sh");
        // Any non-zero exit, here 3, must set BRANDING_SUCCESS to Boolean.FALSE.
        Files.writeString(failing, "#!/bin/sh\nexit 3\n");
        failing.toFile().setExecutable(true);
        InstallerProxy failed = branding(failing.toString());
        new BrandDrivers().install(failed);
        assertEquals(Boolean.FALSE, failed.getVariable("BRANDING_SUCCESS"));
    }

    @Test
    void deletesTheLegacyTlsFilesFromLib() throws Exception {
        Path lib = Files.createDirectories(dir.resolve("lib"));
        Files.writeString(lib.resolve("libtls.so"), "");
        Files.writeString(lib.resolve("keep.so"), "");
        InstallerProxy ip = new InstallerProxy();
        ip.setVariable("USER_INSTALL_DIR", dir.toString());
        new DeleteOpenSSLLegacyFiles().install(ip);
        assertFalse(Files.exists(lib.resolve("libtls.so")));
        assertTrue(Files.exists(lib.resolve("keep.so")));
    }

    @Test
    void mergedPropertiesAreSavedInTheTarget() throws Exception {
        Path source = dir.resolve("source.ini");
        Path target = dir.resolve("target.ini");
        Files.writeString(source, "[Main]\nA=1\n");
        Files.writeString(target, "[Main]\nA=0\nC=3\n");
        InstallerProxy ip = new InstallerProxy();
        ip.setVariable("INI_FILE_SOURCE", source.toString());
        ip.setVariable("INI_FILE_TARGET", target.toString());
        new MergeIniFiles().install(ip);
        INIFile merged = new INIFile(target.toString());
        assertEquals("1", merged.getStringProperty("Main", "A"));
        assertEquals("3", merged.getStringProperty("Main", "C"));
        assertTrue(Files.exists(source));
    }

    /**
     * Runs the platform check on one installer label and one OS_INFO string and returns the store,
     * so the caller can read IS_PLATFORM_CORRECT, OS_VER and ERROR_TITLE.
     */
    private static InstallerProxy platform(String installer, String osInfo) throws Exception {
        InstallerProxy ip = new InstallerProxy();
        ip.setVariable("INSTALLER_PLAT_BIT", installer);
        ip.setVariable("OS_INFO", osInfo);
        new ValidateUnixPlatform().install(ip);
        return ip;
    }

    @Test
    void platformCheckTakesAnEmptyVersionAsZero() throws Exception {
        InstallerProxy linux = platform("Linux x86 64-bit", "Linux::64");
        assertEquals("true", linux.getVariable("IS_PLATFORM_CORRECT"));
        assertEquals("0.0", linux.getVariable("OS_VER"));
        InstallerProxy bits = platform("Linux x86 64-bit", "Linux:5.10:32");
        assertEquals("false", bits.getVariable("IS_PLATFORM_CORRECT"));
        assertEquals("Error: Invalid OS Architecture", bits.getVariable("ERROR_TITLE"));
        assertEquals("Error: Invalid Platform Version", platform("AIX 64-bit", "AIX:5.3:64").getVariable("ERROR_TITLE"));
        InstallerProxy hpux = platform("HP-UX IPF 64-bit", "HP-UX:B.11.23:64:ia");
        assertEquals("true", hpux.getVariable("IS_PLATFORM_CORRECT"));
        assertEquals("11.23", hpux.getVariable("OS_VER"));
    }
}
