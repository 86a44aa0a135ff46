package seltevo.billing.module.news;

import seltevo.billing.ShellFrame;
import seltevo.billing.module.common.BillingAction;
import seltevo.billing.module.common.SetupData;

import javax.swing.JFrame;

/**
 * Редактор новостей 
 */
public class Action implements BillingAction {

    /**
     * The parent must be a ShellFrame; it adds the news editor tab, or selects the one already open.
     */
    public void doAction(JFrame parent, SetupData setup, String action) {
        ShellFrame mf = (ShellFrame)parent;
        NewsEditor f = new NewsEditor(mf, setup);
        mf.addTab(f);
    }

}
