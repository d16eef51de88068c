/*
 * Tests console actions by replacing System.in with scripted answers before each
 * CustomCodeConsoleProxy is created, then reading the variables the actions set. The real input
 * stream is kept in a field and restored after every test, so a scripted stream never reaches a
 * later test.
 */
package com.galletro.datadirect.console;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.zerog.ia.api.pub.CustomCodeConsoleProxy;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class ConsoleActionsTest {
    private final InputStream in = System.in;

    @AfterEach
    void restoreInput() {
        System.setIn(in);
    }

    private static CustomCodeConsoleProxy answering(String answers) {
        // Each answer is one line; the input is replaced before the proxy is created.
        System.setIn(new ByteArrayInputStream(answers.getBytes()));
        return new CustomCodeConsoleProxy();
    }

    @Test
    void proxyAnswerYesAsksForTheProxyUntilThePortIsANumber() throws Exception {
        // abc is refused as a port, so the question repeats and 8080 is taken; the last two lines
        // answer the user and password prompts.
        CustomCodeConsoleProxy cccp = answering("Yes\nproxy.local\nabc\n8080\nbob\nsecret\n");
        ProxyInfo proxy = new ProxyInfo();
        proxy.setup();
        proxy.executeConsoleAction();
        assertEquals("Yes", cccp.getVariable("PROXY_CONSOLE_RESULT"));
        assertEquals("proxy.local", cccp.getVariable("PROXY_HOST"));
        assertEquals("8080", cccp.getVariable("PROXY_PORT"));
        assertEquals("secret", cccp.getVariable("PROXY_PASSWORD"));
    }

    @Test
    void proxyDefaultAnswerIsNoAndKeepsTheValues() throws Exception {
        // An empty line takes the default answer No and leaves the existing PROXY_HOST untouched.
        CustomCodeConsoleProxy cccp = answering("\n");
        cccp.setVariable("PROXY_HOST", "old.host");
        ProxyInfo proxy = new ProxyInfo();
        proxy.setup();
        proxy.executeConsoleAction();
        assertEquals("No", cccp.getVariable("PROXY_CONSOLE_RESULT"));
        assertEquals("old.host", cccp.getVariable("PROXY_HOST"));
    }

    @Test
    void upgradeStoresTheChosenInstanceFolder() throws Exception {
        CustomCodeConsoleProxy cccp = answering("1\n");
        // Both locations are the same; answer 1 sets USER_INSTALL_DIR to the folder two levels
        // above installed.properties, here C:\A.
        cccp.setVariable("REG_COMPONENT_LOCATIONS", "C:\\A\\install\\installed.properties,C:\\A\\install\\installed.properties");
        new UpgradeInstance().executeConsoleAction();
        assertEquals("C:\\A", cccp.getVariable("USER_INSTALL_DIR"));
    }
}
