/*
 * Renders tree rows with the default look, then replaces the icon with the node's own image when a
 * ModTreeNode names a classpath resource that exists.
 */
package seltevo.billing.module.contract.directory;

import seltevo.billing.module.common.ModTreeNode;

import java.awt.Component;
import java.net.URL;

import javax.swing.ImageIcon;
import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;

/**
 * Shows a ModTreeNode with its own icon (a classpath path such as "/img/leaf.gif") and its text.
 */
@SuppressWarnings("serial")
public class IconCellRenderer extends DefaultTreeCellRenderer {

  public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel,
      boolean expanded, boolean leaf, int row, boolean hasFocus) {
    // The superclass call sets the text, colours and default icon first, so the code below only
    // has to swap the icon.
    super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);
    if (value instanceof ModTreeNode && ((ModTreeNode)value).getIcon() != null) {
      // A path starting with "/" resolves from the classpath root; a path without it resolves
      // against this class's package.
      URL url = IconCellRenderer.class.getResource(((ModTreeNode)value).getIcon());
      // An unresolved path leaves the default icon in place.
      if (url != null) setIcon(new ImageIcon(url));
    }
    return this;
  }
}
