/*
 * Holds one list entry's display text, a selection flag and a table of named attributes; toString
 * returns the text, so Swing lists and combo boxes render it directly.
 */
package seltevo.billing.module.common;

import java.util.Enumeration;
import java.util.Hashtable;

public class ListItem {

    private String txt = null;

    private boolean selected = false;

    /**
     * Hashtable throws on null keys or values, which is why the accessors screen nulls first.
     */
    private Hashtable attr = new Hashtable();

    /**
     * The no-argument form starts with empty text and unselected.
     */
    public ListItem() {
        this("", false);
    }

    public ListItem(String txt) {
        this(txt, false);
    }

    public ListItem(String txt, boolean selected) {
        this.txt = txt;
        this.selected = selected;
    }

    /**
     * Returns this so calls can be chained; a null key or value is ignored rather than stored.
     */
    public ListItem setAttribute(String key, Object obj) {

        if (key == null || obj == null) return this;

        this.attr.put(key, obj);

        return this;
    }


    /**
     * A null key returns null instead of reaching Hashtable, which would throw.
     */
    public Object getAttribute(String key) {

        if (key == null) return null;

        return this.attr.get(key);
    }


    public void setText(String txt) {
        this.txt = txt;
    }

    public String getText() {
        return this.txt;
    }

    /**
     * Produces text such as "title =Foo; attribute = [id = 7; ]"; attributes follow the
     * Hashtable's enumeration order, not insertion order. The String cast holds because
     * setAttribute takes only String keys.
     */
    public String getListItemInfo() {
        StringBuffer buf = new StringBuffer();

        buf.append("title =");
        buf.append(this.getText());
        buf.append("; attribute = [");

        for (Enumeration en = this.attr.keys(); en.hasMoreElements(); ) {
            String key = (String) en.nextElement();

            buf.append(key);
            buf.append(" = ");
            buf.append(this.attr.get(key));
            buf.append("; ");
        }

        buf.append("]");

        return buf.toString();
    }

    public String toString() {
        return this.getText();
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void invertSelected() {
        this.selected = !this.selected;
    }

    public boolean isSelected() {
        return this.selected;
    }
}
