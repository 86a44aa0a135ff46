/*
 * Shows, for one month, the load and processing state of data sources in a grid panel, and sends
 * requests that add or delete load tasks, processing tasks and labels for the day and hour cells
 * selected in that grid. A reload runs through setData when the source list selection changes,
 * when the list is clicked, or when the period panel reports a "date" change. setData builds a
 * "SourceManagerInfo" request from the selected source and the panel's month and year, and
 * setDocument spreads the reply over the source list and the grid. Each named property change from
 * the grid sends one request per selected day and then reloads. The five checkboxes are passed
 * together to the grid's setViewMode.
 */
package seltevo.billing.module.services.load;

import seltevo.billing.module.common.BGControlPanel_10;
import seltevo.billing.module.common.ListItem;
import seltevo.billing.module.common.Request;
import seltevo.billing.module.common.Utils;
import seltevo.billing.module.services.ServiceConfigTabbedPanel;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Calendar;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.ToolTipManager;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

/**
 * The fields module and mid and the method getDocument are not declared here and are inherited, so
 * every request this tab sends depends on state set up by its parent class.
 */
public class ServiceConfigSourceManager extends ServiceConfigTabbedPanel {
    /**
     * Its getSelectArea rectangle is read with x as the day of the month and y as the hour, and
     * the names of the property changes it fires select which task request is sent.
     */
    SourceManagerPanel sourceManagerPanel = new SourceManagerPanel();
    GridBagLayout gridBagLayout1 = new GridBagLayout();
    GridBagLayout gridBagLayout2 = new GridBagLayout();
    GridBagLayout gridBagLayout3 = new GridBagLayout();
    GridBagLayout gridBagLayout4 = new GridBagLayout();
    GridBagLayout gridBagLayout8 = new GridBagLayout();
    GridBagLayout gridBagLayout13 = new GridBagLayout();
    JScrollPane jScrollPane1 = new JScrollPane();
    JScrollPane jScrollPane2 = new JScrollPane();
    JCheckBox jcbLoad = new JCheckBox();
    JCheckBox jcbInProcess = new JCheckBox();
    JCheckBox jcbInLoad = new JCheckBox();
    /**
     * Holds ListItem entries whose "id" attribute is sent as the source. Only one entry can be
     * selected, and the label "All" actions read every entry in the model.
     */
    JList sourceList = new JList();
    JPanel jPanel1 = new JPanel();
    JPanel jPanel2 = new JPanel();
    JPanel jPanel4 = new JPanel();
    JPanel jPanel8 = new JPanel();
    JPanel jPanel13 = new JPanel();
    JPanel jPanel14 = new JPanel();
    TitledBorder titledBorder1;
    TitledBorder titledBorder2;
    GridBagLayout gridBagLayout7 = new GridBagLayout();
    /**
     * Its Calendar supplies the month and year for every request built in this class, and a "date"
     * property change from it triggers a reload.
     */
    BGControlPanel_10 bGControlPanel_10 = new BGControlPanel_10();
    /**
     * Unlike the first three checkboxes, this one and jcbLabel use an ActionListener, so they
     * react only to user toggles and not to every change of the button model.
     */
    JCheckBox jcbProcess = new JCheckBox();
    JCheckBox jcbLabel = new JCheckBox();

