package seltevo.billing.module.contract;

import seltevo.billing.module.common.BGControlPanel_07;
import seltevo.billing.module.common.BGPanel;
import seltevo.billing.module.common.BGTitleBorder;
import seltevo.billing.module.common.CheckListCellRenderer;
import seltevo.billing.module.common.CheckListener;
import seltevo.billing.module.common.FloatTextField;
import seltevo.billing.module.common.IntTextField;
import seltevo.billing.module.common.ListItem;
import seltevo.billing.module.common.Request;
import seltevo.billing.module.common.SetupData;
import seltevo.billing.module.common.Utils;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Vector;

import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListModel;

/**
 * Editor of one contract deletion rule inside DeleteContractViewer: name, period, comment, term,
 * the contract groups it applies to (ticked in groups; saved as a bit mask, bit N for group id N)
 * and, for a rule by sum (type 2), the sum. Type 1 is a rule by time.
 */
@SuppressWarnings("serial")
public class RuleEditor extends BGPanel
{
  private int type = 1;
  GridBagLayout gridBagLayout1 = new GridBagLayout();
  GridBagLayout gridBagLayout2 = new GridBagLayout();
  GridBagLayout gridBagLayout3 = new GridBagLayout();
  GridBagLayout gridBagLayout4 = new GridBagLayout();
  GridBagLayout gridBagLayout5 = new GridBagLayout();
  GridBagLayout gridBagLayout6 = new GridBagLayout();
  BGTitleBorder bGTitleBorder1 = new BGTitleBorder();
  BGTitleBorder bGTitleBorder2 = new BGTitleBorder();
  BGTitleBorder bGTitleBorder3 = new BGTitleBorder();
  BGTitleBorder bGTitleBorder4 = new BGTitleBorder();
  BGTitleBorder bGTitleBorder5 = new BGTitleBorder();
  JPanel namePanel = new JPanel();
  JPanel timePanel = new JPanel();
  JPanel moneyPanel = new JPanel();
  JPanel commentPanel = new JPanel();
  JPanel groupsPanel = new JPanel();
  JTextField name = new JTextField();
  IntTextField time = new IntTextField();
  FloatTextField money = new FloatTextField();
  JTextField comment = new JTextField();
  BGControlPanel_07 period = new BGControlPanel_07();
  JScrollPane jScrollPane1 = new JScrollPane();
  /**
   * The contract groups, filled by DeleteContractViewer from ListGroups.
   */
  public JList groups = new JList();

  public RuleEditor()
  {
    try
    {
      jbInit();
    }
    catch(Exception e)
    {
      e.printStackTrace();
    }
    groups.setCellRenderer(new CheckListCellRenderer());
    new CheckListener(groups);
  }

