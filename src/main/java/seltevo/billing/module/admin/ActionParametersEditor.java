/*
 * Opens a parameter editor. An EditorParameters built from the frame, the setup and a fixed title
 * string is added as a tab of the frame, which must be a ShellFrame.
 */
package seltevo.billing.module.admin;

import seltevo.billing.ShellFrame;
import seltevo.billing.module.common.BillingAction;
import seltevo.billing.module.common.EditorParameters;
import seltevo.billing.module.common.SetupData;

import javax.swing.JFrame;

public class ActionParametersEditor implements BillingAction
{
    public void doAction( JFrame frame, SetupData setup, String args )
    {
        EditorParameters editor = new EditorParameters( frame, setup, "Настройка..." );
        ((ShellFrame)frame).addTab( editor );
    }
}
