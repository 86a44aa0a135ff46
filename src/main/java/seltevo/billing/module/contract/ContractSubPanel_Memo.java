/*
 * Shows a contract's memos in a table, with an editor below it in a split pane. setData asks the
 * server for "ContractMemo" and fills the table through setDocument. addItem or editItem opens the
 * editor; editItem first loads the chosen memo with "GetContractMemo". The control panel's "ok"
 * sends "UpdateContractMemo" and reloads the table. The shared field id names the memo being
 * edited, and null means a new one. While the editor is hidden the divider size is 0; opening the
 * editor sets the divider to location 150 and size 5, and "ok" or "cancel" sets the size back to
 * 0.
 */
package seltevo.billing.module.contract;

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
import java.awt.event.InputEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class ContractSubPanel_Memo extends ContractSubPanel {
  /**
   * Its action commands "reset", "ok", "cancel" and "help" are handled in
   * bGControlPanel_02_actionPerformed.
   */
  BGControlPanel_02 bGControlPanel_02 = new BGControlPanel_02();
  GridBagLayout gridBagLayout = new GridBagLayout();
  GridBagLayout gBEdit = new GridBagLayout();
  GridBagLayout gBMemo = new GridBagLayout();
  GridBagLayout gBSubject = new GridBagLayout();
  JSplitPane jSplitPane = new JSplitPane();
  JPanel editPanel = new JPanel();
  JPanel subjectPanel = new JPanel();
  JPanel memoPanel = new JPanel();
  JScrollPane jScrollPane = new JScrollPane();
  JScrollPane jMemoPane = new JScrollPane();
  JTextArea contractMemo = new JTextArea();
  BGTitleBorder bGEdit = new BGTitleBorder();
  BGTitleBorder bGMemo = new BGTitleBorder();
  BGTitleBorder bGSubject = new BGTitleBorder();
  JTextField subjectField = new JTextField();
  /**
   * Lists the memos; its header comes from rb_name with key "4", and the reset branch reads its
   * column 1 as the subject and column 4 as the text.
   */
  BGTable table = new BGTable();

  public ContractSubPanel_Memo() {
    try {
      jbInit();
    }
    catch (Exception e) {
      e.printStackTrace();
    }
    // Runs after jbInit even when jbInit threw, since that exception is only printed.
    table.setHeader(rb_name, "4");
  }
  private void jbInit() throws Exception {
    contractMemo.setWrapStyleWord(true);
    contractMemo.setLineWrap(true);
    contractMemo.setRows(5);
  editPanel.setLayout(gBEdit);
  memoPanel.setLayout(gBMemo);
  subjectPanel.setLayout(gBSubject);
  // The editor starts hidden, and a divider size of 0 hides the bar, so only the table shows until
  // addItem or editItem.
  editPanel.setVisible(false);
  editPanel.setBorder(bGEdit);
  memoPanel.setBorder(bGMemo);
  subjectPanel.setBorder(bGSubject);
  bGEdit.setTitle(" Редактор ");
  bGMemo.setTitle(" Текст ");
  bGSubject.setTitle(" Тема ");
    jMemoPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
    subjectField.setMinimumSize(new Dimension(4, 24));
    subjectField.setPreferredSize(new Dimension(4, 24));
    jSplitPane.setOrientation(JSplitPane.VERTICAL_SPLIT);
    jSplitPane.setAutoscrolls(false);
    jSplitPane.setBorder(null);
    jSplitPane.setDividerSize(0);
    jScrollPane.getViewport().add(table, null);
    this.setLayout(gridBagLayout);
    this.add(jSplitPane,      new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
    jSplitPane.add(jScrollPane, JSplitPane.LEFT);
    jSplitPane.add(editPanel, JSplitPane.RIGHT);
    editPanel.add(subjectPanel, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 5, 0, 5), 0, 0));
    editPanel.add(memoPanel,     new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 5, 5, 5), 0, 0));
    editPanel.add(bGControlPanel_02,         new GridBagConstraints(0, 2, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(5, 10, 10, 10), 0, 0));
    subjectPanel.add(subjectField, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 5, 5, 5), 0, 0));
    memoPanel.add(jMemoPane, new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 5, 5, 5), 0, 0));
    jMemoPane.getViewport().add(contractMemo, null);
    table.addMouseListener(new MouseAdapter() {
      public void mouseClicked(MouseEvent e) {
        table_mouseClicked(e);
      }
    });
    bGControlPanel_02.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        bGControlPanel_02_actionPerformed(e);
      }
    });
    // This is the starting split; addItem and editItem move the divider to 150.
    jSplitPane.setDividerLocation(100);
  }
  public void setData() {
    // Clearing id means a later "ok" or "reset" treats the text as a new memo until editItem sets
    // id again.
    id=null;
    Request request = new Request();
    request.setModule(module);
    request.setAction("ContractMemo");
    request.setContractID(cid);
    setDocument(getDocument(request));
  }
  public void setDocument(Document doc) {
    // The table is filled only when the status check passes; otherwise it keeps its old rows.
    if(Utils.checkStatus(this, doc)) {
      Node table_node = Utils.getNode(doc, "table");
      table.updateData(table_node);
    }
  }
  public void addItem() {
    // A null id marks a new memo, so "ok" sends "UpdateContractMemo" without a chosen row.
    id=null;
    editPanel.setVisible(true);
    jSplitPane.setDividerLocation(150);
    jSplitPane.setDividerSize(5);
    contractMemo.setText("");
    subjectField.setText("");
  }

  public void editItem() {
    // Gets null when no row is selected, and the method then does nothing.
    this.id=Utils.getRowID(this, table, "Выберите строку для редактирования");
    if(this.id!=null) {
      Request request = new Request();
      request.setModule(module);
      request.setAction("GetContractMemo");
      request.setContractID(cid);
      request.setAttribute("id", id);
      Document doc = getDocument(request);
      if(Utils.checkStatus(parentFrame, doc)) {
        editPanel.setVisible(true);
        jSplitPane.setDividerLocation(150);
        jSplitPane.setDividerSize(5);
        Node comment = Utils.getNode(doc, "comment");
        subjectField.setText(Utils.getAttributeValue(comment, "subject", ""));
        // Clears the area first, because the loop below only appends.
        contractMemo.setText("");
        NodeList list = comment.getChildNodes();
        // Each child of the comment node is one line: the value of its first child plus a newline.
        // A child with no children adds nothing, so rows "a", "b" and an empty one give "a\nb\n".
        for(int j=0;j<list.getLength();j++) {
          StringBuffer buf = new StringBuffer();
          Node row = list.item(j);
          if(row.hasChildNodes()) {
            buf.append(row.getFirstChild().getNodeValue());
            buf.append("\n");
          }
          contractMemo.append(buf.toString());
        }

      }

    }
  }
  public void deleteItem() {
    // Deleting works only while the editor is hidden, because it overwrites id, which an open
    // editor still needs for "ok".
    if(!editPanel.isVisible()) {
      this.id=Utils.getRowID(this, table, "Выберите строку для удаления");
      if(this.id!=null) {
        Request request = new Request();
        request.setModule(module);
        request.setAction("DeleteContractMemo");
        request.setContractID(cid);
        if(id!=null) request.setAttribute("id", id);
        if(Utils.checkStatus(parentFrame, getDocument(request))) {
          // Reloads the table; setData also clears id.
          setData();
        }
      }
    }
  }

  private void table_mouseClicked(MouseEvent e) {
    // Only a double click with the left button opens the row in the editor.
    if((e.getModifiers() & InputEvent.BUTTON1_MASK) == 0) return;
    if(e.getClickCount() != 2) return;
    editItem();
 }
 void bGControlPanel_02_actionPerformed(ActionEvent e) {
    String actionCommand = e.getActionCommand();
   if("reset".equals(actionCommand)) {
     // Reset takes the text from the selected table row, using column 4 for the body and column 1
     // for the subject, not from the server copy; a new memo is reset to empty.
     int selRow = table.getSelectedRow();
     // With no selected row, or while a new memo is open, there is no row to copy, so both fields
     // are emptied.
     if(selRow==-1 || id==null) {
       contractMemo.setText("");
       subjectField.setText("");
     } else {
       contractMemo.setText((String) table.getModel().getValueAt(selRow, 4));
       subjectField.setText((String) table.getModel().getValueAt(selRow, 1));
     }

   } else if("ok".equals(actionCommand)) {
     Request request = new Request();
     request.setModule(module);
     request.setAction("UpdateContractMemo");
     request.setContractID(cid);
     // New and edited memos use the same action and differ only in this id, which is null after
     // addItem.
     request.setAttribute("id", id);
     String subject = subjectField.getText().trim();
     // A subject that is empty after trimming is not sent at all; the same holds for the text
     // below.
     if(subject.length()>0) request.setAttribute("subject", subject);
     String comment = contractMemo.getText().trim();
     if(comment.length()>0) request.setAttribute("comment", comment);
     // The editor closes and the table reloads only on success; on failure the typed text stays
     // for another try.
     if(Utils.checkStatus(parentFrame, getDocument(request))) {
       jSplitPane.setDividerSize(0);
       editPanel.setVisible(false);
       setData();
     }

   } else if("cancel".equals(actionCommand)) {
     // Cancel sends no request and leaves id as it is.
     jSplitPane.setDividerSize(0);
     editPanel.setVisible(false);
   } else  if ("help".equals(actionCommand))  openHelp(ContractSubPanel_Memo.class.getName());
 }
}
