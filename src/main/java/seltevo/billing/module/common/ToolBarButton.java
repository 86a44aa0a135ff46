package seltevo.billing.module.common;

/**
 * Flat toolbar button: the border is painted only while the mouse is over it (UniToolBar toggles
 * it). The action command is the name; a button without a name (UniToolBar's XML buttons) gets a
 * unique command "ToolBarButton#N", because UniToolBar keeps the button's XML node in setup under
 * that command.
 */
public class ToolBarButton extends BGButton {
  /**
   * One counter shared by all unnamed buttons, so commands stay unique across toolbars. It only
   * ever increments.
   */
  private static int count = 0;

  public ToolBarButton(String name, String icon, String tip) {
    super();
    setBorderPainted(false);
    setActionCommand(name != null ? name : "ToolBarButton#" + (++count));
    if (icon != null) {
      setIconFileName(icon);
    }
    setToolTipText(tip);
  }
}
