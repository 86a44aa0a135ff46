package seltevo.billing.module.common.table;

import java.util.Vector;

import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreePath;

/**
 * Base of a BGTreeTableModel, after AbstractTreeTableModel of Sun's JTreeTable: keeps the root
 * and the listeners. Only the column of class BGTreeTableModel (the tree) is editable, so that
 * clicks reach the tree.
 */
public abstract class BGAbstractTreeTableModel implements BGTreeTableModel {
  protected Object root;
  protected Vector listeners = new Vector();

  public BGAbstractTreeTableModel(Object root) {
    this.root = root;
  }

  public Object getRoot() {
    return root;
  }

  public boolean isLeaf(Object node) {
    return getChildCount(node) == 0;
  }

  public void valueForPathChanged(TreePath path, Object newValue) {
  }

  public int getIndexOfChild(Object parent, Object child) {
    if (parent == null || child == null) return -1;
    for (int i = 0; i < getChildCount(parent); i++) {
      if (child.equals(getChild(parent, i))) return i;
    }
    return -1;
  }

  public void addTreeModelListener(TreeModelListener l) {
    listeners.addElement(l);
  }

  public void removeTreeModelListener(TreeModelListener l) {
    listeners.removeElement(l);
  }

  protected void fireTreeStructureChanged(Object source, Object[] path, int[] childIndices, Object[] children) {
    TreeModelEvent e = new TreeModelEvent(source, path, childIndices, children);
    for (int i = listeners.size() - 1; i >= 0; i--) {
      ((TreeModelListener)listeners.elementAt(i)).treeStructureChanged(e);
    }
  }

  public Class getColumnClass(int column) {
    return Object.class;
  }

  public boolean isCellEditable(Object node, int column) {
    return getColumnClass(column) == BGTreeTableModel.class;
  }

  public void setValueAt(Object aValue, Object node, int column) {
  }
}
