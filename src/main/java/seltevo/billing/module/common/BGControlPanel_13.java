package seltevo.billing.module.common;

import javax.swing.JPanel;

/**
 * Empty panel: ReportAccount only gives it a border and places it.
 */
public class BGControlPanel_13 extends JPanel {
}
