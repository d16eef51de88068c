/*
 * Drives the console actions with scripted answers on System.in, one reply per line, and checks
 * the variables each action stores. It covers registration, branding, licence keys, evaluation
 * drivers, uninstall choices and the completion message. System.in is restored after every test so
 * a replaced stream does not carry over to the next one.
 */
package com.galletro.datadirect.jdbc.console;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.galletro.datadirect.Fixtures;
import com.zerog.ia.api.pub.CustomCodeConsoleAction;
import com.zerog.ia.api.pub.CustomCodeConsoleProxy;
import com.zerog.ia.api.pub.PreviousRequestException;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.file.Path;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ConsoleTwinsTest {
    private final InputStream in = System.in;

    @TempDir
    Path dir;

    @AfterEach
    void restoreInput() {
        System.setIn(in);
    }

    private CustomCodeConsoleProxy answering(String answers) throws Exception {
        // The scripted stream must be in place before the action runs; each answer ends with a
        // newline so that a line read returns it.
        System.setIn(new ByteArrayInputStream(answers.getBytes()));
        CustomCodeConsoleProxy cccp = new CustomCodeConsoleProxy();
        Fixtures.installVariables(cccp, dir);
        return cccp;
    }

    /** As the host does: setup(), then executeConsoleAction(). */
    private static void run(CustomCodeConsoleAction action) throws Exception {
        if (action.setup()) {
            action.executeConsoleAction();
        }
    }

    @Test
    void registrationAsksAgainUntilTheSerialNumberIsDigits() throws Exception {
        // The third answer "abc" is not all digits, so the whole set of questions is asked again,
        // and the answers from the second round are the ones stored.
        CustomCodeConsoleProxy cccp = answering("Ann\nAcme\nabc\nAnn\nAcme\n123\n");
        run(new ConsoleProductRegistration());
        assertEquals("Ann", cccp.getVariable("USERNAME"));
        assertEquals("123", cccp.getVariable("SERIALNUMBER"));
    }

    @Test
    void brandingValuesAreStored() throws Exception {
        // The answers follow the order of the prompts, and OEM is set to true before the action
        // runs.
        CustomCodeConsoleProxy cccp = answering("XY\ncom.acme\nacme\nACME\nsecret\n");
        cccp.setVariable("OEM", "true");
        run(new ConsoleBrandingInfo());
        assertEquals("XY", cccp.getVariable("PREFIX"));
        assertEquals("com.acme", cccp.getVariable("PACKAGEPREFIX"));
        assertEquals("secret", cccp.getVariable("PASSWORD"));
    }

    @Test
    void controlNumbersSetTheLicensedInstallAndRefusedOnesAreAskedAgain() throws Exception {
        // The first key is refused and asked for again, then EVAL is accepted and the empty last
        // line answers the next prompt; entering a key marks the install as licensed even when the
        // key is EVAL.
        CustomCodeConsoleProxy cccp = answering("01060000-00000100-00000000-00000000-0000040000000000\nEVAL\n\n");
        run(new ConsoleLicenseInfo());
        assertEquals("EVAL", cccp.getVariable("KEYLIST"));
        assertEquals("1", cccp.getVariable("LICENSED"));
        assertEquals("0", cccp.getVariable("EVAL"));
        assertTrue(((String) cccp.getVariable("SELECTED_DRIVERS")).contains("JDBC Oracle"));
    }

    @Test
    void evaluationOffersTheDriversThatHaveModules() throws Exception {
        // A single empty answer is expected to select both drivers that have modules in the
        // fixture folder and to mark the install as an evaluation.
        CustomCodeConsoleProxy cccp = answering("\n");
        run(new ConsoleEvalDrivers());
        assertEquals("1", cccp.getVariable("EVAL"));
        assertEquals("0", cccp.getVariable("LICENSED"));
        assertEquals("[JDBC Oracle 6.0.0 Unlimited Cores, JDBC SQLServer 6.0.0 Unlimited Cores]", cccp.getVariable("SELECTED_DRIVERS"));
    }

    @Test
    void uninstallMarksTheChosenDrivers() throws Exception {
        Fixtures.registry(dir);
        // The scripted answers end with the second registry driver chosen and confirmed; one of
        // the two installed drivers remains, so COMPLETE_UNINSTALL is the string "false".
        CustomCodeConsoleProxy cccp = answering("5\n2\nY\n\n");
        cccp.setVariable("DD_PRODUCT_NAME_NO_VER", "JDBC 6.0");
        run(new ConsoleUninstallInfo());
        assertEquals("1", cccp.getVariable("uninstall.sqlserver"));
        assertNull(cccp.getVariable("uninstall.oracle"));
        assertEquals("false", cccp.getVariable("COMPLETE_UNINSTALL"));

        // Each run reads the registry again, so answering 1 marks only the first driver.
        CustomCodeConsoleProxy again = answering("1\nY\n\n");
        again.setVariable("DD_PRODUCT_NAME_NO_VER", "JDBC 6.0");
        run(new ConsoleUninstallInfo());
        assertEquals("1", again.getVariable("uninstall.oracle"));
        assertNull(again.getVariable("uninstall.sqlserver"));
        // Typing "back" makes the action throw PreviousRequestException instead of storing
        // anything.
        answering("back\n").setVariable("DD_PRODUCT_NAME_NO_VER", "JDBC 6.0");
        assertThrows(PreviousRequestException.class, () -> run(new ConsoleUninstallInfo()));
    }

    @Test
    void installCompleteShowsTheStatus() throws Exception {
        CustomCodeConsoleProxy cccp = answering("\n");
        // The completion text is built from PRODUCT_NAME and the USER_INSTALL_DIR that the fixture
        // set to the temporary folder.
        cccp.setVariable("INSTALL_SUCCESS", "SUCCESS");
        cccp.setVariable("PRODUCT_NAME", "JDBC Drivers");
        java.io.PrintStream out = System.out;
        java.io.ByteArrayOutputStream shown = new java.io.ByteArrayOutputStream();
        System.setOut(new java.io.PrintStream(shown));
        try {
            run(new ConsoleInstallComplete());
        } finally {
            System.setOut(out);
        }
        assertTrue(shown.toString().contains("JDBC Drivers has been successfully installed to: " + dir));
    }
}
