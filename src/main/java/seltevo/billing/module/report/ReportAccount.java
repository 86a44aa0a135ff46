/*
 * Builds a report tab where the user picks a month, customer groups, services, a contract mask and
 * a report template, then sends them to the "report" module as an AccountReport request and shows
 * the reply as HTML. The constructor loads the pick lists from an AccountReportInfo reply. After
 * that, the button panel's action commands drive running, mailing, printing and saving. The last
 * shown output is kept in sw so that a later save can write it. The static helpers take everything
 * they need as arguments and touch no instance state.
 */
package seltevo.billing.module.report;

import seltevo.billing.module.common.BGControlPanel_08;
import seltevo.billing.module.common.BGControlPanel_10;
import seltevo.billing.module.common.BGControlPanel_12;
import seltevo.billing.module.common.BGControlPanel_13;
import seltevo.billing.module.common.BGTabPanel;
import seltevo.billing.module.common.Request;
import seltevo.billing.module.common.SetupData;
import seltevo.billing.module.common.Utils;
import seltevo.billing.module.common.print.HtmlPrint;
import seltevo.billing.module.common.print.PrintFrame;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Calendar;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JOptionPane;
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

public class ReportAccount extends BGTabPanel {
    /**
     * HTML, or an error trace, of the last displayed report. It is null until the first "do" run
     * and is left unchanged by an e-mail run, so save does nothing before a report has been shown.
     */
    StringWriter sw = null;
    /**
     * Group list panel. Its list is filled from the reply's "groups" node, and its getValue result
     * is sent as "groups".
     */
    BGControlPanel_08 bGControlPanel_081 = new BGControlPanel_08();
    /**
     * Service list panel, filled from the "services" node. Its getListValues result is sent as
     * "services".
     */
    BGControlPanel_08 bGControlPanel_082 = new BGControlPanel_08();
    /**
     * Period panel. The constructor calls setDate on it, and a run reads only the month and year
     * from its calendar.
     */
    BGControlPanel_10 bGControlPanel_101 = new BGControlPanel_10();
    /**
     * Button panel whose action commands (print, save, do, email) are routed to
     * bGControlPanel_121_actionPerformed.
     */
    BGControlPanel_12 bGControlPanel_121 = new BGControlPanel_12();
    BGControlPanel_13 bGControlPanel_131 = new BGControlPanel_13();
    GridBagLayout gridBagLayout1 = new GridBagLayout();
    GridBagLayout gridBagLayout2 = new GridBagLayout();
    GridBagLayout gridBagLayout6 = new GridBagLayout();
    GridBagLayout gridBagLayout7 = new GridBagLayout();
    GridBagLayout gridBagLayout8 = new GridBagLayout();
    GridBagLayout gridBagLayout9 = new GridBagLayout();
    GridBagLayout gridBagLayout10 = new GridBagLayout();
    GridBagLayout gridBagLayout11 = new GridBagLayout();

    /**
     * Together with jRadioButton2 it forms buttonGroup1; their action commands "and" and "or" are
     * sent as "mode".
     */
    JRadioButton jRadioButton1 = new JRadioButton();
    JRadioButton jRadioButton2 = new JRadioButton();
    JTabbedPane jTabbedPane1 = new JTabbedPane();
    ButtonGroup buttonGroup1 = new ButtonGroup();
    JScrollPane jScrollPane1 = new JScrollPane();
    JScrollPane jScrollPane2 = new JScrollPane();
    JTextPane reportTextPane = new JTextPane();
    /**
     * Contract mask text, trimmed before it is sent as "mask"; an empty field sends an empty
     * string.
     */
    JTextField contractMask = new JTextField();
    JSplitPane jSplitPane1 = new JSplitPane();
    JPanel jPanel1 = new JPanel();
    JPanel jPanel2 = new JPanel();
    JPanel jPanel5 = new JPanel();
    JPanel jPanel6 = new JPanel();
    JPanel jPanel7 = new JPanel();
    JPanel jPanel8 = new JPanel();
    JPanel jPanel12 = new JPanel();
    /**
     * Report template list, filled from the reply's "templates" node. A run is refused while
     * nothing in it is selected.
     */
    JList jList1 = new JList();
    TitledBorder titledBorder1;
    TitledBorder titledBorder2;
    TitledBorder titledBorder3;
    TitledBorder titledBorder4;
    TitledBorder titledBorder5;

