/*
 * Checks the JVM rule against the running JVM and against a higher minimum, and checks how the
 * analytics action prints an error variable depending on the opt-in flag, by capturing what it
 * writes to the console.
 */
package com.galletro.datadirect.common;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zerog.ia.api.pub.InstallerProxy;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.jupiter.api.Test;

class CommonActionsTest {

    @Test
    void jvmRulePassesOnThisJvmAndFailsForANewerMinimum() {
        JVM16Rule rule = new JVM16Rule();
        assertTrue(rule.evaluateRule());
        // A minimum major version of 99 is taken to be above any JVM the tests run on, so this
        // check must fail.
        assertFalse(rule.JVMCheck("99", "0"));
    }

    private static String traceOf(String errorMessage, String optIn) throws Exception {
        InstallerProxy ip = new InstallerProxy();
        ip.setVariable("IA_ANALYTICS_ERROR_MSG", errorMessage);
        ip.setVariable("ANALYTICS_OPT_IN", optIn);
        // The finally block puts System.out back even if install throws, so later tests do not
        // write into this buffer.
        PrintStream out = System.out;
        ByteArrayOutputStream trace = new ByteArrayOutputStream();
        System.setOut(new PrintStream(trace));
        try {
            new LogAnalyticsFromIDE().install(ip);
        } finally {
            System.setOut(out);
        }
        return trace.toString();
    }

    @Test
    void analyticsErrorIsSplitIntoContextAndMessageUnlessOptedOut() throws Exception {
        // The "::" separator is expected to split the value into a context and a message, printed
        // in list form.
        assertTrue(traceOf("WARNING::disk full", "1").contains("[WARNING, disk full]"));
        String optedOut = traceOf("WARNING::disk full", "0");
        assertTrue(optedOut.contains("opt out"));
        assertFalse(optedOut.contains("[WARNING"));
    }
}
