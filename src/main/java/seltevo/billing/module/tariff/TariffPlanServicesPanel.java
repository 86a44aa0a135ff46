/*
 * Shows the services of one tariff plan in a table and lets the user add, copy, edit, delete and
 * reorder them, with an editor panel below the table. The setters supply tpid, mode and sid, which
 * go out with every list request, and init supplies the setup, module and frame used by requests
 * and the editor, so those calls should come before setData. Toolbar buttons, keys and
 * double-clicks all lead to the same item methods. Server-side changes send a Request and reload
 * the table through setData when the status check passes, while new, copy and edit only prepare
 * the editor and reveal it.
 */
package seltevo.billing.module.tariff;

import seltevo.billing.module.common.BGControlPanel_02;
import seltevo.billing.module.common.BGPanel;
import seltevo.billing.module.common.DialogToolBar;
import seltevo.billing.module.common.Request;
import seltevo.billing.module.common.SetupData;
import seltevo.billing.module.common.Utils;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;

import org.w3c.dom.Document;

/**
 * The panel itself is the listener for the toolbar buttons, because the constructor passes this to
 * setDefaultButtons, so every button command arrives in actionPerformed.
 */
public class TariffPlanServicesPanel extends BGPanel  implements java.awt.event.ActionListener{
    private String tpid;
    private String mode;
    private String sid;
    private JFrame frame;

    /**
     * One editor instance serves new, copy and edit alike; each of those re-initialises it with
     * the plan id and a service id or "new".
     */
    ServiceConditionEditor serviceConditionEditor = new ServiceConditionEditor();    
    BGControlPanel_02 bGControlPanel_02 = new BGControlPanel_02();
    TableTariifPlan tableTariifPlan = new TableTariifPlan();
    GridBagLayout gridBagLayout1 = new GridBagLayout();
    GridBagLayout gridBagLayout2 = new GridBagLayout();
    DialogToolBar dialogToolBar = new DialogToolBar();
    JScrollPane jScrollPane = new JScrollPane();
    /**
     * Holds the editor and its control panel; it stays hidden except while an item is being
     * created, copied or edited.
     */
    JPanel jPanel1 = new JPanel();
    TitledBorder titledBorder1;
    Border border1;
    Border border2;

    public TariffPlanServicesPanel() {
        // If jbInit throws, the exception is only printed and the constructor carries on with
        // toolbar setup, so a partly built layout is possible.
        try {
            jbInit();
        }catch (Exception e) {
            e.printStackTrace();
        }
        dialogToolBar.setDefaultButtons(this);
         
        // Each name except "separator" must match a command string tested in actionPerformed, or
        // its button would do nothing.
        Vector toolBarConfig = new Vector(5,5);
        toolBarConfig.addElement("newItem");
        toolBarConfig.addElement("copyItem");
        toolBarConfig.addElement("editItem");
        toolBarConfig.addElement("deleteItem");
        toolBarConfig.addElement("separator");
        toolBarConfig.addElement("refresh");
        toolBarConfig.addElement("separator");
        toolBarConfig.addElement("upItem");
        toolBarConfig.addElement("downItem");
        dialogToolBar.setToolBar(toolBarConfig); 
        
        jPanel1.setVisible(false);
    }

