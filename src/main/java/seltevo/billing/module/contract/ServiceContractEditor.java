/*
 * Edits one service entry of a tariff plan in a Swing panel. init stores the plan and entry ids
 * and loads the entry with a tariff/ServiceInfo request. setDocument copies the reply into the
 * service combo, cost, divisor, date panel, volume range, comment and time-condition list, and
 * okButtonClick sends all of them back as a tariff/UpdateService request. The conditions tab is a
 * card layout that swaps between the list with its toolbar and a ConditionEditor; toolbar commands
 * reach actionPerformed, and a componentShown listener on the list card appends a new or copied
 * condition. isNew is the state those two share, and init must run before okButtonClick because
 * tpid stays null until then.
 */
package seltevo.billing.module.contract;

import seltevo.billing.module.common.BGControlPanel_07;
import seltevo.billing.module.common.BGPanel;
import seltevo.billing.module.common.ComboBoxItem;
import seltevo.billing.module.common.DialogToolBar;
import seltevo.billing.module.common.FloatTextField;
import seltevo.billing.module.common.IntTextField;
import seltevo.billing.module.common.Request;
import seltevo.billing.module.common.SetupData;
import seltevo.billing.module.common.Utils;
import seltevo.billing.module.tariff.Condition;
import seltevo.billing.module.tariff.ConditionEditor;

