/*
 * Edits one contract payment (mode 0) or charge (mode 1) in a modal dialog with a sum, a date, a
 * type list and a comment. The caller passes the record id and contract id, calls `setMode` if
 * needed, then `setData`, then shows the dialog. `setData` loads the record and its type list and
 * fills the fields. OK validates the fields and sends the matching update request, closing on
 * success. Reset runs `setData` again, and the mode decides both the server actions and the XML
 * tag names read from the response.
 */
package seltevo.billing.module.contract;

import seltevo.billing.module.common.BGControlPanel_02;
import seltevo.billing.module.common.BGControlPanel_09;
import seltevo.billing.module.common.BGControlPanel_TextArea;
import seltevo.billing.module.common.BGDialog;
import seltevo.billing.module.common.FloatTextField;
import seltevo.billing.module.common.ListItem;
import seltevo.billing.module.common.Request;
import seltevo.billing.module.common.SetupData;
import seltevo.billing.module.common.Utils;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.TitledBorder;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

public class PaymentAndChargeEditor extends BGDialog {
  /**
   * 0 selects the payment actions and tags, 1 the charge ones. It must be set before `setData` and
   * before OK, because both read it on every call.
   */
  private int mode = 0;
  /**
   * Sent with the update request through `setContractID`, while the record itself is identified by
   * the inherited `id`.
   */
  private int cid = -1;

  BGControlPanel_02 bGControlPanel_02 = new BGControlPanel_02();
  BGControlPanel_TextArea comment = new BGControlPanel_TextArea();
  GridBagLayout gridBagLayout1 = new GridBagLayout();
  GridBagLayout gridBagLayout4 = new GridBagLayout();
  GridBagLayout gridBagLayout6 = new GridBagLayout();
  BGControlPanel_09 date = new BGControlPanel_09();
  JScrollPane jScrollPane = new JScrollPane();
  FloatTextField summa = new FloatTextField();
  GridLayout gridLayout1 = new GridLayout();
  JList paymentTypesList = new JList();
  JPanel jPanel5 = new JPanel();
  JPanel jPanel3 = new JPanel();
  JPanel jPanel2 = new JPanel();
  TitledBorder titledBorder1;
  TitledBorder titledBorder4;

  /**
   * Unlike `PatternSelectedDialog`, the constructor loads no data, so `setData` must be called
   * before the dialog is shown.
   */
  public PaymentAndChargeEditor(JFrame frame, SetupData data, String id, int cid) {
    super(frame, data);
    this.id = id;
    this.cid = cid;
    try {
      jbInit();
    }
    catch (Exception e) {
      e.printStackTrace();
    }
    // Applied after `jbInit` so the comment area asks for three text rows when `pack` computes
    // sizes.
    comment.getJTextArea().setRows(3);
    pack();
    setSize(400, 400);
    moveWindowToCenterScreen();
  }

