/*
 * Runs the trim action twice on one store. Without TS_OUTPUT_VARNAME nothing is written, and once
 * it is set, the named variable receives the input trimmed of spaces and tabs.
 */
package com.galletro.installer.ia.action.trimstring;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.zerog.ia.api.pub.InstallerProxy;

import org.junit.jupiter.api.Test;

class TrimStringActionTest {
    @Test
    void trimsIntoTheNamedVariableOnlyWhenBothInputsAreSet() throws Exception {
        InstallerProxy ip = new InstallerProxy();
        ip.setVariable("TS_INPUT_STRING", " \t a b ");
        new TrimStringAction().install(ip);
        assertNull(ip.getVariable("OUT"));
        ip.setVariable("TS_OUTPUT_VARNAME", "OUT");
        new TrimStringAction().install(ip);
        // Only the outer whitespace goes: " \t a b " becomes "a b", and the inner space stays.
        assertEquals("a b", ip.getVariable("OUT"));
    }
}
