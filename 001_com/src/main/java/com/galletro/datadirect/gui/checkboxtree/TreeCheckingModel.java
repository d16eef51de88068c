package com.galletro.datadirect.gui.checkboxtree;

import javax.swing.tree.TreeNode;

/**
 * Which nodes of a checkbox tree are checked.
 */
public interface TreeCheckingModel {

	/** How a check spreads through the tree. */
	enum CheckingMode {
		/**
		 * Checking a node checks its descendants, and a parent whose children are all checked is
		 * checked; unchecking a node unchecks its descendants and its ancestors.
		 */
		PROPAGATE_PRESERVING_CHECK
	}

	void setCheckingMode(CheckingMode mode);

	boolean isChecked(TreeNode node);

	void setChecked(TreeNode node, boolean checked);
}
