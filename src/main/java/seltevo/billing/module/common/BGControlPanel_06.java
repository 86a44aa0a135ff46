package seltevo.billing.module.common;

import javax.swing.JPanel;

/**
 * Empty panel; only its BeanInfo refers to it.
 */
public class BGControlPanel_06 extends JPanel {
}
