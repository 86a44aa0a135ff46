/*
 * A two-column tree-table model that delegates child lookup and cell reads and writes to
 * BGTreeNode objects, starting from an empty root node. A null or non-BGTreeNode argument gives
 * zero children, a null value or an ignored write instead of an exception. reload announces a
 * structure change using the root's path, built by getPathToRoot.
 */
package seltevo.billing.module.contract;

import seltevo.billing.module.common.table.BGAbstractTreeTableModel;
import seltevo.billing.module.common.table.BGTreeNode;
import seltevo.billing.module.common.table.BGTreeTableModel;

public class ContractParameterTableModel extends BGAbstractTreeTableModel implements BGTreeTableModel {
    private String [] columnName = new String[]{" "," "};
    private Class [] columnClass = new Class[]{BGTreeTableModel.class,String.class};
    public ContractParameterTableModel(){
        super(new BGTreeNode());
    }



    public int getChildCount(Object o) {
         if(o == null || !(o instanceof BGTreeNode) ) return 0;
        return ((BGTreeNode)o).getChildCount();
    }

    public int getColumnCount() {
         return columnName !=null ? columnName.length :0 ;
    }

    public String getColumnName(int i) {
        // An out-of-range column index gives an empty name rather than throwing.
        return columnName !=null && i>-1 && i<columnName.length ? columnName[i]:"";
    }



    public Object getValueAt(Object o, int i) {
        if(o == null || !(o instanceof BGTreeNode) ) return null;
        return ((BGTreeNode)o).getValueAt(i);
    }

    public Object getChild(Object parent, int index) {
         if(parent == null || !(parent instanceof BGTreeNode) ) return null;
        return ((BGTreeNode)parent).getChild(index);
    }

    public Class getColumnClass(int i) {
         return i> - 1 &&  columnClass!=null && i< columnClass.length ? columnClass [i]: null;
    }





    public void setValueAt(Object value, Object node, int column) {
        if(node == null || !(node instanceof BGTreeNode) ) return ;
        ((BGTreeNode)node).setValueAt(value,column);
         
    }

    public void reload(){
        BGTreeNode root = (BGTreeNode)getRoot();
         // The event carries the path to the root, with null child indices and children.
         if(root != null)  fireTreeStructureChanged(this, getPathToRoot(root), null, null);

    }

   public BGTreeNode[] getPathToRoot(BGTreeNode aNode) {
        return getPathToRoot(aNode, 0);
    }

   /**
    * depth counts the nodes already walked; the array is sized once the root is reached, and each
    * frame writes its node at length minus depth on the way back. Example: C under B under root R
    * gives depths 1, 2, 3, then R at 0, B at 1 and C at 2.
    */
   protected BGTreeNode[] getPathToRoot(BGTreeNode aNode, int depth) {
        BGTreeNode[] retNodes;

        /* Check for null, in case someone passed in a null node, or
            they passed in an element that isn't rooted at root. */
        if(aNode == null) {
            // A null start gives null, but a null parent reached before the root still yields an
            // array whose first slot is the topmost ancestor visited.
            if(depth == 0)
                return null;
            else
                retNodes = new BGTreeNode[depth];
        }
        else {
            depth++;
            if(aNode == root)
                retNodes = new BGTreeNode[depth];
            else
                retNodes = getPathToRoot(aNode.getParent(), depth);
            retNodes[retNodes.length - depth] = aNode;
        }
        return retNodes;
    }

}