    private void jbInit() throws Exception {
        // The title is a fixed escaped string drawn inside a grey two-pixel line border around the
        // whole panel.
        titledBorder1 = new TitledBorder(BorderFactory.createLineBorder(new Color(153, 153, 153),2)," \u0421\u043e\u0434\u0435\u0440\u0436\u0430\u043d\u0438\u0435 \u0442\u0430\u0440\u0438\u0444\u043d\u043e\u0433\u043e \u043f\u043b\u0430\u043d\u0430 ");
        border2 = BorderFactory.createEmptyBorder(0,0,0,0);
        this.setBorder(titledBorder1);
        this.setLayout(gridBagLayout1);
        tableTariifPlan.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyPressed(KeyEvent e) {
                tableTariifPlan_keyPressed(e);
            }
        });
        tableTariifPlan.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                tableTariifPlan_mouseClicked(e);
            }
        });
        dialogToolBar.setBorder(border2);
        dialogToolBar.setFloatable(false);
        jPanel1.setLayout(gridBagLayout2);
        bGControlPanel_02.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                bGControlPanel_02_actionPerformed(e);
            }
        });
        this.add(dialogToolBar, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 5, 0, 5), 0, 0));
        // The scroll pane is the only child with vertical weight 1.0, so it takes all spare height
        // while the toolbar and editor keep their preferred heights.
        this.add(jScrollPane, new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0
                ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(5, 5, 5, 5), 0, 0));
        // Grid row 3 is used with row 2 left empty, which places the editor directly under the
        // table.
        this.add(jPanel1, new GridBagConstraints(0, 3, 1, 1, 1.0, 0.0
                ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
        jPanel1.add(serviceConditionEditor, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0
                ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 5, 0, 5), 0, 0));
        jPanel1.add(bGControlPanel_02, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(10, 10, 10, 10), 0, 0));
        jScrollPane.getViewport().add(tableTariifPlan, null);
    }
    
    /**
     * These values must be set before any request is built, since every request uses module and
     * the editor is initialised with setup.
     */
    public void init(SetupData setup,String module,JFrame frame) {
        this.setup=setup;
        this.module=module;
        this.frame=frame;
    }    
    
    /**
     * Sends ListServicesTariffPlan with the plan id, mode and sid, then hands the reply straight
     * to setDocument.
     */
    public void setData() {
        Request request=new Request();
            request.setModule(module);
            request.setAction("ListServicesTariffPlan");
            request.setAttribute("tpid", tpid);
            request.setAttribute("mode", mode);
            request.setAttribute("sid",sid);
        setDocument(getDocument(request));         
    }
    
    /**
     * Nothing changes when the status check fails. On success the "services" node becomes a
     * hashtable passed with the "tariffPlan" node to fill the table, and the editor is hidden,
     * closing any edit that was open.
     */
    public void setDocument(Document doc) {
        if (Utils.checkStatus(this, doc)) {
            Hashtable servicesName=Utils.buildHashtables(Utils.getNode(doc,"services"));
            tableTariifPlan.setRowData(Utils.getNode(doc,"tariffPlan"),servicesName);            
            jPanel1.setVisible(false);
        }
    }
    
    public void setTariffPlanSID(String sid) {
        this.sid = sid;
    }
    
    public void setTariffPlanID(String tpid) {
        this.tpid = tpid;
    }
    
    public void setMode(String mode) {
        this.mode = mode;
    }
    
    public void actionPerformed(ActionEvent e) {
        String actionCommand=e.getActionCommand();
    
        if ("newItem".equals(actionCommand)) {
            newItem();
        } else if ("copyItem".equals(actionCommand)) {
            copyItem();
        } else if ("editItem".equals(actionCommand)) {
            editItem();
        } else if ("deleteItem".equals(actionCommand)) {
            deleteItem();
        } else if ("refresh".equals(actionCommand)) {
            // Refresh reuses setData, so it reloads the table and also hides the editor.
            setData();
        } else if ("upItem".equals(actionCommand)) {
            moveRow(0);
        } else if ("downItem".equals(actionCommand)) {
            moveRow(1);
        }
    }
    
    // direction: 0 - move up, 1 - move down
    void moveRow(int direction) {
        // getRowID yields null when no usable row is selected, and it is given a prompt message;
        // the early return then leaves everything unchanged.
        String id =Utils.getRowID(this,tableTariifPlan,"\u0412\u044b\u0431\u0435\u0440\u0438\u0442\u0435 \u0443\u0441\u043b\u0443\u0433\u0443");
        if (id == null) return;
        Request request=new Request();
            request.setModule(module);
            // The direction selects the server action, for example 1 sends MoveDown for the
            // selected id.
            if (direction == 0) request.setAction("MoveUp");
            if (direction == 1) request.setAction("MoveDown");
            request.setAttribute("id",id);
        // The table is reloaded only after a passing status check, so the displayed order follows
        // what the server reports.
        if (Utils.checkStatus(this,getDocument(request))) {
            setData();
        }
    }    
    
    /**
     * Keys mirror the toolbar: Insert creates, Enter edits, Delete deletes, and Page Up and Page
     * Down move the selected row.
     */
    void tableTariifPlan_keyPressed(KeyEvent e) {
        if (e.getKeyCode()== KeyEvent.VK_INSERT) {
            newItem();
        } else
        if (e.getKeyCode()== KeyEvent.VK_ENTER) {
            editItem();
        } else
        if (e.getKeyCode()== KeyEvent.VK_DELETE) {
            deleteItem();
        } else
        if (e.getKeyCode()== KeyEvent.VK_PAGE_UP) {
            moveRow(0);
        } else
        if (e.getKeyCode()== KeyEvent.VK_PAGE_DOWN) {
            moveRow(1);
        }
    }    
    
    void tableTariifPlan_mouseClicked(MouseEvent e) {
        // Clicks whose modifiers lack the left button are ignored, so a right double-click does
        // not open the editor.
        if ((e.getModifiers() & InputEvent.BUTTON1_MASK) == 0) return;
        if (e.getClickCount() == 2) {
            editItem();
        }
    }
    
    protected void newItem(){
        // The string "new" stands where a service id would go, and the service combo box is
        // enabled so the user can pick which service to add.
        serviceConditionEditor.init(setup,tpid,"new");
        serviceConditionEditor.setServiceComboBoxEnable(true);
        jPanel1.setVisible(true);
    }
    
    protected void copyItem(){
        // Copying happens on the server first: CopyService returns a document whose "service" node
        // id names the new record, and that id, or "-1" when the attribute is absent, is then
        // opened in the editor.
        String tpsid=Utils.getRowID(this,tableTariifPlan,"\u0412\u044b\u0431\u0435\u0440\u0438\u0442\u0435 \u0443\u0441\u043b\u0443\u0433\u0443 \u0434\u043b\u044f \u043a\u043e\u043f\u0438\u0440\u043e\u0432\u0430\u043d\u0438\u044f");
        if (tpsid == null) return;
        Request request = new Request();
            request.setModule(module);
            request.setAction("CopyService");
            request.setAttribute("tpsid", tpsid);
        Document doc=getDocument(request);
        if (!Utils.checkStatus(frame, doc)) return;
                tpsid=Utils.getAttributeValue(Utils.getNode(doc, "service"), "id", "-1");
                    serviceConditionEditor.init(setup,tpid,tpsid);
                    // The service choice is locked for copies and edits, since the record already
                    // has its service.
                    serviceConditionEditor.setServiceComboBoxEnable(false);
                    jPanel1.setVisible(true);
    }
    
    protected void editItem(){
        String tpsid=Utils.getRowID(this,tableTariifPlan,"\u0412\u044b\u0431\u0435\u0440\u0438\u0442\u0435 \u0443\u0441\u043b\u0443\u0433\u0443 \u0434\u043b\u044f \u0440\u0435\u0434\u0430\u043a\u0442\u0438\u0440\u043e\u0432\u0430\u043d\u0438\u044f");
        if (tpsid == null) return;
            serviceConditionEditor.init(setup,tpid,tpsid);
            serviceConditionEditor.setServiceComboBoxEnable(false);
            jPanel1.setVisible(true);
    }
    
    protected void deleteItem(){
        String tpsid=Utils.getRowID(this,tableTariifPlan,"\u0412\u044b\u0431\u0435\u0440\u0438\u0442\u0435 \u0443\u0441\u043b\u0443\u0433\u0443 \u0434\u043b\u044f \u0443\u0434\u0430\u043b\u0435\u043d\u0438\u044f");
        if (tpsid == null) return;
        Request request = new Request();
            request.setModule(module);
            request.setAction("DeleteService");
            request.setAttribute("id", tpsid);
        // The table is reloaded only when the delete request passes the status check.
        if (Utils.checkStatus(frame, getDocument(request))) setData();
    }    
 
    /**
     * Handles the editor's control buttons; only ok talks to the server, through the editor.
     */
    void bGControlPanel_02_actionPerformed(ActionEvent e) {
    String actionCommand=e.getActionCommand();
        if ("reset".equals(actionCommand)) {
            // Reset asks the editor to reload its own data, discarding unsaved changes in it.
            serviceConditionEditor.setData();
        } else 
        if ("ok".equals(actionCommand)) {
            // When okButtonClick returns false the editor stays open for correction; on true,
            // setData reloads the table and hides the editor.
            if (serviceConditionEditor.okButtonClick()) 
                    setData();
        } else 
        if ("cancel".equals(actionCommand)) {
            jPanel1.setVisible(false);
        } else
        if ("help".equals(actionCommand)) {
            // Help is looked up by the editor's fully qualified class name rather than this
            // panel's.
            this.openHelp(ServiceConditionEditor.class.getName());
        }
    }
}
