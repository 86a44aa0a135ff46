package seltevo.billing.module.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import seltevo.billing.StandIn;
import seltevo.billing.module.common.BGControlPanel_07;
import seltevo.billing.module.common.BGControlPanel_11;
import seltevo.billing.module.report.ReportsTest;

/**
 * The module reports tab (ActionAllReports) with the report bundle, against the stand-in.
 */
public class ServiceReportTest {

    ServiceReport open() throws Exception {
        ServiceReport report = new ServiceReport(null, ReportsTest.setup(), -1, "report", "seltevo.billing.module.report.setup");
        report.setData();
        return report;
    }

    @Test
    public void eachReportIsShownAsPages() throws Exception {
        ServiceReport report = open();
        assertEquals(6, report.reportCombo.getItemCount());
        BGControlPanel_11 pages = ReportsTest.find(report.viewer, BGControlPanel_11.class);
        for (int i = 0; i < 6; i++) {
            report.reportCombo.setSelectedIndex(i);
            pages.setMaxValue(0);
            report.doButton_actionPerformed(null);
            assertTrue(report.reportCombo.getSelectedItem().toString(), pages.getMaxValue() >= 1);
        }
    }

    @Test
    public void periodEndBeforeStartIsRefused() throws Exception {
        ServiceReport report = open();
        BGControlPanel_07 period = ReportsTest.find(report.paramsPanel, BGControlPanel_07.class);
        period.setDateString1("02.01.2020");
        period.setDateString2("01.01.2020");
        ReportsTest.start(() -> report.doButton_actionPerformed(null));
        assertEquals("Дата окончания периода раньше даты его начала", StandIn.close());
    }
}
