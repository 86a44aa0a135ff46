/*
 * Edits, for each user, the module actions that user is allowed and the groups the user belongs
 * to. Selecting a user in the left list stores its id in userId and loads both sets from the
 * "admin" module into the right-hand "editor" card. The control panel under the tabs then saves
 * them, reloads them or returns to the "label" prompt card. userId is the state shared by loading
 * and saving, so a save goes to the user most recently selected.
 */
package seltevo.billing.module.admin;

import seltevo.billing.module.common.BGControlPanel_02;
import seltevo.billing.module.common.BGControlPanel_08;
import seltevo.billing.module.common.BGTitleBorder;
import seltevo.billing.module.common.ListItem;
import seltevo.billing.module.common.Request;
import seltevo.billing.module.common.SetupData;
import seltevo.billing.module.common.Utils;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.SwingConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class EditorUserRulePanel extends UserAdminSubPanel {

    String userId;
    GridLayout gridLayout1 = new GridLayout();
    JPanel jPanel1 = new JPanel();
    JPanel jPanel2 = new JPanel();
    JScrollPane jScrollPane1 = new JScrollPane();
    GridBagLayout gridBagLayout1 = new GridBagLayout();
    JList userList = new JList();
    JList invisibleStore = new JList();
    JList invisibleStoreLinks = new JList();
    BGTitleBorder bGTitleBorder1 = new BGTitleBorder();
    BGTitleBorder bGTitleBorder2 = new BGTitleBorder();
    BGTitleBorder bGTitleBorderMod = new BGTitleBorder();
    BGTitleBorder bGTitleBorderLinks = new BGTitleBorder();
    CardLayout cardLayout1 = new CardLayout();
    JPanel jPanel3 = new JPanel();
    JPanel jPanel4 = new JPanel();
    BorderLayout borderLayout1 = new BorderLayout();
    JLabel jLabel1 = new JLabel();
    GridBagLayout gridBagLayout2 = new GridBagLayout();
    GridBagLayout gridBagLayout2Links = new GridBagLayout();
    BGControlPanel_02 bGControlPanel_021 = new BGControlPanel_02();
    BGControlPanel_08 groups = new BGControlPanel_08();
    String uName = "";
    DefaultComboBoxModel comboModel = null;
    Object o = null;
    JPanel jPanelLinks = new JPanel();
    GridBagLayout gridBagLayoutLinks = new GridBagLayout();
    JTabbedPane tabbedPane = new JTabbedPane();
    ModulesActions modulesActions = new ModulesActions();

    public EditorUserRulePanel(SetupData setup) {
        super(setup);
        try {
            jbInit();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * The right side is a CardLayout that switches between the prompt and the editor. The prompt
     * card is shown at the end of setup, so nothing can be saved before a user is picked.
     */
    private void jbInit() throws Exception {

        invisibleStore.setVisible(false);
        invisibleStoreLinks.setVisible(false);
        gridLayout1.setColumns(2);
        gridLayout1.setHgap(0);
        this.setLayout(gridLayout1);
        jPanel1.setLayout(gridBagLayout1);
        bGTitleBorder1.setTitle(" Пользователи ");
        bGTitleBorderMod.setTitle(" Тип модуля  ");
        bGTitleBorder2.setTitle(" Действия  ");
        bGTitleBorderLinks.setTitle(" Группы ");
        jPanel2.setLayout(cardLayout1);
        jPanel1.setBorder(bGTitleBorder1);
        jPanel3.setLayout(borderLayout1);
        jPanelLinks.setLayout(gridBagLayoutLinks);
        bGControlPanel_021.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                bGControlPanel_021_actionPerformed(e);
            }
        });
        tabbedPane.add(modulesActions, "Действия");
        tabbedPane.add(jPanelLinks, "Вхождения");
        jLabel1.setHorizontalAlignment(SwingConstants.CENTER);
        jLabel1.setHorizontalTextPosition(SwingConstants.TRAILING);
        jLabel1.setText("Выберите пользователя");
        jPanel4.setLayout(gridBagLayout2);
        jPanel4.setBorder(null);
        groups.setBorder(bGTitleBorderLinks);
        this.add(jPanel1, null);
        // A gridwidth and gridheight of 0 equal GridBagConstraints.REMAINDER, so the user list
        // fills the whole left panel.
        jPanel1.add(jScrollPane1, new GridBagConstraints(0, 0, 0, 0, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(5, 5, 5, 5), 0, 0));
        jScrollPane1.getViewport().add(userList, null);
        this.add(jPanel2, null);
        jPanel2.add(jPanel3, "label");
        jPanel3.add(jLabel1, "Center");
        jPanel2.add(jPanel4, "editor");
        jPanel4.add(bGControlPanel_021,
                new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(10, 10, 10, 10), 0, 0));

        jPanelLinks.add(groups, new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
        tabbedPane.setTabPlacement(SwingConstants.TOP);

        // The tabs sit at row 0 and take all spare height at weighty 1.0, above the control panel
        // at row 1.
        jPanel4.add(tabbedPane, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
        userList.addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent e) {
                userList_valueChanged(e);
            }
        });
        cardLayout1.show(jPanel2, "label");
    }

    public void setData() {
        buildUserList();
    }

    private void buildUserList() {
        Request request = new Request();
        request.setModule("admin");
        request.setAction("UserList");
        Document doc = getDocument(request);
        // After a failed status the list keeps the entries it held before.
        if (Utils.checkStatus(this, doc)) {
            Element users = Utils.getElement(doc, "users");
            Utils.buildList(userList, users);
        }
    }

    void userList_valueChanged(ListSelectionEvent e) {
        // Acts on the final event of a selection, by mouse or keyboard. A null item means the
        // selection was cleared, and it is ignored.
        if (!e.getValueIsAdjusting()) {
            ListItem item = (ListItem) userList.getSelectedValue();
            if (item != null) {
                // Both getUserData and saveUserData read userId, so it is set before the load.
                userId = (String) item.getAttribute("id");
                getUserData();
            }
        }
    }

    /**
     * Actions and groups come from one response and are filled together. When the status check
     * fails the prompt is shown, so the data shown before cannot be saved under this user.
     */
    private void getUserData() {
        Request request = new Request();
        request.setModule("admin");
        request.setAction("GetUserActionsAndGroups");
        request.setAttribute("uid", userId);
        Document doc = getDocument(request);
        if (Utils.checkStatus(this, doc)) {
            modulesActions.setData(doc);
            // The local Element named groups hides the field of the same name, which is why the
            // list panel is reached as this.groups. Its list is rebuilt from the response's
            // "groups" element.
            Element groups = Utils.getElement(doc, "groups");
            Utils.buildList(this.groups.getList(), groups);
            // The editor card appears only once both tabs hold this user's data.
            cardLayout1.show(jPanel2, "editor");
        } else
            cardLayout1.show(jPanel2, "label");
    }


    /**
     * "reset" reloads from the server and drops unsaved edits, "ok" saves, and "cancel" returns
     * to the prompt without saving. Other commands do nothing.
     */
    void bGControlPanel_021_actionPerformed(ActionEvent e) {
        String command = e.getActionCommand();
        if (command.equals("reset")) {
            getUserData();
        } else
        if (command.equals("ok")) {
            saveUserData();
        } else
        if (command.equals("cancel")) {
            cardLayout1.show(jPanel2, "label");
        }
    }

    /**
     * Sends the action string from ModulesActions and the group values from the list panel under
     * the stored uid. Only on success does the prompt card come back. On failure the editor stays
     * open with the edits, so "ok" can be pressed again.
     */
    private void saveUserData() {

        Request request = new Request();
        request.setModule("admin");
        request.setAction("UpdateUserActionsAndGroups");
        request.setAttribute("uid", userId);
        request.setAttribute("actions", modulesActions.getActions());
        request.setAttribute("groups", groups.getListValues());

        if (Utils.checkStatus(this, getDocument(request)))
            cardLayout1.show(jPanel2, "label");

    }
}
