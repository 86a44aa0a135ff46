/*
 * Shows a contract's groups in a table where only the second column, a boolean, can be edited.
 * Ticking or clearing a row sends "UpdateContractGroup" or "ClearContractGroup" with that row's
 * first-column id. setData asks for "ContractGroup" for the current contract and passes the reply
 * to setDocument. setDocument fills the table from the "groups" node while the inherited fl flag
 * is raised, so the model listener ignores changes made by loading.
 */
package seltevo.billing.module.contract;

import seltevo.billing.module.common.Request;
import seltevo.billing.module.common.Utils;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JScrollPane;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.DefaultTableModel;

import org.w3c.dom.Document;

public class ContractSubPanel_Group extends ContractSubPanel
{
  /**
   * Indexed by column: only column 1, the boolean, is editable, while columns 0 (the id) and 2
   * stay read-only.
   */
  private final boolean[] cellEditable = {false,true,false};
  
  public ContractSubPanel_Group()
  {    
    try
    {
      jbInit();
    } 
    catch(Exception e)
    {
      e.printStackTrace();
    }
    
    tableContractGroup.setCellEditable(cellEditable);
    
    DefaultTableModel model = (DefaultTableModel) tableContractGroup.getModel();
    model.addTableModelListener(new TableModelListener()
    {
      public void tableChanged(TableModelEvent e)
      {
        // fl is true only while setDocument loads rows, so filling the table does not send
        // requests back.
        if( !fl )
        {
          // A single cell edit changes one row, so the first row of the event is the edited one.
          int row = e.getFirstRow();
          Boolean b = (Boolean) tableContractGroup.getValueAt(row, 1);
          String gid = (String) tableContractGroup.getValueAt(row, 0);
          if( b )
            updateData("UpdateContractGroup", gid);
          else
            updateData("ClearContractGroup",gid);
        }
      }
    });
  }

  TableContractGroup tableContractGroup = new TableContractGroup();
  GridBagLayout gridBagLayout8 = new GridBagLayout();
  JScrollPane jScrollPane = new JScrollPane();

  private void jbInit() throws Exception
  {
    this.setLayout(gridBagLayout8);
    this.add(jScrollPane, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0
            ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
    jScrollPane.getViewport().add(tableContractGroup, null);
  }

  public void setData()
  {
    Request request = new Request();
    request.setModule(module);
    request.setAction("ContractGroup");
    request.setContractID(cid);
    setDocument(getDocument(request));
  }

  public void setDocument(Document doc)
  {
    if( Utils.checkStatus(this, doc) )
    {
      // Raised before the table is filled and lowered after, so every model event fired during the
      // load is skipped by the listener.
      fl = true;
      tableContractGroup.setData( Utils.getNode(doc, "groups") );
      fl = false;
    }
  }
}
