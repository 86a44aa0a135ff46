/*
 * Wraps an XML DOM node so components can show one of its attributes: setToString picks the
 * attribute name, and toString and getValue read it, falling back to a fixed placeholder text when
 * the attribute is absent.
 */
package seltevo.billing.module.common.table;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

public class TableRow {
    Node node = null;
    NamedNodeMap attr = null;

    String def = "";

    /**
     * A null node leaves attr null, so every lookup returns the placeholder.
     */
    public TableRow( Node n) {
        if (n != null) {
            node = n;
            attr = node.getAttributes();
        }
    }

    /**
     * Устанавливаем свойсво по умолчанию для toString()
     */
    public void setToString(String s){
        def = s;
    }

    /**
     * При передаче в компоненты отображаем значение свойства по умолчанию
     */
    public String toString() {
        return getValue(def);
    }

    public org.w3c.dom.Node getNode() {
        return node;
    }

    public String getValue(String s) {
        Node att = null;
        if (attr != null) {
            att = attr.getNamedItem(s);
        }
        return (att == null) ? "значение не определено" : att.getNodeValue();
    }

}
