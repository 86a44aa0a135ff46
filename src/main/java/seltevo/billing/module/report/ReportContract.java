/*
 * Collects a contract filter, a set of output sections and a destination, asks the server to build
 * the contracts report, and saves the returned text. The constructor lays out the widgets in
 * jbInit and then fills the lists in setData from one ContractReportInfo reply. The filter panels
 * and the output panels are separate instances, so a selection in one never moves the other.
 * Ticking an output box only shows or hides that section's panel as a tab. buildReport reads the
 * boxes' ticked state and the panels' selections, sends a GetReport request, and writes the text
 * to the file field set by the browse dialog.
 */
package seltevo.billing.module.report;

import seltevo.billing.ShellFrame;
import seltevo.billing.common.CommonUtils;
import seltevo.billing.module.common.BGControlPanel_03;
import seltevo.billing.module.common.BGControlPanel_07;
import seltevo.billing.module.common.BGControlPanel_08;
import seltevo.billing.module.common.BGFileFilter;
import seltevo.billing.module.common.BGTabPanel;
import seltevo.billing.module.common.ListItem;
import seltevo.billing.module.common.Request;
import seltevo.billing.module.common.SetupData;
import seltevo.billing.module.common.Utils;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.FileOutputStream;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.border.TitledBorder;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

/**
 * Tab for the contracts report: a filter of contracts, the sections to output and where to save
 * the report the server builds.
 */
public class ReportContract extends BGTabPanel {
	
  /**
   * Destination of the report. It is null until a file is approved in the browse dialog, and only
   * a later approval replaces it, so every build after that writes to the same file. buildReport
   * writes only while this is non-null.
   */
  private File file = null;
  /**
   * Filter panels, here and down to servicePanel, apart from parameterPanel. Their selections
   * become the where_* attributes. groupPanel sends getValue() and the others send
   * getListValues().
   */
  BGControlPanel_08 groupPanel = new BGControlPanel_08();
  /**
   * Contract parameters have no filter panel: this is the only parameter list, and it is shown as
   * an output tab while outParameter is ticked.
   */
  BGControlPanel_08 parameterPanel = new BGControlPanel_08();
  BGControlPanel_08 paymentPanel = new BGControlPanel_08();
  BGControlPanel_08 tariffPanel = new BGControlPanel_08();
  BGControlPanel_08 servicePanel = new BGControlPanel_08();

  /**
   * Output-section panels. Each is shown in jTabbedPane1 only while its check box is ticked, and
   * its selection becomes the matching out_* attribute.
   */
  BGControlPanel_08 outTariffPanel = new BGControlPanel_08();
  BGControlPanel_08 outServicePanel = new BGControlPanel_08();
  BGControlPanel_08 outPaymentPanel = new BGControlPanel_08();
  BGControlPanel_08 outGroupPanel = new BGControlPanel_08();
  /**
   * chargePanel filters by charges (where_charge), while outChargePanel chooses the charges to
   * output (out_charge).
   */
  BGControlPanel_08 chargePanel = new BGControlPanel_08();
  BGControlPanel_08 outChargePanel = new BGControlPanel_08();
  /**
   * Gives the two date strings that go out as date1 and date2.
   */
  BGControlPanel_07 datePanel = new BGControlPanel_07();
  /**
   * Fires the "close" and "help" commands handled in bGControlPanel_03_actionPerformed.
   */
  BGControlPanel_03 buttonPanel = new BGControlPanel_03();
  /**
   * One layout per container. gridBagLayout1 lays out the tab itself and the others each belong to
   * one inner panel set in jbInit.
   */
  GridBagLayout gridBagLayout1 = new GridBagLayout();
  GridBagLayout gridBagLayout2 = new GridBagLayout();
  GridBagLayout gridBagLayout3 = new GridBagLayout();
  GridBagLayout gridBagLayout4 = new GridBagLayout();
  GridBagLayout gridBagLayout5 = new GridBagLayout();

  GridBagLayout gridBagLayout7 = new GridBagLayout();

