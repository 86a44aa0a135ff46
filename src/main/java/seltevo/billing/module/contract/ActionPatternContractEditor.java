package seltevo.billing.module.contract;

import seltevo.billing.ShellFrame;
import seltevo.billing.module.common.BillingAction;
import seltevo.billing.module.common.SetupData;

import javax.swing.JFrame;
import javax.swing.JPanel;

/**
 * Редактор шаблона договора
 */
public class ActionPatternContractEditor extends JPanel implements BillingAction {


    /**
     * Opens the pattern editor tab, or selects it when it is already open; the panel this class
     * extends is not used for it.
     */
    public void doAction(JFrame frame, SetupData setup, String locMessage) {

        ((ShellFrame)frame).addTab(new PatternEditor((ShellFrame)frame, setup));
    }
}
