/*
 * Shows parameter groups in the upper table and, for the selected group, a list of parameters with
 * an on/off flag in the lower one. Both lists come from one ListDirectory request carrying mode 4
 * and the current gid. setData fills both tables, while updateTable fills only the parameter
 * table. Selecting a group stores its id in gid and reloads the parameters, and single clicks
 * toggle flags. Ok sends every id and flag as two comma-separated lists with
 * UpdateContractParamGroup, so gid ties the three requests together.
 */
package seltevo.billing.module.contract.directory;

import seltevo.billing.module.common.BGControlPanel_02;
import seltevo.billing.module.common.BGTitleBorder;
import seltevo.billing.module.common.Request;
import seltevo.billing.module.common.Utils;
import seltevo.billing.module.common.table.BGTable;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;

import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.table.DefaultTableModel;

import org.w3c.dom.Document;

@SuppressWarnings("serial")
public class ContractParameterGroupEditor extends BaseDirectoryEditorPanel
{

  /**
   * Id of the selected group, sent as id by both list requests and as gid by ok; it starts as "0".
   */
  private String gid = "0";
  /**
   * Sent as the mode attribute of every ListDirectory request; it is never changed here.
   */
  private String mode = "4";
  /**
   * Set while a selection load runs, so that selection events raised during the load are ignored.
   */
  private boolean isChanged = false;
  BGTitleBorder bGTitleBorder1 = new BGTitleBorder();
  BGTitleBorder bGTitleBorder2 = new BGTitleBorder();
  BGTitleBorder bGTitleBorder3 = new BGTitleBorder();
  BGTitleBorder bGEditor = new BGTitleBorder();
  GridBagLayout gridBagLayout1 = new GridBagLayout();
  GridBagLayout gridBagLayout2 = new GridBagLayout();
  GridBagLayout gridBagLayout3 = new GridBagLayout();
  JScrollPane jScrollPane1 = new JScrollPane();
  JScrollPane jScrollPane2 = new JScrollPane();
  JSplitPane jSplitPane1 = new JSplitPane();
  GridBagLayout gridBagLayoutM = new GridBagLayout();
  JTextField jTextField1 = new JTextField();
  /**
   * Parameter table (lower): column 0 holds the parameter id and column 1 the Boolean flag that
   * clicks toggle.
   */
  BGTable bGTable1 = new BGTable();
  /**
   * Group table (upper): column 0 holds the group id.
   */
  BGTable bGTable2 = new BGTable();
  JPanel jPanel1 = new JPanel();
  JPanel jPanel2 = new JPanel();
  JPanel jPanel3 = new JPanel();
  JLabel jLabel1 = new JLabel();
  ButtonGroup buttonGroup1 = new ButtonGroup();
  BGControlPanel_02 bGControlPanel_021 = new BGControlPanel_02();  

