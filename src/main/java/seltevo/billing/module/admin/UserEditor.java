/*
 * Shows a modal dialog for viewing and changing one user's login, full name, description, password
 * and look and feel. The constructor builds the look-and-feel choices from numbered setup keys,
 * then calls setData. When the id is null or "new", setData returns at once; otherwise it loads
 * the user with an admin/UserInfo request and fills the fields. "reset" repeats setData, and
 * "cancel" closes without sending anything. "ok" runs updateData, which checks the input and sends
 * admin/UserUpdate; the dialog closes only when the reply has a good status. The two password
 * fields start with the same fixed text, and updateData sends a password digest only when the
 * first field no longer holds that text.
 */
package seltevo.billing.module.admin;

import seltevo.billing.module.common.BGControlPanel_02;
import seltevo.billing.module.common.BGDialog;
import seltevo.billing.module.common.ComboBoxItem;
import seltevo.billing.module.common.Request;
import seltevo.billing.module.common.SetupData;
import seltevo.billing.module.common.Utils;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

public class UserEditor extends BGDialog {
    /**
     * Button panel whose commands "reset", "ok", "cancel" and "help" are dispatched in
     * bGControlPanel_02_actionPerformed.
     */
    BGControlPanel_02 bGControlPanel_02=new BGControlPanel_02();
    JPasswordField userPassword1=new JPasswordField();
    JPasswordField userPassword2=new JPasswordField();
    GridBagLayout gridBagLayout1=new GridBagLayout();
    GridBagLayout gridBagLayout2=new GridBagLayout();
    GridBagLayout gridBagLayout3=new GridBagLayout();
    JComboBox lookAndFeelComboBox=new JComboBox();
    JTextField userLogin=new JTextField();
    JTextField userDescr=new JTextField();
    JTextField userName=new JTextField();
    JLabel jLabel1=new JLabel();
    JLabel jLabel2=new JLabel();
    JLabel jLabel3=new JLabel();
    JLabel jLabel4=new JLabel();
    JLabel jLabel5=new JLabel();
    JLabel jLabel6=new JLabel();
    JPanel jPanel1=new JPanel();
    JPanel jPanel2=new JPanel();
    TitledBorder titledBorder1;
    TitledBorder titledBorder2;
    
    public UserEditor(JFrame frame, SetupData setup, String id) {
        super(frame, setup);
        // id must be set before setData runs, because setData and updateData both read it.
        this.id=id;

        try {
            jbInit();
        }
        catch(Exception e) {e.printStackTrace();}

        int i=0;
        String prefix="look.and.feel.";
        // The first entry has a null object and an empty title, and it starts out selected.
        // Leaving it selected makes updateData omit the "laf" attribute.
        lookAndFeelComboBox.addItem(new ComboBoxItem(null, ""));
        // Reads look.and.feel.0.title and look.and.feel.0.class, then index 1, and so on. The loop
        // stops at the first index where either key is missing, so with indices 0, 1 and 3
        // defined, index 3 is never read.
        while(true) {
            String lafTitle=setup.getString(prefix+i+".title", null);
            String lafClass=setup.getString(prefix+i+".class", null);
            if(lafTitle==null || lafClass==null) break;
            lookAndFeelComboBox.addItem(new ComboBoxItem(lafClass, lafTitle));
            i++;
        }

        // Runs after the combo is filled, so the user's saved look and feel can be matched to an
        // entry.
        setData();

        pack();
        moveWindowToCenterScreen();
    }

