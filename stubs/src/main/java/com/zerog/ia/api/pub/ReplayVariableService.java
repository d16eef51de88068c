/*
 * STAND-IN for the installer host API (com.zerog.ia.api.pub). Written from the calls the custom
 * code in this repository makes; it is not the host product. See README.md, "Stand-ins".
 */
package com.zerog.ia.api.pub;

import java.util.Map;
import java.util.TreeMap;

/** Collects the variables a response file is to hold, each with its group title. */
public class ReplayVariableService {
    private final Map<String, String> registered = new TreeMap<>();

    public void register(String name, String title) {
        registered.put(name, title);
    }

    public Map<String, String> getRegistered() {
        return registered;
    }
}
