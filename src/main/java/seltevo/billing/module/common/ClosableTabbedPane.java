package seltevo.billing.module.common;

import javax.swing.JTabbedPane;

/**
 * Tab pane whose tabs can be closed with ClosableTabbedPaneUI; the UI hands the click to the
 * CloseTabAction kept here.
 */
public class ClosableTabbedPane extends JTabbedPane {
  /**
   * Stays null until set; with no action, a click on a cross does nothing.
   */
  private CloseTabAction closeTabAction = null;

  public ClosableTabbedPane(int tabPlacement) {
    super(tabPlacement);
  }
  public CloseTabAction getCloseTabAction() {
    return closeTabAction;
  }
  public void setCloseTabAction(CloseTabAction action) {
    closeTabAction = action;
  }
}
