/*
 * Shows and edits two kinds of rules, by time and by sum, and lists archived files that can be
 * restored, all through requests to the server's "contract" module. setData fetches both rule
 * lists, the group list for the inline editor and the archive list, and each successful change
 * (new, copy, edit, delete, move, restore) is followed by another setData call. Toolbar commands,
 * table keys and double clicks all lead to the same item methods. These pick the table from
 * ruleTypeBox's index and read rows through the shared model field, so model has to stay the shown
 * table's model. While the editor panel is open the type combo is disabled, and the ok, cancel and
 * delete paths enable it again.
 */
package seltevo.billing.module.contract;

import seltevo.billing.module.common.BGControlPanel_02;
import seltevo.billing.module.common.BGControlPanel_07;
import seltevo.billing.module.common.BGTabPanel;
import seltevo.billing.module.common.BGTitleBorder;
import seltevo.billing.module.common.ComboBoxItem;
import seltevo.billing.module.common.DialogToolBar;
import seltevo.billing.module.common.Request;
import seltevo.billing.module.common.SetupData;
import seltevo.billing.module.common.Utils;
import seltevo.billing.module.common.table.BGTable;
import seltevo.billing.module.tariff.ServiceConditionEditor;

import java.awt.CardLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.table.DefaultTableModel;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

public class DeleteContractViewer extends BGTabPanel
{

  String tpid = null;
  String sid = "0";
  String mode = "1";
  BGControlPanel_02 bGControlPanel_02 = new BGControlPanel_02();
  GridBagLayout gridBagLayout1 = new GridBagLayout();
  GridBagLayout gridBagLayout2 = new GridBagLayout();
  GridBagLayout gridBagLayout3 = new GridBagLayout();
  GridBagLayout gridBagLayout4 = new GridBagLayout();
  GridBagLayout gridBagLayout5 = new GridBagLayout();
  GridBagLayout gridBagLayout6 = new GridBagLayout();
  GridBagLayout gridBagLayout7 = new GridBagLayout();
  JTextField tariffPlanTitle = new JTextField();
  CardLayout cardLayout1 = new CardLayout();
  JComboBox ruleTypeBox = new JComboBox();

  /**
   * model is the table model that moveRow, editItem and the "reset" action index by the selected
   * row; it starts as the time table's model, the one shown first, and is pointed at the shown rule
   * table's model when ruleTypeBox fires an item change.
   */
  DefaultTableModel model = new DefaultTableModel();

  /**
   * Rules of type 1 (ruleTypeBox index 0, "по времени") are shown in this table; the type number
   * sent to the server is always the combo index plus one.
   */
  TableDeleteTime tableContract1 = new TableDeleteTime();
  /**
   * Rules of type 2 (ruleTypeBox index 1, "по сумме") are shown in this table; copied rows of this
   * type carry an extra "money" column.
   */
  TableDeleteMoney tableContract2 = new TableDeleteMoney();

  
  /**
   * Inline editor placed in jPanel3; setData fills its groups list, and every item method calls
   * init on it before edit or refresh.
   */
  RuleEditor ruleEditor = new RuleEditor();
  JPanel jPanel1 = new JPanel();
  JPanel jPanel2 = new JPanel();
  JPanel jPanel3 = new JPanel();
  JPanel jPanel4 = new JPanel();
  JLabel jLabel1 = new JLabel();
  JPanel jPanel5 = new JPanel();
  JPanel jPanel6 = new JPanel();
  JPanel jPanel7 = new JPanel();
  JLabel jLabel2 = new JLabel();
  JLabel jLabel3 = new JLabel();
  JScrollPane jScrollPane = new JScrollPane();
  DialogToolBar dialogToolBar = new DialogToolBar();
  BGTitleBorder bGTitleBorder1 = new BGTitleBorder();
  BGTitleBorder bGTitleBorder2 = new BGTitleBorder();
  BGTitleBorder bGTitleBorder3 = new BGTitleBorder();
  BGTitleBorder bGTitleBorder4 = new BGTitleBorder();
  JTabbedPane jTabbedPane1 = new JTabbedPane();
  JPanel jPanel8 = new JPanel();
  GridBagLayout gridBagLayout8 = new GridBagLayout();
  /**
   * Filled from the ArchiveInfo reply; the restore button treats column 0 of the selected row as
   * the file name.
   */
  BGTable archivesTable = new BGTable();
  /**
   * Its two date strings bound the ArchiveInfo request; a change here takes effect only at the
   * next setData.
   */
  BGControlPanel_07 periodPanel = new BGControlPanel_07();
  JScrollPane jScrollPane1 = new JScrollPane();
  JPanel jPanel9 = new JPanel();
  Component component1 = Box.createHorizontalStrut(8);
  GridBagLayout gridBagLayout9 = new GridBagLayout();
  JButton restoreButton = new JButton();
  JPanel jPanel10 = new JPanel();
  GridBagLayout gridBagLayout10 = new GridBagLayout();

