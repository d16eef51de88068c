package com.galletro.datadirect.gui.checkboxtree;

import java.util.ArrayList;

import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.MutableTreeNode;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

/**
 * Building and reading checkbox trees.
 */
public class CommonTreeUtilities {

	/** Appends the child to the parent through the model, and shows it. */
	public void addChild(CheckboxTree tree, DefaultTreeModel model, MutableTreeNode parent, MutableTreeNode child) {
		model.insertNodeInto(child, parent, parent.getChildCount());
		tree.expandPath(new TreePath(model.getPathToRoot(parent)));
	}

	/** The names of the checked leaves under the root, in tree order; group nodes are left out. */
	public ArrayList<String> getNamesOfSelected(CheckboxTree tree, TreeNode root) {
		ArrayList<String> names = new ArrayList<>();
		for (int i = 0; i < root.getChildCount(); i++) {
			TreeNode node = root.getChildAt(i);
			if (node.getChildCount() > 0) {
				names.addAll(getNamesOfSelected(tree, node));
			} else if (tree.getCheckingModel().isChecked(node)) {
				names.add(node.toString());
			}
		}
		return names;
	}
}
