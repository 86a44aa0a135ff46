/*
 * Tree cell editor that hands each row's editing to its TariffTreeNode: it returns the node's own
 * editor component, or a placeholder label for other rows, and reports the row's user object as
 * the edited value.
 */
package seltevo.billing.module.tariff;

import java.awt.Component;
import java.util.EventObject;

import javax.swing.JLabel;
import javax.swing.JTree;
import javax.swing.event.CellEditorListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeCellEditor;

public class TariffTreeEditor implements TreeCellEditor
{

    /**
     * User object of the row most recently asked for an editor, returned as the edit result.
     */
    private Object editValue;
    public Component getTreeCellEditorComponent(JTree tree, Object value, boolean isSelected, boolean expanded, boolean leaf, int row)
    {
        Component comp = new JLabel("Редактор не сопоставлен..");

        if( value instanceof DefaultMutableTreeNode )
        {
            Object node = ((DefaultMutableTreeNode)value).getUserObject();
            editValue = node;
            if( node instanceof TariffTreeNode )
            {
                comp = ((TariffTreeNode)node).getEditor();
            }
        }

        comp.repaint();
        return comp;
    }

    public void cancelCellEditing()
    {
    }

    public void removeCellEditorListener(CellEditorListener l)
    {
    }


    public boolean shouldSelectCell(EventObject anEvent)
    {
        return true;
    }

    public boolean stopCellEditing()
    {
        return true;
    }

    public Object getCellEditorValue()
    {
        return editValue;
    }

    public boolean isCellEditable(EventObject anEvent)
    {
        // Only a call with no event, such as JTree.startEditingAtPath, starts editing; mouse and
        // key events never do.
        return anEvent==null;
    }

    public void addCellEditorListener(CellEditorListener l)
    {
    }
}