  /**
   * Stores the frame and setup on the inherited fields, builds the layout, then loads all data, so
   * creating the panel already sends four requests (GetRuleTime, GetRuleMoney, ListGroups,
   * ArchiveInfo) to the server.
   */
  public DeleteContractViewer(JFrame frame, SetupData setup)
  {
    this.parentFrame = frame;
    this.setup = setup;

    tabTitle = "Менеджер договоров";
    tabID = "DeleteContractEditor";
    // This module name goes into every request the panel sends.
    module = "contract";

    try
    {
      jbInit();
    }
    catch(Exception e)
    {
      // A failure while building the layout is only printed; construction goes on with whatever
      // had been added so far.
      e.printStackTrace();
    }
    model = tableContract1.getDefaultModel();

    dialogToolBar.setDefaultButtons(this);
    dialogToolBar.setOrientation(DialogToolBar.HORIZONTAL);
    // These strings are the action commands that actionPerformed matches; the "separator" entries
    // have no case there.
    Vector toolBarConfig = new Vector(5,5);
    toolBarConfig.addElement("newItem");
    toolBarConfig.addElement("copyItem");
    toolBarConfig.addElement("editItem");
    toolBarConfig.addElement("deleteItem");
    toolBarConfig.addElement("separator");
    toolBarConfig.addElement("refresh");
    toolBarConfig.addElement("separator");
    toolBarConfig.addElement("upItem");
    toolBarConfig.addElement("downItem");
    
    
    dialogToolBar.setToolBar(toolBarConfig);


    // The item listener from jbInit is already attached, so adding the first item to the empty
    // combo selects it and fires an item event, and ruleTypeBox_itemStateChanged then shows
    // tableContract1 and sets model to its model. The code picks the type from the combo's index,
    // not from these items' values.
    ruleTypeBox.addItem(new ComboBoxItem("1", "по времени"));
    ruleTypeBox.addItem(new ComboBoxItem("2", "по сумме"));
    ruleTypeBox.setEnabled(true);
    
    archivesTable.setHeader(Utils.getRBName(this), "contract_archive");
   

    setData();
  }

