/*
 * Asks for a contract pattern in a PatternSelectedDialog and opens a ContractEditor tab, titled as
 * a new contract, on the id the dialog returns.
 */
package seltevo.billing.module.contract;

import seltevo.billing.ShellFrame;
import seltevo.billing.module.common.BillingAction;
import seltevo.billing.module.common.SetupData;

import javax.swing.JFrame;

public class ActionNewContract implements BillingAction {

    public ActionNewContract() {
    }


    public void doAction(JFrame frame, SetupData setup, String locMessage) {
         int cid = -1;
            PatternSelectedDialog dialog = new PatternSelectedDialog( frame, setup);
            dialog.setVisible(true);
            cid = dialog.getId();
            // The id is read before the dialog is disposed, so the editor gets the value the
            // dialog last held.
            dialog.dispose();
            // Only a positive id of the new contract opens a contract editor tab.
            if (cid > 0) {
                ((ShellFrame)frame).addTab(new ContractEditor((ShellFrame)frame, setup, cid, "Новый договор"));
            }
    }

}
