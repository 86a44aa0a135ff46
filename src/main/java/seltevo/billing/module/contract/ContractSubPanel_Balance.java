/*
 * Shows a contract's money records for a chosen date period in one of four views, and lets the
 * user print, email, save, add, edit and delete entries. The view toggles and the month buttons
 * both lead to refreshData. It builds a request from the current mode, the contract id and the two
 * dates held in bGControlPanel_07, fetches a DOM document, and swaps the matching BGTable into the
 * scroll pane. balanceMode is the shared state that picks the server action, the table, whether
 * the sum row shows and whether add, edit and delete act. The period must be set before the first
 * load; setData does this once, and setMode calls it before reloading.
 */
package seltevo.billing.module.contract;

import seltevo.billing.module.common.BGControlPanel_07;
import seltevo.billing.module.common.BGControlPanel_15;
import seltevo.billing.module.common.BGTitleBorder;
import seltevo.billing.module.common.Request;
import seltevo.billing.module.common.Utils;
import seltevo.billing.module.common.print.HtmlPrinter;
import seltevo.billing.module.common.table.BGTable;

import java.awt.Color;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.FileOutputStream;
import java.util.Calendar;

import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.JViewport;
import javax.swing.SwingConstants;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

public class ContractSubPanel_Balance extends ContractSubPanel {

    
    /**
     * Stays true until setData first fills in the period, so later setData calls leave a period
     * the user picked alone.
     */
    private boolean load = true;
    // 0 - payments, 1 - charges, 2 - accounts, 3 - balance
    private String balanceMode = "3";

    /**
     * One table per view, each with its own header. refreshData fills only the table for the
     * current mode and puts it in the scroll pane, so edit and delete act on whichever table is on
     * display.
     */
    BGTable tableAccount = new BGTable();
    BGTable tableBalance = new BGTable();
    BGTable tablePayment = new BGTable();
    BGTable tableCharge = new BGTable();

    /**
     * bGControlPanel_07 holds the two period dates that every request reads; bGControlPanel_15
     * sends the print, email and save commands handled in bGControlPanel_15_actionPerformed.
     */
    BGControlPanel_07 bGControlPanel_07 = new BGControlPanel_07();
    BGControlPanel_15 bGControlPanel_15 = new BGControlPanel_15();
    /**
     * Command M makes a month button pick that whole month; command D picks from that month's
     * first day up to nowDate. monthButton_actionPerformed reads the selection of buttonGroup1,
     * which has one from the start because monthModeSwitch_1 begins selected.
     */
    JToggleButton monthModeSwitch_1 = new JToggleButton();
    JToggleButton monthModeSwitch_2 = new JToggleButton();

    GridBagLayout gridBagLayout1 = new GridBagLayout();

    GridBagLayout gridBagLayout2 = new GridBagLayout();
    GridBagLayout gridBagLayout3 = new GridBagLayout();
    GridBagLayout gridBagLayout4 = new GridBagLayout();
    GridBagLayout gridBagLayout14 = new GridBagLayout();
    GridBagLayout gridBagLayout12 = new GridBagLayout();
    BGTitleBorder bGTitleBorder1 = new BGTitleBorder();
    ButtonGroup buttonGroup1 = new ButtonGroup();
    ButtonGroup buttonGroup2 = new ButtonGroup();
    /**
     * The four view toggles; their action commands 3, 2, 1 and 0 are the balanceMode codes that
     * switchModeFilter takes as they are.
     */
    JToggleButton jButton4 = new JToggleButton();
    JToggleButton jButton3 = new JToggleButton();
    JToggleButton jButton2 = new JToggleButton();
    JToggleButton jButton1 = new JToggleButton();
    
