/*
 * Builds two installer panels on a variable store and checks what their text components show and
 * what the branding panel writes back. Variables set before setupUI() are what a panel should
 * display, and variables read after okToContinue() are what it stored. Components are found by
 * walking the Swing tree, so each index depends on the order in which the panel adds its children.
 */
package com.galletro.datadirect.panel;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zerog.ia.api.pub.CustomCodePanelProxy;

import java.awt.Component;
import java.awt.Container;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JTextField;
import javax.swing.text.JTextComponent;

import org.junit.jupiter.api.Test;

class PanelsTest {

    /**
     * Searches depth-first in child order. A matching component is collected but not searched
     * further, since Swing components are Containers too, and the shared list comes back in tree
     * order.
     */
    private static <T extends Component> List<T> find(Container container, Class<T> type, List<T> found) {
        for (Component c : container.getComponents()) {
            if (type.isInstance(c)) {
                found.add(type.cast(c));
            } else if (c instanceof Container inner) {
                find(inner, type, found);
            }
        }
        return found;
    }

    @Test
    void brandingPanelShowsTheVariablesAndStoresWhatIsTyped() {
        // A null frame is enough because the panel is only built and read, never shown.
        CustomCodePanelProxy ccpp = new CustomCodePanelProxy(null);
        ccpp.setVariable("BRANDING_PREFIX", "ab");
        BrandingInfo panel = new BrandingInfo();
        panel.setupUI(ccpp);
        List<JTextField> fields = find(panel, JTextField.class, new ArrayList<>());
        assertEquals("ab", fields.get(0).getText());
        fields.get(0).setText("XY");
        fields.get(1).setText("Acme");
        fields.get(2).setText("Product");
        fields.get(3).setText("secret");
        fields.get(4).setText("ACME");
        fields.get(5).setText("01");
        assertTrue(panel.okToContinue());
        // Typed "XY" is expected back as "xy", so the prefix is stored in lower case, while the
        // company name and suffix keep their case.
        assertEquals("xy", ccpp.getVariable("BRANDING_PREFIX"));
        assertEquals("Acme", ccpp.getVariable("BRANDING_COMPANY_NAME"));
        assertEquals("01", ccpp.getVariable("BRANDING_SUFFIX"));
    }

    @Test
    void installCompleteShowsTheStatusTextAndTheLink() {
        CustomCodePanelProxy ccpp = new CustomCodePanelProxy(null);
        ccpp.setVariable("USER_INSTALL_DIR", "/opt/x");
        ccpp.setVariable("INSTALL_SUCCESS", "SUCCESS");
        ccpp.setVariable("INSTALL_COMPLETE_TEXT_1", "Installed.");
        ccpp.setVariable("CONNECTOR_LABEL", "conn1");
        PanelInstallComplete panel = new PanelInstallComplete();
        panel.setupUI(ccpp);
        // JTextComponent matches fields, areas and editor panes alike. Index 0 must carry the
        // completion text and index 1 the connector label.
        List<JTextComponent> texts = find(panel, JTextComponent.class, new ArrayList<>());
        assertTrue(texts.get(0).getText().startsWith("Installed."));
        assertTrue(texts.get(0).getText().contains("Press \"Done\""));
        assertTrue(texts.get(1).getText().contains("conn1"));
    }
}
