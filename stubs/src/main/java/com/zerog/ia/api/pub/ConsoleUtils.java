/*
 * STAND-IN for the installer host API (com.zerog.ia.api.pub). Written from the calls the custom
 * code in this repository makes; it is not the host product. See README.md, "Stand-ins".
 */
package com.zerog.ia.api.pub;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;

/**
 * The host's console: prompts on standard output, answers read from standard input. The answer
 * "back" asks for the previous step.
 */
public class ConsoleUtils {
    private BufferedReader in;

    public void wprintln(String text) {
        System.out.println(text);
    }

    private String readLine(String prompt) throws PreviousRequestException {
        System.out.print(prompt + ": ");
        System.out.flush();
        try {
            if (in == null) {
                in = new BufferedReader(new InputStreamReader(System.in));
            }
            String line = in.readLine();
            if (line == null) {
                throw new IllegalStateException("end of console input");
            }
            if (line.trim().equalsIgnoreCase("back")) {
                throw new PreviousRequestException();
            }
            return line;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public String promptAndGetValue(String prompt) throws PreviousRequestException {
        return readLine(prompt);
    }

    /** With required set, asks again until the answer is not empty. */
    public String promptAndGetValue(String prompt, boolean required) throws PreviousRequestException {
        String value = readLine(prompt);
        while (required && value.trim().isEmpty()) {
            value = readLine(prompt);
        }
        return value;
    }

    public String promptAndGetValueWithDefaultValue(String prompt, String defaultValue) throws PreviousRequestException {
        String value = readLine(prompt + " (DEFAULT: " + defaultValue + ")");
        return value.trim().isEmpty() ? defaultValue : value;
    }

    public String promptAndGetSensitiveInformation(String prompt) throws PreviousRequestException {
        return readLine(prompt);
    }

    /** Lists the choices numbered from 1 and returns the index of the one picked. */
    public int createChoiceListAndGetValue(String prompt, String[] choices) throws PreviousRequestException {
        wprintln(prompt);
        for (int i = 0; i < choices.length; i++) {
            wprintln("  " + (i + 1) + "- " + choices[i]);
        }
        while (true) {
            String value = readLine("ENTER THE NUMBER OF YOUR CHOICE").trim();
            if (value.matches("[0-9]+") && Integer.parseInt(value) >= 1 && Integer.parseInt(value) <= choices.length) {
                return Integer.parseInt(value) - 1;
            }
        }
    }

    public void enterToContinue() throws PreviousRequestException {
        readLine("PRESS <ENTER> TO CONTINUE");
    }

    public boolean promptAndYesNoChoice(String prompt) throws PreviousRequestException {
        while (true) {
            String value = readLine(prompt + " (Y/N)").trim();
            if (value.matches("(?i)y(es)?|n(o)?")) {
                return value.toLowerCase().startsWith("y");
            }
        }
    }

    /** Returns whichever of the two choices is typed, in any letter case. */
    public String promptAndBilateralChoice(String prompt, String first, String second) throws PreviousRequestException {
        while (true) {
            String value = readLine(prompt + " (" + first + "/" + second + ")").trim();
            if (value.equalsIgnoreCase(first) || value.equalsIgnoreCase(second)) {
                return value.equalsIgnoreCase(first) ? first : second;
            }
        }
    }
}