    JScrollPane jScrollPane2 = new JScrollPane();
    /**
     * Shows the summa attribute of the payment or charge table; it sits in jPanel1, which is
     * hidden in the other two views.
     */
    JTextField jTextField1 = new JTextField();
    GridLayout gridLayout1 = new GridLayout();
    JTextField summa = new JTextField();
    JLabel jLabel1 = new JLabel();
    JLabel jLabel2 = new JLabel();
    JPanel jPanel1 = new JPanel();
    JPanel jPanel2 = new JPanel();
    JPanel jPanel4 = new JPanel();
    JPanel jPanel5 = new JPanel();
    JPanel jPanel14 = new JPanel();
    JPanel jPanel12 = new JPanel();
    
    Component component1;
    Component component2;

    public ContractSubPanel_Balance() {
        try {
            jbInit();
        } catch (Exception e) {
            e.printStackTrace();
        }
        ActionListener al = new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                monthButton_actionPerformed(e);
            }
        };
        // Calendar.MONTH counts from 0, so one is added to match the button numbers 1 to 12; the
        // button for the current month gets a gray background.
        int mm = nowDate.get(Calendar.MONTH) + 1;
        for (int i = 1; i < 13; i++) {
            JButton monthButton = new JButton();
            monthButton.setMargin(new Insets(2, 2, 2, 2));
            // Labels are padded to two digits (month 3 shows as 03), while the action command
            // stays unpadded ("3") so monthButton_actionPerformed can parse it as an int.
            monthButton.setText(i < 10 ? ("0" + i) : ("" + i));
            monthButton.setActionCommand(String.valueOf(i));
            monthButton.addActionListener(al);
            if (mm == i) 
              monthButton.setBackground(Color.gray);
            jPanel2.add(monthButton);
        }

        jPanel1.setVisible(true);

        tableAccount.setHeader(rb_name, "account");

        tablePayment.setHeader(rb_name, "payment");
        tableCharge.setHeader(rb_name, "charge");

        tableBalance.setHeader(rb_name, "balance");

    }

    /**
     * Sets texts, fonts, action commands and grid-bag positions. The outer jPanel12 stacks the
     * period row (jPanel4), the view row (jPanel14), the table scroll pane and the sum row
     * (jPanel1) in grid rows 0 to 3.
     */
    private void jbInit() throws Exception {
        component1 = Box.createGlue();
        component2 = Box.createHorizontalStrut(8);
        this.setLayout(gridBagLayout1);
        jButton4.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 14));
        jButton4.setActionCommand("3");
        // Selected at start to match the default balanceMode of 3.
        jButton4.setSelected(true);
        jButton4.setText("Баланс");
        jButton4.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                switchModeFilter(e);
            }
        });
        jButton3.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 14));
        jButton3.setActionCommand("2");
        jButton3.setText("Наработка");
        jButton3.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                switchModeFilter(e);
            }
        });
        jButton2.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 14));
        jButton2.setActionCommand("1");
        jButton2.setText("Расход");
        jButton2.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                switchModeFilter(e);
            }
        });
        jButton1.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 14));
        jButton1.setActionCommand("0");
        jButton1.setText("Приход");
        jButton1.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                switchModeFilter(e);
            }
        });
        jPanel14.setLayout(gridBagLayout14);
        jPanel12.setLayout(gridBagLayout12);
        jPanel4.setLayout(gridBagLayout4);
        jPanel5.setLayout(gridBagLayout3);
        bGControlPanel_07.setTitleBorderName(" Текущий период ");
        jPanel1.setLayout(gridBagLayout2);
        jLabel1.setText("Сумма: ");
        summa.setEditable(false);
        summa.setText("");
        summa.setColumns(15);
        summa.setHorizontalAlignment(SwingConstants.CENTER);
        jLabel2.setText("Сумма: ");
        jTextField1.setEditable(false);
        jTextField1.setText("0.00");
        jTextField1.setColumns(10);
        jTextField1.setHorizontalAlignment(SwingConstants.CENTER);
        monthModeSwitch_1.setActionCommand("M");
        monthModeSwitch_1.setSelected(true);
        monthModeSwitch_1.setText("М");
        monthModeSwitch_2.setActionCommand("D");
        monthModeSwitch_2.setText("П");
        bGTitleBorder1.setTitle(" Выбор периода (месяцы) ");
        jPanel5.setBorder(bGTitleBorder1);
        // Twelve columns, so the month buttons added in the constructor sit in a single row.
        jPanel2.setLayout(gridLayout1);
        gridLayout1.setColumns(12);
        jPanel14.add(bGControlPanel_15,
                new GridBagConstraints(0, 0, 1, 1, 0.25, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 5), 0, 0));
        jPanel14.add(jButton1,
                new GridBagConstraints(1, 0, 1, 1, 0.25, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 5), 0, 0));
        jPanel14.add(jButton2,
                new GridBagConstraints(2, 0, 1, 1, 0.25, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 5, 0, 5), 0, 0));
        jPanel14.add(jButton3,
                new GridBagConstraints(3, 0, 1, 1, 0.25, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 5, 0, 5), 0, 0));
        jPanel14.add(jButton4,
                new GridBagConstraints(4, 0, 1, 1, 0.25, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 5, 0, 5), 0, 0));
        jPanel12.add(jScrollPane2,
                new GridBagConstraints(0, 2, 3, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
        jPanel12.add(jPanel1,
                new GridBagConstraints(0, 3, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(5, 10, 5, 10), 0, 0));
        jPanel1.add(component1,
                new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
        jPanel1.add(jTextField1,
                new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        jPanel1.add(jLabel2,
                new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        jPanel12.add(jPanel4,
                new GridBagConstraints(0, 0, 2, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
        jPanel4.add(bGControlPanel_07,
                new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.NORTH, GridBagConstraints.BOTH, new Insets(0, 5, 10, 0), 0, 0));
        jPanel4.add(jPanel5,
                new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 10, 10), 0, 0));
        jPanel12.add(jPanel14,
                new GridBagConstraints(0, 1, 2, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 10, 10, 10), 0, 0));
        add(jPanel12,
                new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
        jPanel5.add(monthModeSwitch_2,
                new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 5, 0), 0, 0));
        jPanel5.add(component2,
                new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
        jPanel5.add(monthModeSwitch_1,
                new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.BOTH, new Insets(0, 5, 5, 0), 0, 0));
        jPanel5.add(jPanel2,
                new GridBagConstraints(3, 0, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 5, 5), 0, 0));
        // Each group keeps its toggles mutually exclusive: M against D, and the four views against
        // each other.
        buttonGroup1.add(monthModeSwitch_1);
        buttonGroup1.add(monthModeSwitch_2);
        buttonGroup2.add(jButton4);
        buttonGroup2.add(jButton3);
        buttonGroup2.add(jButton2);
        buttonGroup2.add(jButton1);
        bGControlPanel_15.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                bGControlPanel_15_actionPerformed(e);
            }
        });
    }

    /**
     * Builds the ContractBalanceAll request used by print, email and save. A date missing from
     * bGControlPanel_07 is left out of the request rather than sent as null. This request also
     * carries the module id mid, which refreshData does not set.
     */
    private Request getRequest() {
        String date1 = null;
        String date2 = null;
        Calendar beginDate = bGControlPanel_07.getDateCalendar1();
        if (beginDate != null)
            date1 = Utils.dateFormat.format(beginDate.getTime());
        Calendar endDate = bGControlPanel_07.getDateCalendar2();
        if (endDate != null)
            date2 = Utils.dateFormat.format(endDate.getTime());

        Request request = new Request();
        request.setModule(module);
        request.setAction("ContractBalanceAll");
        request.setModuleID(mid);
        request.setContractID(cid);
        if (date1 != null)
            request.setAttribute("date1", date1);
        if (date2 != null)
            request.setAttribute("date2", date2);
        return request;
    }

    /**
     * Asks for the report as HTML and decodes the bytes as KOI8-R. A null response becomes an
     * error message text, and an exception is printed and leaves the initial empty string, so
     * callers always get a non-null string.
     */
    private String getHtml() {
        String result = "";
        try {
            Request request = getRequest();
            request.setAttribute("contentType", "html");

            byte[] response = getBytes(request);
            result = (response != null) ? (new String(response, "KOI8-R")) : ("Ошибка генерации отчета!");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return result;
    }

    void bGControlPanel_15_actionPerformed(ActionEvent e) {
        String actionCommand = e.getActionCommand();
        if ("print".equals(actionCommand)) {
            // The report HTML is fetched anew for each print.
            new HtmlPrinter(getHtml(), 800, 300);
        } else if ("email".equals(actionCommand)) {
            // Cancelling the dialog returns null, and then nothing is sent. The sent request adds
            // show_all=1, and the confirmation appears only when checkStatus accepts the reply.
            String email = JOptionPane.showInputDialog(parentFrame, "Введите EMail", "Отправка отчета", JOptionPane.QUESTION_MESSAGE);
            if (email != null) {
                Request request = getRequest();
                request.setAttribute("contentType", "html");
                request.setAttribute("email", email);
                request.setAttribute("show_all", "1");
                
                if (Utils.checkStatus(parentFrame, getDocument(request))) {
                    JOptionPane.showMessageDialog(getParentFrame(), "Отчет отправлен", "Сообщение", JOptionPane.INFORMATION_MESSAGE);
                }
            }
        } else if ("save".equals(actionCommand)) {
            JFileChooser fc = new JFileChooser();
            // A file is written only when the user approves the dialog. An error while opening or
            // writing is printed to the console and not shown to the user.
            if (fc.showSaveDialog(parentFrame) == JFileChooser.APPROVE_OPTION) {
                try {
                    FileOutputStream fos = new FileOutputStream(fc.getSelectedFile());
                    // The file is written back in KOI8-R, the same charset the report was decoded
                    // with. The file is closed even when writing fails.
                    try {
                        fos.write(getHtml().getBytes("KOI8-R"));
                        fos.flush();
                    } finally {
                        fos.close();
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }

    }

    /**
     * Stores clones so the panel shares no Calendar object with callers, such as nowDate passed in
     * by monthButton_actionPerformed and setData, then reloads. A null argument throws at clone().
     */
    public void setPeriod(Calendar date1, Calendar date2) {
        bGControlPanel_07.setDateCalendar1((Calendar) date1.clone());
        bGControlPanel_07.setDateCalendar2((Calendar) date2.clone());
        refreshData();
    }

    /**
     * Acts for mode codes 0 and 1; with codes 2 and 3 it does nothing. The editor gets "new" as
     * its id and the same 0 or 1 as its mode. refreshData runs after setVisible returns, so the
     * new row appears in the table.
     */
    public void addItem() {
        if (balanceMode != null && "01".indexOf(balanceMode) >= 0) {
            PaymentAndChargeEditor editor
                = new PaymentAndChargeEditor(parentFrame, setup, "new", cid);
            if ("0".equals(balanceMode)) {
                editor.setTitle("Редактор приходов");
                editor.setMode(0);
            } else if ("1".equals(balanceMode)) {
                editor.setTitle("Редактор расходов");
                editor.setMode(1);
            }
            editor.setData();
            editor.setVisible(true);
            refreshData();
        }
    }

    public void editItem() {
        if (balanceMode != null && "01".indexOf(balanceMode) >= 0) {
            JViewport vp = jScrollPane2.getViewport();
            // The table is read from the viewport, so an empty viewport (before any successful
            // load) makes the method do nothing.
            if (vp != null && vp.getComponentCount() != 0) {
                String id = Utils.getRowID(this,
                        (BGTable) vp.getComponent(0),
                        "Выберите строку для редактирования");
                // A null id means no row was chosen; Utils.getRowID is given the message to show
                // in that case.
                if (id == null)
                    return;
                String edit = Utils.getRowID(this,
                        (BGTable) vp.getComponent(0), "", 1);
                // A second read, with index 1, gives a flag for the same row. A null flag or the
                // value 1 marks the row as locked and shows an error instead of opening the
                // editor.
                if (edit != null && !"1".equals(edit)) {
                    PaymentAndChargeEditor editor
                        = new PaymentAndChargeEditor(parentFrame, setup, id, cid);
                    if ("0".equals(balanceMode)) {
                        editor.setTitle("Редактор приходов");
                        editor.setMode(0);
                    } else if ("1".equals(balanceMode)) {
                        editor.setTitle("Редактор расходов");
                        editor.setMode(1);
                    }
                    editor.setData();
                    editor.setVisible(true);
                    refreshData();
                } else {
                    JOptionPane.showMessageDialog(this,
                            "Эта строка не редактируемая",
                            "Сообщение", JOptionPane.ERROR_MESSAGE);
                }
            }
        }
    }

    /**
     * Uses the same mode check, viewport lookup and lock flag as editItem. The server action is
     * DeleteContractPayment in mode 0 and DeleteContractCharge in mode 1.
     */
    public void deleteItem() {
        if (balanceMode != null && "01".indexOf(balanceMode) >= 0) {
            JViewport vp = jScrollPane2.getViewport();
            if (vp != null && vp.getComponentCount() != 0) {
                String id = Utils.getRowID(this,
                        (BGTable) vp.getComponent(0),
                        "Выберите платеж для удаления");
                if (id == null)
                    return;
                String edit = Utils.getRowID(this,
                        (BGTable) vp.getComponent(0), "", 1);
                if (edit != null && !"1".equals(edit)) {
                    if (Utils.confirmDelete(parentFrame, "")) {
                        Request request = new Request();
                        request.setModule(module);

                        if ("0".equals(balanceMode))
                            request.setAction("DeleteContractPayment");
                        if ("1".equals(balanceMode))
                            request.setAction("DeleteContractCharge");
                        request.setContractID(cid);
                        request.setAttribute("id", id);

                        Utils.checkStatus(this, getDocument(request));
                    }
                    // The table is reloaded whether or not the user confirmed the deletion.
                    refreshData();
                } else {
                    JOptionPane.showMessageDialog(this,
                            "Эту строку нельзя удалить",
                            "Сообщение", JOptionPane.ERROR_MESSAGE);
                }
            }
        }
    }

    void switchModeFilter(ActionEvent e) {
    	
        // The clicked toggle's action command becomes the mode. The period is kept, and the sum
        // row shows for payments and charges alone.
        balanceMode = e.getActionCommand();
        jPanel1.setVisible("0".equals(balanceMode) || "1".equals(balanceMode));
     
        refreshData();
    }

    /**
     * Maps the mode code to a server action (0 ContractPayments, 1 ContractCharges, 2
     * ContractAccounts, 3 ContractBalance) and sends both period dates as strings from
     * Utils.convertCalendarToString.
     */
    void refreshData() {
        Request request = new Request();
        request.setModule(module);

        if ("0".equals(balanceMode))
            request.setAction("ContractPayments");
        else if ("1".equals(balanceMode))
            request.setAction("ContractCharges");
        else if ("2".equals(balanceMode))
            request.setAction("ContractAccounts");
        else if ("3".equals(balanceMode))
            request.setAction("ContractBalance");
        
        request.setContractID(cid);
        request.setAttribute("date1", Utils.convertCalendarToString(bGControlPanel_07.getDateCalendar1()));
        request.setAttribute("date2", Utils.convertCalendarToString(bGControlPanel_07.getDateCalendar2()));
        
        Document doc = getDocument(request);
        
        // If checkStatus rejects the reply, nothing below runs and the previous table stays on
        // screen.
        if (Utils.checkStatus(this, doc)) {
            BGTable table = null;
            if ("0".equals(balanceMode)) {
                Node tableNode = Utils.getNode(doc, "table");
                tablePayment.updateData(tableNode);
                // A table node without a summa attribute shows 0.00.
                jTextField1.setText(Utils.getAttributeValue(tableNode, "summa", "0.00"));
                table = tablePayment;
            } else if ("1".equals(balanceMode)) {
                Node tableNode = Utils.getNode(doc, "table");
                tableCharge.updateData(tableNode);
                jTextField1.setText(Utils.getAttributeValue(tableNode, "summa", "0.00"));
                table = tableCharge;
            } else if ("2".equals(balanceMode)) {
                tableAccount.updateData(Utils.getNode(doc, "table"));
                table = tableAccount;
            } else if ("3".equals(balanceMode)) {
                tableBalance.updateData(Utils.getNode(doc, "table"));
                table = tableBalance;
            }
            // The viewport is cleared first so it holds exactly one table, which editItem and
            // deleteItem read as component 0.
            jScrollPane2.getViewport().removeAll();
            if (table != null) {
                jScrollPane2.getViewport().add(table, null);
            }
        }
    }

    /**
     * Turns a month button into a period using the M or D choice in buttonGroup1; an unparsable
     * command gives month 0.
     */
    void monthButton_actionPerformed(ActionEvent e) {
    	String mode = buttonGroup1.getSelection().getActionCommand();
        int m = Utils.parseIntString(e.getActionCommand(), 0);
        
        if ("M".equals(mode)) {            
            Calendar date1 = (Calendar) nowDate.clone();
            date1.set(Calendar.DAY_OF_MONTH, 1);
            date1.set(Calendar.MONTH, m - 1);
            // The date keeps the time of nowDate, so the current month stays in this year and a
            // later month moves to last year. With nowDate on 15 March, button 05 gives 1 May this
            // year, which is after now, so it becomes 1 May last year; date2 then becomes 1 June
            // minus one day, 31 May.
            if (date1.after(nowDate))
                date1.add(Calendar.YEAR, -1); 
            
            Calendar date2 = (Calendar) date1.clone();
            date2.add(Calendar.MONTH, 1);
            date2.add(Calendar.DAY_OF_MONTH, -1);
            setPeriod(date1, date2);
        } else if ("D".equals(mode)) {
            // Same year rule as in M mode, but the period runs to nowDate. With nowDate on 15
            // March, button 01 gives 1 January to 15 March.
            Calendar date = (Calendar) nowDate.clone();
            date.set(Calendar.DAY_OF_MONTH, 1);
            date.set(Calendar.MONTH, m - 1);
            if (date.after(nowDate)) 
            	date.add(Calendar.YEAR, -1);
           
            setPeriod(date, nowDate);
        }
    }

    /**
     * On the first call, sets the period from the first of the current month to nowDate; setPeriod
     * also reloads the table.
     */
    public void setData() {
        if (load) {
            Calendar date = (Calendar) nowDate.clone();
            date.set(Calendar.DAY_OF_MONTH, 1);
            setPeriod(date, nowDate); // устанавливаем период в текущий месяц
            load = false;
        }
         
    }

    /**
     * Sets the mode code, selects the matching toggle and reloads. setData runs before refreshData
     * so that the first load already has a period.
     */
    public void setMode(String mode) {
        if (mode != null) {
            balanceMode = mode;
            // Selecting a toggle here fires no action event, so switchModeFilter is not called and
            // this method sets the sum row and reloads itself. A code outside 0 to 3 selects none
            // of the four toggles.
            jButton2.setSelected("1".equals(mode));
            jButton3.setSelected("2".equals(mode));
            jButton4.setSelected("3".equals(mode));
            jButton1.setSelected("0".equals(mode));
            jPanel1.setVisible("0".equals(balanceMode) || "1".equals(balanceMode));
            setData();
            refreshData();
        }
    }

}