  GridBagLayout gridBagLayout8 = new GridBagLayout();
  GridBagLayout gridBagLayout9 = new GridBagLayout();
  GridBagLayout gridBagLayout10 = new GridBagLayout();
  GridBagLayout gridBagLayout11 = new GridBagLayout();
  GridBagLayout gridBagLayout13 = new GridBagLayout();
  GridBagLayout gridBagLayout15 = new GridBagLayout();
  GridBagLayout gridBagLayout16 = new GridBagLayout();
  /**
   * Grouped in buttonGroup so that only one can be selected. HTML starts selected.
   */
  JRadioButton reportFormatXML = new JRadioButton();
  JRadioButton reportFormatHTML = new JRadioButton();
  JScrollPane jScrollPane1 = new JScrollPane();
  JScrollPane jScrollPane2 = new JScrollPane();
  /**
   * jTabbedPane0 holds the filter lists, jTabbedPane1 the output sections, jTabbedPane2 the outer
   * pages (tabs at the bottom), and jTabbedPane3 the choice between the file page and the email
   * page.
   */
  JTabbedPane jTabbedPane0 = new JTabbedPane();
  JTabbedPane jTabbedPane1 = new JTabbedPane();
  JTabbedPane jTabbedPane2 = new JTabbedPane();
  JTabbedPane jTabbedPane3 = new JTabbedPane();
  ButtonGroup buttonGroup = new ButtonGroup();
  /**
   * Sent trimmed as the mask attribute. An empty field sends an empty string.
   */
  JTextField contractMask = new JTextField();
  /**
   * Read-only; it shows the absolute path of the file chosen in the browse dialog.
   */
  JTextField fileName = new JTextField();
  /**
   * Sits in the row under usersReport, beside the add, update and delete buttons.
   */
  JTextField jTextField1 = new JTextField();
  /**
   * Each section box here except outBalance2 has a listener that adds or removes its tab. In
   * buildReport each ticked box adds its out_* attribute.
   */
  JCheckBox outParameter = new JCheckBox();
  JCheckBox outService = new JCheckBox();
  JCheckBox outTariff = new JCheckBox();
  JCheckBox outBalance = new JCheckBox();
  /**
   * Lives on jPanel8, the balance tab, and has no listener. Only buildReport reads it.
   */
  JCheckBox outBalance2 = new JCheckBox();
  JCheckBox outPayment = new JCheckBox();
  JCheckBox outGroup = new JCheckBox();
  JCheckBox outStatus = new JCheckBox();
  JCheckBox outCharge = new JCheckBox();
  JButton browseButton = new JButton();
  JButton buildReport = new JButton();
  JButton addReport = new JButton();
  JButton updateReport = new JButton();
  JButton deleteReport = new JButton();
  /**
   * Always sent trimmed as email, even when the file page is the one showing.
   */
  JTextField email = new JTextField();
  /**
   * Pages and boxes: jPanel1 is the filter page, jPanel2 the sections page, jPanel3 the save page
   * and jPanel7 the user-reports page. jPanel4 holds the section check boxes, jPanel8 is the
   * balance tab and jPanel11 the status tab. jPanel13 frames the mask, jPanel14 frames the
   * destination and format, jPanel15 and jPanel16 are the file and email pages, and jPanel5 is the
   * format row.
   */
  JPanel jPanel1 = new JPanel();
  JPanel jPanel2 = new JPanel();
  JPanel jPanel3 = new JPanel();
  JPanel jPanel4 = new JPanel();
  JPanel jPanel6 = new JPanel();
  JPanel jPanel7 = new JPanel();
  JPanel jPanel8 = new JPanel();
  JPanel jPanel9 = new JPanel();
  JPanel jPanel11 = new JPanel();
  JPanel jPanel13 = new JPanel();
  JPanel jPanel15 = new JPanel();
  JPanel jPanel16 = new JPanel();
  JPanel jPanel5 = new JPanel();
  JLabel jLabel1 = new JLabel();
  /**
   * Single selection. The id attribute of the selected ListItem is sent as xslt.
   */
  JList xsltList = new JList();             
  /**
   * Shown on the user-reports page. setData does not fill it.
   */
  JList usersReport = new JList(); 
  JPanel jPanel14 = new JPanel();
  /**
   * Created in jbInit, so these are null until it has run.
   */
  TitledBorder titledBorder1;
  TitledBorder titledBorder2;
  TitledBorder titledBorder3;
  TitledBorder titledBorder4;
  TitledBorder titledBorder5;
  TitledBorder titledBorder6;

  /**
   * Builds the tab, then loads the list data from the server.
   */
  public ReportContract(JFrame parentFrame, SetupData setup) {
    // The close command casts this frame to ShellFrame, so closing the tab needs a ShellFrame
    // here.
    this.parentFrame = parentFrame;
    this.setup = setup;
    // These tab fields are inherited and set before jbInit and setData run. module holds the same
    // "report" module that both requests use.
    tabTitle = "\u041E\u0442\u0447\u0435\u0442 \u043F\u043E \u0434\u043E\u0433\u043E\u0432\u043E\u0440\u0430\u043C";
    tabID = "contractReport";
    module = "report";
    // A layout failure is only printed; the constructor still goes on to load the data.
    try { jbInit(); }
    catch(Exception e) { e.printStackTrace(); }
    // The buttons are created where they are declared, so the icons are set even if jbInit threw
    // part way.
    addReport.setIcon(Utils.getIcon("item_add"));
    updateReport.setIcon(Utils.getIcon("item_edit"));
    deleteReport.setIcon(Utils.getIcon("item_delete"));
    // Runs last, so the lists are filled into panels that are already laid out, and building the
    // tab costs a server round trip.
    setData() ;
  }

