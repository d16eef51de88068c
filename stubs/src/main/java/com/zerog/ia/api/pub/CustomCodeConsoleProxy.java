/*
 * STAND-IN for the installer host API (com.zerog.ia.api.pub). Written from the calls the custom
 * code in this repository makes; it is not the host product. See README.md, "Stand-ins".
 */
package com.zerog.ia.api.pub;

/**
 * The variable store as a console action sees it. The newest one is handed to every console
 * action created after it, so the actions can use it from their field initialisers.
 */
public class CustomCodeConsoleProxy extends InstallerProxy {
    static CustomCodeConsoleProxy current;

    public CustomCodeConsoleProxy() {
        current = this;
    }
}
