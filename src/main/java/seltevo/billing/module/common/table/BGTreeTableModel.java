package seltevo.billing.module.common.table;

import javax.swing.tree.TreeModel;

/**
 * Tree model whose nodes are also table rows; every item argument below is a node object of this
 * tree, and columns are indexed from zero.
 */
public interface BGTreeTableModel extends TreeModel
//WHERE THE FOLLOWING CALLS THE "ITEM" WE MEAN THAT OBJECT THAT FILLES THE treetable
{
        int getColumnCount( );

        String getColumnName( int column );

        Class getColumnClass( int column );

        /**
         * Returns the cell value shown for the given tree node in the given column.
         */
        Object getValueAt( Object item, int column );

        /**
         * Returns true if the cell for the item and column is editable.
         * Otherwise, invoking setValueAt on the cell will have no effect.
         */
        boolean isCellEditable( Object item, int column );

        /**
         * Sets the object value for the cell of the item and column.
         */
        void setValueAt( Object aValue, Object item, int column );


}
