/*
 * Swing tree node that adds a display text, an icon name, selected and enabled flags and a table
 * of named attributes to DefaultMutableTreeNode. The text doubles as the node's string form.
 * Attributes are set in chained calls and dumped as one line by getListItemInfo.
 */
package seltevo.billing.module.common;

import java.util.Enumeration;
import java.util.Hashtable;

import javax.swing.tree.DefaultMutableTreeNode;

public class ModTreeNode extends DefaultMutableTreeNode {
	private String txt = null;
	/**
	 * Hashtable rejects null keys and values, so setAttribute drops any pair with a null instead
	 * of storing it.
	 */
	private Hashtable attr = new Hashtable();
	private String icon;
	private boolean isSel;
	/**
	 * Nodes start enabled, and start unselected unless the three-argument constructor sets the
	 * flag.
	 */
	private boolean isEn = true;
	
	public ModTreeNode() {
	  this.txt = "";
	}

	public ModTreeNode(String txt) {
	  this.txt = txt;
	}

	public ModTreeNode(String txt, String icon) {
	  this.txt = txt;
	  this.icon = icon;
	}
	
	public ModTreeNode(String txt, String icon, boolean sel) {
	  this.txt = txt;
	  this.icon = icon;
	  this.isSel = sel;
	}
	
	public ModTreeNode setAttribute(String key, Object obj) {
    if (key != null && obj != null) {
      attr.put(key, obj);
    }
    return this;
  }
  
	public Object getAttribute(String key) {
	  return key == null ? null : attr.get(key);
	}
  
  public void setText(String txt) {
    this.txt = txt;
  }

  public void setIcon(String icon) {
    this.icon = icon;
  }

  public String getText() {
    return txt;
  }
  
  public String getIcon() {
    return icon;
  }
  
  public boolean isSel() {
    return isSel;
  }

  public boolean isEn() {
    return isEn;
  }
  
  public void setSel(boolean isSel) {
    this.isSel = isSel;
  }
  
  public void setEn(boolean isEn) {
    this.isEn = isEn;
  }

  /**
   * Builds for example "title =Root; attribute = [id = 7; ]". Keys come out in the Hashtable's
   * enumeration order, not insertion order.
   */
  public String getListItemInfo() {
    StringBuffer buf = new StringBuffer();
    buf.append("title ="); buf.append(getText());
    buf.append("; attribute = [");
    Enumeration en = attr.keys();
    while (en.hasMoreElements()) {
      String key = (String) en.nextElement();
      buf.append(key); buf.append(" = ");
      buf.append(attr.get(key)); buf.append("; ");
    }
    buf.append("]");
    return buf.toString();
  }

  /**
   * JTree draws a node by its string form, so this text is what the tree shows; a node built with
   * a null text returns null here.
   */
  public String toString() {
    return getText();
  }
}
