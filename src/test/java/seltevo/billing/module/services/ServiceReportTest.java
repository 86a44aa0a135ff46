/*
 * Runs each report of the ServiceReport tab on the records ReportsTest seeds, and reads the
 * results through a viewer that records the text of every document it is given. open builds the
 * tab, keeps its viewer in shown, and puts in its place an AWTViewer that copies the document's
 * text into pages and then hands the document on to shown. run picks a report, sets its period
 * from the first of this month to today, resets the page counter of shown, runs the report and
 * returns pages. getTextContent joins text nodes with nothing between them, so the expected
 * strings run cells together, as in R8-002Банк250.50.
 */
package seltevo.billing.module.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

import org.junit.Test;
import org.w3c.dom.Document;

import seltevo.billing.StandIn;
import seltevo.billing.module.common.AWTViewer;
import seltevo.billing.module.common.BGControlPanel_07;
import seltevo.billing.module.common.BGControlPanel_08;
import seltevo.billing.module.common.BGControlPanel_11;
import seltevo.billing.module.report.ReportsTest;

/**
 * The module reports tab (ActionAllReports) with the report bundle, against the stand-in.
 */
public class ServiceReportTest {

    /**
     * JUnit makes a new instance for each test method, so these fields are per test; pages holds
     * the text of the last document shown.
     */
    String pages;
    AWTViewer shown;

    ServiceReport open() throws Exception {
        // -1 is passed as the module id. The setup comes from ReportsTest, so the seeded contracts
        // exist.
        ServiceReport report = new ServiceReport(null, ReportsTest.setup(), -1, "report", "seltevo.billing.module.report.setup");
        report.setData();
        shown = report.viewer;
        report.viewer = new AWTViewer() {
            public void setData(File options, Document doc) throws Exception {
                pages = doc.getDocumentElement().getTextContent();
                shown.setData(options, doc);
            }
        };
        return report;
    }

    /** Runs the chosen report for this month and returns the text of its pages. */
    String run(ServiceReport report, int index) throws Exception {
        report.reportCombo.setSelectedIndex(index);
        // Each report has its own parameter panel at the combo's index, and the period panel is
        // looked up inside it.
        BGControlPanel_07 period = StandIn.find((ReportParams) report.paramsPanel.getComponent(index), BGControlPanel_07.class);
        DateTimeFormatter format = DateTimeFormatter.ofPattern("dd.MM.yyyy");
        period.setDateString1(LocalDate.now().withDayOfMonth(1).format(format));
        // Seeded records fall on the first day of the month, so a period from that day to today
        // includes them.
        period.setDateString2(LocalDate.now().format(format));
        BGControlPanel_11 counter = StandIn.find(shown, BGControlPanel_11.class);
        // The counter is reset to 0, so the check after the run proves that this run produced at
        // least one page.
        counter.setMaxValue(0);
        report.doButton_actionPerformed(null);
        assertTrue(report.reportCombo.getSelectedItem().toString(), counter.getMaxValue() >= 1);
        return pages;
    }

    @Test
    public void eachReportIsShownAsPages() throws Exception {
        ServiceReport report = open();
        // Six reports are listed, and the first is checked on its own.
        assertEquals(6, report.reportCombo.getItemCount());
        String payments = run(report, 0);
        assertTrue(payments, payments.contains("R8-002Банк250.50") && payments.contains("R8-001Наличные100.00"));
        // Index 0 is unused because the loop starts at 1.
        String[] expected = { null, "Организации R8", "Банк", "R8-002Абонплата70.00", "Абоненты R8", "Абонплата" };
        for (int i = 1; i < 6; i++)
            assertTrue(run(report, i), pages.contains(expected[i]));
    }

    /** R8-002 is in both groups and Банк under Безнал R8: the total counts each payment once. */
    @Test
    public void totalCountsEachRecordOnce() throws Exception {
        ServiceReport report = open();
        report.reportCombo.setSelectedIndex(1);
        // With both groups ticked, R8-002, a member of each, counts in both lines. Абоненты R8
        // gives 100 + 250.50 = 350.50, Организации R8 gives 250.50 from R8-002 alone, and the
        // total is 350.50 rather than their sum of 601.00.
        ReportsTest.check(StandIn.find((ReportParams) report.paramsPanel.getComponent(1), BGControlPanel_08.class).getList(),
            "Абоненты R8", "Организации R8");
        String groups = run(report, 1);
        assertTrue(groups, groups.contains("Абоненты R8350.50Организации R8250.50Итого350.50"));
        report.reportCombo.setSelectedIndex(2);
        // Банк's payment of 250.50 falls under both ticked types, yet the total is 250.50, not
        // 501.00.
        ReportsTest.check(StandIn.find((ReportParams) report.paramsPanel.getComponent(2), BGControlPanel_08.class).getList(),
            "Безнал R8", "Банк");
        String types = run(report, 2);
        assertTrue(types, types.contains("Безнал R8250.50") && types.contains("Итого250.50"));
    }

    @Test
    public void periodEndBeforeStartIsRefused() throws Exception {
        ServiceReport report = open();
        // The first period panel found in the parameters gets an end a day before its start.
        BGControlPanel_07 period = StandIn.find(report.paramsPanel, BGControlPanel_07.class);
        period.setDateString1("02.01.2020");
        period.setDateString2("01.01.2020");
        StandIn.start(() -> report.doButton_actionPerformed(null));
        assertEquals("Дата окончания периода раньше даты его начала", StandIn.close());
    }
}
