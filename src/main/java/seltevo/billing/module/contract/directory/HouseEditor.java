package seltevo.billing.module.contract.directory;

import seltevo.billing.module.common.BGComboBox;
import seltevo.billing.module.common.BGControlPanel_09;
import seltevo.billing.module.common.BGTitleBorder;
import seltevo.billing.module.common.IntTextField;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

/**
 * The fields of one house of the house directory: city, area, quarter and street, house number and
 * fraction, post index, number of flats, date and comment. HouseTypesEditor fills and reads them.
 */
@SuppressWarnings("serial")
public class HouseEditor extends JPanel
{
  GridBagLayout gridBagLayout1 = new GridBagLayout();
  BGComboBox city = new BGComboBox();
  BGComboBox area = new BGComboBox();
  BGComboBox quarter = new BGComboBox();
  BGComboBox street = new BGComboBox();
  IntTextField house = new IntTextField();
  JTextField frac = new JTextField();
  JTextField box_index = new JTextField();
  IntTextField amount = new IntTextField();
  JTextField comment = new JTextField();
  BGControlPanel_09 bGControlPanel_09 = new BGControlPanel_09();

  public HouseEditor()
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
    frac.setHorizontalAlignment(SwingConstants.CENTER);
    house.setHorizontalAlignment(SwingConstants.CENTER);
    amount.setHorizontalAlignment(SwingConstants.CENTER);
    box_index.setHorizontalAlignment(SwingConstants.CENTER);
    bGControlPanel_09.setTitleBorderName(" Дата ");
    addField(city, " Город ", 0, 0, 2);
    addField(area, " Район ", 2, 0, 1);
    addField(quarter, " Квартал ", 3, 0, 1);
    addField(street, " Улица ", 0, 1, 2);
    addField(house, " Дом ", 2, 1, 1);
    addField(frac, " Дробь ", 3, 1, 1);
    addField(box_index, " Индекс ", 0, 2, 1);
    addField(amount, " Квартир ", 1, 2, 1);
    this.add(bGControlPanel_09, new GridBagConstraints(2, 2, 1, 1, 0.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
    addField(comment, " Комментарий ", 3, 2, 1);
  }

  /**
   * Puts the field in a panel titled by title at column x, row y of the grid.
   */
  private void addField(JComponent field, String title, int x, int y, int width)
  {
    JPanel panel = new JPanel(new GridBagLayout());
    BGTitleBorder border = new BGTitleBorder();
    border.setTitle(title);
    panel.setBorder(border);
    panel.add(field, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 5, 5), 0, 0));
    this.add(panel, new GridBagConstraints(x, y, width, 1, 1.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
  }
}
