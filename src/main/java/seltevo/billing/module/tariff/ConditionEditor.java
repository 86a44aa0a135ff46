package seltevo.billing.module.tariff;

import seltevo.billing.module.common.BGControlPanel_02;

import java.awt.CardLayout;
import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Editor of one time condition: hours, days of week, days of month and months, each typed as a
 * comma list ("0,1,2" or "6,7"). It sits as card "editor" beside card "list" of its owner's card
 * layout; ok and cancel show "list" again. Ok writes the values into the condition given to setData
 * with a new array, so an edited list entry changes in place and a clone never shares it; after
 * cancel getData returns an empty condition, which the owner does not append.
 */
public class ConditionEditor extends JPanel
{
  /**
   * The empty default means getData never returns null, even before setData.
   */
  private Condition condition = new Condition();

  GridBagLayout gridBagLayout1 = new GridBagLayout();
  JTextField hours = new JTextField();
  JTextField daysOfWeek = new JTextField();
  JTextField daysOfMonth = new JTextField();
  JTextField months = new JTextField();
  BGControlPanel_02 bGControlPanel_02 = new BGControlPanel_02();

  public ConditionEditor()
  {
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
    bGControlPanel_02.setResetButtonVisible(false);
    bGControlPanel_02.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        bGControlPanel_02_actionPerformed(e);
      }
    });
    addRow(0, "Часы (0-23):", hours);
    addRow(1, "Дни недели (1-7):", daysOfWeek);
    addRow(2, "Дни месяца (1-31):", daysOfMonth);
    addRow(3, "Месяцы (1-12):", months);
    this.add(bGControlPanel_02, new GridBagConstraints(0, 4, 2, 1, 1.0, 1.0
        ,GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 5, 5), 0, 0));
  }

  private void addRow(int row, String title, JTextField field)
  {
    this.add(new JLabel(title), new GridBagConstraints(0, row, 1, 1, 0.0, 0.0
        ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 0, 5), 0, 0));
    this.add(field, new GridBagConstraints(1, row, 1, 1, 1.0, 0.0
        ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(5, 0, 0, 5), 0, 0));
  }

  public void setData(Condition condition)
  {
    this.condition = condition;
    // Indices 0 to 3 are hours, days of week, days of month and months. This must match the array
    // order in the ok handler.
    hours.setText(condition.valueToString(0, false));
    daysOfWeek.setText(condition.valueToString(1, true));
    daysOfMonth.setText(condition.valueToString(2, true));
    months.setText(condition.valueToString(3, true));
  }

  public Condition getData()
  {
    return condition;
  }

  void bGControlPanel_02_actionPerformed(ActionEvent e)
  {
    String command = e.getActionCommand();
    if ("ok".equals(command))
    {
      // Each field is parsed with its own bounds, the same ones its label shows. The given
      // condition is changed in place with a fresh array.
      condition.setValues(new int[] {
        Condition.parseString(hours.getText(), 0, 23),
        Condition.parseString(daysOfWeek.getText(), 1, 7),
        Condition.parseString(daysOfMonth.getText(), 1, 31),
        Condition.parseString(months.getText(), 1, 12)});
    }
    else if ("cancel".equals(command))
    {
      // Cancel leaves the condition given to setData untouched, and the owner gets an empty one
      // from getData.
      condition = new Condition();
    }
    else
    {
      // Other commands, such as help, keep the editor showing.
      return;
    }
    // The parent must use a CardLayout with a "list" card, otherwise the cast throws.
    Container owner = getParent();
    ((CardLayout)owner.getLayout()).show(owner, "list");
  }
}
