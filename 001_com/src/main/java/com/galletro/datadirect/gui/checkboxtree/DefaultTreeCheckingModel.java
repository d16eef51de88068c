/*
 * Keeps checked nodes in one set. Checking or unchecking a node applies to its whole subtree, then
 * the change is carried upward through its ancestors.
 */
package com.galletro.datadirect.gui.checkboxtree;

import java.util.HashSet;
import java.util.Set;

import javax.swing.tree.TreeNode;

/**
 * The checking model of a checkbox tree: the checked nodes, kept as the checking mode says.
 */
public class DefaultTreeCheckingModel implements TreeCheckingModel {

	private final Set<TreeNode> checked = new HashSet<>();
	private CheckingMode mode = CheckingMode.PROPAGATE_PRESERVING_CHECK;

	@Override
	public void setCheckingMode(CheckingMode mode) {
		this.mode = mode;
	}

	@Override
	public boolean isChecked(TreeNode node) {
		return checked.contains(node);
	}

	@Override
	public void setChecked(TreeNode node, boolean check) {
		setSubtree(node, check);
		// Checking the last unchecked child of a parent adds that parent, and the walk goes on
		// upward. Unchecking any node drops every ancestor, since a partly checked group is not
		// checked.
		for (TreeNode parent = node.getParent(); parent != null; parent = parent.getParent()) {
			if (check && allChildrenChecked(parent)) {
				checked.add(parent);
			} else if (!check) {
				checked.remove(parent);
			}
		}
	}

	private void setSubtree(TreeNode node, boolean check) {
		if (check) {
			checked.add(node);
		} else {
			checked.remove(node);
		}
		for (int i = 0; i < node.getChildCount(); i++) {
			setSubtree(node.getChildAt(i), check);
		}
	}

	private boolean allChildrenChecked(TreeNode node) {
		for (int i = 0; i < node.getChildCount(); i++) {
			if (!checked.contains(node.getChildAt(i))) {
				return false;
			}
		}
		return true;
	}
}
