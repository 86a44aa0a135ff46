package seltevo.billing.module.admin;

import seltevo.billing.module.common.BGButton;
import seltevo.billing.module.common.BGTitleBorder;
import seltevo.billing.module.common.Request;
import seltevo.billing.module.common.SetupData;
import seltevo.billing.module.common.Utils;
import seltevo.billing.module.common.table.BGTable;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;

import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class EditorGroupPanel extends UserAdminSubPanel {
	private GridBagLayout gridBagLayout1=new GridBagLayout();
	private GridBagLayout gridBagLayout2=new GridBagLayout();
	private BGTitleBorder bGTitleBorder1=new BGTitleBorder();
	private JScrollPane jScrollPane1=new JScrollPane();
	private JTextField jTextField1=new JTextField();
	private BGButton bGButton1=new BGButton();
	private BGButton bGButton2=new BGButton();
	private JPanel jPanel1=new JPanel();
	/**
	 * Column 0 of each row holds the group id that editItem and deleteItem send to the server.
	 */
	private BGTable table=new BGTable();
	
	
	public EditorGroupPanel(SetupData setup) {
		super(setup);
		try {
			jbInit();
		} catch (Exception e) {
			e.printStackTrace();
		}

		table.setHeader(rb_name,"1");
		table.getSelectionModel().addListSelectionListener( new ListSelectionListener() {
			public void valueChanged(ListSelectionEvent e) {
				// Runs editItem once per settled selection change, not on each intermediate event
				// during a drag.
				if (!e.getValueIsAdjusting()) {
					editItem();
				}
			}
		});
		// The editor strip stays hidden until newItem or editItem fills it and makes it visible.
		jPanel1.setVisible(false);
	}

	private void jbInit() throws Exception {
		this.setLayout(gridBagLayout1);
		jPanel1.setLayout(gridBagLayout2);	
		bGTitleBorder1.setTitle(" \u0420\u0435\u0434\u0430\u043A\u0442\u043E\u0440 ");
		jPanel1.setBorder(bGTitleBorder1);	
		bGButton1.setText("Ok");
		bGButton1.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				bGButton1_actionPerformed(e);
			}
		});
		bGButton2.setText("\u041E\u0442\u043C\u0435\u043D\u0430");
		bGButton2.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				bGButton2_actionPerformed(e);
			}
		});
		jTextField1.setText("");

		this.add(jScrollPane1, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0
				, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(5, 5, 5, 5), 0, 0));
		jScrollPane1.getViewport().add(table, null);
		// Row 2, with zero vertical weight, places the editor strip under the table, and the table
		// takes all extra height.
		this.add(jPanel1, new GridBagConstraints(0, 2, 1, 1, 1.0, 0.0
				, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
		jPanel1.add(jTextField1, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0
				, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 5, 5, 5), 0, 0));
		jPanel1.add(bGButton1, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0
				, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 5, 5, 5), 0, 0));
		jPanel1.add(bGButton2, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0
				, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 5, 5, 5), 0, 0));
	}

	public void setData() {
		Request request=new Request();
		request.setModule("admin");
		request.setAction("GetContractGroupList");
		setDocument(getDocument(request));
	}

	public void setDocument(Document doc) {
		if (!Utils.checkStatus(this, doc)) 	return;
			table.updateData(Utils.getNode(doc,"table"));
	}


	/**
	 * Prepares a blank editor. The null id makes the Ok handler leave out the "id" attribute.
	 */
	public void newItem(){
		id=null;
		jTextField1.setText("");
		jPanel1.setVisible(true);
	}

	public void editItem() {
		int index=table.getSelectedRow();
	    if (index<0) {
    		JOptionPane.showMessageDialog(frame, "Выберите строку для редактирования", "Сообщение", JOptionPane.ERROR_MESSAGE);
    	    return ;
    	}	    
		// Stored in the inherited id field, so a later Ok press updates this row unless newItem
		// clears it first.
		id=(String) table.getValueAt(index, 0);
			Request request=new Request();
			request.setModule("admin");
			request.setAction("GetContractGroupTitle");
			request.setAttribute("id",id);
			Document doc=getDocument(request);
			if (!Utils.checkStatus(frame, doc))
				return;
			
			Element group=Utils.getElement( doc, "group");
			// A missing "title" attribute shows an empty field rather than failing.
			jTextField1.setText(Utils.getAttributeValue(group, "title", ""));
			jPanel1.setVisible(true);
	}
	public void deleteItem() {
		int index=table.getSelectedRow();
	    if (index<0) {
    		JOptionPane.showMessageDialog(frame, "Выберите строку для удаления", "Сообщение", JOptionPane.ERROR_MESSAGE);
    	    return ;
    	}	    
		// The row's id goes to "DeleteContractGroupTitle", and the table is refreshed only when
		// the status check passes.
		id=(String) table.getValueAt(index, 0);
		Request request=new Request();
		request.setModule("admin");
		request.setAction("DeleteContractGroupTitle");
		request.setAttribute("id",id);
		if (!Utils.checkStatus(frame,getDocument(request)))
			return;

		setData();
	}
	
	void bGButton1_actionPerformed(ActionEvent e) {
		// A title that is empty after trimming is rejected with a message; otherwise the trimmed
		// text is sent, so "  VIP " goes out as "VIP".
		if (jTextField1.getText().trim().length()==0) {
    		JOptionPane.showMessageDialog(frame, "Введите название группы", "Сообщение", JOptionPane.ERROR_MESSAGE);
    	    return ;
		}
		Request request=new Request();
		request.setModule("admin");
		request.setAction("UpdateContractGroupTitle");
		if (id!=null)
			request.setAttribute("id",id);
		request.setAttribute("title", jTextField1.getText().trim());
		if (!Utils.checkStatus(frame, getDocument(request)))
			return;
		
		// The editor is hidden only after a successful update; on failure it stays open with the
		// typed text.
		jPanel1.setVisible(false);
		setData();
	}
	/**
	 * Cancel only hides the strip. id keeps its last value until the next newItem or editItem.
	 */
	void bGButton2_actionPerformed(ActionEvent e) {
		jPanel1.setVisible(false);
	}
}
