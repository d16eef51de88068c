/*
 * STAND-IN for the installer host API (com.zerog.ia.api.pub). Written from the calls the custom
 * code in this repository makes; it is not the host product. See README.md, "Stand-ins".
 */
package com.zerog.ia.api.pub;

import java.awt.BorderLayout;

import javax.swing.JPanel;

/** A panel of the host's wizard; a single child added to it fills the whole panel. */
public abstract class CustomCodePanel extends JPanel {
    public CustomCodePanel() {
        super(new BorderLayout());
    }

    public abstract boolean setupUI(CustomCodePanelProxy ccpp);

    public boolean okToContinue() {
        return true;
    }

    public boolean okToGoPrevious() {
        return true;
    }

    public String getTitle() {
        return "";
    }
}
