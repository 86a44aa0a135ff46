/*
 * Builds a tab for browsing and editing tariff plans, with a plan list on the left and a card
 * panel on the right that shows either a prompt or the editor. Every action sends a Request
 * through the inherited getDocument, checks the reply with Utils.checkStatus and, on success,
 * reads nodes from the returned XML. The fields tpid, sid and mode hold the current plan, service
 * and period filter. setTariffPlanData loads that plan into the title field and service combo and
 * passes the three values on to servicesPanel. setData reloads both the plan and the list.
 */
package seltevo.billing.module.tariff;

import seltevo.billing.module.common.BGTabPanel;
import seltevo.billing.module.common.BGTitleBorder;
import seltevo.billing.module.common.ComboBoxItem;
import seltevo.billing.module.common.ListItem;
import seltevo.billing.module.common.Request;
import seltevo.billing.module.common.SetupData;
import seltevo.billing.module.common.Utils;

import java.awt.CardLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

public class TariffPlanEditor extends BGTabPanel  {
  /**
   * Id of the plan being edited. It is null until the first successful TariffPlanInfo reply, then
   * holds the reply's id, or "-1" when the reply has none.
   */
  String tpid = null;
  /**
   * Id of the service chosen in servicesBox, "0" at start. It preselects the rebuilt service combo
   * and is passed to servicesPanel.
   */
  String sid = "0";
  /**
   * Id of the chosen periodFilter item, "1" or "2" as added in the constructor. It is passed to
   * servicesPanel as its mode.
   */
  String mode = "1";
  /**
   * Lower part of the editor card. It shows the current plan's content for the chosen service and
   * mode.
   */
  TariffPlanServicesPanel servicesPanel = new TariffPlanServicesPanel();
  GridBagLayout gridBagLayout1 = new GridBagLayout();
  GridBagLayout gridBagLayout2 = new GridBagLayout();
  GridBagLayout gridBagLayout3 = new GridBagLayout();
  GridBagLayout gridBagLayout4 = new GridBagLayout();
  GridBagLayout gridBagLayout5 = new GridBagLayout();
  GridBagLayout gridBagLayout6 = new GridBagLayout();

  JTextField tariffPlanTitle = new JTextField();
  JScrollPane jScrollPane1 = new JScrollPane();
  CardLayout cardLayout1 = new CardLayout();
  JSplitPane jSplitPane = new JSplitPane();
  JComboBox periodFilter = new JComboBox();
  JComboBox servicesBox = new JComboBox();
  JList tariffList = new JList();
  JPanel jPanel1 = new JPanel();
  JPanel jPanel2 = new JPanel();
  JPanel jPanel3 = new JPanel();
  JPanel jPanel4 = new JPanel();
  JLabel jLabel1 = new JLabel();
  JPanel jPanel5 = new JPanel();
  JPanel jPanel6 = new JPanel();
  JLabel jLabel2 = new JLabel();
  JLabel jLabel3 = new JLabel();
  BGTitleBorder bGTitleBorder1 = new BGTitleBorder();
  BGTitleBorder bGTitleBorder2 = new BGTitleBorder();
  BGTitleBorder bGTitleBorder3 = new BGTitleBorder();
  BGTitleBorder bGTitleBorder4 = new BGTitleBorder();

  /**
   * Lays out the components, prepares servicesPanel, fills the period filter and then loads the
   * first plan and the plan list.
   */
  public TariffPlanEditor(JFrame frame, SetupData setup) {
    this.parentFrame = frame;
    this.setup = setup;
    tabTitle = "Редактор тарифных планов";
    tabID = "tariffPlanEditor";
    module = "tariff";
    try {
      jbInit();
    } catch (Exception e) {
      e.printStackTrace();
    }

    // The services panel is initialised first, because setTariffPlanData passes it the plan id,
    // service and mode and then calls its setData.
    servicesPanel.init(setup, module, frame);
    // The first argument of each item is the value that periodFilter_itemStateChanged copies into
    // mode.
    periodFilter.addItem(new ComboBoxItem("1", "любой"));
    periodFilter.addItem(new ComboBoxItem("2", "текущий"));

    setData();
  }

