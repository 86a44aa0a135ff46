/*
 * Draws each tree row as a transparent panel holding a check box and a label. The values come from
 * a ModTreeNode, or from a node built from the value's text when the value is something else.
 * Icons are loaded from the classpath by path and cached, and the same panel is returned for every
 * row.
 */
package seltevo.billing.module.common;

import java.awt.BorderLayout;
import java.awt.Component;
import java.net.URL;
import java.util.Hashtable;

import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTree;
import javax.swing.UIManager;
import javax.swing.tree.TreeCellRenderer;

/**
 * Shows a ModTreeNode as a check box (isSel()), its icon (a classpath path) and its text;
 * a node with isEn() false is drawn disabled.
 */
public class CheckTreeCellRenderer extends JPanel implements TreeCellRenderer {
  /**
   * Maps a path to its loaded ImageIcon; a path whose resource is missing is not stored, so it is
   * looked up again on every paint.
   */
  private Hashtable icons = new Hashtable();
  JCheckBox check = new JCheckBox();
  JLabel label = new JLabel();

  public CheckTreeCellRenderer() {
    setLayout(new BorderLayout());
    setOpaque(false);
    check.setOpaque(false);
    add(check, BorderLayout.WEST);
    add(label, BorderLayout.CENTER);
  }

  public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected,
      boolean expanded, boolean leaf, int row, boolean hasFocus) {
    ModTreeNode node = value instanceof ModTreeNode ? (ModTreeNode)value : new ModTreeNode(String.valueOf(value));
    // A row is drawn disabled when either the tree or the node itself is disabled.
    boolean enabled = tree.isEnabled() && node.isEn();
    check.setSelected(node.isSel());
    label.setIcon(getIcon(node.getIcon()));
    label.setText(node.getText());
    label.setFont(tree.getFont());
    // Only a selected row's label is opaque, so the selection colour fills behind the text and not
    // behind the check box.
    label.setOpaque(selected);
    label.setBackground(UIManager.getColor("Tree.selectionBackground"));
    label.setForeground(UIManager.getColor(selected ? "Tree.selectionForeground" : "Tree.textForeground"));
    check.setEnabled(enabled);
    label.setEnabled(enabled);
    return this;
  }

  private ImageIcon getIcon(String path) {
    if (path == null) return null;
    ImageIcon icon = (ImageIcon)icons.get(path);
    if (icon == null) {
      URL url = CheckTreeCellRenderer.class.getResource(path);
      if (url == null) return null;
      icon = new ImageIcon(url);
      icons.put(path, icon);
    }
    return icon;
  }
}
