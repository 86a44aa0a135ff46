/*
 * A modal dialog for one contract service record. The constructor builds the form and then calls
 * setData, which fetches the record and the list of available services through "ContractService".
 * setData fills the combo box, the period and the comment, using defaults when the record has no
 * values. "ok" sends the chosen service id, the dates and the trimmed comment as
 * "UpdateContractService" for contract cid. "reset" refetches the record, and "cancel" closes the
 * dialog without sending anything.
 */
package seltevo.billing.module.services;

import seltevo.billing.module.common.BGControlPanel_02;
import seltevo.billing.module.common.BGControlPanel_07;
import seltevo.billing.module.common.BGControlPanel_TextArea;
import seltevo.billing.module.common.BGDialog;
import seltevo.billing.module.common.BGTitleBorder;
import seltevo.billing.module.common.ComboBoxItem;
import seltevo.billing.module.common.Request;
import seltevo.billing.module.common.SetupData;
import seltevo.billing.module.common.Utils;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

/**
 * Modal editor of one service of a contract ("new" or its id): the service, the period it is given
 * for and a comment. Loads through "ContractService" and saves through "UpdateContractService".
 */
public class ServiceDialog extends BGDialog {
  /**
   * The contract the record belongs to; it is sent with setContractID rather than as an attribute.
   */
  private int cid = -1;
  BGControlPanel_02 bGControlPanel_02 = new BGControlPanel_02();
  BGControlPanel_07 period = new BGControlPanel_07();
  BGControlPanel_TextArea comment = new BGControlPanel_TextArea();
  BGTitleBorder serviceBorder = new BGTitleBorder();
  GridBagLayout gridBagLayout1 = new GridBagLayout();
  GridBagLayout gridBagLayout2 = new GridBagLayout();
  JComboBox services = new JComboBox();
  JPanel servicePanel = new JPanel();

  public ServiceDialog(JFrame frame, SetupData setup, String id, int cid) {
    super(frame, setup);
    // id is inherited from BGDialog and is sent unchanged with both the load request and the save
    // request.
    this.id = id;
    this.cid = cid;
    try {
      jbInit();
    }
    catch (Exception e) {
      e.printStackTrace();
    }
    // The period panel needs the frame, for example to own any date pickers it opens.
    period.setParentFrame(frame);
    // The row count is set before pack, so the packed height leaves room for three lines of
    // comment.
    comment.getJTextArea().setRows(3);
    // The data is loaded before pack, so the size is computed with the filled combo box and
    // fields.
    setData();
    pack();
    // The width is fixed at 400 pixels while the packed height is kept, then the dialog is
    // centred.
    setSize(400, getSize().height);
    moveWindowToCenterScreen();
  }

  private void jbInit() throws Exception {
    // Being modal, setVisible(true) blocks the caller until dispose runs on ok or cancel.
    setModal(true);
    setTitle("Услуга договора");
    getContentPane().setLayout(gridBagLayout1);
    serviceBorder.setTitle(" Услуга ");
    servicePanel.setBorder(serviceBorder);
    servicePanel.setLayout(gridBagLayout2);
    period.setTitleBorderName(" Период ");
    comment.setTitle(" Комментарий ");
    bGControlPanel_02.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        bGControlPanel_02_actionPerformed(e);
      }
    });
    servicePanel.add(services, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0
        , GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 5, 5), 0, 0));
    getContentPane().add(servicePanel, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0
        , GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(10, 10, 0, 10), 0, 0));
    getContentPane().add(period, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0
        , GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 10, 0, 10), 0, 0));
    getContentPane().add(comment, new GridBagConstraints(0, 2, 1, 1, 1.0, 1.0
        , GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 10, 0, 10), 0, 0));
    getContentPane().add(bGControlPanel_02, new GridBagConstraints(0, 3, 1, 1, 1.0, 0.0
        , GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(10, 10, 10, 10), 0, 0));
  }

  /**
   * The service of an existing record is fixed; the caller turns the choice off for editing.
   */
  public void setServicesBoxEnable(boolean enable) {
    services.setEnabled(enable);
  }

  /**
   * Fills the fields from the server; a new record starts today with the first service chosen.
   */
  public void setData() {
    Request request = new Request();
    // The "contract" module is used explicitly rather than the dialog's own module field.
    request.setModule("contract");
    request.setAction("ContractService");
    request.setAttribute("id", id);
    Document doc = getDocument(request);
    // On a failed reply the fields keep their previous contents; on reset, that means the user's
    // edits.
    if (!Utils.checkStatus(this, doc)) return;
    Node service = Utils.getNode(doc, "service");
    // The "sid" of the record picks the preselected entry; a record without one passes null.
    services.setModel(Utils.buildComboBox(Utils.getNode(doc, "services"), Utils.getAttributeValue(service, "sid", null)));
    // A missing start date falls back to today's date, converted from nowDate.
    period.setDateString1(Utils.getAttributeValue(service, "date1", Utils.convertCalendarToString(nowDate)));
    // An empty end date leaves the period open-ended.
    period.setDateString2(Utils.getAttributeValue(service, "date2", ""));
    comment.setText(Utils.getAttributeValue(service, "comment", ""));
  }

  void bGControlPanel_02_actionPerformed(ActionEvent e) {
    String actionCommand = e.getActionCommand();
    if ("ok".equals(actionCommand)) {
      // The selected item is null only when the server listed no services.
      ComboBoxItem item = (ComboBoxItem) services.getSelectedItem();
      if (item == null) {
        JOptionPane.showMessageDialog(this, "Выберите услугу", "Сообщение", JOptionPane.ERROR_MESSAGE);
        return;
      }
      Request request = new Request();
      request.setModule("contract");
      request.setAction("UpdateContractService");
      request.setAttribute("id", id);
      request.setContractID(cid);
      // The combo item's object is the service id; its text is only for display.
      request.setAttribute("sid", item.getObject());
      request.setAttribute("date1", period.getDateString1());
      request.setAttribute("date2", period.getDateString2());
      // The comment is trimmed, so a comment made only of spaces is sent as empty.
      request.setAttribute("comment", comment.getText().trim());
      // The dialog closes only when the server accepts the record.
      if (Utils.checkStatus(this, getDocument(request)))
        dispose();
    }
    else if ("reset".equals(actionCommand))
      setData();
    else if ("cancel".equals(actionCommand))
      dispose();
    else if ("help".equals(actionCommand))
      openHelp(ServiceDialog.class.getName());
  }
}
