/*
 * STAND-IN for the installer host API (com.zerog.ia.api.pub). Written from the calls the custom
 * code in this repository makes; it is not the host product. See README.md, "Stand-ins".
 */
package com.zerog.ia.api.pub;

import java.awt.Frame;

/** The variable store as a panel sees it; its GUIAccess service hands out the host's frame. */
public class CustomCodePanelProxy extends InstallerProxy {
    public CustomCodePanelProxy(Frame frame) {
        services.put(GUIAccess.class, new GUIAccess(frame));
    }
}
