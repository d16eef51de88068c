/*
 * Builds a root, a group and two leaves in a checkbox tree, then checks how checking spreads down
 * from a group to its children and up from a child to its ancestors, and which leaf names are
 * reported as selected.
 */
package com.galletro.datadirect.gui.checkboxtree;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

import org.junit.jupiter.api.Test;

class CheckboxTreeTest {
    private final DefaultMutableTreeNode root = new DefaultMutableTreeNode("Root");
    private final CheckboxTree tree = new CheckboxTree(root);
    private final DefaultTreeModel model = (DefaultTreeModel) tree.getModel();
    private final CommonTreeUtilities ctu = new CommonTreeUtilities();
    private final DefaultMutableTreeNode group = new DefaultMutableTreeNode("Drivers");
    private final DefaultMutableTreeNode a = new DefaultMutableTreeNode("A");
    private final DefaultMutableTreeNode b = new DefaultMutableTreeNode("B");

    CheckboxTreeTest() {
        // JUnit creates a new instance for each test, so every test starts from a freshly built
        // tree with nothing checked.
        ctu.addChild(tree, model, root, group);
        ctu.addChild(tree, model, group, a);
        ctu.addChild(tree, model, group, b);
    }

    @Test
    void checkingAGroupChecksItsChildrenAndUncheckingAChildUnchecksItsParents() {
        TreeCheckingModel checking = tree.getCheckingModel();
        checking.setChecked(group, true);
        assertTrue(checking.isChecked(a) && checking.isChecked(b));
        // Unchecking one child clears the group and the root above it but leaves its sibling
        // checked; checking it again restores the group because all of its children are checked
        // once more.
        checking.setChecked(b, false);
        assertFalse(checking.isChecked(group));
        assertFalse(checking.isChecked(root));
        assertTrue(checking.isChecked(a));
        checking.setChecked(b, true);
        assertTrue(checking.isChecked(group));
    }

    @Test
    void onlyCheckedLeavesAreNamedInTreeOrder() {
        // The leaves are checked in reverse order to show that names come out in tree order, not
        // in the order they were checked.
        tree.getCheckingModel().setChecked(b, true);
        tree.getCheckingModel().setChecked(a, true);
        assertEquals(List.of("A", "B"), ctu.getNamesOfSelected(tree, root));
        tree.getCheckingModel().setChecked(a, false);
        assertEquals(List.of("B"), ctu.getNamesOfSelected(tree, root));
    }
}
