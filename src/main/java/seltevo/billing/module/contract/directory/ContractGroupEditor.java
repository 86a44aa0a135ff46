/*
 * Lists contract groups in a table and lets the user rename a group and set whether it is used.
 * setData asks the server for GetContractGroupList and fills the table. A double click or an
 * editItem command copies the selected row into the hidden editor panel, shows the panel and keeps
 * the row's id. The panel's ok button checks the title, sends UpdateContractGroup with the id, the
 * title and the chosen flag, reloads the list on success and hides the panel. Creating and
 * deleting groups are refused with a message.
 */
package seltevo.billing.module.contract.directory;

import seltevo.billing.module.common.BGControlPanel_02;
import seltevo.billing.module.common.Request;
import seltevo.billing.module.common.Utils;
import seltevo.billing.module.common.table.BGTable;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

import org.w3c.dom.Document;

@SuppressWarnings("serial")
public class ContractGroupEditor extends BaseDirectoryEditorPanel
{

  /**
   * Id of the group last loaded by editItem; it is null until then, and ok sends it as it stands.
   */
  private String id = null;
  BGControlPanel_02 bGControlPanel_02 = new BGControlPanel_02();
  GridBagLayout gridBagLayout1 = new GridBagLayout();
  GridBagLayout gridBagLayout2 = new GridBagLayout();
  GridBagLayout gridBagLayout3 = new GridBagLayout();
  GridBagLayout gridBagLayout4 = new GridBagLayout();
  /**
   * The used and not-used choice; their action commands "1" and "0" are what UpdateContractGroup
   * receives as enable.
   */
  JRadioButton jRadioButton1 = new JRadioButton();
  JRadioButton jRadioButton2 = new JRadioButton();
  /**
   * Groups the two radio buttons so that one of them is selected when ok reads getSelection;
   * jRadioButton1 starts selected.
   */
  ButtonGroup buttonGroup1 = new ButtonGroup();
  JScrollPane jScrollPane1 = new JScrollPane();
  JTextField title = new JTextField();
  JPanel jPanel1 = new JPanel();
  JPanel jPanel2 = new JPanel();
  JPanel jPanel3 = new JPanel();
  JLabel jLabel1 = new JLabel();
  /**
   * Group list; columns 0, 1 and 2 hold the used flag, the title and the id, as editItem reads
   * them.
   */
  BGTable table = new BGTable();
  JLabel jLabel2 = new JLabel();
  TitledBorder titledBorder1;
  TitledBorder titledBorder2;

  /**
   * Builds the layout, then sets the table's columns from setup entry "0". A failure in jbInit is
   * only printed, and the header is still applied.
   */
  public ContractGroupEditor()
  {
    try
    {
      jbInit();
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    table.setHeader("seltevo.billing.module.contract.directory.setup", "0");
  }

  /**
   * Places the group list in row 0, where it takes all extra height, and the hidden editor in row
   * 2. Inside the editor, the label, the title field and the used row sit above the control panel.
   */
  private void jbInit() throws Exception
  {
    titledBorder1 = new TitledBorder(BorderFactory.createLineBorder(new Color(153, 153, 153),2), " Редактор ");
    titledBorder2 = new TitledBorder(BorderFactory.createLineBorder(new Color(153, 153, 153),2), " Группы договоров ");
    this.setLayout(gridBagLayout1);
    jPanel1.setLayout(gridBagLayout2);
    jPanel1.setBorder(titledBorder1);
    jPanel2.setLayout(gridBagLayout3);
    jLabel1.setText("Наименование группы");
    title.setText("");
    jScrollPane1.setBorder(null);
    jPanel3.setLayout(gridBagLayout4);
    jPanel3.setBorder(titledBorder2);
    bGControlPanel_02.addActionListener(new java.awt.event.ActionListener()
    {

      public void actionPerformed(ActionEvent e)
      {
        bGControlPanel_02_actionPerformed(e);
      }
    });
    jRadioButton1.setActionCommand("1");
    jRadioButton1.setSelected(true);
    jRadioButton1.setText("да");
    jRadioButton2.setActionCommand("0");
    jRadioButton2.setText("нет");
    jLabel2.setVerifyInputWhenFocusTarget(true);
    jLabel2.setText("Группа используется: ");
    // The editor stays hidden until editItem shows it, so ok and reset can only be reached after a
    // row has been loaded.
    jPanel1.setVisible(false);
    table.addMouseListener(new java.awt.event.MouseAdapter()
    {

      public void mouseClicked(MouseEvent e)
      {
        table_mouseClicked(e);
      }
    });
    this.add(jPanel1, new GridBagConstraints(0, 2, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
    jPanel1.add(bGControlPanel_02, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(15, 10, 5, 10), 0, 0));
    jPanel1.add(jPanel2, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
    jPanel2.add(title, new GridBagConstraints(0, 1, 3, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 5, 0, 5), 0, 0));
    jPanel2.add(jLabel1, new GridBagConstraints(0, 0, 3, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 10, 0, 0), 0, 0));
    this.add(jPanel3, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
    jPanel3.add(jScrollPane1, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 5, 5, 5), 0, 0));
    jScrollPane1.getViewport().add(table, null);
    jPanel2.add(jRadioButton1, new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
    jPanel2.add(jRadioButton2, new GridBagConstraints(2, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));
    jPanel2.add(jLabel2, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));
    buttonGroup1.add(jRadioButton1);
    buttonGroup1.add(jRadioButton2);
  }
  