    /**
     * If jbInit throws, the trace is printed and construction goes on with a partly built layout
     * rather than failing.
     */
    public ServiceConfigSourceManager() {
        try {
            jbInit();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Registering with the shared ToolTipManager is what lets the grid panel's tooltips show
        // at all.
        ToolTipManager.sharedInstance().registerComponent(sourceManagerPanel);
        // Runs after jbInit, so the "date" listener attached there is already in place by the time
        // this call is made.
        bGControlPanel_10.setDate();
    }

    /**
     * Builds the layout. The left column stacks the period panel above the scrolled source list,
     * and the right side scrolls a panel that holds the grid with the checkbox row under it.
     */
    private void jbInit() throws Exception {
        titledBorder1 = new TitledBorder(BorderFactory.createLineBorder(new Color(153, 153, 153), 2), " Источники ");
        titledBorder2 = new TitledBorder(BorderFactory.createLineBorder(new Color(153, 153, 153), 2), " Период ");
        this.setLayout(gridBagLayout1);
        jPanel1.setLayout(gridBagLayout2);
        jPanel4.setLayout(gridBagLayout4);
        jPanel4.setBorder(titledBorder1);
        jPanel2.setLayout(gridBagLayout3);
        // A selection change reloads the data. No getValueIsAdjusting check is made, so every
        // selection event reaches setData.
        sourceList.addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent e) {
                sourceList_valueChanged(e);
            }
        });
        sourceList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        // A click also reloads the data even if the selection stays the same. When a click does
        // change the selection, both this handler and the selection listener call setData.
        sourceList.addMouseListener(new MouseAdapter() {

            public void mouseClicked(MouseEvent e) {
                sourceList_mouseClicked(e);
            }
        });
        // Setting the same minimum, preferred and maximum size keeps the source list viewport at
        // 200 by 200 pixels regardless of its contents.
        jScrollPane1.setMaximumSize(new Dimension(200, 200));
        jScrollPane1.setMinimumSize(new Dimension(200, 200));
        jScrollPane1.setPreferredSize(new Dimension(200, 200));
        jPanel8.setLayout(gridBagLayout7);
        jPanel13.setLayout(gridBagLayout8);
        // All five checkboxes start selected, so the grid's view mode begins with every flag true
        // until a box is toggled.
        jcbLoad.setSelected(true);
        jcbLoad.setText("Загружен");
        jcbLoad.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent e) {
                jcbLoad_stateChanged(e);
            }
        });
        jcbInProcess.setSelected(true);
        jcbInProcess.setText("В обработке");
        jcbInProcess.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent e) {
                jcbInProcess_stateChanged(e);
            }
        });
        jcbInLoad.setSelected(true);
        jcbInLoad.setText("В загрузке");
        jcbInLoad.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent e) {
                jcbInLoad_stateChanged(e);
            }
        });
        jPanel13.setAlignmentX(0.5f);
        sourceManagerPanel.setLayout(gridBagLayout13);
        sourceManagerPanel.setBackground(Color.gray);
        // The listener is added without a property name, so it receives every bound property
        // change of the grid, and not only the task action names handled below.
        sourceManagerPanel.addPropertyChangeListener(new PropertyChangeListener() {
            public void propertyChange(PropertyChangeEvent e) {
                sourceManagerPanel_propertyChange(e);
            }
        });
        jScrollPane2.setBorder(null);
        bGControlPanel_10.setBorder(titledBorder2);
        bGControlPanel_10.addPropertyChangeListener(new PropertyChangeListener() {
            public void propertyChange(PropertyChangeEvent e) {
                bGControlPanel_10_propertyChange(e);
            }
        });
        jcbProcess.setSelected(true);
        jcbProcess.setText("Обработан");
        jcbProcess.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jcbProcess_actionPerformed(e);
            }
        });
        jcbLabel.setSelected(true);
        jcbLabel.setText("Помечен");
        jcbLabel.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jcbLabel_actionPerformed(e);
            }
        });
        this.add(jPanel1, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0
                , GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(5, 5, 5, 5), 0, 0));
        jPanel1.add(jPanel2, new GridBagConstraints(0, 0, 1, 1, 0.0, 1.0
                , GridBagConstraints.CENTER, GridBagConstraints.VERTICAL, new Insets(0, 0, 0, 0), 0, 0));
        jPanel2.add(bGControlPanel_10, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
                , GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));
        // The grid sits at row 0 and the checkbox panel at row 1 of jPanel8, so the checkboxes
        // appear below the grid inside the same scroll pane.
        jScrollPane2.getViewport().add(jPanel8);
        jPanel8.add(jPanel13, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
                , GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
        // jPanel14 keeps the default JPanel FlowLayout, which is why null constraints are used
        // here. The adding order sets the on-screen order of the boxes.
        jPanel14.add(jcbLoad, null);
        jPanel14.add(jcbInLoad, null);
        jPanel14.add(jcbProcess, null);
        jPanel14.add(jcbInProcess, null);
        jPanel14.add(jcbLabel, null);
        jPanel8.add(sourceManagerPanel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
                , GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        jPanel1.add(jScrollPane2, new GridBagConstraints(1, 0, 1, 1, 1.0, 1.0
                , GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
        jPanel13.add(jPanel14, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0
                , GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
        jPanel2.add(jPanel4, new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0
                , GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 5, 5, 0), 0, 0));
        jPanel4.add(jScrollPane1, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0
                , GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(5, 5, 5, 5), 0, 0));
        jScrollPane1.getViewport().add(sourceList, null);
    }

    /**
     * Requests the source list and grid data for the selected source and the period month, then
     * hands the reply to setDocument.
     */
    public void setData() {
        // Nothing is sent until the inherited module is set and mid is positive, so calls made
        // before the tab is bound to a module do nothing.
        if (module != null && mid > 0) {
            Request request = new Request();
            request.setModule("load");
            request.setModuleID(mid);
            request.setAction("SourceManagerInfo");
            // Without a selection, the request goes out without "source_id". Note that this key
            // differs from the "source" key used by the task requests below.
            ListItem listItem = (ListItem) sourceList.getSelectedValue();
            if (listItem != null) {
                request.setAttribute("source_id", listItem.getAttribute("id"));
            }

            Calendar date = bGControlPanel_10.getCalendar();
            // Calendar.MONTH counts from zero, so adding 1 gives a human month number. For
            // example, an index of 2 gives "3", with no zero padding.
            request.setAttribute("month", String.valueOf(date.get(Calendar.MONTH) + 1));
            request.setAttribute("year", String.valueOf(date.get(Calendar.YEAR)));

            setDocument(getDocument(request));
        }
    }

    /**
     * Works only when Utils.checkStatus accepts the reply.
     */
    public void setDocument(Document doc) {
        if (Utils.checkStatus(this, doc)) {
            Node node = Utils.getNode(doc, "sources");
            // The source list is rebuilt only when the "sources" node has children, so an empty
            // node leaves the previous list and its selection in place.
            if (node.hasChildNodes()) {
                Utils.buildList(sourceList, node);
            }
            // The grid is refreshed from the "info" node even when the source list was not
            // rebuilt.
            sourceManagerPanel.setData(Utils.getNode(doc, "info"));
        }
    }

    /**
     * Behaves like the single-argument form, except that defaultValue is also passed to
     * Utils.buildList when the list is rebuilt.
     */
    public void setDocument(Document doc, String defaultValue) {
        if (Utils.checkStatus(this, doc)) {
            Node node = Utils.getNode(doc, "sources");
            if (node.hasChildNodes()) {
                Utils.buildList(sourceList, node, defaultValue);
            }
            sourceManagerPanel.setData(Utils.getNode(doc, "info"));
        }
    }

    void sourceList_valueChanged(ListSelectionEvent e) {
        setData();
    }

    /**
     * Turns the grid's selected rectangle into requests. The month and year come from the period
     * panel, the hours come from the vertical extent of the selection, and one request is sent for
     * each day in the horizontal extent.
     */
    void sourceManagerPanel_propertyChange(PropertyChangeEvent e) {
        Calendar date = bGControlPanel_10.getCalendar();
        String mm = String.valueOf(date.get(Calendar.MONTH) + 1);
        String yy = String.valueOf(date.get(Calendar.YEAR));

        // The hour string is built once and reused for every day. For example, y=8 and height=3
        // give "08,09,10," with a trailing comma, and a height of 0 gives an empty string.
        String hours = "";
        Rectangle rect = sourceManagerPanel.getSelectArea();
        for (int i = rect.y; i < rect.y + rect.height; i++) {
            String hh = i < 10 ? "0" + i : "" + i;
            hours += hh + ",";
        }

        // Branches without "All" add the selected list item's id as "source" when there is one.
        // The "All" branches for load and processing send no source at all.
        if ("sourceLoad".equals(e.getPropertyName())) {
            // A width of 0 sends no request. For example, x=3 and width=2 with a month index of 2
            // send two requests, one dated "03.3." and one dated "04.3.", each followed by the
            // year.
            for (int i = rect.x; i < rect.x + rect.width; i++) {
                String dd = i < 10 ? "0" + i : "" + i;
                Request request = new Request();
                request.setModule("load");
                request.setModuleID(mid);
                request.setAction("AddLoadTasks");
                ListItem item = (ListItem) sourceList.getSelectedValue();
                if (item != null) {
                    request.setAttribute("source", item.getAttribute("id"));
                }

                request.setAttribute("date", dd + "." + mm + "." + yy);
                request.setAttribute("hour", hours);
                // The reply is only passed to checkStatus. The view itself is updated by the
                // single setData call after the branch.
                Utils.checkStatus(this, getDocument(request));
            }
        } else if ("sourceLoadAll".equals(e.getPropertyName())) {
            for (int i = rect.x; i < rect.x + rect.width; i++) {
                String dd = i < 10 ? "0" + i : "" + i;
                Request request = new Request();
                request.setModule("load");
                request.setModuleID(mid);
                request.setAction("AddLoadTasksAll");

                request.setAttribute("date", dd + "." + mm + "." + yy);
                request.setAttribute("hour", hours);
                Utils.checkStatus(this, getDocument(request));
            }
        } else if ("deleteLoad".equals(e.getPropertyName())) {
            for (int i = rect.x; i < rect.x + rect.width; i++) {
                String dd = i < 10 ? "0" + i : "" + i;
                Request request = new Request();
                request.setModule("load");
                request.setModuleID(mid);
                request.setAction("DeleteLoadTasks");
                ListItem item = (ListItem) sourceList.getSelectedValue();
                if (item != null) {
                    request.setAttribute("source", item.getAttribute("id"));
                }
                request.setAttribute("date", dd + "." + mm + "." + yy);
                request.setAttribute("hour", hours);
                Utils.checkStatus(this, getDocument(request));
            }

        } else if ("deleteLoadAll".equals(e.getPropertyName())) {
            for (int i = rect.x; i < rect.x + rect.width; i++) {
                String dd = i < 10 ? "0" + i : "" + i;
                Request request = new Request();
                request.setModule("load");
                request.setModuleID(mid);
                request.setAction("DeleteLoadTasksAll");
                request.setAttribute("date", dd + "." + mm + "." + yy);
                request.setAttribute("hour", hours);
                Utils.checkStatus(this, getDocument(request));
            }
        } else if ("sourceProccess".equals(e.getPropertyName())) {
            for (int i = rect.x; i < rect.x + rect.width; i++) {
                String dd = i < 10 ? "0" + i : "" + i;
                Request request = new Request();
                request.setModule("load");
                request.setModuleID(mid);
                request.setAction("AddProcessTasks");
                ListItem item = (ListItem) sourceList.getSelectedValue();
                if (item != null) {
                    request.setAttribute("source", item.getAttribute("id"));
                }
                request.setAttribute("date", dd + "." + mm + "." + yy);
                request.setAttribute("hour", hours);
                Utils.checkStatus(this, getDocument(request));
            }

        } else if ("sourceProccessAll".equals(e.getPropertyName())) {
            for (int i = rect.x; i < rect.x + rect.width; i++) {
                String dd = i < 10 ? "0" + i : "" + i;
                Request request = new Request();
                request.setModule("load");
                request.setModuleID(mid);
                request.setAction("AddProcessTasksAll");
                request.setAttribute("date", dd + "." + mm + "." + yy);
                request.setAttribute("hour", hours);
                Utils.checkStatus(this, getDocument(request));
            }
        } else if ("deleteProccess".equals(e.getPropertyName())) {
            for (int i = rect.x; i < rect.x + rect.width; i++) {
                String dd = i < 10 ? "0" + i : "" + i;
                Request request = new Request();
                request.setModule("load");
                request.setModuleID(mid);
                request.setAction("DeleteProccessTasks");
                ListItem item = (ListItem) sourceList.getSelectedValue();
                if (item != null) {
                    request.setAttribute("source", item.getAttribute("id"));
                }
                request.setAttribute("date", dd + "." + mm + "." + yy);
                request.setAttribute("hour", hours);
                Utils.checkStatus(this, getDocument(request));
            }
        } else if ("deleteProccessAll".equals(e.getPropertyName())) {
            for (int i = rect.x; i < rect.x + rect.width; i++) {
                String dd = i < 10 ? "0" + i : "" + i;
                Request request = new Request();
                request.setModule("load");
                request.setModuleID(mid);
                request.setAction("DeleteProccessTasksAll");
                request.setAttribute("date", dd + "." + mm + "." + yy);
                request.setAttribute("hour", hours);
                Utils.checkStatus(this, getDocument(request));
            }
        } else if ("addLabel".equals(e.getPropertyName())) {
            for (int i = rect.x; i < rect.x + rect.width; i++) {
                String dd = i < 10 ? "0" + i : "" + i;
                Request request = new Request();
                request.setModule("load");
                request.setModuleID(mid);
                request.setAction("AddLabel");
                ListItem item = (ListItem) sourceList.getSelectedValue();
                if (item != null) {
                    request.setAttribute("source", item.getAttribute("id"));
                }
                request.setAttribute("date", dd + "." + mm + "." + yy);
                request.setAttribute("hour", hours);
                Utils.checkStatus(this, getDocument(request));
            }
        } else if ("addLabelAll".equals(e.getPropertyName())) {
            for (int i = rect.x; i < rect.x + rect.width; i++) {
                String dd = i < 10 ? "0" + i : "" + i;
                Request request = new Request();
                request.setModule("load");
                request.setModuleID(mid);
                // Reuses the AddLabel action but names every source in the list explicitly instead
                // of relying on a separate "All" action.
                request.setAction("AddLabel");
                // Joins the ids of every list entry with commas, so ids 5, 7 and 9 become "5,7,9",
                // and an empty list sends an empty string. The join is rebuilt on each day
                // iteration and gives the same value every time.
                String source = "";
                if (sourceList.getModel().getSize() > 0) {
                    source = ((ListItem) sourceList.getModel().getElementAt(0)).getAttribute("id").toString();
                }
                for (int j = 1; j < sourceList.getModel().getSize(); j++) {
                    source += "," + ((ListItem) sourceList.getModel().getElementAt(j)).getAttribute("id");
                }
                request.setAttribute("date", dd + "." + mm + "." + yy);
                request.setAttribute("hour", hours);
                request.setAttribute("source", source);
                Utils.checkStatus(this, getDocument(request));
            }
        } else if ("deleteLabel".equals(e.getPropertyName())) {
            for (int i = rect.x; i < rect.x + rect.width; i++) {
                String dd = i < 10 ? "0" + i : "" + i;
                Request request = new Request();
                request.setModule("load");
                request.setModuleID(mid);
                request.setAction("DeleteLabel");
                ListItem item = (ListItem) sourceList.getSelectedValue();
                if (item != null) {
                    request.setAttribute("source", item.getAttribute("id"));
                }
                request.setAttribute("date", dd + "." + mm + "." + yy);
                request.setAttribute("hour", hours);
                Utils.checkStatus(this, getDocument(request));
            }
        } else if ("deleteLabelAll".equals(e.getPropertyName())) {
            for (int i = rect.x; i < rect.x + rect.width; i++) {
                String dd = i < 10 ? "0" + i : "" + i;
                Request request = new Request();
                request.setModule("load");
                request.setModuleID(mid);
                // Reuses DeleteLabel with the comma-joined ids of every list entry, built the same
                // way as for addLabelAll.
                request.setAction("DeleteLabel");
                String source = "";
                if (sourceList.getModel().getSize() > 0) {
                    source = ((ListItem) sourceList.getModel().getElementAt(0)).getAttribute("id").toString();
                }
                for (int j = 1; j < sourceList.getModel().getSize(); j++) {
                    source += "," + ((ListItem) sourceList.getModel().getElementAt(j)).getAttribute("id");
                }
                request.setAttribute("source", source);
                request.setAttribute("date", dd + "." + mm + "." + yy);
                request.setAttribute("hour", hours);
                Utils.checkStatus(this, getDocument(request));
            }
        }

        // Runs after every property change from the grid, including names that match no branch and
        // so sent no request.
        setData();
    }

    /**
     * All five checkbox handlers call setViewMode, which reads the current state of all five
     * boxes, so the order in which they fire does not matter.
     */
    void jcbInLoad_stateChanged(ChangeEvent e) {
        setViewMode();
    }

    void jcbInProcess_stateChanged(ChangeEvent e) {
        setViewMode();
    }

    void jcbLoad_stateChanged(ChangeEvent e) {
        setViewMode();
    }

    void jcbProcess_actionPerformed(ActionEvent e) {
        setViewMode();
    }

    void jcbLabel_actionPerformed(ActionEvent e) {
        setViewMode();
    }

    /**
     * The arguments follow the order load, process, in-process, in-load, label. This differs from
     * the on-screen order and must match the parameter order of the grid's setViewMode.
     */
    void setViewMode() {
        sourceManagerPanel.setViewMode(jcbLoad.isSelected(),
                jcbProcess.isSelected(),
                jcbInProcess.isSelected(),
                jcbInLoad.isSelected(),
                jcbLabel.isSelected());
    }

    /**
     * Only the "date" property triggers a reload. Other bound properties of the period panel are
     * ignored.
     */
    void bGControlPanel_10_propertyChange(PropertyChangeEvent e) {
        if ("date".equals(e.getPropertyName())) {
            setData();
        }
    }

    /**
     * Reloads on every click, so clicking the already selected entry still sends a fresh info
     * request.
     */
    void sourceList_mouseClicked(MouseEvent e) {
        setData();
    }


}
