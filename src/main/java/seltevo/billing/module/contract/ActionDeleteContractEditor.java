package seltevo.billing.module.contract;

import seltevo.billing.ShellFrame;
import seltevo.billing.module.common.BillingAction;
import seltevo.billing.module.common.SetupData;

import javax.swing.JFrame;

public class ActionDeleteContractEditor implements BillingAction {
    public ActionDeleteContractEditor() {

    }

   /**
    * Opens the viewer tab; while one is open, ShellFrame selects it instead of adding another.
    */
   public void doAction(JFrame frame, SetupData setup, String locMessage) {
       ((ShellFrame)frame).addTab(new DeleteContractViewer(frame, setup));
   }

}
