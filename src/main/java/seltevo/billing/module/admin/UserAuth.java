/*
 * Shows a modal login dialog in which the user picks a database from the DBInfo entries stored
 * under "dbInfo" in the setup data, then enters a login and password. On "ok" the input is
 * checked, and an admin/MenuAndToolBar request is posted with those credentials through the
 * selected DBInfo's TransferData. If the reply has a good status, the dialog stores that DBInfo as
 * "dbActive" and fills it with tabs, menu and toolbar nodes and a look and feel. It then hands it
 * to the ShellFrame, rewrites the frame title and closes. If the status is bad, the dialog clears
 * the password field and stays open; "cancel" just closes it.
 */
package seltevo.billing.module.admin;

import seltevo.billing.ShellFrame;
import seltevo.billing.module.common.BGControlPanel_05;
import seltevo.billing.module.common.BGDialog;
import seltevo.billing.module.common.Request;
import seltevo.billing.module.common.SetupData;
import seltevo.billing.module.common.TransferData;
import seltevo.billing.module.common.Utils;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Vector;

import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.WindowConstants;

public class UserAuth extends BGDialog {

    /**
     * Button panel whose "ok" and "cancel" action commands are handled in
     * bGControlPanel_05_actionPerformed.
     */
    BGControlPanel_05 bGControlPanel_05=new BGControlPanel_05();
    GridBagLayout gridBagLayout1=new GridBagLayout();
    GridBagLayout gridBagLayout3=new GridBagLayout();
    JPasswordField userPswd=new JPasswordField();
    JTextField userLogin=new JTextField();
    JComboBox bdComboBox=new JComboBox();
    JLabel jLabel1=new JLabel();
    JLabel jLabel2=new JLabel();
    JLabel jLabel3=new JLabel();
    JPanel jPanel2=new JPanel();
    /**
     * Read and written in this class only through getFlag and setFlag.
     */
    boolean flag=false;

    public UserAuth(JFrame frame, SetupData setup) {
        super(frame, setup);
        try {
            jbInit();
        }
        catch (Exception e) {
            e.printStackTrace();
        }

        // The setup entry must be a non-null Vector of DBInfo objects, or the cast or size() call
        // fails. Items are added in vector order, and the combo's model selects the first one
        // added, so a database is preselected.
        Vector v=(Vector)setup.get("dbInfo");
        for(int i=0; i < v.size(); i++) bdComboBox.addItem((DBInfo)v.elementAt(i));

        // Runs after the combo is filled, so the packed size allows for the longest database
        // entry.
        pack();
        moveWindowToCenterScreen();
    }