  /**
   * Fetches the list from the server and replaces the table only when Utils.checkStatus accepts
   * the reply; otherwise the old rows stay.
   */
  public void setData()
  {
    Request request = new Request();
    request.setModule(module);
    request.setAction("GetContractGroupList");   
    Document doc = getDocument(request);
    if(Utils.checkStatus(this, doc))
    {
      setDocument(doc);
    }
  }
  
  /**
   * Reads the reply's node named table into the group table.
   */
  public void setDocument(Document doc)
  {
    table.updateData(Utils.getNode(doc, "table"));
  }

  /**
   * Handles the panel-level commands: new and delete are refused with a message, edit opens the
   * selected row and refresh reloads the list. Other commands are ignored.
   */
  public void actionPerformed(ActionEvent e)
  {
    String actionCommand = e.getActionCommand();
    if("newItem".equals(actionCommand) || "deleteItem".equals(actionCommand))
    {
      JOptionPane.showMessageDialog(this, "Операция не доступна", "Сообщение", JOptionPane.ERROR_MESSAGE);
    }
    else if("editItem".equals(actionCommand))
    {
      editItem();
    }
    else if("refresh".equals(actionCommand))
    {
      setData();
    }
  }
  
  /**
   * Dispatches the editor's buttons: ok saves, reset reloads the list without clearing the fields,
   * cancel hides the editor, and help opens help keyed by PaymentTypesEditor's class name.
   */
  void bGControlPanel_02_actionPerformed(ActionEvent e)
  {
    String actionCommand = e.getActionCommand();   
    if("ok".equals(actionCommand))
    {     
      if (title.getText().trim().length() == 0)
      {
        JOptionPane.showMessageDialog(this, "Введите наименование", "Сообщение", JOptionPane.ERROR_MESSAGE);
        return;
      }
      
      Request request = new Request();
      request.setModule(module);
      request.setAction("UpdateContractGroup");   
      request.setAttribute("id", id);
      request.setAttribute("title", title.getText().trim());
      request.setAttribute("enable", buttonGroup1.getSelection().getActionCommand());
      if(Utils.checkStatus(this, getDocument(request)))
      {
        setData();
      }

      // Hides the editor whether or not the server accepted the update; on failure the list is not
      // reloaded.
      jPanel1.setVisible(false);
    }
    else if("reset".equals(actionCommand))
    {
      setData();
    }  
    else if("cancel".equals(actionCommand))
    {
      jPanel1.setVisible(false);
    }
    else if("help".equals(actionCommand))
    {
      openHelp(PaymentTypesEditor.class.getName());
    }    
  }
  
  /**
   * Needs a selected row. Column 1 must hold the title as a String, column 0 the used flag as a
   * Boolean and column 2 the group id, or the casts fail. A null flag throws on unboxing.
   */
  public void editItem() 
  {
    if (table.getSelectionModel().isSelectionEmpty())
    {
      JOptionPane.showMessageDialog(this, "Выберите строку для редактирования!", "Сообщение", JOptionPane.ERROR_MESSAGE);
      return;
    }
    else 
    {
      jPanel1.setVisible(true);
      int row_index = table.getSelectedRow();
      title.setText((String)table.getModel().getValueAt(row_index,1));
      Boolean used = (Boolean)table.getModel().getValueAt(row_index, 0);
      jRadioButton1.setSelected(used);
      jRadioButton2.setSelected(!used);
      // Kept for the next ok; reset and cancel leave it unchanged, so it names the last row
      // edited.
      id = (String)table.getModel().getValueAt(row_index, 2);
    }
   }

  /**
   * Only a click count of exactly 2 opens the row; the first click of a double click just selects
   * it.
   */
  void table_mouseClicked(MouseEvent e)
  {
    if (e.getClickCount() == 2)  editItem();
  }
}
