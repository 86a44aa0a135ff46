/*
 * Stacks a single-selection list of directory items above a hidden name form. newItem, editItem
 * and a double-click in the list open the form and store the target in id; ok, reset and cancel
 * then act on that id. While the form is open the list is disabled. A successful save or delete
 * calls setData, which refetches the list for the same mode and rebuilds it from the reply.
 */
package seltevo.billing.module.contract.directory;

import seltevo.billing.module.common.BGControlPanel_02;
import seltevo.billing.module.common.ListItem;
import seltevo.billing.module.common.Request;
import seltevo.billing.module.common.Utils;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.border.TitledBorder;

import org.w3c.dom.Document;

/**
 * Editor for a flat directory of names (firms, cities, areas): the flat form of TreeTypesEditor.
 * The list is loaded with ListDirectory for the editor's mode; new names and renames are sent with
 * UpdateDirectoryItem, deletes with DeleteDirectoryItem, and the list is then reloaded.
 */
@SuppressWarnings("serial")
public class SimpleEditor extends BaseDirectoryEditorPanel {
	/**
	 * Holds "new" for an insert or the id attribute of the item being edited; it is set just
	 * before the form opens and read by ok and reset.
	 */
	private String id=null;
	/**
	 * Sent as the "mode" attribute with every request, so one class serves each flat directory the
	 * server knows.
	 */
	private int mode;
	private String nameEditor;
	BGControlPanel_02 bGControlPanel_02 = new BGControlPanel_02();

	GridBagLayout gridBagLayout1 = new GridBagLayout();
	GridBagLayout gridBagLayout2 = new GridBagLayout();
	GridBagLayout gridBagLayout3 = new GridBagLayout();
	JScrollPane jScrollPane1 = new JScrollPane();
	JTextField title = new JTextField();
	JPanel jPanel1 = new JPanel();
	JPanel jPanel3 = new JPanel();
	JLabel jLabel1 = new JLabel();
	TitledBorder titledBorder1;
	TitledBorder titledBorder2;
	JList list = new JList();

	public SimpleEditor(String name,int mode) {
		nameEditor=name;
		this.mode=mode;
		try {
		  jbInit();
		}
		catch (Exception e) {
		  e.printStackTrace();
		}
		// The form starts hidden; only newItem and editItem show it.
		jPanel1.setVisible(false);
	}