  /**
   * Builds the layout, then loads column headers from setup entry "2" for the parameter table and
   * entry "3" for the group table. A jbInit failure is only printed.
   */
  public ContractParameterGroupEditor()
  {
    try
    {
      jbInit();
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    bGTable1.setHeader("seltevo.billing.module.contract.directory.setup", "2");
    bGTable2.setHeader("seltevo.billing.module.contract.directory.setup", "3");
  }

  /**
   * Splits the panel vertically, with the group list on top and the parameter panel below, and
   * puts the divider at 150 pixels. The parameter panel starts hidden and opens on the first group
   * selection.
   */
  private void jbInit() throws Exception
  {
    this.setLayout(gridBagLayoutM);
    bGTitleBorder1.setTitle(" Группы параметров ");
    jPanel1.setBorder(bGTitleBorder1);
    jPanel1.setLayout(gridBagLayout1);
    bGEditor.setTitle(" Группа параметров ");
    bGTitleBorder2.setTitle(" Параметры ");
    jPanel2.setVisible(false);
    jPanel2.setBorder(bGTitleBorder2);
    jPanel2.setLayout(gridBagLayout2);
    jPanel3.setLayout(gridBagLayout3);
    jTextField1.setMinimumSize(new Dimension(67, 24));
    jTextField1.setPreferredSize(new Dimension(67, 24));
    jTextField1.setText("");
    jLabel1.setHorizontalAlignment(SwingConstants.LEFT);
    jLabel1.setText("Наименование группы:");
    bGTitleBorder3.setTitle(" Редактор ");
    jPanel3.setVisible(false);
    jPanel3.setBorder(bGTitleBorder3);
    this.setVisible(true);
    jSplitPane1.setOrientation(JSplitPane.VERTICAL_SPLIT);
    this.add(jSplitPane1, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
    jSplitPane1.add(jPanel1, JSplitPane.TOP);
    jPanel1.add(jScrollPane2, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 5, 5, 5), 0, 0));
    jScrollPane2.getViewport().add(bGTable2, null);
    jPanel1.add(jPanel3, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
    jPanel3.add(jTextField1, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 5, 5, 5), 0, 0));
    jPanel3.add(jLabel1, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 5, 0, 0), 0, 0));
    jSplitPane1.add(jPanel2, JSplitPane.BOTTOM);
    jPanel2.add(jScrollPane1, new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 5, 5, 5), 0, 0));
    jPanel2.add(bGControlPanel_021, new GridBagConstraints(0, 2, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(5, 10, 10, 10), 0, 0));
    jScrollPane1.getViewport().add(bGTable1, null);
    bGTable2.getSelectionModel().addListSelectionListener(new javax.swing.event.ListSelectionListener()
    {

      public void valueChanged(ListSelectionEvent e)
      {
        table2_valueChanged(e);
      }
    });
    bGTable1.addMouseListener(new java.awt.event.MouseAdapter()
    {

      public void mouseClicked(MouseEvent e)
      {
        table1_mouseClicked(e);
      }
    });
    jSplitPane1.setBorder(null);
    jSplitPane1.setDividerSize(5);
    jSplitPane1.setDividerLocation(150); 
    bGControlPanel_021.addActionListener(new ActionListener()
    {

      public void actionPerformed(ActionEvent e)
      {
        bGControlPanel_02_actionPerformed(e);
      }
    });
  }
  
  /**
   * Repeats the ListDirectory request for the current gid but refreshes only the parameter table,
   * leaving the group table and its selection untouched.
   */
  public void updateTable()
  {
    Request request = new Request();
    request.setModule(module);
    request.setAction("ListDirectory");   
    request.setAttribute("mode",mode);
    request.setAttribute("id", gid);
    Document doc = getDocument(request);
    if(Utils.checkStatus(this, doc))
    {
      bGTable1.updateData(Utils.getNode(doc, "table2"));
    }
  }

  /**
   * Reloads both tables for the current gid; reset and cancel rely on it.
   */
  public void setData()
  {
    Request request = new Request();
    request.setModule(module);
    request.setAction("ListDirectory");   
    request.setAttribute("mode",mode);
    request.setAttribute("id", gid);
   
    Document doc = getDocument(request);
    if(Utils.checkStatus(this, doc))
    {     
      setDocument(doc);
    }
  }

  public void setDocument(Document doc)
  {
    bGTable2.updateData(Utils.getNode(doc, "table"));
    bGTable1.updateData(Utils.getNode(doc, "table2"));
  }

  void table2_valueChanged(ListSelectionEvent e)
  {
    // Acts on the final event of a selection, by mouse or keyboard; a cleared selection loads
    // nothing. Column 0 of the group table must hold the group id as a String.
    if (!e.getValueIsAdjusting() && !isChanged && bGTable2.getSelectedRow() >= 0) 
    {
      isChanged = true;
      DefaultTableModel model = (DefaultTableModel)bGTable2.getModel();
      ListSelectionModel selectModel = bGTable2.getSelectionModel();
      gid = (String)model.getValueAt(selectModel.getLeadSelectionIndex(), 0);
      updateTable();
      isChanged = false;
      // Each selection shows the parameter panel and sets the divider back to size 5 at 150
      // pixels.
      jPanel2.setVisible(true);
      jSplitPane1.setBorder(null);
      jSplitPane1.setDividerSize(5);
      jSplitPane1.setDividerLocation(150);
    }
  }

  /**
   * Flips the flag of the clicked row on a click count of 1. A double click therefore flips it
   * once, because its second event has count 2. A row must be selected and column 1 must hold a
   * non-null Boolean.
   */
  void table1_mouseClicked(MouseEvent e)
  {
    if (e.getClickCount() == 1)
    {
      int row_index = bGTable1.getSelectedRow();
      Boolean used = (Boolean)bGTable1.getModel().getValueAt(row_index, 1);
      bGTable1.getModel().setValueAt(new Boolean(!used.booleanValue()), row_index, 1);
    }
  }

  /**
   * Dispatches the parameter panel's buttons: reset reloads both tables and drops toggled flags,
   * ok saves, cancel hides the panel and reloads, and help opens help for this class.
   */
  void bGControlPanel_02_actionPerformed(ActionEvent e)
  {
    String actionCommand = e.getActionCommand();   
    if("reset".equals(actionCommand))
    {
      setData();
    }    
    else if("ok".equals(actionCommand))
    {
      
      StringBuffer buf_en = new StringBuffer();
      StringBuffer buf_pid = new StringBuffer();
      // Builds two comma-separated lists in row order. The loop stops one row short so that the
      // last value is appended without a trailing comma. For example, flags true,false,true on ids
      // 3,7,9 give buf_en "1,0,1" and buf_pid "3,7,9"; an empty table gives two empty lists.
      for(int i = 0; i < bGTable1.getRowCount() - 1; i++)
      {
        Boolean used = (Boolean)bGTable1.getModel().getValueAt(i, 1);
        buf_en.append(used.booleanValue()?"1":"0");
        buf_en.append(",");
        buf_pid.append(bGTable1.getModel().getValueAt(i, 0));
        buf_pid.append(",");
      }
      
      if(bGTable1.getRowCount() > 0)
      {
        Boolean used = (Boolean)bGTable1.getModel().getValueAt(bGTable1.getRowCount() - 1, 1);
        buf_en.append(used.booleanValue()?"1":"0");
        buf_pid.append(bGTable1.getModel().getValueAt(bGTable1.getRowCount() - 1, 0));
      }
      
      Request request = new Request();
      request.setModule(module);
      request.setAction("UpdateContractParamGroup"); 
      
      // While gid still holds its initial value, the id in row 0 of the group table is sent
      // instead, so that table needs at least one row.
      if(gid == "0")
        gid = (String)bGTable2.getModel().getValueAt(0, 0);
      
      request.setAttribute("gid", gid);
      request.setAttribute("buf_pid", buf_pid);
      request.setAttribute("buf_en", buf_en);
     
      Document doc = getDocument(request);
      // On success the panel closes and only the parameter table is reloaded; on failure the panel
      // stays open with the toggled flags.
      if(Utils.checkStatus(this, doc))
      {
        jPanel2.setVisible(false);
        updateTable();
      }
    }
    else if("cancel".equals(actionCommand))
    {
      // Cancel drops toggled flags by reloading both tables from the server.
      jPanel2.setVisible(false);
      setData();
    }    
    else if("help".equals(actionCommand))
    {
      openHelp(ContractParameterGroupEditor.class.getName());
    } 
  }
}
