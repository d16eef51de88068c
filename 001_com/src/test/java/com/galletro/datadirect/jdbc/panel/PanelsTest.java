/*
 * Shows each custom panel in a real frame, fills its fields or tree as a user would, calls
 * okToContinue as Next does, and then checks the variables stored on the proxy. Text fields are
 * filled in layout order through a recursive search of the panel, and tree nodes are found by the
 * start of their label. Tests are skipped when there is no display, and each runs on a separate
 * thread with a 60-second limit so a blocked dialog cannot hang the build.
 */
package com.galletro.datadirect.jdbc.panel;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import com.galletro.datadirect.Fixtures;
import com.galletro.datadirect.gui.checkboxtree.CheckboxTree;
import com.zerog.ia.api.pub.CustomCodePanel;
import com.zerog.ia.api.pub.CustomCodePanelProxy;

import java.awt.Container;
import java.awt.Font;
import java.awt.GraphicsEnvironment;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JTextField;
import javax.swing.tree.TreeNode;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

/** The panels as the host shows them: in its frame, with Next calling okToContinue(). */
@Timeout(value = 60, unit = TimeUnit.SECONDS, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
class PanelsTest {
    @TempDir
    Path dir;
    JFrame frame;
    CustomCodePanelProxy ccpp;

    @BeforeEach
    void hostFrame() throws Exception {
        // On a headless machine the assumption skips the test instead of failing it; frame then
        // stays null, which is why closeFrame checks for null.
        assumeFalse(GraphicsEnvironment.isHeadless(), "the panels need a display");
        frame = new JFrame();
        frame.setFont(new Font("Dialog", Font.PLAIN, 12));
        ccpp = new CustomCodePanelProxy(frame);
        Fixtures.installVariables(ccpp, dir);
    }

    @AfterEach
    void closeFrame() {
        if (frame != null) {
            frame.dispose();
        }
    }

    private <T extends CustomCodePanel> T show(T panel) {
        // setupUI must succeed before the panel is added, and it receives the same proxy the tests
        // later read variables from.
        assertTrue(panel.setupUI(ccpp));
        frame.add(panel);
        return panel;
    }

    /**
     * Values go to text fields in layout order, so each argument list must match the panel's field
     * order; fields after the last value keep their text, and too many values fail with an index
     * error.
     */
    private static void type(Container panel, String... values) {
        List<JTextField> fields = Fixtures.find(panel, JTextField.class, new ArrayList<>());
        for (int i = 0; i < values.length; i++) {
            fields.get(i).setText(values[i]);
        }
    }

    /**
     * Searches breadth-first from the root for the first node whose label starts with name, using
     * the nodes list as the queue; matching on the start of the label lets a test give a driver's
     * name without its full label.
     */
    private static void check(CheckboxTree tree, String name, boolean checked) {
        List<TreeNode> nodes = new ArrayList<>();
        nodes.add((TreeNode) tree.getModel().getRoot());
        for (int i = 0; i < nodes.size(); i++) {
            TreeNode node = nodes.get(i);
            if (node.toString().startsWith(name)) {
                tree.getCheckingModel().setChecked(node, checked);
                return;
            }
            for (int c = 0; c < node.getChildCount(); c++) {
                nodes.add(node.getChildAt(c));
            }
        }
        // Failing here stops a renamed node from being skipped without notice.
        throw new AssertionError("no node " + name);
    }

    @Test
    void productRegistrationStoresTheUser() {
        PanelProductRegistration panel = show(new PanelProductRegistration());
        type(panel, "Ann", "Acme", "123");
        assertTrue(panel.okToContinue());
        assertEquals("Ann", ccpp.getVariable("USERNAME"));
        assertEquals("123", ccpp.getVariable("SERIALNUMBER"));
    }

    @Test
    void brandingStoresTheOemValues() {
        PanelBrandingInfo panel = show(new PanelBrandingInfo());
        // The branding panel shows three registration fields before the five OEM fields, so the
        // first three values fill those.
        type(panel, "123", "Ann", "Acme", "XY", "com.acme", "acme", "ACME", "secret");
        assertTrue(panel.okToContinue());
        assertEquals("XY", ccpp.getVariable("PREFIX"));
        assertEquals("com.acme", ccpp.getVariable("PACKAGEPREFIX"));
        assertEquals("secret", ccpp.getVariable("PASSWORD"));
    }

    @Test
    void licenceInfoValidatesTheKeyAndStoresTheCheckedDrivers() {
        PanelLicenseInfo panel = show(new PanelLicenseInfo());
        type(panel, "EVAL");
        // Validate is clicked before the tree is looked up, so that the drivers for the typed key
        // are present.
        for (JButton button : Fixtures.find(panel, JButton.class, new ArrayList<>())) {
            if (button.getText().equals("Validate")) {
                button.doClick();
            }
        }
        CheckboxTree tree = Fixtures.find(panel, CheckboxTree.class, new ArrayList<>()).get(0);
        // Checking the group checks every driver under it; unchecking one then leaves a single
        // driver, which is stored with its key in parentheses.
        check(tree, "Drivers", true);
        check(tree, "JDBC SQLServer", false);
        assertTrue(panel.okToContinue());
        assertEquals("[JDBC Oracle 6.0.0 Unlimited Cores (EVAL)]", ccpp.getVariable("SELECTED_DRIVERS"));
        assertEquals("1", ccpp.getVariable("LICENSED"));
    }

    @Test
    void evalDriversStoresTheCheckedDrivers() {
        PanelEvalDrivers panel = show(new PanelEvalDrivers());
        check(Fixtures.find(panel, CheckboxTree.class, new ArrayList<>()).get(0), "JDBC SQLServer", true);
        assertTrue(panel.okToContinue());
        assertEquals("[JDBC SQLServer 6.0.0 Unlimited Cores (EVAL)]", ccpp.getVariable("SELECTED_DRIVERS"));
        assertEquals("EVAL", ccpp.getVariable("KEYLIST"));
    }

    @Test
    void uninstallMarksTheCheckedDrivers() throws Exception {
        Fixtures.registry(dir);
        ccpp.setVariable("DD_PRODUCT_NAME_NO_VER", "JDBC 6.0");
        PanelUninstallInfo panel = show(new PanelUninstallInfo());
        CheckboxTree tree = Fixtures.find(panel, CheckboxTree.class, new ArrayList<>()).get(0);
        // Each call to okToContinue works out the uninstall variables again from the current
        // checks: one of two drivers checked is a partial uninstall, both checked is complete, and
        // unchecking one makes it partial again. This panel stores COMPLETE_UNINSTALL as a
        // Boolean, while the console action stores a string.
        check(tree, "Oracle", true);
        assertTrue(panel.okToContinue());
        assertEquals("1", ccpp.getVariable("uninstall.oracle"));
        assertNull(ccpp.getVariable("uninstall.sqlserver"));
        check(tree, "SQLServer", true);
        assertTrue(panel.okToContinue());
        assertEquals(Boolean.TRUE, ccpp.getVariable("COMPLETE_UNINSTALL"));
        check(tree, "SQLServer", false);
        assertTrue(panel.okToContinue());
        assertEquals(Boolean.FALSE, ccpp.getVariable("COMPLETE_UNINSTALL"));
    }

    @Test
    void installCompleteShowsTheStatusAndRecordsTheWizardChoice() {
        ccpp.setVariable("INSTALL_SUCCESS", "SUCCESS");
        ccpp.setVariable("PRODUCT_NAME", "JDBC Drivers");
        PanelInstallComplete panel = show(new PanelInstallComplete());
        List<javax.swing.text.JTextComponent> texts = Fixtures.find(panel, javax.swing.text.JTextComponent.class, new ArrayList<>());
        assertTrue(texts.get(0).getText().startsWith("Congratulations! JDBC Drivers has been successfully installed to: " + dir));
        assertTrue(panel.okToContinue());
        // When the wizard option is left untouched, LAUNCHPERFWIZARD is stored as Boolean FALSE.
        assertEquals(Boolean.FALSE, ccpp.getVariable("LAUNCHPERFWIZARD"));
    }
}
