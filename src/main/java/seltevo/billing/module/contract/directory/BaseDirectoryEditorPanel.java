/*
 * Base panel for directory editors; its actionPerformed does nothing, so subclasses override it.
 */
package seltevo.billing.module.contract.directory;

import seltevo.billing.module.common.BGPanel;

import java.awt.event.ActionEvent;

public class BaseDirectoryEditorPanel extends BGPanel
{

  public void actionPerformed(ActionEvent evt)
  {
  }

}
