/*
 * Runs the tailor action on a manifest of file paths, where each listed file has its $NAME$
 * placeholders replaced from the store and its result written to a log. A path that does not exist
 * only logs a warning and does not stop the run, while a log that cannot be created must fail the
 * action with a NonfatalInstallException. The test also checks that rewriting a file keeps its
 * POSIX permissions, so it needs a POSIX file system.
 */
package com.galletro.installer.ia.action.tailorfiles;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.NonfatalInstallException;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.attribute.PosixFilePermissions;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class TailorFilesActionTest {
    @TempDir
    Path dir;

    @Test
    void substitutesVariablesInListedFilesAndKeepsTheirPermissions() throws Exception {
        Path conf = dir.resolve("conf.txt");
        Files.writeString(conf, "home=$HOME_DIR$\nname=$NAME$\n");
        // Uncommon permissions, so that losing them during the rewrite would show.
        Files.setPosixFilePermissions(conf, PosixFilePermissions.fromString("rwxr-x---"));
        Path manifest = dir.resolve("manifest");
        // The first line names the file through the variable CONF, so manifest lines must be
        // resolved; the second names a file that is never created.
        Files.writeString(manifest, "$CONF$\n" + dir.resolve("missing.txt") + "\n");
        Path log = dir.resolve("tailor.log");
        InstallerProxy ip = new InstallerProxy();
        ip.setVariable("PSC_TAILORFILES_MANIFEST_LOC", manifest.toString());
        ip.setVariable("PSC_TAILORFILES_LOG", log.toString());
        ip.setVariable("CONF", conf.toString());
        ip.setVariable("HOME_DIR", "/home/x");
        ip.setVariable("NAME", "n1");
        new TailorFilesAction().install(ip);
        assertEquals(List.of("home=/home/x", "name=n1"), Files.readAllLines(conf));
        String written = Files.readString(log);
        assertTrue(written.contains("--> Success"));
        assertTrue(written.contains("--> Warning: File not found"));
        // Waits up to 50 × 100 ms, five seconds, for the permissions to match, allowing them to be
        // restored after install() returns.
        for (int i = 0; i < 50 && !"rwxr-x---".equals(PosixFilePermissions.toString(Files.getPosixFilePermissions(conf))); i++) {
            Thread.sleep(100);
        }
        assertEquals("rwxr-x---", PosixFilePermissions.toString(Files.getPosixFilePermissions(conf)));

        Files.writeString(conf, "name=$NAME$\n");
        // The folder does not exist, so the log cannot be opened, even though conf again has a
        // placeholder to replace.
        ip.setVariable("PSC_TAILORFILES_LOG", dir.resolve("no-such-dir").resolve("tailor.log").toString());
        assertThrows(NonfatalInstallException.class, () -> new TailorFilesAction().install(ip));
    }
}
