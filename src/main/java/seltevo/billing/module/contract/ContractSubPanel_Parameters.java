/*
 * Shows and edits one contract's parameters: a firm combo, a natural/legal person toggle pair, a
 * parameter-group combo, a parameter table and a hidden editor area. setData requests the
 * ContractParameters document and setDocument fills the controls and table from it, with the
 * inherited fl flag cleared during the fill so the listeners ignore the events it causes. User
 * changes go straight to the server: combo selections and toggle clicks send their own actions,
 * and inline edits of type-1 rows send UpdateParameterType1. Double-clicking a type 2, 3 or 4 row
 * opens the address, email or service editor card, which the control panel's OK, reset and cancel
 * then drive.
 */
package seltevo.billing.module.contract;

import seltevo.billing.module.common.BGControlPanel_02;
import seltevo.billing.module.common.BGPanel;
import seltevo.billing.module.common.BGTitleBorder;
import seltevo.billing.module.common.ComboBoxItem;
import seltevo.billing.module.common.Request;
import seltevo.billing.module.common.Utils;
import seltevo.billing.module.common.table.TableRow;

import java.awt.CardLayout;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JToggleButton;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.DefaultTableModel;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

public class ContractSubPanel_Parameters extends ContractSubPanel {
  /**
   * True after the first successful setDocument; until then setData asks the server to include the
   * firm and group lists.
   */
  private boolean listsLoaded = false;

  TableContractParameters tableContractParameters = new TableContractParameters();
  BGControlPanel_02 bGControlPanel_02 = new BGControlPanel_02();

  /**
   * Each of the three editors is a card in editorPanel, keyed "address", "email" and "service"; OK
   * and reset cast whichever card is visible to ParameterEditor and BGPanel.
   */
  AddressEditor addressEditor = new AddressEditor();
  ServiceEditor serviceEditor = new ServiceEditor();
  EmailEditor emailEditor = new EmailEditor();

  GridBagLayout gridBagLayout1 = new GridBagLayout();
  GridBagLayout gridBagLayout2 = new GridBagLayout();
  GridBagLayout gridBagLayout3 = new GridBagLayout();
  GridBagLayout gridBagLayout4 = new GridBagLayout();
  GridBagLayout gridBagLayout5 = new GridBagLayout();
  GridBagLayout gridBagLayout6 = new GridBagLayout();
  GridBagLayout gridBagLayout7 = new GridBagLayout();
  CardLayout editorLayout = new CardLayout();
  JScrollPane jScrollPane1 = new JScrollPane();
  ButtonGroup buttonGroup1 = new ButtonGroup();
  /**
   * Action command "0" (Физическое) or "1" (Юридическое) is sent as fc by jtbFc_actionPerformed
   * and matches the fc attribute read back in setDocument.
   */
  JToggleButton jtbFiz = new JToggleButton();
  JToggleButton jtbPr = new JToggleButton();
  BGTitleBorder bGf = new BGTitleBorder();
  BGTitleBorder bGk = new BGTitleBorder();
  BGTitleBorder bGg = new BGTitleBorder();
  BGTitleBorder editorTitle = new BGTitleBorder();
  JPanel jParPanel = new JPanel();
  JPanel jfPanel = new JPanel();
  JPanel jkPanel = new JPanel();
  JPanel jgPanel = new JPanel();
  JPanel editorPanel = new JPanel();
  JPanel paramPanel = new JPanel();
  JComboBox firms = new JComboBox<>();
  JComboBox groups = new JComboBox<>();
  Component component1;
  /**
   * Holds the editor cards and the control panel; hidden until a row is double-clicked, and hidden
   * again by cancel or a successful OK.
   */
  JPanel jPanel1 = new JPanel();

  /**
   * An exception from jbInit is only printed, so construction still completes and the table
   * listeners below are attached either way.
   */
  public ContractSubPanel_Parameters() {
    try {
      jbInit();
    }
    catch (Exception e) {
      e.printStackTrace();
    }
    tableContractParameters.addMouseListener(new MouseAdapter() {
      public void mouseClicked(MouseEvent e) {
        tableContract_mouseClicked(e);
      }
    });
    ( (DefaultTableModel) tableContractParameters.getModel()).addTableModelListener(new TableModelListener() {
      public void tableChanged(TableModelEvent e) {
        if (fl && tableContractParameters.getRowCount() > 0) {
          // Only the first changed row is read; column 0 holds the TableRow with the row's
          // attributes, and column 1 holds the edited text.
          TableRow row = (TableRow) tableContractParameters.getValueAt(e.getFirstRow(), 0);
          String pt = Utils.getAttributeValue(row.getNode(), "pt", "");
          String pid = Utils.getAttributeValue(row.getNode(), "pid", "");
          String value = (String) tableContractParameters.getValueAt(e.getFirstRow(), 1);
          if ("1".equals(pt)) {
            updateParameter("UpdateParameterType1", pid, value);
          }
        }
      }
    });
  }

