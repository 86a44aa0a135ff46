/*
 * Contract for one node of a tariff tree as used by TariffTree, its renderer and its editor: each
 * node supplies its own Swing view, editor and popup menu, loads its children on demand, carries a
 * find mark for the search, and can write itself and its children to XML.
 */
package seltevo.billing.module.tariff;

import java.awt.Component;
import java.util.HashMap;
import java.util.Vector;

import javax.swing.JPopupMenu;
import javax.swing.tree.MutableTreeNode;

import org.w3c.dom.Element;

public interface TariffTreeNode extends Comparable
{
    void init( int id, int mtree_id, String type, TariffTree tree, ModuleTariffConfig moduleConfig, TariffTreeNode parent, HashMap nodes );

    void setData( String data );

    void setDirManager( DirectoriesManager dirManager );

    void setEditable( boolean editable );
    boolean getEditable();

    int getId();
    int getMTreeId();
    String getType();

    /**
     * TariffTree calls this on every expansion and on every search visit, so it can run many times
     * on one node.
     */
    void loadChilds();

    MutableTreeNode getViewableTreeNode();
    Component getEditor();
    Component getUtils();
    JPopupMenu getRightClickMenu();
    Component getView();

    TariffTreeNode getParent();
    Vector getChilds();

    void removeNode();

    void setFind( boolean find );
    boolean wasFind();

    void serializeToXML( Element element );        //заливает узел в структуру XML
    void loadFromXML( Element element );           //загружает узел из структуры XML
    void serializeChildsToXML( Element element );
    void loadChildsFromXML( Element element );

}