    private void jbInit() throws Exception {
    titledBorder1=new TitledBorder(BorderFactory.createLineBorder(new Color(153, 153, 153), 2), " Информация о пользователе ");
    titledBorder2=new TitledBorder(BorderFactory.createLineBorder(new Color(153, 153, 153), 2), " Пароль пользователя ");
        getContentPane().setLayout(gridBagLayout1);
        jPanel1.setLayout(gridBagLayout2);
        // Labels are excluded from focus requests, so clicks on them do not take focus away from
        // the fields.
        jLabel1.setRequestFocusEnabled(false);
        jLabel1.setText("Пользователь:");
        jLabel2.setRequestFocusEnabled(false);
        jLabel2.setText("Полное имя:");
        jLabel3.setRequestFocusEnabled(false);
        jLabel3.setText("Описание:");
        userDescr.setMinimumSize(new Dimension(330, 24));
        userDescr.setPreferredSize(new Dimension(330, 24));
        userDescr.setColumns(30);
        userName.setMinimumSize(new Dimension(330, 24));
        userName.setPreferredSize(new Dimension(330, 24));
        userName.setColumns(30);
        userLogin.setMinimumSize(new Dimension(330, 24));
        userLogin.setPreferredSize(new Dimension(330, 24));
        userLogin.setColumns(30);
        jPanel1.setBorder(titledBorder1);
        bGControlPanel_02.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                bGControlPanel_02_actionPerformed(e);
            }
        });
        setModal(true);
        setTitle("Редактор пользователей");
        jPanel2.setLayout(gridBagLayout3);
        jLabel4.setText("Пароль:");
        jLabel5.setText("Подтверждение:");
        jPanel2.setBorder(titledBorder2);
        jLabel6.setText("LookAndFeel:");
        userPassword1.setMinimumSize(new Dimension(4, 24));
        userPassword1.setPreferredSize(new Dimension(4, 24));
        userPassword2.setMinimumSize(new Dimension(4, 24));
        userPassword2.setOpaque(true);
        userPassword2.setPreferredSize(new Dimension(4, 24));
        // The content pane stacks three rows: the user info panel in row 0, the password panel in
        // row 1 and the buttons in row 2.
        getContentPane().add(jPanel1, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(10, 10, 0, 10), 0, 0));
        jPanel1.add(jLabel1, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
            ,GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 5, 5, 0), 0, 0));
        jPanel1.add(jLabel2, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
            ,GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 5, 5, 0), 0, 0));
        jPanel1.add(userName, new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 5, 5, 5), 0, 0));
        jPanel1.add(jLabel3, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0
            ,GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));
        jPanel1.add(userDescr, new GridBagConstraints(1, 2, 1, 1, 1.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 5, 5, 5), 0, 0));
        jPanel1.add(jLabel6, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0
            ,GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));
        getContentPane().add(jPanel2, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 10, 0, 10), 0, 0));
        jPanel2.add(jLabel4, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
            ,GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 5, 5, 0), 0, 0));
        jPanel2.add(jLabel5, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
            ,GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 5, 5, 0), 0, 0));
        jPanel2.add(userPassword2, new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 5, 5), 0, 0));
        jPanel2.add(userPassword1, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0
            ,GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 5, 5), 0, 0));
        getContentPane().add(bGControlPanel_02, new GridBagConstraints(0, 2, 1, 1, 1.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(10, 10, 10, 10), 0, 0));
        // These two are added last, but their grid cells place login in row 0 and the
        // look-and-feel combo in row 3 of the user info panel.
        jPanel1.add(lookAndFeelComboBox, new GridBagConstraints(1, 3, 1, 1, 0.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 5, 5, 5), 0, 0));
        jPanel1.add(userLogin, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0
            ,GridBagConstraints.EAST, GridBagConstraints.BOTH, new Insets(0, 5, 5, 5), 0, 0));
    }

    void bGControlPanel_02_actionPerformed(ActionEvent e) {
        String actionCommand=e.getActionCommand();
        // Re-fetches and refills the fields from the server. For a new user setData returns at
        // once, so the typed values stay.
        if("reset".equals(actionCommand)) {
            setData();
        }
        else if("ok".equals(actionCommand)) {
            updateData();
        }
        else if("cancel".equals(actionCommand)) {
            setVisible(false);
            dispose();
        }
        else if("help".equals(actionCommand)) openHelp(UserEditor.class.getName());
    }

    public void setData() {
        // A new user needs no lookup, so the fields keep their current contents.
        if(id==null || id.equals("new")) return;

        Request request=new Request();
        request.setModule("admin");
        request.setAction("UserInfo");
        request.setAttribute("id", id);
        Document doc=getDocument(request);
        if(Utils.checkStatus(this, doc)) {
            Node user=Utils.getNode(doc, "user");
            userLogin.setText(Utils.getAttributeValue(user, "login", ""));
            userName.setText(Utils.getAttributeValue(user, "name", ""));
            userDescr.setText(Utils.getAttributeValue(user, "descr", ""));
            // Both fields get the same fixed text, so the match check in updateData passes and it
            // can tell the password was left unchanged.
            userPassword1.setText("passwordpassword");
            userPassword2.setText("passwordpassword");

            String lookAndFeel=Utils.getAttributeValue(user, "laf", "");

            // Looks for the item whose class name equals the saved value. The blank entry has a
            // null object and is skipped. If nothing matches, for example for "" or an unlisted
            // class, the current selection is kept, which on reset may be the previous choice.
            for(int i=0; i < lookAndFeelComboBox.getItemCount(); i++) {
                ComboBoxItem item=(ComboBoxItem)lookAndFeelComboBox.getItemAt(i);
                Object obj=item.getObject();
                if(obj!=null && obj.equals(lookAndFeel)) {
                    lookAndFeelComboBox.setSelectedIndex(i);
                    return;
                }
            }
        }
    }

    private void updateData() {
        // The login must be at least 2 characters after trimming; "a " fails.
        if(userLogin.getText().trim().length() < 2) {        
            JOptionPane.showMessageDialog(this, "Поле \"Пользователь\" должно содержать от 2 до 20 символов", "Сообщение", JOptionPane.ERROR_MESSAGE);
            return;
        }

        char[] pswd1=userPassword1.getPassword();
        char[] pswd2=userPassword2.getPassword();

        // Only the 5-character minimum is checked for the first field.
        if(pswd1==null || pswd1.length <5) {
            JOptionPane.showMessageDialog(this, "Пароль должен содержать от 5 до 20 символов", "Сообщение", JOptionPane.ERROR_MESSAGE);
            return;
        }

        // fl is a field rather than a local variable, so it is reset here on every OK click before
        // the comparison.
        fl=false;
        
        // A length difference decides at once. Otherwise characters are compared one by one, so
        // "abcde" and "abcdf" differ at index 4 and set fl.
        if(pswd2==null || pswd1.length!=pswd2.length) fl=true;
        else for(int i=0; i < pswd1.length; i++) {
             if(pswd1[i]!=pswd2[i]) {
                 fl=true;
                 break;
             }
        }
        
        if(fl) {
            JOptionPane.showMessageDialog(this, "Пароли не совпадают", "Сообщение", JOptionPane.ERROR_MESSAGE);
            return;
        }

        ComboBoxItem item=(ComboBoxItem)lookAndFeelComboBox.getSelectedItem();
        // With the blank entry selected, laf is null and no "laf" attribute is sent.
        String  laf=(item==null) ? null : (String)item.getObject();

              Request request=new Request();
              request.setModule("admin");
              request.setAction("UserUpdate");
              // The id goes out exactly as the constructor received it, such as "new" for a user
              // being created.
              request.setAttribute("id", id);
              request.setAttribute("login", userLogin.getText().trim());
              request.setAttribute("name", userName.getText().trim());
              request.setAttribute("descr", userDescr.getText().trim());
              if(laf!=null) request.setAttribute("laf", laf);
              // If the first field still holds the fixed text set by setData, no password is sent.
              // Otherwise the digest from Utils.getDigest is sent instead of the raw text.
              if(!"passwordpassword".equals(new String(pswd1))) {
                  request.setAttribute("user_pswd", Utils.getDigest(new String(pswd1)));
              }
              // On a bad status the dialog stays open with the entered values kept, so the user
              // can correct them.
              if(Utils.checkStatus(this, getDocument(request))) {
                setVisible(false);
                dispose();
              }
    }
}