    private void jbInit() throws Exception {
        jLabel1.setText("Логин:");
        jLabel2.setText("Пароль:");
        userPswd.setMinimumSize(new Dimension(4,25));
        userPswd.setPreferredSize(new Dimension(220,25));
        userLogin.setPreferredSize(new Dimension(220,25));
        getContentPane().setLayout(gridBagLayout1);
        // Clicking the title-bar close button does not dismiss the dialog; only the handlers below
        // hide and dispose it.
        setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        setModal(true);
        setResizable(true);
        setTitle("Авторизация");
        addWindowListener(new WindowAdapter() {
            public void windowOpened(WindowEvent e) { this_windowOpened(e); }
        });
            bGControlPanel_05.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) { bGControlPanel_05_actionPerformed(e); }
        });

        jLabel3.setText("БД:");
        jPanel2.setLayout(gridBagLayout3);
        // Labels go in column 0 and fields in column 1, with login in row 0, password in row 1 and
        // database in row 2.
        jPanel2.add(jLabel3, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0
            ,GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(10, 0, 0, 0), 0, 0));
        jPanel2.add(jLabel2, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
            ,GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(10, 0, 0, 0), 0, 0));
        jPanel2.add(jLabel1, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
            ,GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        jPanel2.add(bdComboBox, new GridBagConstraints(1, 2, 1, 1, 1.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(10, 10, 0, 0), 0, 0));
        jPanel2.add(userPswd, new GridBagConstraints(1, 1, 2, 1, 1.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(10, 10, 0, 0), 0, 0));
        jPanel2.add(userLogin, new GridBagConstraints(1, 0, 3, 1, 1.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 10, 0, 0), 0, 0));

        getContentPane().add(bGControlPanel_05, new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0
            ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(15, 10, 10, 10), 0, 0));
        getContentPane().add(jPanel2, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(10, 10, 0, 10), 0, 0));

        // Pressing Enter anywhere in the dialog fires the OK button, so it reaches the "ok" branch
        // below.
        getRootPane().setDefaultButton(bGControlPanel_05.getButtonOk());

    }


    public boolean getFlag() { return flag; }

    public void setFlag(boolean value) { this.flag=value; }

    /**
     * Selects the database; enabled decides whether another one can be picked.
     */
    public void setSelectedDB(DBInfo dbInfo, boolean enabled) {
        bdComboBox.setEnabled(enabled);
        bdComboBox.setSelectedItem(dbInfo);
    }

    void bGControlPanel_05_actionPerformed(ActionEvent e) {
        String actionCommand=e.getActionCommand();
        if("ok".equals(actionCommand)) {

          ShellFrame shellFrame=(ShellFrame)setup.get("frame");

          DBInfo dbInfo=(DBInfo)bdComboBox.getSelectedItem();

          // With no database selected the click is ignored silently, without a message.
          if(dbInfo==null) return;
          // Called on every OK click that has a database selected, before the login and password
          // are checked.
          dbInfo.setProxy();

          String login=userLogin.getText();
          if(login==null || login.trim().length()==0) {
              JOptionPane.showMessageDialog(this, "Не введен ЛОГИН", "Сообщение", JOptionPane.ERROR_MESSAGE);
              return;
          }

          char[] pswd=userPswd.getPassword();
          // Only the lower limit of 5 characters is enforced here, counting any surrounding
          // spaces.
          if(pswd==null || pswd.length < 5) {
              JOptionPane.showMessageDialog(this, "Пароль должен содержать от 5 до 15 символов", "Сообщение", JOptionPane.ERROR_MESSAGE);
              return;
          }

          // Trimming happens after the length check, so "  abc  " (7 chars) passes and "abc" is
          // sent.
          String passwd=new String(pswd).trim();

          Request request=new Request();
          request.setModule("admin");
          request.setAction("MenuAndToolBar");

            // doc is not a local variable. When TD is null or postData throws, checkStatus below
            // sees whatever doc held before this click.
            TransferData TD=dbInfo.getTransferData();
            
          if(TD!=null) {
              TD.setUser(login.trim(), passwd);
              try {
                  TD.postData(request);
                  doc=TD.getDocument();
              }
              catch(Exception ex) {
                  JOptionPane.showMessageDialog
                  (this, TD.getURL()+" => "+ex.getLocalizedMessage(), "Сообщение", JOptionPane.ERROR_MESSAGE);
                  ex.printStackTrace();
              }
          }

          // On a good status the steps run in order, and the menu, toolbar and look-and-feel
          // values are put on dbInfo before setBarData receives it. On a bad status only the
          // password field is cleared.
          if(Utils.checkStatus(this, doc)) {
              setup.put("dbActive", dbInfo);
              dbInfo.loadTabs(shellFrame.getContractTabbedPane());
              dbInfo.setAuthOk(true);
              dbInfo.setMenuBarNode(Utils.getNode(doc, "menuBar"));
              dbInfo.setToolBarNode(Utils.getNode(doc, "toolBar"));
              // A missing "laf" attribute yields null here.
              dbInfo.setLookAndFeel(Utils.getAttributeValue(doc.getDocumentElement(), "laf", null));

              shellFrame.setBarData(dbInfo);

              shellFrame.setLookAndFeel(dbInfo.getLookAndFeel());
              
              // The title is kept up to and including its first ')', and firmTitle is appended.
              // For example "Billing (main) Old" with firmTitle "Firm" becomes "Billing (main)
              // Firm". With no ')', or one at index 0, the title is left as is but is still stored
              // on dbInfo.
              String firmTitle=doc.getDocumentElement().getAttribute("firmTitle");
              String frameTitle=shellFrame.getTitle();
              int pos=frameTitle.indexOf(")");
              if(pos > 0) {
                  frameTitle=frameTitle.substring(0, pos+1)+" "+firmTitle;
                  shellFrame.setTitle(frameTitle);
              }

              dbInfo.setFrameTitle(frameTitle);

              
              this.setVisible(false);
              this.dispose();
          }
          else userPswd.setText("");
        }
        else if("cancel".equals(actionCommand)) {
            // Cancel closes the dialog without touching dbInfo or the setup data.
            setVisible(false);
            dispose();
        }
    }

    void this_windowOpened(WindowEvent e) {
        // Puts the cursor in the login field as soon as the dialog appears.
        userLogin.requestFocus();
    }
}
