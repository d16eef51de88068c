/*
 * Drives ModifyVariableAction through an InstallerProxy: the variable named by
 * PSC_MV_VARIABLE_NAME is rewritten from PSC_MV_OPERATOR and PSC_MV_OPERAND, and the helper
 * returns its new value.
 */
package com.galletro.installer.ia.action.modifyvariable;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.zerog.ia.api.pub.InstallerProxy;

import org.junit.jupiter.api.Test;

class ModifyVariableActionTest {

    private static Object modify(String value, String operator, String operand) throws Exception {
        InstallerProxy ip = new InstallerProxy();
        // The name here, and one operator below, carry surrounding spaces, so these cases pass
        // only if the action trims both.
        ip.setVariable("PSC_MV_VARIABLE_NAME", " COUNT ");
        ip.setVariable("COUNT", value);
        ip.setVariable("PSC_MV_OPERATOR", operator);
        ip.setVariable("PSC_MV_OPERAND", operand);
        new ModifyVariableAction().install(ip);
        return ip.getVariable("COUNT");
    }

    @Test
    void numericOperatorsIgnoreGroupingAndTreatEmptyAsZero() throws Exception {
        // 1,000 is read with its grouping comma and gives 1005; an empty value counts as 0, so 0 -
        // 3 gives -3.
        assertEquals("1005", modify("1,000", "+", "5"));
        assertEquals("-3", modify("", " - ", "3"));
    }

    @Test
    void stringOperatorsEditTheValue() throws Exception {
        assertEquals("a:b:c", modify("a:b", "append", ":c"));
        assertEquals("/x/a", modify("/a", "prepend", "/x"));
        // The operand is a regular expression, and \\. matches a literal dot that is removed once
        // or everywhere.
        assertEquals("ab.b", modify("a.b.b", "removefirst", "\\."));
        assertEquals("abb", modify("a.b.b", "removeall", "\\."));
        assertEquals("a b", modify("  a b ", "trim", ""));
        // An unknown operator leaves the value as it was.
        assertEquals("a b", modify("a b", "unknown", "x"));
    }
}
