package seltevo.billing.module.common.table;

import java.util.Hashtable;
import java.util.Vector;

/**
 * A tree node whose column 0 is the node itself (shown through its title), with columns from 1
 * onward taken from values[column-1].
 */
public class BGTreeNode {
  private String title = null;
  private String panelClassName = null;
  private Object[] values = null;
  private Vector child = new Vector();

  protected BGTreeNode parent;

  protected Hashtable attribute = new Hashtable();


  public BGTreeNode() {
    this(null, null, null);
  }

  public BGTreeNode(String title, Object value, String panelClassName) {
    this.title = title;
    this.values = new Object[1];
    this.values[0] = value;
    this.panelClassName = panelClassName;
  }

  public String getClassName(){
    return panelClassName;
  }

  public void setAttribute(String key, Object value){
    if (key!=null && value!=null){
      attribute.put(key, value);
    }
  }

  public Object getAttribute(String key){
    return key!=null ? attribute.get(key) : null;
  }

  public void setTitle(String value){
    title = value;
  }

  public boolean isLeaf(){
    return getChildCount()==0;
  }

  public void removeAllChildren(){
    child.removeAllElements();
  }

  public BGTreeNode[] getPath() {
    return getPathToRoot(this, 0);
  }

  /**
   * Builds the parents of node up to and including the root node,
   * where the original node is the last element in the returned array.
   * The length of the returned array gives the node's depth in the
   * tree.
   *
   * @param aNode  the TreeNode to get the path for
   * @param depth  an int giving the number of steps already taken towards
   *        the root (on recursive calls), used to size the returned array
   * @return an array of TreeNodes giving the path from the root to the
   *         specified node
   */
  protected BGTreeNode[] getPathToRoot(BGTreeNode aNode, int depth) {
    BGTreeNode[]              retNodes;
    /* Check for null, in case someone passed in a null aNode or
       called getPathToRoot on a TreeNode with no parent. */
    if (aNode == null) {
      if (depth == 0) {
        return null;
      }
      else {
        retNodes = new BGTreeNode[depth];
      }
    }
    else {
      depth++;
      retNodes = getPathToRoot(aNode.getParent(), depth);
      retNodes[retNodes.length - depth] = aNode;
    }
    return retNodes;
  }

  public void setValue(Object[] values){
    this.values = values;
  }

  public void setValueAt(Object value, int column){
    // Column numbers start at 1; column 0 and out-of-range columns are ignored.
    if (values != null && column-1 > -1 && column-1 < values.length){
      values[column-1] = value;
    }
  }

  public Object getValueAt(int column){
    // A node without a title returns values[-1] lookups as null for column 0.
    if (column == 0 && title != null){
      return this;
    }

    return values != null && column-1 > -1 && column-1 < values.length ?
        values[column-1] : null;
  }

  public Object getChild(int index) {
    return index > -1 && index < child.size() ? child.elementAt(index) : null;
  }

  /**
   * Anything added must be a BGTreeNode, or the cast throws; the node's parent is set before it is
   * added.
   */
  public void addChild(Object value){
    if (value != null && child != null){
      ((BGTreeNode)value).setParent(this);
      child.addElement(value);
    }
  }

  public void setParent(BGTreeNode newParent){
    parent = newParent;
  }

  public BGTreeNode getParent(){
    return parent;
  }

  public int getChildCount() {
    return child != null ? child.size() : 0;
  }

  public String toString(){
    return title == null ? "" : title;
  }
}