    /**
     * The BGTabPanel fields are filled first because setData takes its request module from the
     * module field, so that field must already be "report". A layout failure is only printed, so
     * the date is still set and the lists are still loaded.
     */
    public ReportAccount(JFrame xparentFrame, SetupData xsetup) {
        parentFrame = xparentFrame;
        setup = xsetup;
        tabTitle = "Отчет по наработке";
        tabID = "accountReport";
        module = "report";
        try {
            jbInit();
        } catch(Exception e) {
            e.printStackTrace();
        }
        bGControlPanel_101.setDate();
        setData();
    }

    /**
     * Lays out a split pane. On the left, rows 0 to 3 hold the period panel, the button panel, the
     * user report panel and a tab pane that takes all spare height. On the right is the read-only
     * report pane inside a scroll pane.
     */
    private void jbInit() throws Exception {
        titledBorder1 = new TitledBorder(BorderFactory.createLineBorder(new Color(153, 153, 153),2)," Период ");
        titledBorder2 = new TitledBorder(BorderFactory.createLineBorder(new Color(153, 153, 153),2)," Модули ");
        titledBorder3 = new TitledBorder(BorderFactory.createLineBorder(new Color(153, 153, 153),2)," Услуги ");
        titledBorder4 = new TitledBorder(BorderFactory.createLineBorder(new Color(153, 153, 153),2)," Маска договоров ");
        titledBorder5 = new TitledBorder(BorderFactory.createLineBorder(new Color(153, 153, 153),2)," Пользовательские отчеты ");
        this.setLayout(gridBagLayout1);
        jPanel1.setLayout(gridBagLayout2);
        jSplitPane1.setBorder(null);
        jSplitPane1.setDividerSize(5);
        jPanel5.setLayout(gridBagLayout6);
        jPanel6.setLayout(gridBagLayout7);
        jRadioButton1.setActionCommand("and");
        // Selecting "and" at the start gives the group a selection, so getSelection in the run
        // handler is not null unless something else clears it.
        jRadioButton1.setSelected(true);
        jRadioButton1.setText("И");
        jRadioButton2.setActionCommand("or");
        jRadioButton2.setText("ИЛИ");
        jPanel7.setLayout(gridBagLayout8);
        jPanel8.setLayout(gridBagLayout9);
        jPanel2.setLayout(gridBagLayout10);
        reportTextPane.setEditable(false);
        reportTextPane.setText("");
        jPanel12.setLayout(gridBagLayout11);
        jPanel12.setBorder(titledBorder4);
        contractMask.setMinimumSize(new Dimension(110, 24));
        contractMask.setPreferredSize(new Dimension(110, 24));
        contractMask.setText("");
        contractMask.setColumns(10);
        contractMask.setHorizontalAlignment(SwingConstants.CENTER);
        bGControlPanel_082.setTitledBorder1(null);
        jScrollPane2.setBorder(null);
        bGControlPanel_101.setBorder(titledBorder1);
        bGControlPanel_121.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                bGControlPanel_121_actionPerformed(e);
            }
        });
        bGControlPanel_131.setBorder(titledBorder5);
        this.add(jSplitPane1, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0
                ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
        jSplitPane1.add(jPanel1, JSplitPane.LEFT);
        jPanel1.add(bGControlPanel_101,  new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0
                ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
        jPanel1.add(jTabbedPane1, new GridBagConstraints(0, 3, 1, 1, 1.0, 1.0
                ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
        // First tab: the group list below a row holding the and/or buttons, with the contract mask
        // box beside them.
        jTabbedPane1.add(jPanel5, "Группы");
        jPanel5.add(bGControlPanel_081, new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0
                ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
        jPanel5.add(jPanel6, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0
                ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
        jPanel6.add(jRadioButton1,  new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
                ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 0, 0), 0, 0));
        jPanel6.add(jRadioButton2,  new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
                ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 5, 0, 5), 0, 0));
        jTabbedPane1.add(jPanel7, "Услуги");
        jPanel7.add(bGControlPanel_082, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.6
                ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));

        // Third tab holds jList1, the template list whose selection a run requires.
        jTabbedPane1.add(jPanel8, "Вид отчета");
        jSplitPane1.add(jPanel2, JSplitPane.RIGHT);
        jPanel2.add(jScrollPane2, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0
                ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
        jScrollPane2.getViewport().add(reportTextPane, null);
        // The left side starts 290 pixels wide.
        jSplitPane1.setDividerLocation(290);
        buttonGroup1.add(jRadioButton1);
        buttonGroup1.add(jRadioButton2);
        jPanel8.add(jScrollPane1, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0
                ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(5, 5, 5, 5), 0, 0));
        jScrollPane1.getViewport().add(jList1, null);
        // A grid height of 2 lets the mask box sit beside both radio buttons at once.
        jPanel6.add(jPanel12, new GridBagConstraints(1, 0, 1, 2, 1.0, 1.0
                ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
        jPanel12.add(contractMask, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0
                ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 5, 5, 5), 0, 0));
         jPanel1.add(bGControlPanel_121,  new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0
                 ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(5, 10, 5, 10), 0, 0));
         jPanel1.add(bGControlPanel_131,  new GridBagConstraints(0, 2, 1, 1, 1.0, 0.0
                 ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
    }

    /**
     * Asks the module for AccountReportInfo with key "accountReport" and passes the reply straight
     * to setDocument.
     */
    public void setData() {
        Request request = new Request();
        request.setModule(module);
        request.setAction("AccountReportInfo");
        request.setAttribute("key", "accountReport");
        setDocument(getDocument(request));
    }

    /**
     * Fills the group, service and template lists from the reply nodes of the same names, but only
     * when Utils.checkStatus accepts the reply; otherwise the lists keep their contents.
     */
    public void setDocument(Document doc) {
        if(Utils.checkStatus(this, doc)) {
            Utils.buildList(bGControlPanel_081.getList(), Utils.getNode(doc, "groups"));
            Utils.buildList(bGControlPanel_082.getList(), Utils.getNode(doc, "services"));
            Utils.buildList(jList1, Utils.getNode(doc, "templates"));
        }
    }



    /**
     * Dispatches on the action command, and unknown commands do nothing. "do" and "email" build
     * the same request and differ only at the end.
     */
    void bGControlPanel_121_actionPerformed(ActionEvent e) {
        String actionCommand = e.getActionCommand();
        if("print".equals(actionCommand)) {
            print(reportTextPane);
        } else if("save".equals(actionCommand)) {
            save(parentFrame, sw);
        } else if("do".equals(actionCommand) || "email".equals(actionCommand)) {
            // показываем отчет или отсылаем его по e-mail
            if(jList1.isSelectionEmpty()) {
                // The template check runs before any request is built, so nothing is sent without
                // a selected template.
                JOptionPane.showMessageDialog(this,
                        "Выберите вид отчета", "Сообщение", JOptionPane.ERROR_MESSAGE);
                return;
            }
            Calendar date = this.bGControlPanel_101.getCalendar();
            Request request = new Request();
            request.setModule(module);
            request.setAction("AccountReport");
            // Calendar months count from 0, so March (2) is sent as date_mm 3. The day of the
            // month is not sent.
            request.setAttribute("date_mm", String.valueOf(date.get(Calendar.MONTH)+1));
            request.setAttribute("date_yy", String.valueOf(date.get(Calendar.YEAR)));
            request.setAttribute("mask", contractMask.getText().trim());
            // Sends "and" or "or", the action command of whichever radio button is selected.
            request.setAttribute("mode", buttonGroup1.getSelection().getActionCommand());
            request.setAttribute("groups", String.valueOf(bGControlPanel_081.getValue()));
            request.setAttribute("services", bGControlPanel_082.getListValues());
            // An e-mail run sends the request only after an address is given and shows just the
            // reply status. It returns before show, so sw and the pane keep the previous report.
            if("email".equals(actionCommand)) {
                if(email(parentFrame, request)) {
                    sent(this, getDocument(request));
                }
                return;
            }
            Document doc = getDocument(request);
            // Keeping the returned writer lets a later save write exactly what is on screen,
            // including an error trace.
            sw = show(setup, doc, reportTextPane);
        }
    }

    /**
     * Asks for the address to send the report to and sets it as "email"; false when the dialog is
     * cancelled.
     */
    static boolean email(JFrame parentFrame, Request request) {
        String email = JOptionPane.showInputDialog(parentFrame, "Введите e-mail", "Отправка отчета на e-mail", JOptionPane.QUESTION_MESSAGE);
        // On cancel the attribute is set to null before false is returned, and the caller then
        // drops the request without sending it.
        request.setAttribute("email", email);
        return email != null;
    }

    /**
     * Shows the status of the reply to a report sent by e-mail.
     */
    static void sent(Component c, Document doc) {
        // The confirmation appears only when Utils.checkStatus accepts the reply.
        if(Utils.checkStatus(c, doc)) {
            JOptionPane.showMessageDialog(c, "Отчет отправлен", "Сообщение", JOptionPane.INFORMATION_MESSAGE);
        }
    }

    /**
     * Turns a report reply into HTML with the stylesheet at the client setting "report.xsl.url"
     * and shows it in the pane. Returns the writer holding the HTML.
     */
    static StringWriter show(SetupData setup, Document doc, JTextPane reportTextPane) {
        // A fresh writer for each call, so the returned text belongs to this run only.
        StringWriter sw = new StringWriter();
        try {
            // When the setting is absent, null is passed as the stylesheet location, as given by
            // the default argument.
            Utils.xmlToHtml(doc, setup.getString("report.xsl.url", null), sw);
            reportTextPane.setContentType("text/html");
            reportTextPane.setText(sw.toString());
        } catch(Exception ex) {
            // On failure the stack trace is appended to the same writer after any HTML already
            // written, and the pane switches to plain text so the output shows as written.
            ex.printStackTrace(new PrintWriter(sw));
            reportTextPane.setContentType("text/plain");
            reportTextPane.setText(sw.toString());
        }
        return sw;
    }

    /**
     * Lays the pane's HTML out in a PrintFrame off screen, waits two seconds for it, then offers
     * the printer dialog.
     */
    static void print(JTextPane reportTextPane) {
        // печатаем
        PrintFrame pf = new PrintFrame(800, 600);
        // Prints what the pane holds now, not the text kept in sw.
        pf.setHtml(reportTextPane.getText());
        pf.setVisible(true);
        try {
            // An interrupted wait is ignored and printing goes ahead.
            Thread.sleep(2000);
        } catch(Exception ex) {

        }
        // Constructing HtmlPrint is the whole print step, and the frame is disposed once it
        // returns.
        new HtmlPrint(pf.getEditorPane());
        pf.dispose();
    }

    /**
     * Writes the HTML of the last run as Cp1251 to a chosen file; nothing while there was no run.
     */
    static void save(JFrame parentFrame, StringWriter sw) {
        // сохраняем
        if(sw != null) {
            JFileChooser fc = new JFileChooser();
            // Cancelling the chooser writes nothing.
            if(fc.showSaveDialog(parentFrame) == JFileChooser.APPROVE_OPTION) {
                try {
                    FileOutputStream fos = new FileOutputStream(fc.getSelectedFile());
                    // The bytes are always Cp1251, whatever the platform default charset is.
                    // Characters Cp1251 cannot hold are replaced by String.getBytes.
                    fos.write(sw.toString().getBytes("Cp1251"));
                    fos.flush();
                    fos.close();
                } catch(Exception ex) {
                    // A failed write is only printed to the console; the user sees no message.
                    ex.printStackTrace();
                }
            }
        }
    }

}
