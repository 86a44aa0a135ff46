package seltevo.billing.module.contract;

import seltevo.billing.ShellFrame;
import seltevo.billing.module.common.BillingAction;
import seltevo.billing.module.common.SetupData;

import javax.swing.JFrame;

public class ActionDeleteContractEditor implements BillingAction {
    public ActionDeleteContractEditor() {

    }

   /**
    * Opens a new viewer tab on each call; earlier tabs are not reused.
    */
   public void doAction(JFrame frame, SetupData setup, String locMessage) {
       ((ShellFrame)frame).addTab(new DeleteContractViewer(frame, setup));
   }

}
