/*
 * Lists the billing modules of the "service" module in a table and lets the user create, edit or
 * delete one in the ModuleEditor placed under the table. Pressing a row passes that module's id to
 * ServicesEditor and switches the right-hand card to it, and a double click also opens the module
 * in the module editor. Every list reload hides the module editor. Any hide of the editor fires
 * its componentHidden listener, which reloads the list, so the table is refreshed whenever the
 * editor closes.
 */
package seltevo.billing.module.admin;

import seltevo.billing.module.common.BGTabPanel;
import seltevo.billing.module.common.BGTitleBorder;
import seltevo.billing.module.common.Request;
import seltevo.billing.module.common.SetupData;
import seltevo.billing.module.common.Utils;
import seltevo.billing.module.common.table.BGTable;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.ButtonGroup;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingConstants;

import org.w3c.dom.Document;

public class EditorModuleAndService extends BGTabPanel {

    ServicesEditor servicesEditor = new ServicesEditor();
    GridBagLayout gridBagLayout1 = new GridBagLayout();
    BGTitleBorder bGTitleBorder1 = new BGTitleBorder();
    BGTitleBorder bGTitleBorder2 = new BGTitleBorder();
    BGTitleBorder bGTitleBorder3 = new BGTitleBorder();
    BorderLayout borderLayout1 = new BorderLayout();
    JScrollPane jScrollPane1 = new JScrollPane();
    ButtonGroup buttonGroup1 = new ButtonGroup();
    GridLayout gridLayout1 = new GridLayout();
    CardLayout cardLayout1 = new CardLayout();
    ModuleEditor editor = new ModuleEditor();
    BGTable modulesTable = new BGTable();
    JPanel jPanel1 = new JPanel();
    JPanel jPanel2 = new JPanel();
    JPanel jPanel5 = new JPanel();
    JLabel jLabel1 = new JLabel();

    /**
     * The superclass init runs before parentFrame is handed to both editors, and rb_name is set
     * before setHeader reads it.
     */
    public EditorModuleAndService(JFrame frame, SetupData setup) {
        init(frame, setup, "service", 0);
        tabID = "servicesAndModuleEditor";
        tabTitle = "Редактор модулей и услуг";
        rb_name = Utils.getRBName(this);
        try {
            jbInit();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        servicesEditor.init(parentFrame, setup, "service", 0);
        editor.init(parentFrame, setup, "service", 0);
        modulesTable.setHeader(rb_name, "3");
        // mousePressed fires before mouseClicked, so on a double click the services card is
        // already loaded for the row when editItem opens the module editor. With no row selected,
        // the null from getSelectedId is passed on to ServicesEditor as is.
        modulesTable.addMouseListener(new java.awt.event.MouseAdapter(){
                          public void mousePressed(MouseEvent me)
                          {
                              String id = getSelectedId();
                              servicesEditor.setID(id);
                              servicesEditor.setData();
                              cardLayout1.show(jPanel2, "servicesEditor");
                          }
                    public void mouseClicked(MouseEvent me) {
                        if(me.getClickCount()==2)
                            editItem();
                    }
        });
	// Hiding the editor inside setData also fires this listener, and setData then runs once more.
	// On that second run the editor is already hidden, so no further event follows and the reload
	// does not recurse.
	editor.addComponentListener(new ComponentAdapter(){
                 public void componentHidden(ComponentEvent ce){
                     setData();
                 }
	
                });
        setData();
    }


    /**
     * The left column holds the module table, which takes all spare space at weight 1.0, with the
     * editor below it at its preferred height. The right column is a CardLayout whose first card,
     * the "info" prompt, stays visible until a row is pressed.
     */
    private void jbInit() throws Exception {
        this.gridLayout1.setColumns(2);
        this.setLayout(gridLayout1);
        jPanel1.setLayout(gridBagLayout1);
        jPanel2.setLayout(cardLayout1);
        jScrollPane1.setBorder(null);
        bGTitleBorder1.setTitle(" Модули ");
        jPanel1.setBorder(bGTitleBorder1);
        bGTitleBorder3.setTitle(" Редактор ");
        bGTitleBorder2.setTitle(" Услуги  ");
        jPanel5.setLayout(borderLayout1);
        jPanel2.setBorder(null);
        jLabel1.setHorizontalAlignment(SwingConstants.CENTER);
        jLabel1.setHorizontalTextPosition(SwingConstants.LEADING);
        jLabel1.setText("Выберите модуль");
        editor.setBorder(bGTitleBorder3);
        servicesEditor.setBorder(bGTitleBorder2);
        this.add(jPanel1, null);
        jPanel1.add(jScrollPane1,       new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 5, 5, 5), 0, 0));
        jPanel1.add(editor,       new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 5, 5, 5), 0, 0));
        jScrollPane1.getViewport().add(modulesTable, null);
        this.add(jPanel2, null);
        jPanel2.add(jPanel5, "info");
        jPanel5.add(jLabel1, "Center");
        jPanel2.add(servicesEditor, "servicesEditor");
    }

    /**
     * The table is filled only when the status check passes, so after a failed request the old
     * rows stay. The editor is hidden in either case.
     */
    public void setData() {
        Request request = new Request();
        request.setModule("service");
        request.setAction("GetModules");
        Document doc = getDocument(request);
        if (Utils.checkStatus(parentFrame, doc))
            setDocument(doc);
        editor.setVisible(false);
    }

    public void setDocument(Document doc) {
        modulesTable.updateData(Utils.getNode(doc, "table"));
    }

    /**
     * The id "new" goes to the editor in place of a row id.
     */
    public void newItem() {
        editor.setID("new");
	editor.setData();
	editor.setVisible(true);
    }

    public void editItem() {
	String id = getSelectedId();
	if (id==null) {
	    JOptionPane.showMessageDialog(parentFrame,"Выберите строку для редактирования!","Ошибка",JOptionPane.ERROR_MESSAGE);
	} else {
	    editor.setID(id);
	    editor.setData();
	    editor.setVisible(true);
	}
    }

    /**
     * Nothing is sent unless a row is selected and the user answers Yes. The list is reloaded only
     * after the server reports success.
     */
    public void deleteItem() {
	String id = getSelectedId();
	if (id==null) {
	    JOptionPane.showMessageDialog(parentFrame,"Выберите строку для удаления!","Ошибка",JOptionPane.ERROR_MESSAGE);
	    return;
	}
	if (JOptionPane.showConfirmDialog(parentFrame,"Удалить модуль?","Удаление модуля",JOptionPane.YES_NO_OPTION)==JOptionPane.YES_OPTION) {
            Request request = new Request();
            request.setModule("service");
            request.setAction("DeleteModule");
            request.setAttribute("id",id);
            if(Utils.checkStatus(parentFrame, getDocument(request)))
                setData();
        }

    }

    /**
     * getSelectedRow returns -1 when nothing is selected, which gives null. Otherwise the id is
     * the first column of that row, cast to String.
     */
    private String getSelectedId() {
        String res = null;
        int pos = modulesTable.getSelectedRow();
        if (pos >= 0)
            res = (String) modulesTable.getValueAt(pos, 0);
        return res;
    }
}