  private void jbInit() throws Exception
  {
    this.setLayout(gridBagLayout1);
    bGTitleBorder1.setTitle(" Название ");
    bGTitleBorder2.setTitle(" Срок, дней ");
    bGTitleBorder3.setTitle(" Сумма ");
    bGTitleBorder4.setTitle(" Комментарий ");
    bGTitleBorder5.setTitle(" Группы договоров ");
    namePanel.setLayout(gridBagLayout2);
    namePanel.setBorder(bGTitleBorder1);
    timePanel.setLayout(gridBagLayout3);
    timePanel.setBorder(bGTitleBorder2);
    moneyPanel.setLayout(gridBagLayout4);
    moneyPanel.setBorder(bGTitleBorder3);
    commentPanel.setLayout(gridBagLayout5);
    commentPanel.setBorder(bGTitleBorder4);
    groupsPanel.setLayout(gridBagLayout6);
    groupsPanel.setBorder(bGTitleBorder5);
    jScrollPane1.setPreferredSize(new Dimension(200, 100));
    this.add(namePanel, new GridBagConstraints(0, 0, 2, 1, 1.0, 0.0
        ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
    namePanel.add(name, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0
        ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 5, 5), 0, 0));
    this.add(period, new GridBagConstraints(0, 1, 2, 1, 1.0, 0.0
        ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
    this.add(timePanel, new GridBagConstraints(0, 2, 1, 1, 0.5, 0.0
        ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
    timePanel.add(time, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0
        ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 5, 5), 0, 0));
    this.add(moneyPanel, new GridBagConstraints(1, 2, 1, 1, 0.5, 0.0
        ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
    moneyPanel.add(money, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0
        ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 5, 5), 0, 0));
    this.add(commentPanel, new GridBagConstraints(0, 3, 2, 1, 1.0, 0.0
        ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
    commentPanel.add(comment, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0
        ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 5, 5), 0, 0));
    this.add(groupsPanel, new GridBagConstraints(2, 0, 1, 4, 1.0, 1.0
        ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 5, 0, 0), 0, 0));
    groupsPanel.add(jScrollPane1, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0
        ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 5, 5, 5), 0, 0));
    jScrollPane1.getViewport().add(groups, null);
  }

  /**
   * id is "new" or the rule's id; type 1 is a rule by time, 2 a rule by sum (only it has a sum).
   */
  public void init(SetupData setup, String id, int type)
  {
    this.setup = setup;
    this.id = id;
    this.type = type;
    moneyPanel.setVisible(type == 2);
  }

  /**
   * Empties the fields for a new rule.
   */
  public void refresh()
  {
    name.setText("");
    period.setDateString1("");
    period.setDateString2("");
    time.setText("0");
    money.setText("0");
    comment.setText("");
    setGroups(0);
  }

  /**
   * Fills the fields from a row laid out as the rule tables are: id, name, "date1 - date2",
   * comment, then time and group mask (type 1) or sum, group mask and time (type 2).
   */
  public void edit(int type, Vector row)
  {
    name.setText(row.get(1).toString());
    String dates = row.get(2).toString();
    int dash = dates.indexOf(" - ");
    period.setDateString1(dash < 0 ? "" : dates.substring(0, dash).trim());
    period.setDateString2(dash < 0 ? "" : dates.substring(dash + 3).trim());
    comment.setText(row.get(3).toString());
    time.setText(row.get(type == 2 ? 6 : 4).toString());
    money.setText(type == 2 ? row.get(4).toString() : "0");
    setGroups(Utils.parseLongString(row.get(5).toString(), 0));
  }

  private void setGroups(long mask)
  {
    ListModel model = groups.getModel();
    for (int i = 0; i < model.getSize(); i++)
    {
      ListItem item = (ListItem) model.getElementAt(i);
      int gid = Utils.parseIntString((String) item.getAttribute("id"), -1);
      item.setSelected(gid >= 0 && (mask & 1L << gid) != 0);
    }
    groups.repaint();
  }

  /**
   * Saves the rule (UpdateRuleTime for type "1", UpdateRuleMoney otherwise); true when the
   * server accepted it.
   */
  public boolean okButtonClick(String type)
  {
    long mask = 0;
    ListModel model = groups.getModel();
    for (int i = 0; i < model.getSize(); i++)
    {
      ListItem item = (ListItem) model.getElementAt(i);
      if (item.isSelected()) mask |= 1L << Utils.parseIntString((String) item.getAttribute("id"), 0);
    }
    Request request = new Request();
    request.setModule("contract");
    request.setAction("1".equals(type) ? "UpdateRuleTime" : "UpdateRuleMoney");
    request.setAttribute("id", id);
    request.setAttribute("name", name.getText().trim());
    request.setAttribute("date1", period.getDateString1());
    request.setAttribute("date2", period.getDateString2());
    request.setAttribute("comment", comment.getText().trim());
    request.setAttribute("time", time.getText());
    request.setAttribute("gr", String.valueOf(mask));
    if (!"1".equals(type)) request.setAttribute("money", money.getText());
    return Utils.checkStatus(this, getDocument(request));
  }
}
