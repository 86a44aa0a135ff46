/*
 * Builds a report parameter panel with a date period, sort buttons, and tabs listing customer
 * groups and payment types. setData fills both lists from a ContractReportInfo reply of the
 * "report" module. getRequest turns the current choices into a request for the caller to send.
 * hideGroups and hidePaymentTypes let subclasses drop a tab together with the sort row.
 */
package seltevo.billing.module.report;

import seltevo.billing.module.common.BGControlPanel_07;
import seltevo.billing.module.common.BGControlPanel_08;
import seltevo.billing.module.common.BGTitleBorder;
import seltevo.billing.module.common.Request;
import seltevo.billing.module.common.Utils;
import seltevo.billing.module.services.ReportParams;

import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Calendar;
import java.util.GregorianCalendar;

import javax.swing.ButtonGroup;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTabbedPane;
import javax.swing.border.TitledBorder;

import org.w3c.dom.Document;

public class Report_100Params extends ReportParams {
    BGControlPanel_08 groupsPanel = new BGControlPanel_08();
    BGControlPanel_07 periodPanel = new BGControlPanel_07();
    BGControlPanel_08 ptPanel = new BGControlPanel_08();
    BGTitleBorder bGTitleBorder1 = new BGTitleBorder();
    GridBagLayout gridBagLayout1 = new GridBagLayout();
    BGTitleBorder bGTitleBorder2 = new BGTitleBorder();
    JTabbedPane jTabbedPane1 = new JTabbedPane();
    ButtonGroup buttonGroup1 = new ButtonGroup();
    FlowLayout flowLayout1 = new FlowLayout();
    JRadioButton c1 = new JRadioButton();
    JRadioButton c3 = new JRadioButton();
    JRadioButton c4 = new JRadioButton();
    JPanel jPanel1 = new JPanel();
    TitledBorder titledBorder1;

    /**
     * Builds a request carrying only the module and attributes; no action is set here. gr and pt
     * carry the list values even when their tab has been hidden.
     */
    public Request getRequest() {
        Request request = new Request();
        request.setModule(module);
        request.setAttribute("gr", groupsPanel.getListValues());
        request.setAttribute("pt", ptPanel.getListValues());
        String sortCol = null;
        // c1 starts selected and the buttons share one group, so sortCol is normally c1, c3 or c4.
        // It stays null only if no button is selected.
        if(c1.isSelected()) {
            sortCol = "c1";
        } else if(c3.isSelected()) {
            sortCol = "c3";
        } else if(c4.isSelected()) {
            sortCol = "c4";
        }
        request.setAttribute("sortCol", sortCol);
        request.setAttribute("date1", periodPanel.getDateString1());
        request.setAttribute("date2", periodPanel.getDateString2());
        return request;
    }

    public void setData() {
        Request request = new Request();
        // Uses the fixed module name "report" rather than the inherited module field.
        request.setModule("report");
        request.setAction("ContractReportInfo");
        setDocument(getDocument(request));
    }

    public void setDocument(Document doc) {
        // Both lists are filled only when Utils.checkStatus accepts the reply, and a hidden tab's
        // list is still filled.
        if(Utils.checkStatus(getParentFrame(), doc)) {
            Utils.buildList(groupsPanel.getList(), Utils.getNode(doc, "groups"));
            Utils.buildList(ptPanel.getList(), Utils.getNode(doc, "payments"));
        }
    }

    /**
     * After layout, sets the second date from the current time, then moves that same calendar
     * object back one day and sets the first date with it.
     */
    public Report_100Params() {
        try {
            jbInit();
        } catch(Exception e) {
            e.printStackTrace();
        }
        Calendar now = new GregorianCalendar();
        periodPanel.setDateCalendar2(now);
        now.add(Calendar.DAY_OF_MONTH, -1);
        periodPanel.setDateCalendar1(now);
    }

    /**
     * Row 0 holds the period panel, row 1 the sort buttons, and row 2 the tabs; only the tabs take
     * spare space.
     */
    private void jbInit() throws Exception {
        titledBorder1 = new TitledBorder("");
        bGTitleBorder1.setTitle(" Сортировка по ");
        bGTitleBorder1.setTitleColor(Color.black);
        this.setLayout(gridBagLayout1);
        bGTitleBorder2.setTitle(" Месяц ");
        groupsPanel.setBorder(null);
        this.setBorder(null);
        jPanel1.setBorder(bGTitleBorder1);
        jPanel1.setLayout(flowLayout1);
        c1.setSelected(true);
        c1.setSelectedIcon(null);
        c1.setText("договору");
        c3.setText("сумме");
        c4.setText("дате");
        this.add(periodPanel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
            , GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
        this.add(jTabbedPane1, new GridBagConstraints(0, 2, 1, 1, 1.0, 1.0
            , GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
        jTabbedPane1.add(groupsPanel, "Группы");
        jTabbedPane1.add(ptPanel, "Типы платежа");
        this.add(jPanel1, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
            , GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
        jPanel1.add(c1, null);
        jPanel1.add(c3, null);
        jPanel1.add(c4, null);
        buttonGroup1.add(c1);
        buttonGroup1.add(c3);
        buttonGroup1.add(c4);
    }
    /**
     * Both hide methods also hide the sort row, but getRequest still reads the selected button,
     * which is c1 unless it was changed earlier.
     */
    public void hideGroups(){
        jTabbedPane1.remove(groupsPanel);
        jPanel1.setVisible(false);
    }

    public void hidePaymentTypes(){
        jTabbedPane1.remove(ptPanel);
        jPanel1.setVisible(false);
    }
}
