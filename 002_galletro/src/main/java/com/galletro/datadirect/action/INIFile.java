/*
 * Reads an INI file into ordered maps when constructed, lets callers look up and set values, and
 * writes the whole content back with save(). Sections and properties keep first-seen order. A
 * comment line is attached to the next property line read, keyed by section and name, and is
 * written again above that property on save. Lines outside any section, lines without "=", and
 * comments above a header are dropped when read, so save() does not reproduce them.
 */
package com.galletro.datadirect.action;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * An INI file: "[section]" lines, each followed by its "name=value" lines. Lines starting with ";"
 * or "#" are comments. A file that does not exist yet reads as empty and is created by save().
 */
public class INIFile {
    private final String path;
    /**
     * Maps each section name to its properties, both in insertion order; a repeated section header
     * merges into the first one.
     */
    private final Map<String, Map<String, String>> sections = new LinkedHashMap<>();
    /**
     * Keys are section + "\n" + name; a name read from a line cannot hold a newline, so keys for
     * different properties read from the file do not collide.
     */
    private final Map<String, String> comments = new LinkedHashMap<>();

    public INIFile(String path) throws IOException {
        this.path = path;
        // A missing file leaves both maps empty; path is kept so that save() can create the file.
        if (!new File(path).exists()) {
            return;
        }
        try (BufferedReader in = new BufferedReader(new FileReader(path))) {
            String section = null;
            String comment = null;
            String line;
            while ((line = in.readLine()) != null) {
                line = line.trim();
                if (line.startsWith(";") || line.startsWith("#")) {
                    // Only the last of several consecutive comment lines is kept, with its leading
                    // ; or # and the spaces after it stripped.
                    comment = line.substring(1).trim();
                } else if (line.startsWith("[") && line.endsWith("]")) {
                    // A header clears any pending comment, so a comment written above a header is
                    // lost.
                    section = line.substring(1, line.length() - 1).trim();
                    sections.computeIfAbsent(section, k -> new LinkedHashMap<>());
                    comment = null;
                } else if (section != null && line.contains("=")) {
                    String name = line.substring(0, line.indexOf('=')).trim();
                    // A repeated name overwrites the earlier value, and a property with no comment
                    // above it keeps any comment already stored.
                    setStringProperty(section, name, line.substring(line.indexOf('=') + 1).trim(), comment);
                    comment = null;
                }
            }
        }
    }

    public String[] getAllSectionNames() {
        return sections.keySet().toArray(new String[0]);
    }

    public String[] getAllPropertyNames(String section) {
        Map<String, String> properties = sections.get(section);
        // An unknown section gives an empty array rather than null.
        return properties == null ? new String[0] : properties.keySet().toArray(new String[0]);
    }

    public String getStringProperty(String section, String name) {
        Map<String, String> properties = sections.get(section);
        return properties == null ? null : properties.get(name);
    }

    /** Adds the section and the property when they are missing; a null comment keeps the old one. */
    public void setStringProperty(String section, String name, String value, String comment) {
        // Overwriting an existing name keeps its original position, so save() does not reorder it.
        sections.computeIfAbsent(section, k -> new LinkedHashMap<>()).put(name, value);
        if (comment != null) {
            comments.put(section + "\n" + name, comment);
        }
    }

    public void save() throws IOException {
        // FileWriter creates or truncates the file, and println writes the platform line
        // separator.
        try (PrintWriter out = new PrintWriter(new FileWriter(path))) {
            for (Map.Entry<String, Map<String, String>> section : sections.entrySet()) {
                out.println("[" + section.getKey() + "]");
                for (Map.Entry<String, String> property : section.getValue().entrySet()) {
                    String comment = comments.get(section.getKey() + "\n" + property.getKey());
                    if (comment != null) {
                        // Comments are always written back with ";", even those read with "#".
                        out.println("; " + comment);
                    }
                    out.println(property.getKey() + "=" + property.getValue());
                }
                // A blank line ends each section, including the last.
                out.println();
            }
        }
    }
}