	private void jbInit() throws Exception {
		titledBorder1 = new TitledBorder(BorderFactory.createLineBorder(new Color(153, 153, 153),2)," Редактор ");
		titledBorder2 = new TitledBorder(BorderFactory.createLineBorder(new Color(153, 153, 153),2),nameEditor);
		this.setLayout(gridBagLayout1);
		jPanel1.setLayout(gridBagLayout2);
		jPanel1.setBorder(titledBorder1);
		jLabel1.setText("Наименование");
		title.setMinimumSize(new Dimension(4, 24));
		title.setPreferredSize(new Dimension(4, 24));
		title.setText("");
		jScrollPane1.setBorder(null);
		jPanel3.setLayout(gridBagLayout3);
		jPanel3.setBorder(titledBorder2);
		bGControlPanel_02.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				bGControlPanel_02_actionPerformed(e);
			}
		});
		list.addMouseListener(new java.awt.event.MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				list_mouseClicked(e);
			}
		});
		// Single selection guarantees getSelectedValue names exactly one item for edit and delete.
		list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		this.add(jPanel3, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0
				,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
		jPanel3.add(jScrollPane1, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0
				,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 5, 5, 5), 0, 0));
		jScrollPane1.getViewport().add(list, null);
		this.add(jPanel1, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0
				,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
		jPanel1.add(jLabel1, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0
				,GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 5, 0, 0), 0, 0));
		jPanel1.add(title, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0
				,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 5, 0, 5), 0, 0));
		jPanel1.add(bGControlPanel_02, new GridBagConstraints(0, 2, 1, 1, 1.0, 0.0
				,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(15, 10, 5, 10), 0, 0));
	}

	public void setData() {
		Request request = new Request();
		request.setModule(module);
		request.setAction("ListDirectory");
		request.setAttribute("mode",mode);

		Document doc = getDocument(request);
		// Only a document that passes checkStatus replaces the list; otherwise the old contents
		// stay.
		if(Utils.checkStatus(this,doc))
			setDocument(doc);
	}

	public void setDocument(Document doc) {
		// Each entry built from the "directory" node is a ListItem; editItem and deleteItem read
		// its text and its "id" attribute.
		Utils.buildList(list,Utils.getNode(doc,"directory"));
	}

	/**
	 * Toolbar commands; any other command string is ignored.
	 */
	public void actionPerformed(ActionEvent e) {
		String ac=e.getActionCommand();
		if ("newItem".equals(ac)) {
			// The id "new" asks the server for an insert.
			id="new";
			title.setText("");
			list.setEnabled(false);
			jPanel1.setVisible(true);
		}
		else if ("editItem".equals(ac)) editItem();
		else if ("deleteItem".equals(ac)) deleteItem();
		else if ("refresh".equals(ac)) setData();
	}

	void bGControlPanel_02_actionPerformed(ActionEvent e) {
		String ac=e.getActionCommand();
		if ("ok".equals(ac)) {
			// A name made only of spaces counts as empty; the trimmed text is what gets sent.
			if (title.getText().trim().length() == 0) {
				JOptionPane.showMessageDialog(this, "Введите наименование", "Сообщение", JOptionPane.ERROR_MESSAGE);
				return;
			}
			Request request = new Request();
			request.setModule(module);
			request.setAction("UpdateDirectoryItem");
			request.setAttribute("mode",mode);
			// Either "new" or the existing id, as left by the last newItem or editItem.
			request.setAttribute("id", id);
			request.setAttribute("title", title.getText().trim());
			// The form stays open for another try when the server refuses.
			if (Utils.checkStatus(this,getDocument(request))) {
				// The list is reloaded before it is re-enabled, so it already shows the saved
				// name.
				setData();
				list.setEnabled(true);
				jPanel1.setVisible(false);
			}
		} else if ("reset".equals(ac)) {
			// For an edit, the list is disabled, so the selection is still the edited item and
			// editItem restores its stored name.
			if ("new".equals(id)) title.setText("");
			else editItem();
		}
		else if ("cancel".equals(ac)) {
			// Cancel sends nothing; the stale id is overwritten the next time the form opens.
			jPanel1.setVisible(false);
			list.setEnabled(true);
		}
		else if ("help".equals(ac)) openHelp(SimpleEditor.class.getName());
	}

	void list_mouseClicked(MouseEvent e) {
		// A double-click opens the selected item in the form, the same as the editItem command.
		if(e.getClickCount()==2) editItem();
	}

	public void deleteItem() {
		ListItem item=(ListItem)list.getSelectedValue();
		if (item==null) {
			JOptionPane.showMessageDialog(this,"Выберите строку для удаления","Сообщение",JOptionPane.ERROR_MESSAGE);
			return;
		}
		// Nothing is sent unless Utils.confirmDelete returns true for the item's text.
		if (!Utils.confirmDelete(this,item.getText())) return;

		Request request = new Request();
		request.setModule(module);
		request.setAction("DeleteDirectoryItem");
		request.setAttribute("mode",mode);
		// The server identifies the row by the id attribute it supplied when the list was built.
		request.setAttribute("id", item.getAttribute("id"));

		if (Utils.checkStatus(this,getDocument(request))) setData();
	}

	public void editItem() {
		ListItem item=(ListItem)list.getSelectedValue();
		if (item==null) {
			JOptionPane.showMessageDialog(this,"Выберите строку для редактирования","Сообщение",JOptionPane.ERROR_MESSAGE);
			return;
		}
		// The list stays disabled while the form is open, so the selection cannot change under it.
		list.setEnabled(false);
		// The id attribute is cast to String; the ok handler sends it back unchanged.
		id=(String)item.getAttribute("id");
		title.setText(item.getText());
		jPanel1.setVisible(true);
	}
}
