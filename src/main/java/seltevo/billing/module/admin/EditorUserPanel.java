/*
 * Shows the users from the "admin" module in a table and opens a UserEditor window for a new or a
 * selected user. The list is reloaded after each editor call and after a successful delete, and a
 * double click on a row acts like editItem.
 */
package seltevo.billing.module.admin;

import seltevo.billing.module.common.Request;
import seltevo.billing.module.common.SetupData;
import seltevo.billing.module.common.Utils;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

public class EditorUserPanel extends UserAdminSubPanel {
	GridBagLayout gridBagLayout1 = new GridBagLayout();
	BorderLayout borderLayout = new BorderLayout();
	JScrollPane jScrollPane = new JScrollPane();
	UserTable userTable = new UserTable();
	JPanel jPanel = new JPanel();

    public EditorUserPanel(SetupData setup) {
        super(setup);
        try {
			jbInit();
        } catch(Exception e) {
            e.printStackTrace();
        }
    }
	
	private void jbInit() throws Exception {
		setLayout(borderLayout);
		jPanel.setLayout(gridBagLayout1);
		userTable.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				userTable_mouseClicked(e);
			}
		});
		add(jPanel, BorderLayout.CENTER);
		// The scroll pane, and with it the table, fills the panel with a 5-pixel margin on each
		// side.
		jPanel.add(jScrollPane,    new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(5, 5, 5, 5), 0, 0));
		jScrollPane.getViewport().add(userTable, null);
	}

    public void setData() {
        Request request = new Request();
        request.setModule("admin");
        request.setAction("UserList");
        Document doc = getDocument(request);
        // On a failed status the table is given null instead of keeping its old rows.
        if (!Utils.checkStatus(this, doc)) {
            userTable.setData(null);
            return;
        }
        Node users = Utils.getNode(doc, "users");
        userTable.setData(users);
    }

    /**
     * The list is reloaded as soon as setVisible returns.
     */
    public void newItem() {
        UserEditor editor = new UserEditor(frame, setup, "new");
        editor.setVisible(true);
        setData();
    }

    public void editItem() {
        // When getRowID returns null, given the message for the case of no chosen row, the call
        // ends without opening an editor.
        String id = Utils.getRowID(this, userTable, "Выберите пользователя для редактирования");
        if(id == null)
            return;
        UserEditor editor = new UserEditor(frame, setup, id);
        editor.setVisible(true);
        setData();
    }

    /**
     * The user is deleted only after a row id is found and the confirm dialog returns Yes. The
     * list is reloaded only when the server reports success.
     */
    public void deleteItem() {
        String id = Utils.getRowID(this, userTable, "Выберите пользователя для удаления");
        if(id != null)
            if(JOptionPane.showConfirmDialog(frame, "Удалить пользователя?", "Удаление", JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION) {
                Request request = new Request();
                request.setModule("admin");
                request.setAction("DeleteUser");
                request.setAttribute("id", id);
                if(Utils.checkStatus(frame, getDocument(request)))
                    setData();
            }
    }

    void userTable_mouseClicked(MouseEvent e) {
        if(e.getClickCount() == 2)
			editItem();
    }
}