  /**
   * Builds the split pane: the scrolled plan list on the left, and on the right jPanel2 holding
   * the "info" and "editor" cards.
   */
  private void jbInit() throws Exception {
    setLayout(gridBagLayout1);
    jSplitPane.setBorder(null);
    jSplitPane.setDividerSize(5);
    jPanel1.setLayout(gridBagLayout2);
    jPanel1.setBorder(bGTitleBorder1);
    // CardLayout shows the first card added, "info", until an action or a list selection switches
    // to "editor".
    jPanel2.setLayout(cardLayout1);
    jPanel3.setLayout(gridBagLayout3);
    jLabel1.setHorizontalAlignment(SwingConstants.CENTER);
    jLabel1.setText("Выберите тарифный план");
    jPanel4.setLayout(gridBagLayout4);
    jPanel5.setLayout(gridBagLayout5);
    jPanel6.setLayout(gridBagLayout6);
    jPanel5.setBorder(bGTitleBorder2);
    jPanel6.setBorder(bGTitleBorder3);
    // Leaving the title field saves the title to the server.
    tariffPlanTitle.addFocusListener(new FocusAdapter() {
      public void focusLost(FocusEvent e) {
        tariffPlanTitle_focusLost(e);
      }
    });
    jLabel2.setText("Период:");
    jLabel3.setText("Услуга:");
    periodFilter.addItemListener(new ItemListener() {
      public void itemStateChanged(ItemEvent e) {
        periodFilter_itemStateChanged(e);
      }
    });
    servicesBox.addItemListener(new ItemListener() {
      public void itemStateChanged(ItemEvent e) {
        servicesBox_itemStateChanged(e);
      }
    });
    tariffList.addListSelectionListener(new ListSelectionListener() {
      public void valueChanged(ListSelectionEvent e) {
        tariffList_valueChanged(e);
      }
    });
    // Single selection, so getSelectedValue always gives the one plan the actions work on.
    tariffList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    tariffPlanTitle.setMinimumSize(new Dimension(275, 25));
    bGTitleBorder1.setTitle(" Тарифные планы ");
    bGTitleBorder2.setTitle(" Наименование тарифного плана ");
    bGTitleBorder3.setTitle(" Фильтр ");
    bGTitleBorder4.setTitle(" Содержание тарифного плана ");
    add(jSplitPane, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
    jSplitPane.add(jPanel1, JSplitPane.LEFT);
    jPanel1.add(jScrollPane1, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 5, 5, 5), 0, 0));
    jSplitPane.add(jPanel2, JSplitPane.RIGHT);
    jPanel2.add(jPanel3, "info");
    jPanel3.add(jLabel1, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 50, 0, 50), 0, 0));
    jPanel2.add(jPanel4, "editor");
    jPanel4.add(jPanel5, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
    jPanel5.add(tariffPlanTitle, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 5, 5, 5), 0, 0));
    jPanel4.add(jPanel6, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
    jPanel6.add(jLabel2, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 5, 5, 5), 0, 0));
    jPanel6.add(periodFilter, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 5, 10), 0, 0));
    jPanel6.add(jLabel3, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 10, 5, 5), 0, 0));
    jPanel6.add(servicesBox, new GridBagConstraints(3, 0, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 5, 5), 0, 0));
    jPanel4.add(servicesPanel, new GridBagConstraints(0, 2, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
    jScrollPane1.getViewport().add(tariffList, null);
    // Sets the left pane to 300 pixels wide.
    jSplitPane.setDividerLocation(300);
  }

  /**
   * Reloads the current plan first, then the plan list. The list is rebuilt only when the
   * ListTariffPlans reply passes checkStatus.
   */
  public void setData() {
    setTariffPlanData();

    Request request = new Request();
    request.setModule(module);
    request.setAction("ListTariffPlans");
    Document doc = getDocument(request);

    if (Utils.checkStatus(this, doc)) setDocument(doc);
  }

  public void setDocument(Document doc) {
    Utils.buildList(tariffList, Utils.getNode(doc, "tariffPlans"));
  }

  /**
   * Fetches the plan in tpid, shows its title and services and refreshes servicesPanel. A failed
   * status leaves every field and the panel unchanged.
   */
  public void setTariffPlanData() {
    Request request = new Request();
    request.setModule(module);
    request.setAction("TariffPlanInfo");
    // With tpid still null, as on the first call from the constructor, the request goes without an
    // id and the plan comes from the reply.
    if (tpid != null) request.setAttribute("tpid", tpid);

    Document doc = getDocument(request);
    if (!Utils.checkStatus(this, doc)) return;

    Node plan = Utils.getNode(doc, "tariffPlan");

    // The id from the reply replaces tpid, so later requests target the plan the server returned.
    tpid = Utils.getAttributeValue(plan, "id", "-1");
    tariffPlanTitle.setText(Utils.getAttributeValue(plan, "title", "Без названия ;-(("));
    Node services = Utils.getNode(doc, "services");
    // Raising fl makes servicesBox_itemStateChanged ignore the events fired while the model is
    // replaced. Otherwise the rebuild would set sid and call this method again.
    fl = true;
    // The model is built with sid as its selection. Its selected item is read back and applied to
    // servicesBox after setModel, while fl is still raised.
    DefaultComboBoxModel model = Utils.buildComboBox(services, sid);
    ComboBoxItem itemSelected = (ComboBoxItem)model.getSelectedItem();

    servicesBox.setModel(model);
    servicesBox.setSelectedItem(itemSelected);
    fl = false;
    // servicesPanel gets its three values before its setData, so it loads for the plan, service
    // and mode just shown.
    servicesPanel.setTariffPlanID(tpid);
    servicesPanel.setTariffPlanSID(sid);
    servicesPanel.setMode(mode);
    servicesPanel.setData();
  }

  /**
   * Asks the server to create a plan and opens the editor on it. If the status fails, nothing
   * changes.
   */
  public void newItem() {
    Request request = new Request();
    request.setModule(module);
    request.setAction("AddTariffPlan");
    Document doc = getDocument(request);
    if (!Utils.checkStatus(this, doc)) return;
    Node tariffPlan = Utils.getNode(doc, "tariffPlan");
    // The new plan's id becomes current, and the plan and the list are reloaded for it.
    tpid = Utils.getAttributeValue(tariffPlan, "id", "-1");
    cardLayout1.show(jPanel2, "editor");
    setData();
  }

  /**
   * Asks the server to copy the selected plan and then opens the copy's id in the editor.
   */
  public void copyItem() {
    if (tariffList.getSelectedValue() == null) {
      JOptionPane.showMessageDialog(this, "Выберите план для копирования!", "Сообщение", JOptionPane.ERROR_MESSAGE);
      return;
    }
    Request request = new Request();
    request.setModule(module);
    request.setAction("CopyTariffPlan");
    ListItem item = (ListItem)tariffList.getSelectedValue();
    if (item != null)
      request.setAttribute("tpid", item.getAttribute("id").toString());

    // The request is stored in setup under "data" before it is sent.
    setup.put("data", request);

    Document doc = getDocument(request);
    // A refused copy changes nothing: the editor keeps the plan it shows.
    if (!Utils.checkStatus(this, doc)) return;
    Node tariffPlan = Utils.getNode(doc, "tariffPlan");
    tpid = Utils.getAttributeValue(tariffPlan, "id", "-1");
    cardLayout1.show(jPanel2, "editor");
    setData();
  }

  /**
   * Switches to the editor for the selected plan without sending a request. The fields keep what
   * setTariffPlanData last loaded, which is what the selection listener loads when a plan is
   * picked.
   */
  public void editItem() {
    if (tariffList.isSelectionEmpty()) {
      JOptionPane.showMessageDialog(this, "Выберите план для редактирования!", "Сообщение", JOptionPane.ERROR_MESSAGE);
      return;
    }

    ListItem item = (ListItem)tariffList.getSelectedValue();
    tpid = (String)item.getAttribute("id");
    cardLayout1.show(jPanel2, "editor");
  }

  /**
   * Deletes the selected plan after confirmation, returns to the prompt card and reloads.
   */
  public void deleteItem() {
    if (tariffList.getSelectedValue() == null) {
      JOptionPane.showMessageDialog(this, "Выберите план для удаления!", "Сообщение", JOptionPane.ERROR_MESSAGE);
      return;
    }
    ListItem item = (ListItem)tariffList.getSelectedValue();
    // Declining the confirmation ends the method before any request is built.
    if (!Utils.confirmDelete(this, item)) return;

    Request request = new Request();
    request.setModule(module);
    request.setAction("DeleteTariffPlan");
    if (item != null)
      request.setAttribute("tpid", item.getAttribute("id").toString());

    Utils.checkStatus(this, getDocument(request));
    // The info card is shown even when the delete fails, and tpid still holds the plan that was
    // selected; the list is reloaded.
    cardLayout1.show(jPanel2, "info");
    setData();
  }

  /**
   * Sends the trimmed title for tpid on every focus loss, even if the text did not change. Then it
   * reloads the plan and the list whatever the status, so a refused name is replaced by the stored
   * one.
   */
  void tariffPlanTitle_focusLost(FocusEvent e) {
    Request request = new Request();
    request.setModule(module);
    request.setAction("UpdateTariffPlanName");
    request.setAttribute("tpid", tpid);
    request.setAttribute("title", tariffPlanTitle.getText().trim());

    Utils.checkStatus(this, getDocument(request));
    setData();
  }

  void servicesBox_itemStateChanged(ItemEvent e) {
    // Changing the selection fires DESELECTED for the old item and SELECTED for the new one. Only
    // SELECTED passes, so each change reloads once.
    if (e.getStateChange() == ItemEvent.DESELECTED || fl) return;
    ComboBoxItem item = (ComboBoxItem)servicesBox.getSelectedItem();
    if (item != null) {
      sid = (String)item.getObject();
      setTariffPlanData();
    }
  }

  void periodFilter_itemStateChanged(ItemEvent e) {
    // Same filtering as servicesBox_itemStateChanged; a new mode reloads the plan and
    // servicesPanel.
    if (e.getStateChange() == ItemEvent.DESELECTED || fl) return;
    ComboBoxItem item = (ComboBoxItem)periodFilter.getSelectedItem();
    if (item != null) {
      mode = (String)item.getObject();
      setTariffPlanData();
    }
  }

  void tariffList_valueChanged(ListSelectionEvent e) {
    // Waits for the final event of a selection gesture, so a drag across the list reloads only
    // once.
    if (e.getValueIsAdjusting()) return;
    ListItem item = (ListItem)tariffList.getSelectedValue();
    // When the selection is cleared, item is null and tpid keeps the previous plan. The editor
    // card still opens and reloads that plan.
    if (item != null) tpid = (String)item.getAttribute("id");
    cardLayout1.show(jPanel2, "editor");
    setTariffPlanData();
  }
}
