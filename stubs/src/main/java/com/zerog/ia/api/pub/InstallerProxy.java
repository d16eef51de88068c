/*
 * STAND-IN for the installer host API (com.zerog.ia.api.pub). Written from the calls the custom
 * code in this repository makes; it is not the host product. See README.md, "Stand-ins".
 */
package com.zerog.ia.api.pub;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The host's variable store as the custom code sees it. "X" and "$X$" name the same variable.
 */
public class InstallerProxy {
    private static final Pattern VARIABLE = Pattern.compile("\\$([^$\\s]+)\\$");

    private final Map<String, Object> variables = new TreeMap<>();
    protected final Map<Class<?>, Object> services = new HashMap<>();
    private Integer abortStatus;

    public InstallerProxy() {
        services.put(ConsoleUtils.class, new ConsoleUtils());
        services.put(ReplayVariableService.class, new ReplayVariableService());
    }

    public void setVariable(String name, Object value) {
        variables.put(strip(name), value);
    }

    /** The stored object itself, or null when the variable is unset. */
    public Object getVariable(String name) {
        return variables.get(strip(name));
    }

    public String getValue(String name) {
        return substitute(name);
    }

    /** Resolves every $X$ in the text, nested ones too; an unset variable gives "". */
    public String substitute(String text) {
        return substitute(text, 0);
    }

    private String substitute(String text, int depth) {
        Matcher m = VARIABLE.matcher(text == null ? "" : text);
        StringBuilder sb = new StringBuilder();
        while (m.find()) {
            m.appendReplacement(sb, Matcher.quoteReplacement(lookup(m.group(1), depth)));
        }
        m.appendTail(sb);
        return sb.toString();
    }

    private String lookup(String name, int depth) {
        if (name.equals("/")) {
            return File.separator;
        }
        if (name.startsWith("prop.")) {
            return System.getProperty(name.substring(5), "");
        }
        Object value = variables.get(name);
        return value == null || depth > 32 ? "" : substitute(value.toString(), depth + 1);
    }

    private static String strip(String name) {
        return name.replaceAll("^\\$|\\$$", "");
    }

    public Object getService(Class<?> type) {
        return services.get(type);
    }

    public void abortInstallation(int status) {
        System.out.println("Installation aborted with status " + status);
        abortStatus = status;
    }

    /** For the runner: the variables as they stand, and the abort status (null when none). */
    public Map<String, Object> getVariables() {
        return variables;
    }

    public Integer getAbortStatus() {
        return abortStatus;
    }
}
