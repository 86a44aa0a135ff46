package seltevo.billing.module.common;

/**
 * What ClosableTabbedPaneUI does when the close mark of a tab is clicked.
 */
public interface CloseTabAction {
  /**
   * Only reports the click; removing the tab is up to the implementation.
   */
  void act(ClosableTabbedPane pane, int tabIndex);
}
