/*
 * Edits one scheduled task. setData asks the server (module "admin", action GetScheduledTaskInfo)
 * for the task by id, and setDocument copies its attributes into the form. The control-panel
 * buttons reload the form, save it through UpdateScheduledTask, close it or open help. The list of
 * task classes is requested only until a non-empty one arrives, which buildList tracks. Priority
 * and state travel as combo indices in both directions, so the item order set in jbInit is the
 * stored value. Launch parameters arrive as row elements and are shown one per line in the params
 * editor.
 */
package seltevo.billing.module.admin;

import seltevo.billing.module.common.BGControlPanel_02;
import seltevo.billing.module.common.BGControlPanel_07;
import seltevo.billing.module.common.BGPanel;
import seltevo.billing.module.common.BGTitleBorder;
import seltevo.billing.module.common.ComboBoxItem;
import seltevo.billing.module.common.ConfigEditorPane;
import seltevo.billing.module.common.Request;
import seltevo.billing.module.common.Utils;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class TaskEditorPanel extends BGPanel
{

  /**
   * True until setDocument receives a non-empty list. While it is true, setData asks the server to
   * include the task classes, so the combo model is built once and reused on later reloads.
   */
  private boolean buildList = true;

  BGControlPanel_02 bGControlPanel_021 = new BGControlPanel_02();
  /**
   * Holds the task's date1/date2 pair, which is loaded and saved as strings.
   */
  BGControlPanel_07 period = new BGControlPanel_07();
  GridBagLayout gridBagLayout1 = new GridBagLayout();
  GridBagLayout gridBagLayout2 = new GridBagLayout();
  GridBagLayout gridBagLayout3 = new GridBagLayout();
  GridBagLayout gridBagLayout4 = new GridBagLayout();
  GridBagLayout gridBagLayout5 = new GridBagLayout();
  BGTitleBorder bGTitleBorder1 = new BGTitleBorder();
  BGTitleBorder bGTitleBorder2 = new BGTitleBorder();
  BGTitleBorder bGTitleBorder3 = new BGTitleBorder();
  JTabbedPane jTabbedPane1 = new JTabbedPane();
  JScrollPane jScrollPane1 = new JScrollPane();
  JScrollPane jScrollPane2 = new JScrollPane();
  JTextArea comment = new JTextArea();
  ConfigEditorPane params = new ConfigEditorPane();
  JComboBox procName = new JComboBox();
  JComboBox prior = new JComboBox();
  JComboBox status = new JComboBox();
  /**
   * The schedule fields are plain text, sent and received unchanged; only the ok action
   * range-checks them through Utils.checkValues.
   */
  JTextField min = new JTextField();
  JTextField hh = new JTextField();
  JTextField dm = new JTextField();
  JTextField dw = new JTextField();
  JTextField mm = new JTextField();
  JLabel jLabel1 = new JLabel();
  JLabel jLabel2 = new JLabel();
  JLabel jLabel3 = new JLabel();
  JLabel jLabel4 = new JLabel();
  JLabel jLabel5 = new JLabel();
  JPanel jPanel2 = new JPanel();
  JLabel jLabel6 = new JLabel();
  JLabel jLabel7 = new JLabel();
  JLabel jLabel8 = new JLabel();
  JPanel jPanel3 = new JPanel();
  JPanel jPanel4 = new JPanel();
  JPanel jPanel1 = new JPanel();

  public TaskEditorPanel()
  {
    super();
    // module must be set before setData runs, because every request takes its module from it.
    module = "admin";

    // A failure while building the UI is only printed, so construction still completes with a
    // partly built panel.
    try
    {
      jbInit();
    }
    catch(Exception e)
    {
      e.printStackTrace();
    }
  }

  private void jbInit() throws Exception
  {
    this.setLayout(gridBagLayout1);
    bGTitleBorder1.setTitle(" Время запуска ");
    jPanel1.setBorder(bGTitleBorder1);
    jPanel1.setLayout(gridBagLayout2);
    jLabel1.setHorizontalAlignment(SwingConstants.RIGHT);
    jLabel1.setText("Минуты:");
    min.setMinimumSize(new Dimension(200, 24));
    min.setPreferredSize(new Dimension(200, 24));
    min.setText("");
    jLabel2.setHorizontalAlignment(SwingConstants.RIGHT);
    jLabel2.setText("Часы:");
    hh.setMinimumSize(new Dimension(200, 24));
    hh.setPreferredSize(new Dimension(200, 24));
    hh.setText("");
    jLabel3.setText("Дни месяца:");
    dm.setMinimumSize(new Dimension(200, 24));
    dm.setPreferredSize(new Dimension(200, 24));
    dm.setText("");
    jLabel4.setHorizontalAlignment(SwingConstants.RIGHT);
    jLabel4.setText("Дни недели:");
    dw.setMinimumSize(new Dimension(200, 24));
    dw.setPreferredSize(new Dimension(200, 24));
    dw.setText("");
    jLabel5.setHorizontalAlignment(SwingConstants.RIGHT);
    jLabel5.setText("Месяцы:");
    mm.setMinimumSize(new Dimension(200, 24));
    mm.setPreferredSize(new Dimension(200, 24));
    mm.setRequestFocusEnabled(true);
    mm.setText("");
    bGTitleBorder2.setTitle(" Задача");
    jPanel2.setBorder(bGTitleBorder2);
    jPanel2.setLayout(gridBagLayout3);
    jLabel6.setHorizontalAlignment(SwingConstants.RIGHT);
    jLabel6.setText("Название:");
    jLabel7.setHorizontalAlignment(SwingConstants.RIGHT);
    jLabel7.setText("Приоритет:");
    jLabel8.setHorizontalAlignment(SwingConstants.RIGHT);
    jLabel8.setText("Состояние:");
    bGTitleBorder3.setTitle(" Комментарий ");
    // Every button of the control panel goes through this one listener;
    // bGControlPanel_021_actionPerformed tells the buttons apart by action command.
    bGControlPanel_021.addActionListener(new ActionListener()
      {
        public void actionPerformed(ActionEvent e)
        {
          bGControlPanel_021_actionPerformed(e);
        }
      });
    comment.setText("");
    jPanel3.setLayout(gridBagLayout4);
    jPanel3.setBorder(null);
    jTabbedPane1.setToolTipText("");
    jPanel4.setLayout(gridBagLayout5);
    params.setText("");
    // Column 0 holds the launch-time fields over two rows, and column 1 stacks the period control
    // above the task fields. Column 2 holds the comment/parameters tabs and, being the only column
    // with weight 1.0, takes all extra space. The buttons span all three columns in row 2.
    add(jPanel1,
        new GridBagConstraints(0, 0, 1, 2, 0.0D, 0.0D, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
    jPanel1.add(jLabel1, new GridBagConstraints(0, 0, 1, 1, 0.0D, 0.0D, GridBagConstraints.EAST, GridBagConstraints.BOTH, new Insets(0, 5, 5, 5), 0, 0));
    jPanel1.add(min, new GridBagConstraints(1, 0, 1, 1, 1.0D, 0.0D, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 5, 5), 0, 0));
    jPanel1.add(jLabel2, new GridBagConstraints(0, 1, 1, 1, 0.0D, 0.0D, GridBagConstraints.EAST, GridBagConstraints.BOTH, new Insets(0, 5, 5, 5), 0, 0));
    jPanel1.add(hh, new GridBagConstraints(1, 1, 1, 1, 0.0D, 0.0D, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 5, 5), 0, 0));
    jPanel1.add(jLabel3, new GridBagConstraints(0, 2, 1, 1, 0.0D, 0.0D, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 5, 5), 0, 0));
    jPanel1.add(dm, new GridBagConstraints(1, 2, 1, 1, 0.0D, 0.0D, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 5, 5), 0, 0));
    jPanel1.add(jLabel4, new GridBagConstraints(0, 3, 1, 1, 0.0D, 0.0D, GridBagConstraints.EAST, GridBagConstraints.BOTH, new Insets(0, 5, 5, 5), 0, 0));
    jPanel1.add(dw, new GridBagConstraints(1, 3, 1, 1, 0.0D, 0.0D, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 5, 5), 0, 0));
    jPanel1.add(jLabel5, new GridBagConstraints(0, 4, 1, 1, 0.0D, 0.0D, GridBagConstraints.EAST, GridBagConstraints.BOTH, new Insets(0, 5, 5, 5), 0, 0));
    jPanel1.add(mm, new GridBagConstraints(1, 4, 1, 1, 0.0D, 0.0D, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 5, 5), 0, 0));
    add(period,
        new GridBagConstraints(1, 0, 1, 1, 0.0D, 0.0D, GridBagConstraints.NORTH, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
    add(jPanel2,
        new GridBagConstraints(1, 1, 1, 1, 0.0D, 0.0D, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
    jPanel2.add(jLabel6, new GridBagConstraints(0, 0, 1, 1, 0.0D, 0.0D, GridBagConstraints.EAST, GridBagConstraints.BOTH, new Insets(0, 5, 5, 5), 0, 0));
    jPanel2.add(procName,
                new GridBagConstraints(1, 0, 1, 1, 1.0D, 0.0D, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 5, 5), 0, 0));
    jPanel2.add(jLabel7, new GridBagConstraints(0, 1, 1, 1, 0.0D, 0.0D, GridBagConstraints.EAST, GridBagConstraints.BOTH, new Insets(0, 5, 5, 5), 0, 0));
    jPanel2.add(prior, new GridBagConstraints(1, 1, 1, 1, 0.0D, 0.0D, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 5, 5),
                                              0, 0));
    jPanel2.add(jLabel8, new GridBagConstraints(0, 2, 1, 1, 0.0D, 0.0D, GridBagConstraints.EAST, GridBagConstraints.BOTH, new Insets(0, 5, 5, 5), 0, 0));
    jPanel2.add(status, new GridBagConstraints(1, 2, 1, 1, 0.0D, 0.0D, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 5, 5), 0, 0));
    add(bGControlPanel_021,
        new GridBagConstraints(0, 2, 3, 1, 0.0D, 0.0D, GridBagConstraints.EAST, GridBagConstraints.BOTH, new Insets(10, 10, 10, 10), 0, 0));
    // Item order is the stored value. For prior, index 0..2 is what setDocument selects from the
    // prior attribute and what ok sends back; status works the same way with 0..1. Reordering or
    // inserting items changes the meaning of saved tasks.
    prior.addItem("минимальный");
    prior.addItem("нормальный");
    prior.addItem("максимальный");
    status.addItem("выключено");
    status.addItem("включено");
    add(jTabbedPane1,
        new GridBagConstraints(2, 0, 1, 2, 1.0D, 1.0D, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
    jTabbedPane1.add(jPanel3, "Комментарий");
    jPanel3.add(jScrollPane1, new GridBagConstraints(0, 0, 1, 1, 1.0D, 1.0D, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(5, 5, 5, 5), 0, 0));
    jTabbedPane1.add(jPanel4, "Параметры запуска");
    jPanel4.add(jScrollPane2, new GridBagConstraints(0, 0, 1, 1, 1.0D, 1.0D, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(5, 5, 5, 5), 0, 0));
    jScrollPane2.getViewport().add(params, null);
    jScrollPane1.getViewport().add(comment, null);
  }

  /**
   * Reloads the form from the server and also serves the reset button. The list flag is added only
   * while buildList is true, so the first call fetches the task classes and later calls do not
   * once a non-empty list has arrived.
   */
  public void setData()
  {
    Request request = new Request();
    request.setModule(this.module);
    request.setAction("GetScheduledTaskInfo");
    request.setAttribute("id", this.getID());
    if (buildList) request.setAttribute("list", "1");
    // The response document goes straight to setDocument, which stops early if the status check
    // fails.
    setDocument(getDocument(request));
  }

  public void setDocument(Document doc)
  {
    // When the status check fails, the form keeps its previous contents, including the combo list
    // and buildList.
    if (!Utils.checkStatus(this, doc)) return;

    Element task = Utils.getElement(doc, "task");
    Element list = Utils.getElement(doc, "list");
    // An empty list leaves the current procName model in place and buildList true, so the next
    // setData asks for the list again.
    if (list.getChildNodes().getLength() > 0)
    {
      procName.setModel(Utils.buildComboBox(list, ""));
      buildList = false;
    }

    Utils.setComboBoxSelection(procName, Utils.getAttributeValue(task, "class_id", ""));
    // A missing priority defaults to index 1 (the middle item) and a missing state to 0 (the first
    // item). A non-numeric value makes parseInt throw NumberFormatException. An index past the
    // last item or below -1 makes setSelectedIndex throw IllegalArgumentException.
    prior.setSelectedIndex(Integer.parseInt(Utils.getAttributeValue(task, "prior", "1")));
    status.setSelectedIndex(Integer.parseInt(Utils.getAttributeValue(task, "status", "0")));
    mm.setText(Utils.getAttributeValue(task, "mm", ""));
    dm.setText(Utils.getAttributeValue(task, "dm", ""));
    dw.setText(Utils.getAttributeValue(task, "dw", ""));
    hh.setText(Utils.getAttributeValue(task, "hh", ""));
    min.setText(Utils.getAttributeValue(task, "min", ""));
    period.setDateString1(Utils.getAttributeValue(task, "date1", ""));
    period.setDateString2(Utils.getAttributeValue(task, "date2", ""));
    comment.setText(Utils.getAttributeValue(task, "comment", ""));

    // The editor is cleared first because rows are appended to it; without this, a reload would
    // add the rows after the previous text.
    params.setText("");
    // getElementsByTagName searches all descendants, so params and row elements are found at any
    // depth under task. Only a row whose first child is a text node contributes. For example, rows
    // holding "a=1" and "b=2" give "a=1\nb=2\n", while an empty row is skipped.
    NodeList paramsNode = task.getElementsByTagName("params");
    for (int i=0; i < paramsNode.getLength(); i++)
    {
      Element item = (Element) paramsNode.item(i);
      NodeList rows = item.getElementsByTagName("row");
      for (int j=0; j < rows.getLength(); j++)
      {
        Element row = (Element) rows.item(j);
        if (row.hasChildNodes() && row.getFirstChild().getNodeType() == Node.TEXT_NODE)
        {
          params.append(row.getFirstChild().getNodeValue() + "\n");
        }
      }
    }
  }

  /**
   * Dispatches the control panel's commands; any other command is ignored.
   */
  void bGControlPanel_021_actionPerformed(ActionEvent e)
  {
    String actionCommand = e.getActionCommand();
    if ("reset".equals(actionCommand))
    {
      setData();
    }
    else if ("ok".equals(actionCommand))
    {
      // The ranges checked are minutes 0–59, hours 0–23, weekdays 1–7, month days 1–31 and months
      // 1–12. Execution continues to the request after these calls unless one of them throws.
      Utils.checkValues(min, 0, 59);
      Utils.checkValues(hh, 0, 23);
      Utils.checkValues(dw, 1, 7);
      Utils.checkValues(dm, 1, 31);
      Utils.checkValues(mm, 1, 12);

      Request request = new Request();
      request.setModule(this.module);
      request.setAction("UpdateScheduledTask");
      request.setAttribute("id", id);
      request.setAttribute("status", String.valueOf(status.getSelectedIndex()));
      request.setAttribute("mm", mm.getText());
      request.setAttribute("hh", hh.getText());
      request.setAttribute("dw", dw.getText());
      request.setAttribute("dm", dm.getText());
      request.setAttribute("min", min.getText());
      request.setAttribute("date1", period.getDateString1());
      request.setAttribute("date2", period.getDateString2());
      // The selected item must be a ComboBoxItem, as the cast requires, and its object is sent as
      // class_id.
      request.setAttribute("class_id", ((ComboBoxItem) procName.getSelectedItem()).getObject());
      // The comment is trimmed before sending; params is sent as the editor's raw text.
      request.setAttribute("comment", comment.getText().trim());
      request.setAttribute("prior", String.valueOf(prior.getSelectedIndex()));
      request.setAttribute("status", String.valueOf(status.getSelectedIndex()));
      request.setAttribute("params", params.getText());
      // The panel hides only when the server's reply passes the status check; otherwise it stays
      // open with the user's input intact.
      if (Utils.checkStatus(this, getDocument(request))) setVisible(false);

    }
    else if ("cancel".equals(actionCommand))
    {
      // Hides without sending anything; the edits stay in the fields until the next setData.
      setVisible(false);
    }
    else if ("help".equals(actionCommand))
    {
      // The help topic is the class name of the task list.
      openHelp(ScheduledTasks.class.getName());
    }
  }

}
