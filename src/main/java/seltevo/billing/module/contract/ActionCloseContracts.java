/*
 * Lets the user pick open tabs to close in a TabbedClose dialog, then removes each picked tab from
 * the ShellFrame.
 */
package seltevo.billing.module.contract;

import seltevo.billing.ShellFrame;
import seltevo.billing.module.common.BGTabPanel;
import seltevo.billing.module.common.BillingAction;
import seltevo.billing.module.common.SetupData;
import seltevo.billing.module.common.TabbedClose;

import java.awt.Component;
import java.util.Vector;

import javax.swing.JFrame;

public class ActionCloseContracts implements BillingAction {
    public ActionCloseContracts() {
    }

    public void doAction(JFrame frame, SetupData setup, String locMessage) {
        Component[] tabs = ((ShellFrame) frame).getTabs();
        // With no open tabs the dialog is never shown.
        if (tabs == null || tabs.length == 0)
            return;

        TabbedClose dialog = new TabbedClose(frame);
        dialog.setTabsList(tabs);
        dialog.setVisible(true);

        // The list is read after setVisible returns, and every element must be a BGTabPanel, or
        // the cast fails.
        Vector list = dialog.getTabsList();
        for (int i =0; i < list.size(); i++)
            ((ShellFrame) frame).removeTab((BGTabPanel) list.elementAt(i));

        dialog.dispose();
        dialog = null;

    }
}
