/*
 * Renders each row with one reused panel: the check box is set from the tree's checking model and
 * the label from the node's text, and the panel itself is returned for Swing to paint.
 */
package com.galletro.datadirect.gui.checkboxtree;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTree;
import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreeNode;

/**
 * Draws a row of a checkbox tree: its check box, then its text.
 */
@SuppressWarnings("serial")
public class DefaultCheckboxTreeCellRenderer extends JPanel implements TreeCellRenderer {

	private final JCheckBox checkBox = new JCheckBox();
	private final JLabel label = new JLabel();

	public DefaultCheckboxTreeCellRenderer() {
		super(new BorderLayout());
		setOpaque(false);
		checkBox.setOpaque(false);
		// The box takes the tree's CHECKBOX_WIDTH, the same width the tree's click handler uses,
		// so a click toggles the node only where the box is drawn.
		checkBox.setPreferredSize(new Dimension(CheckboxTree.CHECKBOX_WIDTH, 18));
		add(checkBox, BorderLayout.WEST);
		add(label, BorderLayout.CENTER);
	}

	@Override
	public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded,
			boolean leaf, int row, boolean hasFocus) {
		// The tree must be a CheckboxTree and the value a TreeNode; anything else throws
		// ClassCastException.
		checkBox.setSelected(((CheckboxTree) tree).getCheckingModel().isChecked((TreeNode) value));
		label.setText(String.valueOf(value));
		label.setFont(tree.getFont());
		return this;
	}
}
