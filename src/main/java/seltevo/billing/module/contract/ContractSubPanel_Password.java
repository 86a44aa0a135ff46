/*
 * Shows a paged, date-sorted table for one contract fetched with the ContractPassword action, and
 * lets the user send a new password with UpdateContractPassword. Every refresh goes through
 * setData, which reads the selected sort toggle's action command and the page panel's current
 * page, sends the request and passes the reply to setDocument. setDocument fills the table and
 * then rewrites the page panel's current and max page from attributes of the reply's table node.
 * Sort toggles, page navigation and a successful password save all end in setData, which sends
 * module and cid as they stand at that moment.
 */
package seltevo.billing.module.contract;

import seltevo.billing.module.common.BGButton;
import seltevo.billing.module.common.BGControlPanel_11;
import seltevo.billing.module.common.BGTitleBorder;
import seltevo.billing.module.common.Request;
import seltevo.billing.module.common.Utils;
import seltevo.billing.module.common.table.BGTable;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.net.URL;

import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JScrollPane;
import javax.swing.JToggleButton;
import javax.swing.SwingConstants;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

public class ContractSubPanel_Password extends ContractSubPanel {
  BGControlPanel_11 bGControlPanel_11 = new BGControlPanel_11();
  GridBagLayout gridBagLayout1 = new GridBagLayout();
  JToggleButton jToggleButton1 = new JToggleButton();
  JToggleButton jToggleButton2 = new JToggleButton();
  BGTitleBorder bGTitleBorder1 = new BGTitleBorder();
  BGTitleBorder bGTitleBorder2 = new BGTitleBorder();
  BGTitleBorder bGTitleBorder3 = new BGTitleBorder();
  GridBagLayout gBEditPassword = new GridBagLayout();
  /**
   * The text is read as a char array in saveButton_actionPerformed; jbInit starts it empty.
   */
  JPasswordField password = new JPasswordField();
  /**
   * Groups the two sort toggles so only one is selected; jToggleButton1 starts selected, so
   * getSelection in setData has a selection from the start.
   */
  ButtonGroup buttonGroup1 = new ButtonGroup();
  JScrollPane jScrollPane1 = new JScrollPane();
  GridBagLayout gBBPassword = new GridBagLayout();
  GridBagLayout gBPassword = new GridBagLayout();
  GridBagLayout gBSort = new GridBagLayout();
  JPanel EditPasswordPanel = new JPanel();
  JPanel BPasswordPanel = new JPanel();
  JPanel PasswordPanel = new JPanel();
  JPanel SortPanel = new JPanel();
  BGTable table = new BGTable();
  BGButton BOK = new BGButton();