  /**
   * Lays out the firm, person and group boxes in one row on top, the table in a scroll pane below
   * them, and the hidden editor area under the table.
   */
  private void jbInit() throws Exception {
    component1 = Box.createGlue();
    bGf.setTitle(" Фирма ");
    bGk.setTitle(" Лицо ");
    bGg.setTitle(" Группа параметров");
    editorTitle.setTitle(" Редактор ");
    paramPanel.setLayout(gridBagLayout7);
    editorPanel.setLayout(editorLayout);
    jParPanel.setLayout(gridBagLayout3);
    jfPanel.setLayout(gridBagLayout4);
    jkPanel.setLayout(gridBagLayout5);
    jgPanel.setLayout(gridBagLayout6);
    editorPanel.setBorder(editorTitle);
    jfPanel.setBorder(bGf);
    jkPanel.setBorder(bGk);
    jgPanel.setBorder(bGg);
    jPanel1.setLayout(gridBagLayout2);
    bGControlPanel_02.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        bGControlPanel_02_actionPerformed(e);
      }
    });
    jPanel1.setVisible(false);

    // These card names are the keys passed to editorLayout.show in tableContract_mouseClicked; the
    // address card is shown first.
    editorPanel.add(addressEditor, "address");
    editorPanel.add(emailEditor, "email");
    editorPanel.add(serviceEditor, "service");

    paramPanel.add(jPanel1,
                   new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0
                                          , GridBagConstraints.CENTER,
                                          GridBagConstraints.BOTH,
                                          new Insets(0, 0, 0, 0), 0, 0));

    this.setLayout(gridBagLayout1);
    jtbFiz.setToolTipText("");
    this.add(jParPanel, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0
                                               , GridBagConstraints.CENTER,
                                               GridBagConstraints.BOTH,
                                               new Insets(0, 0, 0, 0), 0, 0));
    this.add(paramPanel, new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0
                                                , GridBagConstraints.CENTER,
                                                GridBagConstraints.BOTH,
                                                new Insets(0, 0, 0, 0), 0, 0));

    paramPanel.add(jScrollPane1,
                   new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0
                                          , GridBagConstraints.CENTER,
                                          GridBagConstraints.BOTH,
                                          new Insets(0, 0, 0, 0), 0, 0));

    jPanel1.add(editorPanel,
                new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0
                                       , GridBagConstraints.CENTER,
                                       GridBagConstraints.BOTH,
                                       new Insets(0, 0, 0, 0), 0, 0));


    jPanel1.add(bGControlPanel_02,
                new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
                                       , GridBagConstraints.CENTER,
                                       GridBagConstraints.BOTH,
                                       new Insets(10, 10, 10, 10), 0, 0));

    jScrollPane1.getViewport().add(tableContractParameters, null);
    jParPanel.add(jfPanel, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0
                                                  , GridBagConstraints.CENTER,
                                                  GridBagConstraints.BOTH,
                                                  new Insets(0, 0, 0, 0), 0, 0));
    jParPanel.add(jkPanel, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0
                                                  , GridBagConstraints.CENTER,
                                                  GridBagConstraints.BOTH,
                                                  new Insets(0, 0, 0, 0), 0, 0));
    // Adding jfPanel a second time puts it back in the same cell, because Swing removes a
    // component from its old parent before adding it; the row ends up as firm, person, group.
    jParPanel.add(jfPanel, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0
                                                  , GridBagConstraints.CENTER,
                                                  GridBagConstraints.BOTH,
                                                  new Insets(0, 0, 0, 0), 0, 0));
    jParPanel.add(jgPanel, new GridBagConstraints(2, 0, 1, 1, 1.0, 0.0
                                                  , GridBagConstraints.CENTER,
                                                  GridBagConstraints.BOTH,
                                                  new Insets(0, 0, 0, 0), 0, 0));
    jfPanel.add(firms, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0
                                              , GridBagConstraints.CENTER,
                                              GridBagConstraints.BOTH,
                                              new Insets(0, 5, 5, 5), 0, 0));
    jkPanel.add(jtbFiz, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0
                                               , GridBagConstraints.CENTER,
                                               GridBagConstraints.BOTH,
                                               new Insets(0, 5, 5, 5), 0, 0));
    jkPanel.add(jtbPr, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0
                                              , GridBagConstraints.CENTER,
                                              GridBagConstraints.BOTH,
                                              new Insets(0, 5, 5, 5), 0, 0));
    jgPanel.add(groups, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0
                                               , GridBagConstraints.CENTER,
                                               GridBagConstraints.BOTH,
                                               new Insets(0, 5, 5, 5), 0, 0));
    jtbFiz.setActionCommand("0");
    jtbFiz.setSelected(true);
    jtbFiz.setText("Физическое");
    jtbFiz.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jtbFc_actionPerformed(e);
      }
    });
    jtbPr.setActionCommand("1");
    jtbPr.setText("Юридическое");
    jtbPr.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jtbFc_actionPerformed(e);
      }
    });
    groups.addItemListener(new ItemListener() {
      public void itemStateChanged(ItemEvent e) {
        groups_itemStateChanged(e);
      }
    });
    firms.addItemListener(new ItemListener() {
      public void itemStateChanged(ItemEvent e) {
        firms_itemStateChanged(e);
      }
    });
    // One ButtonGroup keeps exactly one toggle selected, so buttonGroup1.getSelection() in
    // jtbFc_actionPerformed always has a model to read; jtbFiz starts selected.
    buttonGroup1.add(jtbFiz);
    buttonGroup1.add(jtbPr);
    editorLayout.show(editorPanel, "address");
  }

  /**
   * Sends ContractParameters for the current contract and hands the reply straight to setDocument;
   * "list"=1 is added only until the lists have loaded once, so later reloads keep the existing
   * combo models.
   */
  public void setData() {
    Request request = new Request();
    request.setModule(module);
    request.setAction("ContractParameters");
    request.setContractID(cid);
    if (!listsLoaded) request.setAttribute("list", "1");
    setDocument(getDocument(request));
  }

  public void setDocument(Document doc) {
    // When checkStatus rejects the reply, nothing is changed and fl keeps its value.
    if (Utils.checkStatus(this, doc)) {
      // Clears fl because setModel, setSelectedIndex and setRowsData below fire item and table
      // model events, which must not send requests back to the server. A toggle's setSelected
      // fires no ActionEvent, so the person buttons need no such guard.
      fl = false;
      Node condel = Utils.getNode(doc, "condel");

      // A missing fc defaults to "0" and selects the natural person button; any other value
      // selects legal.
      if ("0".equals(Utils.getAttributeValue(condel, "fc", "0")))
        jtbFiz.setSelected(true);
      else
        jtbPr.setSelected(true);
      listsLoaded = true;

      Node firmsNode = Utils.getNode(doc, "firms");
      // A model is replaced only when the reply carries list entries, so replies without lists
      // leave the loaded items in place.
      if (firmsNode.hasChildNodes())
        firms.setModel(Utils.buildComboBox(firmsNode, null));
      Node groupsNode = Utils.getNode(doc, "groups");
      if (groupsNode.hasChildNodes())
        groups.setModel(Utils.buildComboBox(groupsNode, null));

      // set group
      String pgid = Utils.getAttributeValue(condel, "pgid", "0");
      // Selects the item whose stored object prints as pgid: pgid "7" picks the item whose object
      // is 7. If no item matches, the current selection is kept.
      for (int i = 0; i < groups.getItemCount(); i++) {
        ComboBoxItem item = (ComboBoxItem) groups.getItemAt(i);
        if (pgid.equals(item.getObject().toString())) {
          groups.setSelectedIndex(i);
          break;
        }
      }

      // set firm
      String pfid = Utils.getAttributeValue(condel, "pfid", "0");
      for (int i = 0; i < firms.getItemCount(); i++) {
        ComboBoxItem item = (ComboBoxItem) firms.getItemAt(i);
        if (pfid.equals(item.getObject().toString())) {
          firms.setSelectedIndex(i);
          break;
        }
      }

      tableContractParameters.setRowsData(Utils.getNode(doc, "parameters"));
      // Set back only after the table is filled, which re-enables the combo and table listeners.
      fl = true;
    }
  }

  /**
   * Used by the table listener for type-1 rows; the contract id is sent both as the contract id
   * and as the "id" attribute.
   */
  void updateParameter(String action, String pid, String value) {
    Request request = new Request();
    request.setModule(module);
    request.setAction(action);
    request.setContractID(cid);
    request.setAttribute("id", String.valueOf(cid));
    request.setAttribute("pid", pid);
    request.setAttribute("value", value);
    // The panel is reloaded whether or not the server accepts the value, so a rejected value is
    // shown as it was before the edit.
    Utils.checkStatus(this, getDocument(request));
    setData();
  }

  void groups_itemStateChanged(ItemEvent e) {
    if (fl) {
      // JComboBox fires DESELECTED for the old item and SELECTED for the new one; acting only on
      // SELECTED sends one request per change.
      if (e.getStateChange() == ItemEvent.SELECTED) {
        ComboBoxItem item = (ComboBoxItem) groups.getSelectedItem();
        Request request = new Request();
        request.setModule(module);
        request.setAction("SetGrContract");
        request.setAttribute("pgid", item.getObject());
        request.setContractID(cid);
        // Reloads only when the server accepts the new group, refreshing the lists and table from
        // the reply.
        if (Utils.checkStatus(this, getDocument(request)))
          setData();
      }
    }
  }

  void firms_itemStateChanged(ItemEvent e) {
    if (fl) {
      if (e.getStateChange() == ItemEvent.SELECTED) {
        ComboBoxItem item = (ComboBoxItem) firms.getSelectedItem();

        Request request = new Request();
        request.setModule(module);
        request.setAction("SetFrContract");
        request.setAttribute("pfid", item.getObject());
        request.setContractID(cid);
        // Unlike a group change, a firm change does not reload the panel.
        Utils.checkStatus(this, getDocument(request));
      }
    }
  }

  /**
   * Called by both toggles. It reads the group's current selection, so it sends "0" after a click
   * on Физическое and "1" after Юридическое. It needs no fl check, since only user clicks fire it.
   */
  void jtbFc_actionPerformed(ActionEvent e) {
    Request request = new Request();
    request.setModule(module);
    request.setAction("SetFcContract");
    request.setAttribute("fc", buttonGroup1.getSelection().getActionCommand());
    request.setContractID(cid);
    Utils.checkStatus(this, getDocument(request));
  }

  void tableContract_mouseClicked(MouseEvent e) {
    // Reacts only to left-button double-clicks that land on a selected row.
    if ((e.getModifiers() & MouseEvent.BUTTON1_MASK) ==
        MouseEvent.BUTTON1_MASK) {
      if (e.getClickCount() == 2) {
        int row = tableContractParameters.getSelectedRow();
        if (row > -1) {
          TableRow tr = (TableRow) tableContractParameters.getValueAt(row, 0);
          String pt=tr.getValue("pt");
          // pt chooses the editor card: "2" address, "3" email, "4" service. Rows of type "1" are
          // edited in the table cell instead, and other types open nothing. The chosen editor gets
          // the row's pid and loads it before its card and jPanel1 are shown.
          if (pt!=null && "2".equals(pt)) {
            addressEditor.setID(tr.getValue("pid"));
            addressEditor.setData();
            editorLayout.show(editorPanel, "address");
            jPanel1.setVisible(true);
          }
          if (pt!=null && "3".equals(pt)) {
            emailEditor.setID(tr.getValue("pid"));
            emailEditor.setData();
            editorLayout.show(editorPanel, "email");
            jPanel1.setVisible(true);
          }

          if (pt!=null && "4".equals(pt)) {
            serviceEditor.setID(tr.getValue("pid"));
            serviceEditor.setData();
            editorLayout.show(editorPanel, "service");
            jPanel1.setVisible(true);
          }
        }
      }
    }
  }

  /**
   * Handles the control panel commands; help opens help keyed by this class's name.
   */
  void bGControlPanel_02_actionPerformed(ActionEvent e) {
    String actionCommand = e.getActionCommand();
    if ("help".equals(actionCommand)) {
      openHelp(ContractSubPanel_Parameters.class.getName());
    }
    else if ("reset".equals(actionCommand)) {
      // CardLayout keeps only the shown card visible, so the first visible component is the open
      // editor; reset reloads it, which drops unsaved edits.
      for (int i = 0; i < editorPanel.getComponentCount(); i++) {
        Component comp = editorPanel.getComponent(i);
        if (comp.isVisible()) {
          ( (BGPanel) comp).setData();
          return;
        }
      }
    }
    else if ("ok".equals(actionCommand)) {
      for (int i = 0; i < editorPanel.getComponentCount(); i++) {
        Component comp = editorPanel.getComponent(i);
        if (comp.isVisible()) {
          // When updateData returns false the editor stays open with the user's input; on success
          // it closes and the whole panel reloads.
          if ( ( (ParameterEditor) comp).updateData()) {
            jPanel1.setVisible(false);
            setData();
          }
          return;
        }
      }
    }
    else if ("cancel".equals(actionCommand))
      jPanel1.setVisible(false);
  }

  /**
   * Gives all three editors the same frame, setup, module and mid, plus the contract id, as these
   * inherited values stand after super.init returns; the email editor also builds its tree here.
   */
  protected void init(ContractEditor editor) {
    super.init(editor);

    addressEditor.init(parentFrame, setup, module, mid);
    addressEditor.setContractId(cid);

    emailEditor.init(parentFrame, setup, module, mid);
    emailEditor.setTree();
    emailEditor.setContractId(cid);

    serviceEditor.init(parentFrame, setup, module, mid);
    serviceEditor.setContractId(cid);
  }
}
