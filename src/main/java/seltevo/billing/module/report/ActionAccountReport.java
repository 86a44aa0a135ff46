/*
 * Adds a new account report panel as a tab of the parent frame. The frame must be a ShellFrame or
 * the cast throws; actionID is ignored.
 */
package seltevo.billing.module.report;

import seltevo.billing.ShellFrame;
import seltevo.billing.module.common.BillingAction;
import seltevo.billing.module.common.SetupData;

import javax.swing.JFrame;

public class ActionAccountReport implements BillingAction {
    public ActionAccountReport () {
    }

    public void doAction(JFrame parentFrame, SetupData setup, String actionID) {
        // создаем панель отчета по наработке
        ((ShellFrame)parentFrame).addTab(new ReportAccount(parentFrame, setup));
    }
}
