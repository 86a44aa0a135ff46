/*
 * Sets the tab's identity and module, builds the split layout, sets a default period, and loads
 * the group list through setData. Every button on the command panel goes through
 * bGControlPanel_121_actionPerformed. "do" and "email" build the same BalanceReport request from
 * the period, the trimmed mask, the and/or mode and the chosen groups. "do" renders the reply into
 * the text pane and keeps the returned writer in sw for a later "save"; "print", "save" and
 * "email" use static helpers of ReportAccount.
 */
package seltevo.billing.module.report;

import seltevo.billing.module.common.BGControlPanel_07;
import seltevo.billing.module.common.BGControlPanel_08;
import seltevo.billing.module.common.BGControlPanel_12;
import seltevo.billing.module.common.BGTabPanel;
import seltevo.billing.module.common.Request;
import seltevo.billing.module.common.SetupData;
import seltevo.billing.module.common.Utils;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.io.StringWriter;
import java.util.Calendar;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.SwingConstants;
import javax.swing.border.TitledBorder;

import org.w3c.dom.Document;

/**
 * Tab for the balance report, built like the account report. The left side holds the period and
 * the groups with the contract mask; the right side shows each contract's incoming balance,
 * payments, charges and outgoing balance for the period as HTML.
 */
public class ReportBalance extends BGTabPanel {
    /**
     * Holds the output of the last "do" run; "save" writes nothing while it is null.
     */
    StringWriter sw = null;
    /**
     * Period selector; getDateString1 and getDateString2 give the "date1" and "date2" attributes.
     */
    BGControlPanel_07 bGControlPanel_071 = new BGControlPanel_07();
    /**
     * Group list panel; setDocument fills its list, and getValue supplies the "groups" attribute.
     */
    BGControlPanel_08 bGControlPanel_081 = new BGControlPanel_08();
    /**
     * Command panel whose action commands "print", "save", "do" and "email" drive the report.
     */
    BGControlPanel_12 bGControlPanel_121 = new BGControlPanel_12();
    GridBagLayout gridBagLayout1 = new GridBagLayout();
    GridBagLayout gridBagLayout2 = new GridBagLayout();
    GridBagLayout gridBagLayout3 = new GridBagLayout();
    GridBagLayout gridBagLayout4 = new GridBagLayout();
    GridBagLayout gridBagLayout5 = new GridBagLayout();
    GridBagLayout gridBagLayout6 = new GridBagLayout();

    /**
     * The action commands "and" and "or" of these two buttons become the "mode" attribute.
     */
    JRadioButton jRadioButton1 = new JRadioButton();
    JRadioButton jRadioButton2 = new JRadioButton();
    JTabbedPane jTabbedPane1 = new JTabbedPane();
    /**
     * Because the first button is selected in jbInit and both are in this group, getSelection is
     * never null when a report is requested.
     */
    ButtonGroup buttonGroup1 = new ButtonGroup();
    JScrollPane jScrollPane1 = new JScrollPane();
    /**
     * Read-only target for the rendered report; "print" prints its contents.
     */
    JTextPane reportTextPane = new JTextPane();
    /**
     * The free-text contract mask; it is trimmed before sending, and an empty mask is sent as an
     * empty string.
     */
    JTextField contractMask = new JTextField();
    JSplitPane jSplitPane1 = new JSplitPane();
    JPanel jPanel1 = new JPanel();
    JPanel jPanel2 = new JPanel();
    JPanel jPanel3 = new JPanel();
    JPanel jPanel4 = new JPanel();
    JPanel jPanel5 = new JPanel();
    TitledBorder titledBorder1;

    /**
     * The period starts as the first day of the current month to today.
     */
    public ReportBalance(JFrame xparentFrame, SetupData xsetup) {
        // The base fields are set before jbInit and setData because the requests read module and
        // the tab is identified by tabID and tabTitle.
        parentFrame = xparentFrame;
        setup = xsetup;
        tabTitle = "Отчет по балансу";
        tabID = "balanceReport";
        module = "report";
        try {
            jbInit();
        } catch(Exception e) {
            e.printStackTrace();
        }
        // Cloning keeps nowDate unchanged when the day is set to 1; for example, if nowDate is the
        // 17th, the period becomes the 1st to the 17th of the same month.
        Calendar date = (Calendar)nowDate.clone();
        bGControlPanel_071.setDateCalendar2(nowDate);
        date.set(Calendar.DAY_OF_MONTH, 1);
        bGControlPanel_071.setDateCalendar1(date);
        // The group list is loaded only after jbInit, because it fills the list panel that jbInit
        // adds to the layout.
        setData();
    }