  private void jbInit() throws Exception {
    // Every border is the same grey line, two pixels wide, with its own title.
    titledBorder2 = new TitledBorder(BorderFactory.createLineBorder(new Color(153, 153, 153),2)," \u0421\u0443\u043C\u043C\u0430 ");
    titledBorder3 = new TitledBorder(BorderFactory.createLineBorder(new Color(153, 153, 153),2)," \u0421\u0442\u0430\u0442\u0443\u0441 ");
    titledBorder5 = new TitledBorder(BorderFactory.createLineBorder(new Color(153, 153, 153),2)," \u041C\u0430\u0441\u043A\u0430 \u0434\u043E\u0433\u043E\u0432\u043E\u0440\u043E\u0432 ");
    titledBorder1 = new TitledBorder(BorderFactory.createLineBorder(new Color(153, 153, 153),2)," \u041E\u0442\u0447\u0435\u0442 ");
    titledBorder4 = new TitledBorder(BorderFactory.createLineBorder(new Color(153, 153, 153),2)," \u0412\u0438\u0434 \u043E\u0442\u0447\u0435\u0442\u0430 ( XSLT - \u0444\u0430\u0439\u043B )");
    titledBorder6 = new TitledBorder(BorderFactory.createLineBorder(new Color(153, 153, 153),2)," \u0424\u043E\u0440\u043C\u0430\u0442 \u043E\u0442\u0447\u0435\u0442\u0430 ");
    // The tab has two rows: the outer pages at row 0 take all the extra space, and buttonPanel at
    // row 1 stretches only in width.
    this.setLayout(gridBagLayout1);
    jPanel3.setLayout(gridBagLayout5);
    jPanel1.setLayout(gridBagLayout2);
    jPanel13.setLayout(gridBagLayout7);
    jPanel13.setBorder(titledBorder5);
    contractMask.setColumns(15);
    jPanel2.setLayout(gridBagLayout3);
    jPanel4.setLayout(gridBagLayout4);
    outService.setText("\u0423\u0441\u043B\u0443\u0433\u0438");
    // Each section box's listener forwards to its own handler, which shows or hides that section's
    // tab.
    outService.addActionListener(new java.awt.event.ActionListener() {

      public void actionPerformed(ActionEvent e) {
        outService_actionPerformed(e);
      }
    });
    outTariff.setText("\u0422\u0430\u0440\u0438\u0444\u043D\u044B\u0435 \u043F\u043B\u0430\u043D\u044B");
    outTariff.addActionListener(new java.awt.event.ActionListener() {

      public void actionPerformed(ActionEvent e) {
        outTariff_actionPerformed(e);
      }
    });
    outBalance.setText("\u0411\u0430\u043B\u0430\u043D\u0441");
    outBalance.addActionListener(new java.awt.event.ActionListener() {

      public void actionPerformed(ActionEvent e) {
        outBalance_actionPerformed(e);
      }
    });
    outPayment.setActionCommand("\u041F\u043B\u0430\u0442\u0435\u0436\u0438");
    outPayment.setText("\u041F\u043B\u0430\u0442\u0435\u0436\u0438");
    outPayment.addActionListener(new java.awt.event.ActionListener() {

      public void actionPerformed(ActionEvent e) {
        outPayment_actionPerformed(e);
      }
    });
    jTabbedPane2.setTabPlacement(JTabbedPane.BOTTOM);
    outParameter.setText("\u041F\u0430\u0440\u0430\u043C\u0435\u0442\u0440\u044B \u0434\u043E\u0433\u043E\u0432\u043E\u0440\u0430");
    outParameter.addActionListener(new java.awt.event.ActionListener() {

      public void actionPerformed(ActionEvent e) {
        outParameter_actionPerformed(e);
      }
    });
    // Not editable, so the browse dialog is the only way to change it, and the field and file
    // change together.
    fileName.setEditable(false);
    fileName.setColumns(30);
    browseButton.setText("...");
    browseButton.addActionListener(new java.awt.event.ActionListener() {

      public void actionPerformed(ActionEvent e) {
        browseButton_actionPerformed(e);
      }
    });
    jPanel6.setLayout(gridBagLayout8);
    jPanel6.setBorder(titledBorder4);
    // buttonPanel reports its buttons through action commands.
    buttonPanel.addActionListener(new java.awt.event.ActionListener() {

      public void actionPerformed(ActionEvent e) {
        bGControlPanel_03_actionPerformed(e);
      }
    });
    buildReport.setToolTipText("");
    buildReport.setText("\u0421\u0444\u043E\u0440\u043C\u0438\u0440\u043E\u0432\u0430\u0442\u044C \u043E\u0442\u0447\u0435\u0442");
    buildReport.addActionListener(new java.awt.event.ActionListener() {

      public void actionPerformed(ActionEvent e) {
        buildReport_actionPerformed(e);
      }
    });
    outGroup.setActionCommand("\u0413\u0440\u0443\u043F\u043F\u044B");
    outGroup.setText("\u0413\u0440\u0443\u043F\u043F\u044B");
    outGroup.addActionListener(new java.awt.event.ActionListener() {

      public void actionPerformed(ActionEvent e) {
        outGroup_actionPerformed(e);
      }
    });
    // With single selection, getSelectedValue in buildReport names at most one XSLT.
    xsltList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    jPanel8.setLayout(gridBagLayout9);
    // Gets no listener. Its state is only read when the report is built.
    outBalance2.setText("\u0414\u0435\u0442\u0430\u043B\u0438\u0437\u0438\u0440\u043E\u0432\u0430\u043D\u043D\u044B\u0439 \u0431\u0430\u043B\u0430\u043D\u0441");
    outStatus.setText("\u0421\u0442\u0430\u0442\u0443\u0441");
    outStatus.addActionListener(new java.awt.event.ActionListener() {

      public void actionPerformed(ActionEvent e) {
        outStatus_actionPerformed(e);
      }
    });
    outCharge.setText("\u0420\u0430\u0441\u0445\u043E\u0434\u044B");
    outCharge.addActionListener(new java.awt.event.ActionListener() {

      public void actionPerformed(ActionEvent e) {
        outCharge_actionPerformed(e);
      }
    });
    jPanel7.setLayout(gridBagLayout10);
    jPanel9.setLayout(gridBagLayout11);
    deleteReport.setToolTipText("\u0423\u0434\u0430\u043B\u0438\u0442\u044C");
    // Zero margins on the three icon buttons of the user-reports row.
    deleteReport.setMargin(new Insets(0, 0, 0, 0));
    addReport.setToolTipText("\u0414\u043E\u0431\u0430\u0432\u0438\u0442\u044C");
    addReport.setMargin(new Insets(0, 0, 0, 0));
    updateReport.setToolTipText("\u0421\u043E\u0445\u0440\u0430\u043D\u0438\u0442\u044C");
    updateReport.setMargin(new Insets(0, 0, 0, 0));
    reportFormatXML.setText("XML");
    reportFormatHTML.setSelected(true);
    reportFormatHTML.setText("HTML");
    jPanel14.setLayout(gridBagLayout13);
    jPanel15.setLayout(gridBagLayout15);
    jPanel16.setLayout(gridBagLayout16);
    jLabel1.setText("\u0424\u043E\u0440\u043C\u0430\u0442 \u043E\u0442\u0447\u0435\u0442\u0430: ");
    jPanel14.setBorder(titledBorder1);
    // Filter page: the date panel and the mask box share row 0, and jTabbedPane0 spans both
    // columns of row 1 and takes the extra height.
    jPanel1.add(datePanel, new GridBagConstraints(0, 0, 1, 1, 0.0D, 0.0D, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(5, 5, 0, 5), 0, 0));
    jPanel1.add(jPanel13, new GridBagConstraints(1, 0, 1, 1, 1.0D, 0.0D, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 5), 0, 0));
    jPanel13.add(contractMask, new GridBagConstraints(0, 0, 1, 1, 1.0D, 0.0D, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 5, 5), 0, 0));
    jPanel1.add(jTabbedPane0, new GridBagConstraints(0, 1, 2, 1, 1.0D, 1.0D, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(5, 5, 5, 5), 0, 0));
    // Filter tabs in this order: groups, payments, charges, tariffs, services.
    jTabbedPane0.add(groupPanel, "\u0413\u0440\u0443\u043F\u043F\u044B");
    jTabbedPane0.add(paymentPanel, "\u041F\u043B\u0430\u0442\u0435\u0436\u0438");
    jTabbedPane0.add(chargePanel, "\u0420\u0430\u0441\u0445\u043E\u0434\u044B");
    jTabbedPane0.add(tariffPanel, "\u0422\u0430\u0440\u0438\u0444\u044B");
    jTabbedPane0.add(servicePanel, "\u0423\u0441\u043B\u0443\u0433\u0438");
    // The sections tab pane starts with only the check-box panel. Section panels are appended as
    // boxes are ticked, so their tab order follows the order of ticking.
    jPanel2.add(jTabbedPane1, new GridBagConstraints(0, 0, 1, 1, 1.0D, 1.0D, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(5, 5, 5, 5), 0, 0));
    jTabbedPane1.add(jPanel4, "\u0420\u0430\u0437\u0434\u0435\u043B\u044B");
    jPanel8.add(outBalance2, new GridBagConstraints(0, 0, 1, 1, 0.0D, 0.0D, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
    this.add(jTabbedPane2, new GridBagConstraints(0, 0, 1, 1, 1.0D, 1.0D, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(10, 10, 0, 10), 0, 0));
    jTabbedPane2.add(jPanel1, "\u0414\u043E\u0433\u043E\u0432\u043E\u0440\u0430 (\u0444\u0438\u043B\u044C\u0442\u0440)");
    jTabbedPane2.add(jPanel2, "\u041F\u0430\u0440\u0430\u043C\u0435\u0442\u0440\u044B \u043E\u0442\u0447\u0435\u0442\u0430");
    jTabbedPane2.add(jPanel3, "\u0421\u043E\u0445\u0440\u0430\u043D\u0435\u043D\u0438\u0435 \u043E\u0442\u0447\u0435\u0442\u0430");
    // File page: the path field takes the spare width and the browse button keeps its size.
    jPanel15.add(fileName, new GridBagConstraints(0, 0, 1, 1, 1.0D, 0.0D, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
    jPanel15.add(browseButton, new GridBagConstraints(1, 0, 1, 1, 0.0D, 0.0D, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
    jTabbedPane3.add(jPanel15, "\u0421\u043E\u0445\u0440\u0430\u043D\u0438\u0442\u044C \u0432 \u0444\u0430\u0439\u043B\u0435");
    jTabbedPane3.add(jPanel16, "\u041E\u0442\u043F\u0440\u0430\u0432\u0438\u0442\u044C \u043D\u0430 \u0435-mail");
    jPanel16.add(email, new GridBagConstraints(0, 0, 1, 1, 1.0D, 0.0D, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
    // jPanel5 keeps JPanel's default FlowLayout, so the label, both radio buttons and the build
    // button sit in one row in the order added.
    jPanel14.add(jPanel5, new GridBagConstraints(0, 1, 1, 1, 0.0D, 0.0D, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
    jPanel5.add(jLabel1, null);
    jPanel5.add(reportFormatHTML, null);
    jPanel5.add(reportFormatXML, null);
    jPanel5.add(buildReport, null);
    jPanel3.add(jPanel6, new GridBagConstraints(0, 2, 1, 1, 1.0D, 1.0D, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 5, 5, 5), 0, 0));
    jPanel6.add(jScrollPane1, new GridBagConstraints(0, 0, 1, 1, 1.0D, 1.0D, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 5, 5, 5), 0, 0));
    jScrollPane1.getViewport().add(xsltList, null);
    // Added after the other pages, so it is the fourth page.
    jTabbedPane2.add(jPanel7, "\u041F\u043E\u043B\u044C\u0437\u043E\u0432\u0430\u0442\u0435\u043B\u044C\u0441\u043A\u0438\u0435 \u043E\u0442\u0447\u0435\u0442\u044B");
    jPanel7.add(jScrollPane2, new GridBagConstraints(0, 0, 1, 1, 1.0D, 1.0D, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(5, 5, 5, 5), 0, 0));
    jScrollPane2.getViewport().add(usersReport, null);
    jPanel7.add(jPanel9, new GridBagConstraints(0, 1, 1, 1, 1.0D, 0.0D, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 5, 5), 0, 0));
    jPanel9.add(jTextField1, new GridBagConstraints(0, 0, 1, 1, 1.0D, 0.0D, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
    jPanel9.add(addReport, new GridBagConstraints(1, 0, 1, 1, 0.0D, 0.0D, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));
    jPanel9.add(updateReport, new GridBagConstraints(2, 0, 1, 1, 0.0D, 0.0D, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));
    jPanel9.add(deleteReport, new GridBagConstraints(3, 0, 1, 1, 0.0D, 0.0D, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));
    this.add(buttonPanel, new GridBagConstraints(0, 1, 1, 1, 1.0D, 0.0D, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(10, 10, 10, 10), 0, 0));
    // Check-box rows: group 0, parameter 1, service 2, tariff 3, payment 4, charge 5, balance 6,
    // status 8. Row 7 is empty and GridBagLayout gives it no space.
    jPanel4.add(outCharge, new GridBagConstraints(0, 5, 1, 1, 0.0D, 0.0D, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 10, 0, 0), 0, 0));
    jPanel4.add(outBalance, new GridBagConstraints(0, 6, 1, 1, 0.0D, 0.0D, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 10, 0, 0), 0, 0));
    jPanel4.add(outStatus, new GridBagConstraints(0, 8, 2, 1, 0.0D, 0.0D, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 10, 0, 0), 0, 0));
    jPanel4.add(outGroup, new GridBagConstraints(0, 0, 1, 1, 0.0D, 0.0D, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));
    jPanel4.add(outParameter, new GridBagConstraints(0, 1, 1, 1, 0.0D, 0.0D, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 10, 0, 0), 0, 0));
    jPanel4.add(outService, new GridBagConstraints(0, 2, 1, 1, 0.0D, 0.0D, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 10, 0, 0), 0, 0));
    jPanel4.add(outTariff, new GridBagConstraints(0, 3, 1, 1, 0.0D, 0.0D, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 10, 0, 0), 0, 0));
    jPanel4.add(outPayment, new GridBagConstraints(0, 4, 1, 1, 0.0D, 0.0D, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 10, 0, 0), 0, 0));
    // From here on, selecting one format button clears the other.
    buttonGroup.add(reportFormatHTML);
    buttonGroup.add(reportFormatXML);
    jPanel3.add(jPanel14, new GridBagConstraints(0, 1, 1, 1, 1.0D, 0.0D, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 5), 0, 0));
    jPanel14.add(jTabbedPane3, new GridBagConstraints(0, 0, 1, 1, 1.0D, 0.0D, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 5), 0, 0));
  }

  /**
   * Fetches the ContractReportInfo document and fills the lists. Each node that has children fills
   * both its filter panel and its output panel, so the two always start with the same entries.
   * Contract parameters fill only the output panel, and xslts fill only the XSLT list. A list
   * missing from the reply (or no reply) leaves its panels as they were.
   */
  public void setData() {
    Request request = new Request();
    request.setModule("report");
    request.setAction("ContractReportInfo");
    // Uses the inherited getDocument. A null reply just means every guard below fails.
    Document doc = getDocument(request);

    Node node=Utils.getNode(doc,"groups");
    if (node != null && node.hasChildNodes()) {
      // Two separate buildList calls on the same node, so the filter list and the output list are
      // built one after the other from the same children.
      Utils.buildList(groupPanel.getList(),node);
      Utils.buildList(outGroupPanel.getList(),node);
    }
    node=Utils.getNode(doc,"contractParameters");
    if (node != null && node.hasChildNodes()) {
      Utils.buildList(parameterPanel.getList(),node);
    }
    node=Utils.getNode(doc,"payments");
    if (node != null && node.hasChildNodes()) {
      Utils.buildList(paymentPanel.getList(),node);
      Utils.buildList(outPaymentPanel.getList(),node);
    }
    node=Utils.getNode(doc,"charges");
    if (node != null && node.hasChildNodes()) {
      Utils.buildList(chargePanel.getList(),node);
      Utils.buildList(outChargePanel.getList(),node);
    }
    node=Utils.getNode(doc,"tariffPlans");
    if (node != null && node.hasChildNodes()) {
      Utils.buildList(tariffPanel.getList(),node);
      Utils.buildList(outTariffPanel.getList(),node);
    }
    node=Utils.getNode(doc,"services");
    if (node != null && node.hasChildNodes()) {
      Utils.buildList(servicePanel.getList(),node);
      Utils.buildList(outServicePanel.getList(),node);
    }
    node=Utils.getNode(doc,"xslts");
    if (node != null && node.hasChildNodes()) {
      Utils.buildList(xsltList,node);
    }
  }

  /**
   * Only "close" and "help" are handled; any other command is ignored.
   */
  void bGControlPanel_03_actionPerformed(ActionEvent e) {
    String actionCommand=e.getActionCommand();
    if ("close".equals(actionCommand)) {
      ((ShellFrame)parentFrame).removeTab(this);
    } else if ("help".equals(actionCommand)) {
      // Help is looked up by the fully qualified class name.
      openHelp(ReportContract.class.getName()) ;
    }
  }

  void browseButton_actionPerformed(ActionEvent e) {
    // A new chooser is made on each click and opens in a fixed start directory, with XML and HTML
    // file filters.
    JFileChooser chooser =  new JFileChooser("D:\\REPORT\\");
    chooser.addChoosableFileFilter(new BGFileFilter(".xml", "XML \u0444\u0430\u0439\u043B\u044B"));
    chooser.addChoosableFileFilter(new BGFileFilter(".html", "HTML \u0444\u0430\u0439\u043B\u044B"));
    chooser.setDialogTitle("\u0421\u043E\u0445\u0440\u0430\u043D\u0435\u043D\u0438\u0435 \u043E\u0442\u0447\u0435\u0442\u0430");
    chooser.setDialogType(JFileChooser.CUSTOM_DIALOG);
    // A custom dialog whose approve button carries the given label. Cancel or close leaves file
    // and fileName unchanged.
    int option = chooser.showDialog(this,"\u0421\u043E\u0445\u0440\u0430\u043D\u0438\u0442\u044C");
    if (option == JFileChooser.APPROVE_OPTION) {
      // The chosen file is stored and shown together, so the field always names the file
      // buildReport will write.
      file = chooser.getSelectedFile();
      fileName.setText(file.getAbsolutePath());
    }
  }

  /**
   * Builds a GetReport request from the filter tab, the output sections and the chosen XSLT, then
   * writes the result to the chosen file when there is one. The confirmation dialog is shown after
   * either branch, but not when no report came back or writing the file failed.
   */
  void buildReport_actionPerformed(ActionEvent e) {
    Request request=new Request();
    request.setModule("report");
    request.setAction("GetReport");
    // With HTML selected at start and the two buttons grouped, one branch applies. If neither were
    // selected, no format attribute would be sent.
    if (reportFormatHTML.isSelected()) {
      request.setAttribute("format","html");
    } else if (reportFormatXML.isSelected()) {
      request.setAttribute("format","xml");
    }
    // Sent on every build, empty or not.
    request.setAttribute("email",email.getText().trim());
    request.setAttribute("date1",datePanel.getDateString1());
    request.setAttribute("date2",datePanel.getDateString2());
    request.setAttribute("mask",contractMask.getText().trim());
    // groupPanel gives a single value, turned into text by the string concatenation. The other
    // filters send their list values.
    request.setAttribute("where_group",groupPanel.getValue()+"");
    request.setAttribute("where_payment",paymentPanel.getListValues());
    request.setAttribute("where_charge",chargePanel.getListValues());
    request.setAttribute("where_tariff",tariffPanel.getListValues());
    request.setAttribute("where_service",servicePanel.getListValues());
    // out_* attributes are added only for ticked boxes, so a section that is not ticked is absent
    // from the request rather than sent empty.
    if (outParameter.isSelected()) {
      request.setAttribute("out_param",parameterPanel.getListValues());
    }
    if (outTariff.isSelected()) {
      request.setAttribute("out_tariff",outTariffPanel.getListValues());
    }
    if (outService.isSelected()) {
      request.setAttribute("out_service",outServicePanel.getListValues());
    }
    if (outPayment.isSelected()) {
      request.setAttribute("out_payment",outPaymentPanel.getListValues());
    }
    if (outCharge.isSelected()) {
      request.setAttribute("out_charge",outChargePanel.getListValues());
    }
    if (outGroup.isSelected()) {
      // Like where_group, the output group goes as the string form of getValue().
      request.setAttribute("out_group",outGroupPanel.getValue()+"");
    }
    if (outBalance.isSelected())  {
      request.setAttribute("out_balance","1");
    }
    // This is set after the plain balance flag, so when both boxes are ticked the "2" is the value
    // written last to out_balance. The detailed box sits on the balance tab, so it counts only
    // while "Баланс" is ticked.
    if (outBalance.isSelected() && outBalance2.isSelected())  {
      request.setAttribute("out_balance","2");
    }
    // Status sends only the flag. Its tab, jPanel11, has no list to read.
    if (outStatus.isSelected())  {
      request.setAttribute("out_status","1");
    }
    // The cast assumes buildList filled xsltList with ListItem objects. It is null when nothing is
    // selected, and then no xslt attribute is sent.
    ListItem item=(ListItem)xsltList.getSelectedValue();
    if (item!=null) {
      request.setAttribute("xslt",item.getAttribute("id"));
    }
    // With no file chosen, the request is still sent, but its returned text is dropped. A
    // refusal (an XML reply with status "error") is shown and nothing is written.
    String report = getString(request);
    // Cases: report null returns silently. A parsed reply whose checkStatus is false returns after
    // checkStatus has handled it. A null reply, meaning the text did not parse, skips the check
    // and goes on to be written.
    Document reply = CommonUtils.parseDoc(report);
    if (report == null || (reply != null && !Utils.checkStatus(this, reply))) {
      return;
    }
    if (file != null) {
      FileOutputStream fos;
      try {
        // Opening the stream replaces the contents of an existing file.
        fos=new FileOutputStream(file);
        try {
          // The text is encoded as Cp1251 bytes whichever format was chosen. An encoding or I/O
          // error goes to the outer catch.
          fos.write(report.getBytes("Cp1251"));
          fos.flush();
        } finally {
          fos.close();
        }
      } catch(Exception ex) {
      	ex.printStackTrace();
        // A file that could not be written is reported instead of the confirmation.
        JOptionPane.showMessageDialog(this,"\u041E\u0448\u0438\u0431\u043A\u0430 \u0437\u0430\u043F\u0438\u0441\u0438 \u043E\u0442\u0447\u0435\u0442\u0430 \u0432 \u0444\u0430\u0439\u043B "+file.getAbsolutePath(),"\u0421\u043E\u043E\u0431\u0449\u0435\u043D\u0438\u0435",JOptionPane.ERROR_MESSAGE);
        return;
      }
    }
    // Also reached when no file was chosen, so the same confirmation follows a request whose text
    // was not saved.
    JOptionPane.showMessageDialog(this,"\u041E\u0442\u0447\u0435\u0442 \u0441\u0444\u043E\u0440\u043C\u0438\u0440\u043E\u0432\u0430\u043D","\u0421\u043E\u043E\u0431\u0449\u0435\u043D\u0438\u0435",JOptionPane.INFORMATION_MESSAGE);
  }

  /**
   * Ticking appends the output-group panel as the last tab of jTabbedPane1, and unticking removes
   * it. The panel keeps its selection while hidden, but buildReport reads the box, so a hidden
   * selection is not sent.
   */
  void outGroup_actionPerformed(ActionEvent e) {
    if (outGroup.isSelected()) {
      jTabbedPane1.add(outGroupPanel,"\u0413\u0440\u0443\u043F\u043F\u044B");
    } else {
      jTabbedPane1.remove(outGroupPanel);
    }
  }

  /**
   * parameterPanel is the only parameter list, so this tab is the only place to choose the
   * parameters for out_param.
   */
  void outParameter_actionPerformed(ActionEvent e) {
    if (outParameter.isSelected()) {
      jTabbedPane1.add(parameterPanel,"\u041F\u0430\u0440\u0430\u043C\u0435\u0442\u0440\u044B \u0434\u043E\u0433\u043E\u0432\u043E\u0440\u0430");
    } else {
      jTabbedPane1.remove(parameterPanel);
    }
  }

  /**
   * Same toggle for the output services panel that supplies out_service.
   */
  void outService_actionPerformed(ActionEvent e) {
    if (outService.isSelected()) {
      jTabbedPane1.add(outServicePanel,"\u0423\u0441\u043B\u0443\u0433\u0438");
    } else {
      jTabbedPane1.remove(outServicePanel);
    }
  }

  /**
   * Same toggle for the output tariffs panel that supplies out_tariff.
   */
  void outTariff_actionPerformed(ActionEvent e) {
    if (outTariff.isSelected()) {
      jTabbedPane1.add(outTariffPanel,"\u0422\u0430\u0440\u0438\u0444\u043D\u044B\u0435 \u043F\u043B\u0430\u043D\u044B");
    } else {
      jTabbedPane1.remove(outTariffPanel);
    }
  }

  /**
   * Same toggle for the output payments panel that supplies out_payment.
   */
  void outPayment_actionPerformed(ActionEvent e) {
    if (outPayment.isSelected()) {
      jTabbedPane1.add(outPaymentPanel,"\u041F\u043B\u0430\u0442\u0435\u0436\u0438");
    } else {
      jTabbedPane1.remove(outPaymentPanel);
    }
  }

  /**
   * jPanel8 holds outBalance2, so unticking balance hides the detailed box too. Its ticked state
   * remains but no longer counts.
   */
  void outBalance_actionPerformed(ActionEvent e) {
    if (outBalance.isSelected()) {
      jTabbedPane1.add(jPanel8,"\u0411\u0430\u043B\u0430\u043D\u0441");
    } else {
      jTabbedPane1.remove(jPanel8);
    }
  }

  /**
   * Shows or hides jPanel11. Only the outStatus box itself affects the request.
   */
  void outStatus_actionPerformed(ActionEvent e) {
    if (outStatus.isSelected()) {
      jTabbedPane1.add(jPanel11,"\u0421\u0442\u0430\u0442\u0443\u0441");
    } else {
      jTabbedPane1.remove(jPanel11);
    }
  }

  /**
   * Same toggle for the output charges panel that supplies out_charge.
   */
  void outCharge_actionPerformed(ActionEvent e) {
    if (outCharge.isSelected()) {
      jTabbedPane1.add(outChargePanel,"\u0420\u0430\u0441\u0445\u043E\u0434");
    } else {
      jTabbedPane1.remove(outChargePanel);
    }
  }
}