  private void jbInit() throws Exception {
    titledBorder1 = new TitledBorder(BorderFactory.createLineBorder(new Color(153,153,153),2)," Сумма ");
    titledBorder4 = new TitledBorder(BorderFactory.createLineBorder(new Color(153,153,153),2)," Тип ");
    this.getContentPane().setLayout(gridBagLayout1);
    this.setModal(true);
    jPanel5.setLayout(gridBagLayout6);
    jPanel5.setBorder(titledBorder4);
    jPanel2.setLayout(gridBagLayout4);
    jPanel2.setBorder(titledBorder1);
    jPanel2.setOpaque(false);
    jPanel3.setLayout(gridLayout1);
    summa.setMinimumSize(new Dimension(110, 24));
    summa.setPreferredSize(new Dimension(110, 24));
    summa.setColumns(10);
    comment.setTitle(" Комментарий ");
    bGControlPanel_02.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        bGControlPanel_02_actionPerformed(e);
      }
    });
    // Two columns place the sum panel and the date panel side by side in the top row.
    gridLayout1.setColumns(2);
    gridLayout1.setHgap(5);
    this.getContentPane().add(jPanel3, new GridBagConstraints(
            0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
            GridBagConstraints.HORIZONTAL, new Insets(10, 10, 0, 10), 0, 0));
    jPanel3.add(jPanel2, null);
    jPanel2.add(summa,
                  new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0,
                                         GridBagConstraints.CENTER,
                                         GridBagConstraints.BOTH,
                                         new Insets(0, 5, 5, 5), 0, 0));
    jPanel3.add(date, null);
    // Extra height is shared by weight: the type list gets 0.5 and the comment 0.2, while the top
    // row and the buttons keep their preferred heights.
    this.getContentPane().add(jPanel5, new GridBagConstraints(0
        , 1, 1, 1, 1.0, 0.5, GridBagConstraints.CENTER,
        GridBagConstraints.BOTH, new Insets(0, 10, 0, 10), 0, 0));
    this.getContentPane().add(comment,
                              new GridBagConstraints(0, 2, 1, 1, 1.0, 0.2,
                                                     GridBagConstraints.CENTER,
                                                     GridBagConstraints.BOTH,
                                                     new Insets(0, 10, 0, 10), 0, 0));
    this.getContentPane().add(bGControlPanel_02,
                              new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0,
        GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
        new Insets(10, 10, 10, 10), 0, 0));
    jPanel5.add(jScrollPane,
                  new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0,
                                         GridBagConstraints.CENTER,
                                         GridBagConstraints.BOTH,
                                         new Insets(0, 5, 5, 5), 0, 0));
    jScrollPane.getViewport().add(paymentTypesList, null);
  }
  public void setMode(int mode) {
    this.mode = mode;
  }
  public void setData() {
    Request request = new Request();
    request.setModule("contract");
    if(mode == 0) {
      request.setAction("ContractPayment");
    }
    else if(mode == 1) {
      request.setAction("ContractCharge");
    }
    request.setAttribute("id", id);
    Document doc = getDocument(request);
    if(!Utils.checkStatus(this, doc)) return;
    String recordTag = "payment";
    String typesTag = "paymentTypes";
    if(mode == 1) {
      recordTag = "charge";
      typesTag = "chargeTypes";
    }
    // For mode 1 the record is read from "charge" and its types from "chargeTypes", otherwise from
    // "payment" and "paymentTypes".
    Node node = Utils.getNode(doc, recordTag);
    String nowDateStr = Utils.convertCalendarToString(this.nowDate);
    // A record without a date attribute gets the inherited `nowDate`, converted to a string, as
    // its default date.
    this.date.setDateString(Utils.getAttributeValue(node, "date", nowDateStr));
    this.summa.setText(Utils.getAttributeValue(node, "summa", ""));
    this.comment.setText(Utils.getAttributeValue(node, "comment", ""));

    // The third argument is the record's current type id ("pt"). It is null when the attribute is
    // missing, so `buildList` receives no type to preselect.
    Utils.buildList(this.paymentTypesList,
                          Utils.getNode(doc, typesTag),
                          Utils.getAttributeValue(node, "pt", null));
  }
  /**
   * The focus request comes before `super.setVisible`, because for a modal dialog showing it
   * blocks until the dialog closes.
   */
  public void setVisible(boolean value) {
    this.summa.requestFocus();
    super.setVisible(value);
  }
  void bGControlPanel_02_actionPerformed(ActionEvent e) {
    String action = e.getActionCommand();
    // Reloads from the server, discarding any unsaved edits in all four fields.
    if("reset".equals(action)) {
      this.setData();
    }
    else if("ok".equals(action)) {
      ListItem selected = (ListItem)this.paymentTypesList.getSelectedValue();
      // An item whose id is "0" is rejected the same way as no selection.
      if(selected == null || selected.getAttribute("id").equals("0")) {
        JOptionPane.showMessageDialog(this,
          "Выберите тип","Сообщение", JOptionPane.ERROR_MESSAGE);
        return;
      }
      if(date.getDateCalendar() == null) {
        JOptionPane.showMessageDialog(this,
          "Укажите дату","Сообщение", JOptionPane.ERROR_MESSAGE);
        return;
      }
      Request request = new Request();
      request.setModule("contract");
      if(mode == 0) {
        request.setAction("UpdateContractPayment");
      }
      else if(mode == 1) {
        request.setAction("UpdateContractCharge");
      }
      request.setAttribute("id", id);
      request.setContractID(cid);
      request.setAttribute("pt", selected.getAttribute("id"));
      // The date and comment are trimmed, but the sum is sent exactly as typed, with no local
      // check of its value.
      request.setAttribute("date", this.date.getDateString().trim());
      request.setAttribute("summa", this.summa.getText());
      request.setAttribute("comment", this.comment.getText().trim());
      Document doc = getDocument(request);
      // The dialog closes only when `checkStatus` accepts the response. Otherwise it stays open
      // with the user's input intact.
      if(Utils.checkStatus(this, doc)) {
        this.dispose();
      }
    }
    else if("cancel".equals(action)) {
      this.dispose();
    }
    else if("help".equals(action)) {
      this.openHelp(PaymentAndChargeEditor.class.getName());
    }
  }
}
