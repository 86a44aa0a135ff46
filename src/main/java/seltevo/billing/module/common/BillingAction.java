package seltevo.billing.module.common;

import javax.swing.JFrame;

/**
 * An action started by name from a menu item or toolbar button; key is the setup key under which
 * the item's XML node is stored.
 */
public interface BillingAction {
    /**
     * key lets the action read its own item node from setup.
     */
    public void doAction(JFrame frame, SetupData setup, String key);
}
