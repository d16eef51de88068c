package com.galletro.datadirect.gui.checkboxtree;

import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JTree;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

/**
 * A tree whose rows carry check boxes; clicking a row's box toggles it through the checking model.
 */
@SuppressWarnings("serial")
public class CheckboxTree extends JTree {

	/** Width of the check box at the start of each row. */
	static final int CHECKBOX_WIDTH = 20;

	private final TreeCheckingModel checkingModel = new DefaultTreeCheckingModel();

	public CheckboxTree(TreeNode root) {
		super(new DefaultTreeModel(root));
		addMouseListener(new MouseAdapter() {
			@Override
			public void mousePressed(MouseEvent e) {
				TreePath path = getPathForLocation(e.getX(), e.getY());
				Rectangle bounds = path == null ? null : getPathBounds(path);
				if (bounds != null && e.getX() < bounds.x + CHECKBOX_WIDTH) {
					TreeNode node = (TreeNode) path.getLastPathComponent();
					checkingModel.setChecked(node, !checkingModel.isChecked(node));
					repaint();
				}
			}
		});
	}

	public TreeCheckingModel getCheckingModel() {
		return checkingModel;
	}
}
