/*
 * Opens a configuration tab. It builds a ServiceConfigModule, initialises it with the frame, the
 * setup and 0, and sets its module, tab id and title to "config". It then adds the module to the
 * shell frame's tabs, and only after that loads its data.
 */
package seltevo.billing.module.admin;

import seltevo.billing.ShellFrame;
import seltevo.billing.module.common.BillingAction;
import seltevo.billing.module.common.SetupData;
import seltevo.billing.module.services.ServiceConfigModule;

import javax.swing.JFrame;

public class ActionConfig implements BillingAction
{
    /*
     * (non-Javadoc)
     * @see
     * seltevo.billing.module.common.BillingAction#doAction(javax.swing.JFrame,
     * seltevo.billing.module.common.SetupData, java.lang.String)
     */
    @Override
    public void doAction( JFrame frame, SetupData setup, String args )
    {
        final ServiceConfigModule module = new ServiceConfigModule();

        module.init( frame, setup, 0 );
        module.setModule( "config" );
        module.setTabId( "config" );
        module.setTabTitle( "config" );

        ((ShellFrame) frame).addTab( module );
        // The data is loaded after addTab. The cast above throws ClassCastException if the frame
        // is not a ShellFrame.
        module.setData();
    }
}