  public ContractSubPanel_Password() {
    try {
      jbInit();
    }
    catch (Exception e) {
      e.printStackTrace();
    }
    // Both icons load from absolute classpath paths, so the class used for the lookup does not
    // change the result; a missing image leaves the button without an icon instead of failing.
    URL url = ContractSubPanel_Limit.class.getResource("/img/item_down.gif");
    if (url != null) {
      jToggleButton1.setIcon(new ImageIcon(url));
    }
    url = ContractSubPanel_Limit.class.getResource("/img/item_up.gif");
    if (url != null) {
      jToggleButton2.setIcon(new ImageIcon(url));
    }
    // Column headers come from rb_name under key "1"; rows arrive later through setDocument.
    table.setHeader(rb_name, "1");

  }
  private void jbInit() throws Exception {
    PasswordPanel.setLayout(gBPassword);
    SortPanel.setLayout(gBSort);
    EditPasswordPanel.setLayout(gBEditPassword);
    BPasswordPanel.setLayout(gBBPassword);
    BOK.setText("OK");
    setLayout(gridBagLayout1);
    // The action commands "0" and "1" are what setData sends as the view attribute, so the toggle
    // selected at start yields view=0.
    jToggleButton1.setActionCommand("0");
    jToggleButton1.setMargin(new Insets(2, 5, 2, 5));
    jToggleButton1.setSelected(true);
    jToggleButton1.setToolTipText("По убыванию");
    jToggleButton1.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jToggleButton1_actionPerformed(e);
      }
    });
    jToggleButton2.setActionCommand("1");
    jToggleButton2.setMargin(new Insets(2, 5, 2, 5));
    jToggleButton2.setToolTipText("По возрастанию");
    jToggleButton2.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jToggleButton2_actionPerformed(e);
      }
    });
    bGTitleBorder3.setTitle(" Сортировка (дата) ");
    SortPanel.setBorder(bGTitleBorder3);
    bGControlPanel_11.setBorder(bGTitleBorder2);
    bGTitleBorder2.setTitle(" Страница ");
    bGTitleBorder1.setTitle(" Пароль ");
    EditPasswordPanel.setBorder(bGTitleBorder1);
    password.setMinimumSize(new Dimension(110, 24));
    password.setPreferredSize(new Dimension(114, 24));
    password.setColumns(10);
    password.setHorizontalAlignment(SwingConstants.CENTER);
    // Row 0 holds the password editor, the sort toggles and the page panel side by side; row 2
    // holds the table and is the only row with vertical weight, so it takes all spare height.
    add(PasswordPanel, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0
            , GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
    PasswordPanel.add(EditPasswordPanel, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0
            , GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
    PasswordPanel.add(SortPanel, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0
            , GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
    SortPanel.add(jToggleButton1, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
            , GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 5, 5, 5), 0, 0));
    SortPanel.add(jToggleButton2, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0
            , GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 5, 5, 5), 0, 0));
    PasswordPanel.add(bGControlPanel_11, new GridBagConstraints(2, 0, 1, 1, 1.0, 0.0
            , GridBagConstraints.EAST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
    add(BPasswordPanel, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0
            , GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
    add(jScrollPane1, new GridBagConstraints(0, 2, 1, 1, 1.0, 1.0
            , GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
    EditPasswordPanel.add(password, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0
            , GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 5, 5, 5), 0, 0));
    EditPasswordPanel.add(BOK, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0
            , GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 5, 5, 5), 0, 0));
    jScrollPane1.getViewport().add(table, null);
    // The page panel starts at page 1 of 1 until the first reply sets real bounds; these values
    // are set before the listener is attached, so no listener sees them.
    bGControlPanel_11.setCurrentValue(1);
    bGControlPanel_11.setMaxValue(1);
    bGControlPanel_11.addPropertyChangeListener(new java.beans.PropertyChangeListener() {
      public void propertyChange(PropertyChangeEvent e) {
        bGControlPanel_11_propertyChange(e);
      }
    });
    BOK.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        saveButton_actionPerformed(e);
      }
    });
    buttonGroup1.add(jToggleButton1);
    buttonGroup1.add(jToggleButton2);
    password.setText("");
  }
  public void setData() {
    Request request = new Request();
    request.setModule(module);
    request.setAction("ContractPassword");
    request.setContractID(cid);
    request.setAttribute("view",buttonGroup1.getSelection().getActionCommand());
    // The page panel's current value is sent as the page number, e.g. "3" after navigating to the
    // third page.
    request.setAttribute("page",String.valueOf(bGControlPanel_11.getCurrentValue()));
    // The reply goes straight to setDocument; if its status check fails, the table and page panel
    // keep their previous contents.
    setDocument(getDocument(request));
  }
  public void setDocument(Document doc) {
    if (Utils.checkStatus(this, doc)) {
      Node node=Utils.getNode(doc,"table");
      table.updateData(node);
      // 1 is passed as the fallback for both currentPage and maxPage when the attribute is absent,
      // so a reply without paging attributes shows page 1 of 1.
      bGControlPanel_11.setCurrentValue(Utils.parseIntString(Utils.getAttributeValue(node,"currentPage",null),1));
      bGControlPanel_11.setMaxValue(Utils.parseIntString(Utils.getAttributeValue(node,"maxPage",null),1));
    }
  }
  void bGControlPanel_11_propertyChange(PropertyChangeEvent e) {
    String name = e.getPropertyName();
    // indexOf is a substring test on the space-separated list, so any name it contains, e.g.
    // "toPrev" found at index 8, triggers setData, while names outside it are ignored.
    if (name != null && "toFirst toPrev toNext toLast".indexOf(name) > -1) {
      setData();
    }
  }
  /**
   * The button group has already moved the selection to this toggle when the action fires, so
   * setData sends its command.
   */
  void jToggleButton2_actionPerformed(ActionEvent e) {
    setData();
  }
  void jToggleButton1_actionPerformed(ActionEvent e) {
    setData();
  }
  void saveButton_actionPerformed(ActionEvent e) {
    char[] pswd1=password.getPassword();
    // Fewer than 5 characters, e.g. 4, shows an error dialog and sends no request.
    if(pswd1==null || pswd1.length<5){
      JOptionPane.showMessageDialog(this,"Пароль должен содержать от 5 до 15 символов","Сообщение",JOptionPane.ERROR_MESSAGE);
    }else{
      Request request=new Request();
      request.setModule(module);
      request.setAction("UpdateContractPassword");
      request.setContractID(cid);
      // The char array is turned into a String and sent as the value attribute.
      request.setAttribute("value",new String(pswd1));
      // The table reloads only when the update reply passes checkStatus; the password field keeps
      // its text either way.
      if(Utils.checkStatus(this,getDocument(request))){
        setData();
      }
    }
  }
}