  /**
   * Lays out two tabs: the rule tab holds the toolbar, type filter and rule table above a hidden
   * editor area, and the archive tab holds the period panel, the archive table and the restore
   * button.
   */
  private void jbInit() throws Exception
  {
    this.setLayout(gridBagLayout1);


    jPanel1.setLayout(gridBagLayout2);
    jPanel1.setBorder(bGTitleBorder1);
    jPanel2.setLayout(gridBagLayout3);
    jLabel1.setText("Фильтр по типу:");
    jPanel4.setBorder(null);
    jPanel4.setLayout(gridBagLayout4);
    jPanel3.setLayout(gridBagLayout5);
    jPanel7.setLayout(gridBagLayout7);
    jLabel2.setText("Период:");
    jLabel3.setText("Услуга:");
    // The control panel under the editor sends its reset, ok, cancel and help commands to
    // bGControlPanel_02_actionPerformed.
    bGControlPanel_02.addActionListener(new java.awt.event.ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        bGControlPanel_02_actionPerformed(e);
      }
    });


    ruleTypeBox.addItemListener(new java.awt.event.ItemListener()
    {
      public void itemStateChanged(ItemEvent e)
      {
        ruleTypeBox_itemStateChanged(e);
      }
    });
    // Both tables share one key handler and one mouse handler; the handlers do not look at which
    // table fired and act on the type chosen in ruleTypeBox.
    tableContract1.addKeyListener(new java.awt.event.KeyAdapter()
    {
      public void keyPressed(KeyEvent e)
      {
        tableContract_keyPressed(e);
      }
    });
    tableContract2.addKeyListener(new java.awt.event.KeyAdapter()
    {
      public void keyPressed(KeyEvent e)
      {
        tableContract_keyPressed(e);
      }
    });

    tableContract1.addMouseListener(new MouseAdapter()
    {
      public void mouseClicked(MouseEvent e)
      {
        tableContract_mouseClicked(e);
      }
    });
    tableContract2.addMouseListener(new MouseAdapter()
    {
      public void mouseClicked(MouseEvent e)
      {
        tableContract_mouseClicked(e);
      }
    });
    tariffPlanTitle.setMinimumSize(new Dimension(275, 25));
   
    bGTitleBorder1.setTitle(" Фильтр ");
    bGTitleBorder2.setTitle(" Содержание фильтра ");
    jPanel8.setLayout(gridBagLayout8);
    jPanel9.setLayout(gridBagLayout9);
    restoreButton.setText("Восстановить файл из архива");
    restoreButton.addActionListener(new java.awt.event.ActionListener()
    {

      public void actionPerformed(ActionEvent e)
      {
        restoreButton_actionPerformed(e);
      }
    });
    jPanel10.setLayout(gridBagLayout10);
    jPanel2.add(jPanel7,
        new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0
                               , GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                               new Insets(0, 5, 0, 5), 0, 0));

    jPanel3.add(ruleEditor,
                new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0
                                       , GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                                       new Insets(0, 5, 0, 5), 0, 0));
    jPanel3.add(bGControlPanel_02,
                new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0
                                       , GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
                                       new Insets(10, 10, 10, 10), 0, 0));
    // The editor area stays hidden until newItem, editItem or copyItem shows it.
    jPanel3.setVisible(false);
    jPanel7.add(dialogToolBar,
                new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0
                                       , GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
                                       new Insets(0, 5, 0, 5), 0, 0));
    jPanel7.add(jLabel1,
                new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0
                                       , GridBagConstraints.CENTER, GridBagConstraints.NONE,
                                       new Insets(0, 50, 0, 0), 15, 0));
    jPanel7.add(ruleTypeBox,
                new GridBagConstraints(2, 0, 1, 1, 1.0, 0.0
                                       , GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL,
                                       new Insets(0, 0, 0, 1), 0, 0));


    jPanel4.add(jPanel3, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0
        , GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
        new Insets(0, 0, 0, 0), 0, 0));
    this.add(jTabbedPane1, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0
        ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
    // isRuleTab compares the selected tab with jPanel4, so this first tab is the only one where
    // the item commands act.
    jTabbedPane1.add(jPanel4,  "Правила для удаления");
    jTabbedPane1.add(jPanel8, "Управление архивом");
    jPanel4.add(jPanel2, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0
                                                ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(5, 5, 5, 5), 0, 0));
    jPanel2.add(jScrollPane,
                new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0
                                   , GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                                   new Insets(5, 5, 5, 5), 0, 0));
    // The time-rule table is shown first, to match ruleTypeBox's first item;
    // ruleTypeBox_itemStateChanged later swaps the viewport contents.
    jScrollPane.getViewport().add(tableContract1, null);
    jScrollPane1.getViewport().add(archivesTable);
    jPanel8.add(jPanel10, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0
        ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
    jPanel8.add(jScrollPane1, new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0
        ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
    jPanel8.add(jPanel9, new GridBagConstraints(0, 2, 1, 1, 1.0, 0.0
        ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
    jPanel10.add(periodPanel, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0
        ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
    jPanel9.add(component1, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0
        ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
    jPanel9.add(restoreButton, new GridBagConstraints(0, 0, 1, 2, 0.0, 0.0
        ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));

  }
  public void setData()
  {
    // The three lists are requested one after another; a reply that fails its status check is
    // skipped, and the next request still goes out.
    Request request = new Request();
    request.setModule(module);
    request.setAction("GetRuleTime");
    Document doc = getDocument(request);
    if (Utils.checkStatus(this, doc))
    {
      // The 1 and 2 passed here tell setDocument which table receives the rows.
      setDocument(doc, 1);
    }
    request = new Request();
    request.setModule(module);
    request.setAction("GetRuleMoney");
    doc = getDocument(request);
    if (Utils.checkStatus(this, doc))
    {
      setDocument(doc, 2);
    }
    request = new Request();
    request.setModule(module);
    request.setAction("ListGroups");

    doc = getDocument(request);
    if (Utils.checkStatus(this, doc))
    {
      // The group list from the server fills the editor's groups control.
      Utils.buildList(ruleEditor.groups, Utils.getNode(doc, "groups"));
    }
    // The archive list is reloaded with whatever dates periodPanel holds at this moment.
    loadContractArchives();
  }

  private void loadContractArchives() {
	  Request req = new Request();
	  req.setModule(module);
	  req.setAction("ArchiveInfo");
	  req.setAttribute("date1", periodPanel.getDateString1());
	  req.setAttribute("date2", periodPanel.getDateString2());
	  Document doc = getDocument(req);
	  if (Utils.checkStatus(this, doc)) {
		  archivesTable.updateData(Utils.getNode(doc, "table"));
	  }
  }
  
  public void setDocument(Document doc,int type)
  {
    // The services node becomes a lookup table that is handed to the rule table together with the
    // rule node; a type other than 1 or 2 leaves both tables untouched.
    Hashtable servicesName = Utils.buildHashtables(Utils.getNode(doc, "services"));
    if(type==1)
      tableContract1.setRowData(type, Utils.getNode(doc, "rule"), servicesName);
    else if (type==2)
      tableContract2.setRowData(type, Utils.getNode(doc, "rule"), servicesName);
  }

  public void actionPerformed(ActionEvent e)
  {
    // Unknown commands fall through with no effect, and "refresh" reloads every list through
    // setData.
    String actionCommand = e.getActionCommand();
    if ("newItem".equals(actionCommand))
    {
      newItem();
    }
    else if ("copyItem".equals(actionCommand))
    {
      copyItem();
    }
    else if ("editItem".equals(actionCommand))
    {
      editItem();
    }
    else if ("deleteItem".equals(actionCommand))
    {
      deleteItem();
    }
    else if ("refresh".equals(actionCommand))
    {
      setData();
    }

    else if ("upItem".equals(actionCommand))
    {
      moveRow(0);
    }
    else if ("downItem".equals(actionCommand))
    {
        moveRow(1);
    }

  }


  /**
   * direction 0 swaps the selected rule with the one above it, and direction 1 swaps it with the one
   * below. Only the two row ids are sent to the server, which does the swap, and then all data is
   * reloaded.
   */
  void moveRow(int direction)
  {
    String id = null;
    int selRow=-1;
    // Index 0 of the combo gives type 1 and tableContract1, and index 1 gives type 2 and
    // tableContract2.
    int type = ruleTypeBox.getSelectedIndex()+1;
    if(type==1)
    {
      selRow=tableContract1.getSelectedRow();
      // The id from Utils.getRowID serves only the null check below; the ids actually sent are
      // read from column 0 of model.
      id = Utils.getRowID(this, tableContract1, "Выберите правило для перемещения");
    }
    else if(type==2)
    {
      selRow=tableContract2.getSelectedRow();
      id = Utils.getRowID(this, tableContract2, "Выберите правило для перемещения");
    }

    if (id == null)
    {
      return;
    }
    
    String id1 = null;
    String id2 = null;
    
    // Example: with row 2 selected, direction 0 sends row 2's id as id1 and row 1's id as id2.
    // Moving row 0 up, or moving the last row down, returns before any request is made.
    if(direction==0)
    {
      if(selRow == 0)
      {
        return;
      }
      id1 = model.getDataVector().get(selRow).get(0).toString();
      id2 = model.getDataVector().get(selRow-1).get(0).toString();
    }
    if(direction==1)
    {
      if(selRow == model.getRowCount()-1)
      {
        return;
      }
      id1 = model.getDataVector().get(selRow).get(0).toString();
      id2 = model.getDataVector().get(selRow+1).get(0).toString();
    }
    Request request = new Request();
    request.setModule(module);
    // Any type other than 1 goes to MoveRuleMoney.
    if(type==1)
      request.setAction("MoveRuleTime");
    else
      request.setAction("MoveRuleMoney");
    
    request.setAttribute("id1", id1);
    request.setAttribute("id2", id2);
    
    // The tables are reloaded only when the server accepts the swap, so the new order shown is the
    // server's.
    if(Utils.checkStatus(this, getDocument(request)))
    {
      setData();
    }
  }

  // переход в режим редактирвоания
  void tableContract_mouseClicked(MouseEvent e)
  {
    // Masking getModifiers with BUTTON1_MASK keeps only clicks made with the first mouse button,
    // so right and middle clicks are ignored.
    if((e.getModifiers()&MouseEvent.BUTTON1_MASK) == 0)
    {
      return;
    }


    // A double click opens the editor on the selected rule, the same as the toolbar's edit
    // command.
    if (e.getClickCount() == 2)
    {
      editItem();
    }
  }

  /**
   * The keys map to the toolbar actions: Insert adds, Enter edits, Delete removes, and Page Up and
   * Page Down move the selected rule up or down.
   */
  void tableContract_keyPressed(KeyEvent e)
  {
    if (e.getKeyCode() == KeyEvent.VK_INSERT)
    {
      newItem();
    }
    else if (e.getKeyCode() == KeyEvent.VK_ENTER)
    {
      editItem();
    }
    else if (e.getKeyCode() == KeyEvent.VK_DELETE)
    {
      deleteItem();
    }
    else if (e.getKeyCode() == KeyEvent.VK_PAGE_UP)
    {
        moveRow(0);
    }
    else if (e.getKeyCode() == KeyEvent.VK_PAGE_DOWN)
    {
        moveRow(1);
    }

  }

  // добовление код инициализацию нового вызова редактора
  public void newItem()
  {
    // Item commands act only while the rule tab is showing.
    if(!isRuleTab()) return;
    int type = ruleTypeBox.getSelectedIndex()+1;
    // The id "new" is what the reset handler checks through getID, so it empties the editor
    // instead of reloading a table row.
    ruleEditor.init(setup, "new", type);
    ruleEditor.refresh();
    jPanel3.setVisible(true);
    // The combo is disabled so that the table and model cannot switch while the editor is open;
    // ok, cancel and deleteItem enable it again.
    ruleTypeBox.setEnabled(false);
  }

  // редактирование код инициализацию нового вызова редактора
  public void editItem()
  {
    if(!isRuleTab()) return;
    int type = ruleTypeBox.getSelectedIndex()+1;
    int selRow = -1;
    String id = null;
    if(type==1)
    {
      selRow=tableContract1.getSelectedRow();
      // The id only serves the null check; the editor takes its data from the model row.
      id = Utils.getRowID(this, tableContract1, "Выберите правило для редактирования");
    }
    else if(type==2)
    {
      selRow=tableContract2.getSelectedRow();
      id = Utils.getRowID(this, tableContract2, "Выберите правило для редактирования");
    }
    if (id == null)
    {
      return;
    }
    // selRow is used directly as an index into model, so model must be the shown table's model,
    // which ruleTypeBox_itemStateChanged maintains.
    Vector row = model.getDataVector().get(selRow);
    // Column 0 of the row holds the rule id that the editor is initialised with.
    ruleEditor.init(setup, (String)row.get(0), type);
    ruleEditor.edit(type, row);
    jPanel3.setVisible(true);
    ruleTypeBox.setEnabled(false);
  }

  // копирование правила на сервере и вызов редактора для копии
  public void copyItem()
  {
    if(!isRuleTab()) return;
    String tcid = null;
    int type = ruleTypeBox.getSelectedIndex()+1;
    if(type==1)
    {
      tcid = Utils.getRowID(this, tableContract1, "Выберите правило для копирования");
      if(tcid == null)
        return;
    }
    else
    if(type==2)
    {
      tcid = Utils.getRowID(this, tableContract2, "Выберите правило для копирования");
      if(tcid == null)
        return;
    }

    Request request = new Request();
    request.setModule(module);
    // As in moveRow, any type other than 1 uses CopyRuleMoney, and the selected rule's id is sent
    // as tcid.
    if(type==1)
      request.setAction("CopyRuleTime");
    else
      request.setAction("CopyRuleMoney");
    request.setAttribute("tcid", tcid);
    
    Document doc = getDocument(request);

    // When the copy is refused, nothing else changes and the editor stays closed.
    if (!Utils.checkStatus(this, doc))
      return;
    
    // The editor below edits the new copy under its id, so saving does not make a second copy.
    tcid = Utils.getAttributeValue(Utils.getNode(doc, "service"), "id", "-1");
    
    // The column order must match what ruleEditor.edit reads from a table row: id,
    // name, "date1 - date2" period, comment, then time and group (type 1) or money, group and time
    // (type 2). A missing date prints as an empty side of " - ".
    Vector rowData = new Vector(5,1);
    // The same service node is read again for the row; every attribute defaults to "0" except the
    // two dates, which default to "".
    Node item = Utils.getNode(doc, "service");
    rowData.addElement(Utils.getAttributeValue(item, "id", "0"));
    rowData.addElement(Utils.getAttributeValue(item, "name", "0"));
    rowData.addElement(Utils.getAttributeValue(item, "date1", "") + " - " + Utils.getAttributeValue(item, "date2", ""));
    rowData.addElement(Utils.getAttributeValue(item, "comment", "0"));
    rowData.addElement(Utils.getAttributeValue(item, type==2 ? "money" : "time", "0"));
    rowData.addElement(Utils.getAttributeValue(item, "gr", "0"));
    if(type==2)
      rowData.addElement(Utils.getAttributeValue(item, "time", "0"));
    
    // If the reply has no id, the editor gets "-1". The copy shows up in the table only after a
    // later setData, for example after the editor's ok succeeds.
    ruleEditor.init(setup, tcid, type);
    ruleEditor.edit(type,rowData);
    jPanel3.setVisible(true);
    ruleTypeBox.setEnabled(false);

  }


  // удаление
  public void deleteItem()
  {
    if(!isRuleTab())return;
    String tcid = null;
    int type = ruleTypeBox.getSelectedIndex()+1;
    int selRow=-1;
    if(type==1)
    {
      selRow=tableContract1.getSelectedRow();
      tcid = Utils.getRowID(this, tableContract1, "Выберите правило для удаления");
      if(tcid == null)
      {
        return;
      }
    }
    else
    if(type==2)
    {
      selRow=tableContract2.getSelectedRow();
      tcid = Utils.getRowID(this, tableContract2, "Выберите правило для удаления");
      if(tcid == null)
        return;

    }

    // The request is sent only when the shown table has a selected row.
    if (selRow != -1)
    {
      Request request = new Request();
      request.setModule(module);
      if(type==1)
        request.setAction("DeleteRuleTime");
      else
        request.setAction("DeleteRuleMoney");
      request.setAttribute("id", tcid);
      // Both lists are reloaded after the request, so the tables show the server's state whatever
      // the reply said.
      getDocument(request);

      setData();
    }
    // Deleting also closes the editor panel and unlocks the combo, even when the editor was open
    // for another rule.
    jPanel3.setVisible(false);
    ruleTypeBox.setEnabled(true);

  }

  void ruleTypeBox_itemStateChanged(ItemEvent e)
  {
    // JComboBox fires one event for the deselected item and one for the selected item, so this
    // runs twice on each change. Clearing the viewport first means both runs leave exactly the
    // selected type's table in it.
    jScrollPane.getViewport().removeAll();
    int type = ruleTypeBox.getSelectedIndex()+1;
    // показать таблицу правил выбранного типа
    if(type==1)
    {
      jScrollPane.getViewport().add(tableContract1, null);
      // Switching model here keeps moveRow, editItem and the reset action indexing the table that
      // is shown.
      model = tableContract1.getDefaultModel();
    }
    else if(type==2)
    {
      jScrollPane.getViewport().add(tableContract2, null);
      model = tableContract2.getDefaultModel();
    }


  }
  void bGControlPanel_02_actionPerformed(ActionEvent e)
  {
    // Handles the commands of the control panel under the editor: reset reloads the editor, ok
    // saves, cancel closes, help opens the help page.
    String actionCommand = e.getActionCommand();

    if ("reset".equals(actionCommand))
    {
      int type = ruleTypeBox.getSelectedIndex()+1;
      int selRow = -1;
      // Type 1 reads tableContract1's selection, and any other type reads tableContract2's.
      if(type==1)
      {
        selRow=tableContract1.getSelectedRow();
      }
      else
      {
        selRow=tableContract2 .getSelectedRow();
      }

      // A new rule is emptied again; any other reloads the editor from the selected row.
      if ("new".equals(ruleEditor.getID()))
        ruleEditor.refresh();
      else
        ruleEditor.edit(type, model.getDataVector() .get(selRow));

    }
    else if ("ok".equals(actionCommand))
    {

      int type = ruleTypeBox.getSelectedIndex()+1;
      // okButtonClick receives the type as "1" or "2". The lists reload only when it returns true,
      // but the editor closes and the combo unlocks in either case.
      if (ruleEditor.okButtonClick(Integer.toString(type)))
      {
        setData();
      }
      jPanel3.setVisible(false);
      ruleTypeBox.setEnabled(true);
    }
    else if ("cancel".equals(actionCommand))
    {
    ruleTypeBox.setEnabled(true);
      jPanel3.setVisible(false);
    }
    else
    if ("help".equals(actionCommand))
    {
      // The help page is looked up by ServiceConditionEditor's class name.
      openHelp(ServiceConditionEditor.class.getName());
    }

  }

  /**
   * A DeleteContractRule request is sent first, then each row of both tables is sent back in order
   * as UpdateDeleteContract. The first refused request is shown and stops the rest, and the method
   * then returns false.
   */
  public boolean updateData()
  {
    Request request = new Request();
    request.setModule(module);
    request.setAction("DeleteContractRule");

    if (!Utils.checkStatus(this, getDocument(request))) return false;
    // Rows go out in model order with fixed columns: 1 is the name, 4 and 5 are param1 and param2,
    // 2 is the period split at "-", and 3 is the comment encoded by toHexString.
    DefaultTableModel tableModel = tableContract1 .getDefaultModel();
    StringTokenizer st;

    for(int i=0;i< tableContract1.getRowCount();i++)
    {
      request = new Request();
      request.setModule(module);
      request.setAction("UpdateDeleteContract");
      request.setAttribute("type", "1");
      Vector row = tableModel.getDataVector().get(i);

      request.setAttribute("name", row.get(1).toString().trim());
      request.setAttribute("param1", row.get(4));
      request.setAttribute("param2", row.get(5));
      // Example: "a - b" splits into "a " and " b", trimmed to "a" and "b", and " - b" gives ""
      // and "b". A period with no "-" makes the second nextToken throw NoSuchElementException.
      st = new StringTokenizer(row.get(2).toString(), "-");
      request.setAttribute("date1", st.nextToken().trim());
      request.setAttribute("date2", st.nextToken().trim());
      request.setAttribute("comment", toHexString(row.get(3).toString().trim()));
      if (!Utils.checkStatus(this, getDocument(request))) return false;
    }

    // The sum rules follow with type "2" and the same column layout.
    tableModel = tableContract2 .getDefaultModel();
    for(int i=0;i< tableContract2.getRowCount();i++)
    {
      request = new Request();
      request.setModule(module);
      request.setAction("UpdateDeleteContract");
      request.setAttribute("type", "2");
      Vector row = tableModel.getDataVector().get(i);
      request.setAttribute("name", row.get(1).toString().trim());
      request.setAttribute("param1", row.get(4).toString());
      request.setAttribute("param2", row.get(5).toString());
      st = new StringTokenizer(row.get(2).toString(), "-");
      request.setAttribute("date1", st.nextToken().trim());
      request.setAttribute("date2", st.nextToken().trim());
      request.setAttribute("comment", toHexString(row.get(3).toString().trim()));
      if (!Utils.checkStatus(this, getDocument(request))) return false;
    }
    return true;
  }

  /**
   * Each char becomes four uppercase hex digits of its 16-bit value, high nibble first, and the
   * mask-and-shift keeps every index within 0..15. For example, 'A' (0x41) gives "0041", 'Я'
   * (0x042F) gives "042F", and an empty string gives "".
   */
  private String toHexString(String value) {
    char[] HEX = {'0','1','2','3','4','5','6','7','8','9','A','B','C','D','E','F'};
    StringBuffer buf=new StringBuffer();
    for(int i=0;i<value.length();i++)
    {
      int ch=value.charAt(i);
      buf.append(HEX[(ch & 0xF000)>>12]);
      buf.append(HEX[(ch & 0x0F00)>>8]);
      buf.append(HEX[(ch & 0x00F0)>>4]);
      buf.append(HEX[ch & 0x000F]);
    }
    return buf.toString();
  }
  public void restoreButton_actionPerformed(ActionEvent e) {
	  int pos = archivesTable.getSelectedRow();
	  // With no archive row selected, the button does nothing.
	  if (pos >= 0) {
		  // Column 0 of the selected archive row is taken as the file name to restore.
		  final String fileName = (String) archivesTable.getValueAt(pos, 0);
		  final Request req = new Request();
		  req.setModule(module);
		  req.setAction("ArchiveRestore");
		  req.setAttribute("file", fileName);
		  if (Utils.checkStatus(this, getDocument(req))) {
			// The confirmation appears only when the restore reply passes the status check.
			JOptionPane.showMessageDialog(this,
					"Договор восстановлен", "Восстановление успешно",
					JOptionPane.INFORMATION_MESSAGE);
		  }
		  // setData runs after either outcome, reloading the rule tables and the archive list.
		  setData();
	  }
  }

  /**
   * True only when the first tab's panel is the selected component.
   */
  private boolean isRuleTab() {
	  return jTabbedPane1.getSelectedComponent() == jPanel4;
  }
}