import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListModel;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.ListModel;
import javax.swing.SwingConstants;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class ServiceContractEditor extends BGPanel implements ActionListener {

    /**
     * Set by the new and copy commands and read by the list card's componentShown listener, which
     * clears it on every show, so returning from an edit of an existing condition never appends.
     */
    private boolean isNew = false;
    /**
     * Tariff plan id, sent as tpid on save; null until init is called.
     */
    private String tpid = null;
    /**
     * Id of the service entry, sent as id in both the ServiceInfo and the UpdateService request.
     */
    private String tpsid = "0";

    BGControlPanel_07 bGControlPanel_07 = new BGControlPanel_07();
    ConditionEditor conditionEditor = new ConditionEditor();

    DialogToolBar dialogToolBar = new DialogToolBar();
    GridBagLayout gridBagLayout1 = new GridBagLayout();
    GridBagLayout gridBagLayout2 = new GridBagLayout();
    GridBagLayout gridBagLayout3 = new GridBagLayout();
    GridBagLayout gridBagLayout5 = new GridBagLayout();
    GridBagLayout gridBagLayout6 = new GridBagLayout();
    GridBagLayout gridBagLayout7 = new GridBagLayout();
    GridBagLayout gridBagLayout8 = new GridBagLayout();
    JTabbedPane typeCondition = new JTabbedPane();
    JScrollPane jScrollPane1 = new JScrollPane();
    JScrollPane jScrollPane2 = new JScrollPane();
    /**
     * Items come from Utils.buildComboBox; okButtonClick treats an item whose object is "0" as no
     * service chosen.
     */
    JComboBox serviceComboBox = new JComboBox();
    FloatTextField cost = new FloatTextField();
    /**
     * Switches jPanel5 between the "list" card (jPanel7) and the "editor" card (conditionEditor).
     */
    CardLayout cardLayout2 = new CardLayout();
    GridLayout gridLayout1 = new GridLayout();
    IntTextField amount1 = new IntTextField();
    IntTextField amount2 = new IntTextField();
    IntTextField unit = new IntTextField();
    JTextArea comment = new JTextArea();
    JList conditionList = new JList();
    JPanel jPanel4 = new JPanel();
    JPanel jPanel2 = new JPanel();
    JPanel jPanel5 = new JPanel();
    JPanel jPanel6 = new JPanel();
    JPanel jPanel7 = new JPanel();
    JPanel jPanel8 = new JPanel();
    JPanel jPanel1 = new JPanel();
    JPanel jPanel3 = new JPanel();
    JLabel jLabel2 = new JLabel();
    JLabel jLabel3 = new JLabel();
    TitledBorder titledBorder1;
    TitledBorder titledBorder2;
    TitledBorder titledBorder3;
    TitledBorder titledBorder4;

    Border border1;
    /**
     * Index 0 means per month and 1 per day, in the order the constructor adds them; setDocument
     * selects by that index and okButtonClick sends the selected item's object.
     */
    JComboBox for_time = new JComboBox();
    JLabel jLabel1 = new JLabel();

    public ServiceContractEditor() {
        try {
            // A failure in jbInit is only printed, so construction carries on with whatever layout
            // was built.
            jbInit();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        dialogToolBar.setDefaultButtons(this);
        // These four command names are the exact strings actionPerformed compares against, so a
        // renamed entry here would no longer be handled.
        Vector toolBarConfig = new Vector(5, 5);
        toolBarConfig.addElement("newItem");
        toolBarConfig.addElement("copyItem");
        toolBarConfig.addElement("editItem");
        toolBarConfig.addElement("deleteItem");
        dialogToolBar.setToolBar(toolBarConfig);

        for_time.addItem(new ComboBoxItem("0","за месяц"));
        for_time.addItem(new ComboBoxItem("1","за день"));

        // CardLayout.show makes a card visible, so this fires each time the conditions tab
        // switches back from the editor to the list.
        jPanel7.addComponentListener(new ComponentAdapter() {
            public void componentShown(ComponentEvent e) {
                if (isNew) {
                    // Reads the condition the user built after a new or copy command; an empty one
                    // is dropped instead of being added.
                    Condition condition = conditionEditor.getData();
                    if (!condition.isEmpty()) {
                        fl = true;
                        DefaultListModel model = (DefaultListModel) conditionList.getModel();
                        model.addElement(condition);
                        fl = false;
                    }
                }
                isNew = false;
            }
        });
    }

    /**
     * Builds a two-column GridBagLayout: the left column stacks the service name (row 0),
     * bGControlPanel_07 (row 1), cost and divisor (row 2) and the volume range (row 3), while the
     * tab pane fills the right column across all four rows and takes all spare space.
     */
    private void jbInit() throws Exception {
        titledBorder2 = new TitledBorder(BorderFactory.createLineBorder(new Color(153,153,153),2), " Стоимость ");
        titledBorder3 = new TitledBorder(BorderFactory.createLineBorder(new Color(153,153,153),2), " Наименование услуги ");
        border1 = BorderFactory.createEmptyBorder(3,0,3,5);
        titledBorder1 = new TitledBorder(BorderFactory.createLineBorder(new Color(153,153,153),2), " Объем ");
        titledBorder4 = new TitledBorder(BorderFactory.createLineBorder(new Color(153,153,153),2), " Делитель ");
        this.setLayout(gridBagLayout1);
        jPanel1.setLayout(gridBagLayout2);
        jPanel1.setBorder(titledBorder3);
        jPanel4.setLayout(gridBagLayout3);
        jPanel4.setBorder(titledBorder1);
        jPanel5.setLayout(cardLayout2);
        jPanel2.setLayout(gridBagLayout6);
        jLabel2.setText("от ");
        jLabel3.setText(" до ");
        amount1.setHorizontalAlignment(SwingConstants.CENTER);
        amount2.setHorizontalAlignment(SwingConstants.CENTER);
        dialogToolBar.setBorder(border1);
        dialogToolBar.setFloatable(false);
        jPanel7.setLayout(gridBagLayout5);
        jPanel6.setLayout(gridBagLayout7);
        cost.setMinimumSize(new Dimension(110, 21));
        cost.setColumns(8);
        jPanel8.setLayout(gridBagLayout8);
        // The divisor field gets a minimum of 1, which matches the "1" that setDocument uses when
        // the reply has no unit.
        unit.setMinValue(1);
        unit.setColumns(8);
        unit.setMinimumSize(new Dimension(110, 21));
        jPanel6.setBorder(titledBorder2);
        // GridLayout() means one row with one column per component, so the cost and divisor panels
        // share the row width equally.
        jPanel3.setLayout(gridLayout1);
        jPanel8.setBorder(titledBorder4);
        jLabel1.setText(" за ");

        this.add(jPanel1, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, 
              GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
        jPanel1.add(serviceComboBox, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0
              ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 5, 5), 0, 0));
        this.add(jPanel3, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0
                ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
        jPanel3.add(jPanel6, null);
        jPanel6.add(cost, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0
            , GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 5, 5, 5), 0, 0));
        jPanel3.add(jPanel8, null);
        jPanel8.add(unit, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0
            , GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 5, 5, 5), 0, 0));

        this.add(bGControlPanel_07, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
           ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
        this.add(jPanel4, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
        // By gridx the volume row reads "от" (0), amount1 (1), "до" (2), amount2 (3), "за" (4),
        // for_time (5); only the two amount fields take weight, 0.5 each, so they split any extra
        // width.
        jPanel4.add(amount1, new GridBagConstraints(1, 0, 1, 1, 0.5, 0.0
            , GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 5, 0), 0, 0));
        jPanel4.add(jLabel2, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
            , GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 5, 5, 0), 0, 0));
        jPanel4.add(jLabel3, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0
            , GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 5, 0), 0, 0));
        jPanel4.add(amount2, new GridBagConstraints(3, 0, 1, 1, 0.5, 0.0
            , GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 5, 0), 0, 0));
        jPanel4.add(for_time, new GridBagConstraints(5, 0, 1, 1, 0.0, 0.0
                ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 5, 5), 0, 0));
        jPanel4.add(jLabel1, new GridBagConstraints(4, 0, 1, 1, 0.0, 0.0
                ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 5, 5, 5), 0, 0));

        this.add(typeCondition, new GridBagConstraints(1, 0, 1, 4, 1.0, 1.0
              , GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(5, 5, 0, 0), 0, 0));
        // The tabs are the time criteria (the list/editor cards) and the free-text comment.
        typeCondition.add(jPanel5, "Временные критерии");
        typeCondition.add(jPanel2, "Комментарий");
        jPanel2.add(jScrollPane1, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0
            , GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(5, 5, 5, 5), 0, 0));
        jScrollPane1.getViewport().add(comment, null);

        // The card names "list" and "editor" are the keys that cardLayout2.show uses elsewhere in
        // this class.
        jPanel5.add(jPanel7, "list");
        jPanel5.add(conditionEditor, "editor");
        // A gridwidth of 0 is GridBagConstraints.REMAINDER, so the toolbar takes the rest of its row.
        jPanel7.add(dialogToolBar, new GridBagConstraints(0, 0, 0, 1, 1.0, 0.0
              ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 5), 0, 0));
        jPanel7.add(jScrollPane2, new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0
              , GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 5, 5, 5), 0, 0));
        jScrollPane2.getViewport().add(conditionList, null);
    }

    /**
     * Replaces any earlier ids and reloads at once; this is the only place tpid is set.
     */
    public void init(SetupData setup, String tpid, String tpsid) {
        this.setup = setup;
        this.tpid = tpid;
        this.tpsid = tpsid;
        setData();
    }

    /**
     * Loads the entry by tpsid; the form is filled only when Utils.checkStatus accepts the reply,
     * otherwise every field keeps its previous contents.
     */
    public void setData() {
        Request request = new Request();
        request.setModule("tariff");
        request.setAction("ServiceInfo");
        request.setAttribute("id", tpsid);
        Document doc = getDocument(request);
        if (Utils.checkStatus(this, doc)) {
            setDocument(doc);
        }
    }

    public void setDocument(Document doc) {
        // Stays "0" when the reply has no service node; the fields above the services list are
        // then left as they were and the combo is built with "0" as the item to select.
        String sid = "0";

        Node service = Utils.getNode(doc, "service");
        if (service != null) {
            sid = Utils.getAttributeValue(service, "sid", "0");
            cost.setText(Utils.getAttributeValue(service, "cost", "0.00"));
            unit.setText(Utils.getAttributeValue(service, "unit", "1"));
            bGControlPanel_07.setDateString1(Utils.getAttributeValue(service, "date1", ""));
            bGControlPanel_07.setDateString2(Utils.getAttributeValue(service, "date2", ""));
            
            amount1.setText(Utils.getAttributeValue(service, "amount1", "0"));
            amount2.setText(Utils.getAttributeValue(service, "amount2", "0"));
            comment.setText(Utils.getAttributeValue(service, "comment", ""));
            try {
                // A value that is not a number, or an index past the two items, makes parseInt or
                // setSelectedIndex throw, and the empty catch keeps the previous choice; "1"
                // selects per day.
                String ft = Utils.getAttributeValue(service, "for_time", "0");
                for_time.setSelectedIndex(Integer.parseInt(ft));
            } catch (Exception ex) { }
            
            DefaultListModel model = new DefaultListModel();
            // getElementsByTagName finds item elements at any depth under service; a missing
            // attribute reads as "" and fails parseInt, so only that item is skipped and the rest
            // still load.
            NodeList list = ((Element) service).getElementsByTagName("item");
            for (int i = 0; i < list.getLength(); i++) {
                Element condition = (Element) list.item(i);
                int[] values = new int[4];
                try {
                    values[0] = Integer.parseInt(condition.getAttribute("hh"));
                    values[1] = Integer.parseInt(condition.getAttribute("dw"));
                    values[2] = Integer.parseInt(condition.getAttribute("dm"));
                    values[3] = Integer.parseInt(condition.getAttribute("mm"));
                    model.addElement(new Condition(values));
                } catch (Exception ex) { }
            }
            // A fresh model replaces the old one, so conditions from an earlier load do not linger
            // in the list.
            fl = true;
            conditionList.setModel(model);
            fl = false;
            // If the editor card was showing, this makes jPanel7 visible again and so fires its
            // componentShown listener.
            cardLayout2.show(jPanel5, "list");
        }

        // The services list is read even when there is no service node, so the combo is refilled
        // on every load.
        Node services = Utils.getNode(doc,"services");
        fl = true;
        DefaultComboBoxModel model = Utils.buildComboBox(services, sid);
        // The selected item is taken from the model before setModel and applied again right after
        // it.
        ComboBoxItem itemSelected = (ComboBoxItem)model.getSelectedItem();
        serviceComboBox.setModel(model);
        serviceComboBox.setSelectedItem(itemSelected);
        fl = false;

    }

    /**
     * Only enables or disables the combo; its current selection is still sent by okButtonClick.
     */
    public void setServiceComboBoxEnable(boolean enable) {
        serviceComboBox.setEnabled(enable);
    }

    /**
     * new and copy open the editor with isNew set so the list card's listener appends the result,
     * edit opens the editor on the selected object itself, and delete removes the selection after
     * a confirmation.
     */
    public void actionPerformed(ActionEvent e) {
        String actionCommand = e.getActionCommand();
        if ("newItem".equals(actionCommand)) {
            isNew = true;
            Condition condition = new Condition();
            conditionEditor.setData(condition);
            cardLayout2.show(jPanel5, "editor");
        } else
        if ("copyItem".equals(actionCommand)) {
            if (conditionList.isSelectionEmpty()) {
                JOptionPane.showMessageDialog(this, "Выберите условие для копирования!", "Сообщение", JOptionPane.ERROR_MESSAGE);
                return;
            }
            isNew = true;
            Condition condition = (Condition) conditionList.getSelectedValue();
            // Copy hands the editor condition.clone() rather than the selected object, and the
            // listener adds the result as a new list element.
            conditionEditor.setData((Condition) condition.clone());
            cardLayout2.show(jPanel5, "editor");
        } else
        if ("editItem".equals(actionCommand)) {
            if (conditionList.isSelectionEmpty()) {
                JOptionPane.showMessageDialog(this, "Выберите условие для редактирования!", "Сообщение", JOptionPane.ERROR_MESSAGE);
                return;
            }
            Condition condition = (Condition) conditionList.getSelectedValue();
            // Edit passes the list's own object and leaves isNew false, so the listener adds
            // nothing on return and the list keeps the same element.
            conditionEditor.setData(condition);
            cardLayout2.show(jPanel5, "editor");
        } else
        if ("deleteItem".equals(actionCommand)) {
            if (conditionList.isSelectionEmpty()) {
                JOptionPane.showMessageDialog(this, "Выберите условие для удаления!", "Сообщение", JOptionPane.ERROR_MESSAGE);
                return;
            }
            // Utils.confirmDelete returning false means the user declined, and nothing is removed.
            if (!Utils.confirmDelete(this, "выбранное условие")) {
                return;
            }
            DefaultListModel model = (DefaultListModel) conditionList.getModel();
            // getSelectedIndex is the lowest selected index, so with several rows selected only
            // the first of them is removed.
            model.removeElementAt(conditionList.getSelectedIndex());
        }
    }

    /**
     * Returns true only when Utils.checkStatus accepts the reply; a false return, from validation
     * or the server, leaves the form as it was.
     */
    public boolean okButtonClick() {
        ComboBoxItem item = (ComboBoxItem)serviceComboBox.getSelectedItem();
        // null or the "0" item means no service is chosen; the user is told and no request is
        // sent.
        if (item == null || item.getObject().equals("0")) {
            JOptionPane.showMessageDialog(this, "Необходимо выбрать \"услугу\"", "Сообщение", JOptionPane.ERROR_MESSAGE);
            return false;
        }
        Request request = new Request();
        request.setModule("tariff");
        request.setAction("UpdateService");
        request.setAttribute("tpid", tpid);
        request.setAttribute("id", tpsid);
        request.setAttribute("sid", item.getObject());
        request.setAttribute("amount1", amount1.getText());
        request.setAttribute("amount2", amount2.getText());
        request.setAttribute("for_time", ((ComboBoxItem)for_time.getSelectedItem()).getObject());
        request.setAttribute("date1", bGControlPanel_07.getDateString1());
        request.setAttribute("date2", bGControlPanel_07.getDateString2());
        request.setAttribute("cost", cost.getText());
        request.setAttribute("unit", unit.getText());
        // Only the comment is trimmed; amounts, dates, cost and unit are sent as typed.
        request.setAttribute("comment", comment.getText().trim());

        // conditions are sent as "v_v_v_v" groups joined by '-'
        ListModel model = conditionList.getModel();
        StringBuffer tc = new StringBuffer();
        // Conditions {8,1,0,0} and {20,0,15,0} give "8_1_0_0-20_0_15_0"; an empty list gives "",
        // and each group follows the order of getValues.
        for (int i = 0; i < model.getSize(); i++) {
            Condition condition = (Condition) model.getElementAt(i);
            int values[] = condition.getValues();
            StringBuffer buf = new StringBuffer();
            for (int j = 0; j < values.length; j++) {
                buf.append(values[j]);
                if (j < values.length - 1) {
                    buf.append('_');
                }
            }

            // The '-' is added only before the second and later groups, so the string never starts
            // or ends with a separator.
            if (tc.length() > 0) {
                tc.append('-');
            }
            tc.append(buf);
        }

        request.setAttribute("tc", tc.toString());
        // The save result comes straight from Utils.checkStatus on the UpdateService reply.
        return Utils.checkStatus(this, getDocument(request));
    }
}
