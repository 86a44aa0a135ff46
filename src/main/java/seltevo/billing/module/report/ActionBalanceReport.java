/*
 * Opens a new balance report panel as a tab in the parent frame. The frame must be a ShellFrame or
 * the cast throws; actionID is unused.
 */
package seltevo.billing.module.report;

import seltevo.billing.ShellFrame;
import seltevo.billing.module.common.BillingAction;
import seltevo.billing.module.common.SetupData;

import javax.swing.JFrame;

public class ActionBalanceReport implements BillingAction {
    public ActionBalanceReport() {
    }

    public void doAction(JFrame parentFrame, SetupData setup, String actionID) {
        // создаем панель отчета по балансу
        ((ShellFrame)parentFrame).addTab(new ReportBalance(parentFrame, setup));
    }
}
