package seltevo.billing.module.services;

import seltevo.billing.module.common.BGPanel;
import seltevo.billing.module.common.SetupData;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

/**
 * Base of a module's panels in the contract card: its properties (&lt;package&gt;.ServicePropertiesPanel)
 * and its report (&lt;package&gt;.ServiceReportPanel). Used as it is, it is the placeholder card.
 */
public class ServicePanel extends BGPanel {

  /**
   * Gives the panel its contract and module; setData is called next.
   */
  public void init(JFrame frame, SetupData setup, int cid, int mid) {
    parentFrame = frame;
    this.setup = setup;
    this.cid = cid;
    this.mid = mid;
  }

  /**
   * A command of the properties toolbar: refresh reloads, the rest are unavailable here.
   */
  public void dialogToolBarAction(String command) {
    // Every command other than refresh, including unknown ones, gets the same "not available"
    // message.
    if ("refresh".equals(command))
      setData();
    else
      JOptionPane.showMessageDialog(this, "Операция не доступна", "Сообщение", JOptionPane.ERROR_MESSAGE);
  }
}