    private void jbInit() throws Exception {
        titledBorder1 = new TitledBorder(BorderFactory.createLineBorder(new Color(153, 153, 153),2)," Маска договоров ");
        this.setLayout(gridBagLayout1);
        jPanel1.setLayout(gridBagLayout2);
        jSplitPane1.setBorder(null);
        jSplitPane1.setDividerSize(5);
        jPanel3.setLayout(gridBagLayout3);
        jPanel4.setLayout(gridBagLayout4);
        jRadioButton1.setActionCommand("and");
        jRadioButton1.setSelected(true);
        jRadioButton1.setText("И");
        jRadioButton2.setActionCommand("or");
        jRadioButton2.setText("ИЛИ");
        jPanel2.setLayout(gridBagLayout5);
        reportTextPane.setEditable(false);
        reportTextPane.setText("");
        jPanel5.setLayout(gridBagLayout6);
        jPanel5.setBorder(titledBorder1);
        contractMask.setMinimumSize(new Dimension(110, 24));
        contractMask.setPreferredSize(new Dimension(110, 24));
        contractMask.setColumns(10);
        contractMask.setHorizontalAlignment(SwingConstants.CENTER);
        jScrollPane1.setBorder(null);
        bGControlPanel_121.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                bGControlPanel_121_actionPerformed(e);
            }
        });
        this.add(jSplitPane1, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0
                ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
        jSplitPane1.add(jPanel1, JSplitPane.LEFT);
        jPanel1.add(bGControlPanel_071, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0
                ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
        jPanel1.add(bGControlPanel_121, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0
                ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(5, 10, 5, 10), 0, 0));
        jPanel1.add(jTabbedPane1, new GridBagConstraints(0, 2, 1, 1, 1.0, 1.0
                ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
        jTabbedPane1.add(jPanel3, "Группы");
        jPanel3.add(jPanel4, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0
                ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
        jPanel3.add(bGControlPanel_081, new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0
                ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
        jPanel4.add(jRadioButton1, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
                ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 0, 0), 0, 0));
        jPanel4.add(jRadioButton2, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
                ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 5, 0, 5), 0, 0));
        jPanel4.add(jPanel5, new GridBagConstraints(1, 0, 1, 2, 1.0, 1.0
                ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
        jPanel5.add(contractMask, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0
                ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 5, 5, 5), 0, 0));
        jSplitPane1.add(jPanel2, JSplitPane.RIGHT);
        jPanel2.add(jScrollPane1, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0
                ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
        jScrollPane1.getViewport().add(reportTextPane, null);
        // Gives the left parameter side 290 pixels; the rest of the width goes to the report.
        jSplitPane1.setDividerLocation(290);
        // Grouping makes the two buttons mutually exclusive, so exactly one mode is ever selected.
        buttonGroup1.add(jRadioButton1);
        buttonGroup1.add(jRadioButton2);
    }

    /**
     * Loads the groups for the list on this tab.
     */
    public void setData() {
        Request request = new Request();
        request.setModule(module);
        request.setAction("BalanceReportInfo");
        // setDocument does the status check, so a failed reply leaves the group list untouched.
        setDocument(getDocument(request));
    }

    public void setDocument(Document doc) {
        if(Utils.checkStatus(this, doc)) {
            // The list entries come from the "groups" node of the BalanceReportInfo reply.
            Utils.buildList(bGControlPanel_081.getList(), Utils.getNode(doc, "groups"));
        }
    }

    /**
     * "do" sends the period, mask and groups and shows the reply, "email" sends the same to an
     * address; "print" and "save" work on the shown report as in the account report.
     */
    void bGControlPanel_121_actionPerformed(ActionEvent e) {
        String actionCommand = e.getActionCommand();
        if("print".equals(actionCommand)) {
            // Prints whatever the pane currently shows, including a report from an earlier run.
            ReportAccount.print(reportTextPane);
        } else if("save".equals(actionCommand)) {
            // sw is replaced only by a "do" whose reply passes checkStatus, so a failed run keeps
            // the previous report savable.
            ReportAccount.save(parentFrame, sw);
        } else if("do".equals(actionCommand) || "email".equals(actionCommand)) {
            Request request = new Request();
            request.setModule(module);
            request.setAction("BalanceReport");
            // Both dates come as strings from the period panel, in whatever format that panel
            // produces.
            request.setAttribute("date1", bGControlPanel_071.getDateString1());
            request.setAttribute("date2", bGControlPanel_071.getDateString2());
            request.setAttribute("mask", contractMask.getText().trim());
            // The selected button's action command, "and" or "or".
            request.setAttribute("mode", buttonGroup1.getSelection().getActionCommand());
            // String.valueOf turns the panel's group selection into the attribute text.
            request.setAttribute("groups", String.valueOf(bGControlPanel_081.getValue()));
            if("email".equals(actionCommand)) {
                // The request is sent only when ReportAccount.email returns true; the reply goes
                // to ReportAccount.sent.
                if(ReportAccount.email(parentFrame, request)) {
                    ReportAccount.sent(this, getDocument(request));
                }
                // Emailing never touches the pane or sw, so the report shown before stays on
                // screen.
                return;
            }
            Document doc = getDocument(request);
            if(Utils.checkStatus(this, doc)) {
                // ReportAccount.show renders the reply into the pane and returns the writer that
                // "save" uses later.
                sw = ReportAccount.show(setup, doc, reportTextPane);
            }
        }
    }
}
