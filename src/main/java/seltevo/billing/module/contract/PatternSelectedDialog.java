/*
 * Shows a modal dialog for picking a contract pattern and a signing date, then asks the server to
 * create a new contract from them. The constructor builds the layout, then `setData` fetches the
 * pattern list with a "GetPatternList" request and `setDocument` fills the list from the
 * "patterns" node. On OK, `controlPanel_actionPerformed` checks both inputs and sends
 * "NewContract". It stores the returned contract id in `cid` and closes the dialog. Callers read
 * `cid` through `getId` once the modal dialog returns.
 */
package seltevo.billing.module.contract;

import seltevo.billing.module.common.BGControlPanel_02;
import seltevo.billing.module.common.BGControlPanel_09;
import seltevo.billing.module.common.BGDialog;
import seltevo.billing.module.common.ListItem;
import seltevo.billing.module.common.Request;
import seltevo.billing.module.common.SetupData;
import seltevo.billing.module.common.Utils;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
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

public class PatternSelectedDialog extends BGDialog {
  /**
   * Stays -1 unless a NewContract request succeeds, so after the dialog returns -1 covers cancel,
   * window close, a failed request, or a response without a parsable id.
   */
  private int cid = -1;
 
  BGControlPanel_09 bGControlPanel_09 = new BGControlPanel_09();
  BGControlPanel_02 controlPanel = new BGControlPanel_02();
  GridBagLayout gridBagLayout1 = new GridBagLayout();
  GridBagLayout gridBagLayout2 = new GridBagLayout();
  GridBagLayout gridBagLayout3 = new GridBagLayout();
  JScrollPane jScrollPane = new JScrollPane();
  JList patternList = new JList();
  JPanel jPanel1 = new JPanel();
  JPanel jPanel2 = new JPanel();
  TitledBorder titledBorder1;

  /**
   * A layout failure in `jbInit` is only printed, so `setData` still runs. `setSize` after `pack`
   * replaces the packed size with a fixed 400x400.
   */
  public PatternSelectedDialog(JFrame frame, SetupData data) {
    super(frame, data);
    try {
      jbInit();
    }
    catch (Exception e) {
      e.printStackTrace();
    }
    // The server request runs synchronously here, so the list is already filled before the caller
    // shows the dialog.
    setData();
    pack();
    setSize(400, 400);
    moveWindowToCenterScreen();
  }

  private void jbInit() throws Exception {
    titledBorder1 = new TitledBorder(BorderFactory.createLineBorder(new Color(153, 153, 153),2)," Список шаблонов ");
    this.setResizable(false);
    this.setModal(true);
    this.setTitle("Выбор шаблона для нового договора");
    this.getContentPane().setLayout(gridBagLayout1);
    // The reset command is hidden, and the handler below reacts only to ok, cancel and help.
    controlPanel.setResetButtonVisible(false);
    controlPanel.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        controlPanel_actionPerformed(e);
      }
    });
    jPanel1.setLayout(gridBagLayout2);
    jPanel1.setBorder(titledBorder1);
    jPanel2.setLayout(gridBagLayout3);
    bGControlPanel_09.setTitleBorderName(" Дата заключения договора ");
    // Only the list panel in row 0 has vertical weight, so it takes all extra height. The date
    // panel (row 3) and the buttons (row 4) stretch only horizontally.
    this.getContentPane().add(jPanel1, new GridBagConstraints(
            0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER,
            GridBagConstraints.BOTH, new Insets(0, 5, 0, 5), 0, 0));
    jPanel1.add(jScrollPane,
                new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0,
                                       GridBagConstraints.CENTER,
                                       GridBagConstraints.BOTH,
                                       new Insets(0, 5, 5, 5), 0, 0));
    this.getContentPane().add(jPanel2,
                              new GridBagConstraints(0, 3, 1, 1, 1.0, 0.0,
                                                     GridBagConstraints.CENTER,
                                                     GridBagConstraints.HORIZONTAL,
                                                     new Insets(0, 0, 0, 0),
                                                     0, 0));
    jPanel2.add(bGControlPanel_09, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0
        , GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
        new Insets(0, 5, 5, 5), 0, 0));
    this.getContentPane().add(controlPanel,
                              new GridBagConstraints(0, 4, 1, 1, 1.0, 0.0,
                                                     GridBagConstraints.CENTER,
                                                     GridBagConstraints.
                                                     HORIZONTAL,
                                                     new Insets(10, 10, 10, 10), 0, 0));
    jScrollPane.getViewport().add(patternList, null);
  }

  public int getId() {
    return cid;
  }

  public void setData() {
    Request request = new Request();
    request.setModule("contract");
    request.setAction("GetPatternList");
    this.setDocument(getDocument(request));
  }
  public void setDocument(Document doc) {
    // When `checkStatus` rejects the response, the method returns early and the list keeps its
    // previous contents, which are empty on the first load.
    if(!Utils.checkStatus(this, doc)) return;
    Utils.buildList(patternList,
                          Utils.getNode(doc, "patterns"));
  }
  void controlPanel_actionPerformed(ActionEvent e) {
    String action = e.getActionCommand();
    // Both checks show a message and return without closing, so the user can correct the input and
    // press OK again.
    if("ok".equals(action)) {
      ListItem selected = (ListItem)patternList.getSelectedValue();
      if (selected == null) {
          JOptionPane.showMessageDialog(this,"Необходимо выбрать шаблон", "Сообщение", JOptionPane.
                                        ERROR_MESSAGE);
          return;
      }
      if (bGControlPanel_09.getDateCalendar() == null) {
          JOptionPane.showMessageDialog(this, "Необходимо указать дату", "Сообщение",JOptionPane.ERROR_MESSAGE);
          return;
      }
      Request request = new Request();
      request.setModule("contract");
      request.setAction("NewContract");
      // The pattern is identified by the "id" attribute of the selected `ListItem` built by
      // `Utils.buildList`.
      request.setAttribute("pattern_id", selected.getAttribute("id") );
      request.setAttribute("date", bGControlPanel_09.getDateString());
      Document doc = getDocument(request);
      if(Utils.checkStatus(this, doc)) {
        Node node = Utils.getNode(doc, "contract");
        // Both the attribute default and the parse fallback are -1. A response with id "57" gives
        // 57, while a missing or non-numeric id gives -1.
        this.cid = Utils.parseIntString(Utils.getAttributeValue(node, "id", "-1"), -1);
        // The dialog is disposed only on success. After a failed request it stays open and `cid`
        // keeps its old value.
        this.dispose();
      }
    }
    else if("cancel".equals(action)) {
      this.dispose();
    }
    else if("help".equals(action)) {
      this.openHelp(PatternSelectedDialog.class.getName());
    }
  }
}
