/*
 * A Swing panel that edits one set of time limits in four masked fields: hours, months, days of
 * the month and days of the week, each holding a long. getData and setData turn the four values
 * into, and back from, a string of underscore-separated key/value pairs, and toString gives a
 * short summary of the non-zero ones. startEdit is called before editing so that the cancel button
 * can put back the values from that moment. Both ok and cancel end by hiding the panel, which is
 * the signal its owner waits for.
 */
package seltevo.billing.module.tariff;

import seltevo.billing.common.CommonUtils;
import seltevo.billing.module.common.BGControlPanel_02;
import seltevo.billing.module.common.MaskInputTextField;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.StringTokenizer;

import javax.swing.JLabel;
import javax.swing.JPanel;

public class TimeLimits extends JPanel
{
  /**
   * Snapshot of the four field values, taken by startEdit and written back by restoreValues on
   * cancel.
   */
  private long _b_hour;
  private long _b_dayOfMonth;
  private long _b_dayOfWeek;
  private long _b_month;

  public TimeLimits()
  {
    setLayout(new GridBagLayout());
    // основная часть
    add(new JLabel("Часы:"), new GridBagConstraints(0, 0, 1, 1, 0.0,0.0 ,
    	    GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5,5,5,5), 0, 0));
    add(_hour, new GridBagConstraints(1, 0, 1, 1, 0.0,0.0 ,
	    	GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5,0,5,5), 0, 0));
    add(new JLabel("Месяцы:"), new GridBagConstraints(0, 1, 1, 1, 0.0,0.0 ,
    	    GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0,5,5,5), 0, 0));
    add(_month, new GridBagConstraints(1, 1, 1, 1, 0.0,0.0 ,
	    	GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0,0,5,5), 0, 0));
    add(new JLabel("Дни месяца:"), new GridBagConstraints(0, 2, 1, 1, 0.0,0.0 ,
    	    GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0,5,5,5), 0, 0));
    add(_dayOfMonth, new GridBagConstraints(1, 2, 1, 1, 0.0,0.0 ,
	    	GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0,0,5,5), 0, 0));
    add(new JLabel("Дни недели:"), new GridBagConstraints(0, 3, 1, 1, 0.0,0.0 ,
    	    GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0,5,5,5), 0, 0));
    add(_dayOfWeek, new GridBagConstraints(1, 3, 1, 1, 0.0,0.0 ,
	    	GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0,0,5,5), 0, 0));
    
    // внизу кнопки управления
    BGControlPanel_02 yesNoPane = new BGControlPanel_02();
	yesNoPane.setResetButtonVisible(false);
	// The ok/cancel pane spans both columns under the four label/field rows.
	add(yesNoPane, new GridBagConstraints(0, 4, 2, 1, 0.0, 0.0,
            GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 5, 5), 0, 0));       
	yesNoPane.addActionListener(new ActionListener()
                                    {
                                      public void actionPerformed(ActionEvent e)
                                      {
                                        String command = e.getActionCommand();
                                        if (command != null)
                                        {
                                          if (command.equals("ok"))
                                          {
                                        	setVisible(false);
                                          }
                                          else if (command.equals("cancel"))
                                          {
                                        	restoreValues();
                                        	setVisible(false);
                                          }
                                        }
                                      }
                                    });
  }

  public void setData(String data)
  {
    // Tokens are read in pairs, key then value. For "hour_5_month_3" the hour field gets 5 and the
    // month field gets 3, while the two day fields keep what they held before, since a missing or
    // unknown key changes nothing.
    StringTokenizer st = new StringTokenizer(data, "_");
    while (st.hasMoreTokens())
    {
      String key = st.nextToken();
      // A key with no value after it ends parsing, so the loop never reads past the last token.
      if (!st.hasMoreTokens())break;
      String value = st.nextToken();
      if(key.equals("hour"))
      {
    	  _hour.setLong(CommonUtils.parseLongString(value,0));
      }
      else if(key.equals("month"))
      {
    	  _month.setLong(CommonUtils.parseLongString(value,0));
      }
      else if(key.equals("dayOfMonth"))
      {
    	  _dayOfMonth.setLong(CommonUtils.parseLongString(value,0));
      }
      else if(key.equals("dayOfWeek"))
      {
    	  _dayOfWeek.setLong(CommonUtils.parseLongString(value,0));
      }
    }
  }

  /**
   * All four pairs are always written in a fixed order, for example
   * "hour_5_month_0_dayOfMonth_0_dayOfWeek_0", which setData reads back into the same fields.
   */
  public String getData()
  {
    StringBuffer result = new StringBuffer();
    result.append("hour").append("_").append(String.valueOf(_hour.getLong()));
    result.append("_");
    result.append("month").append("_").append(String.valueOf(_month.getLong()));
    result.append("_");
    result.append("dayOfMonth").append("_").append(String.valueOf(_dayOfMonth.getLong()));
    result.append("_");
    result.append("dayOfWeek").append("_").append(String.valueOf(_dayOfWeek.getLong()));
    return(result.toString());
  } 

  /**
   * A field whose value is zero is left out of the summary; if all four are zero, the result is
   * the empty-set text.
   */
  public String toString()
  {
      String result = "Пустой набор!";
      StringBuffer sb = new StringBuffer();
      if(_hour.getLong()!=0)
      {
    	  sb.append("Часы => ").append(_hour.getText()).append("; ");
      }
      if(_month.getLong()!=0)
      {
    	  sb.append("Месяцы => ").append(_month.getText()).append("; ");
      }
      if(_dayOfMonth.getLong()!=0)
      {
    	  sb.append("Числа месяца => ").append(_dayOfMonth.getText()).append("; ");
      }
      if(_dayOfWeek.getLong()!=0)
      {
    	  sb.append("Дни недели => ").append(_dayOfWeek.getText()).append("; ");
      }
      if(sb.length()!=0)
      {
    	  // Each part ends with "; ", so the last separator is cut off: a set with only hours
    	  // gives "Часы => " followed by the hour field's text.
    	  if(sb.toString().endsWith("; "))
    	  {
    	    result = sb.substring(0,sb.length()-2);
    	  }
    	  else
    	  {
    		result = sb.toString();
    	  }
      }
	  return result; 
  }
  
  private MaskInputTextField _hour = new MaskInputTextField(0,24,20);
  private MaskInputTextField _dayOfMonth = new MaskInputTextField(1,31,20);
  private MaskInputTextField _dayOfWeek = new MaskInputTextField(1,7,20);
  private MaskInputTextField _month = new MaskInputTextField(1,12,20);

  public void startEdit()
  {
	  _b_hour=_hour.getLong();
	  _b_dayOfMonth = _dayOfMonth.getLong();
	  _b_dayOfWeek = _dayOfWeek.getLong();
	  _b_month = _month.getLong();
  }
  
  /**
   * Cancel calls this before hiding the panel, so the fields go back to the values they had at
   * startEdit.
   */
  private void restoreValues()
  {
	  _hour.setLong(_b_hour);
	  _dayOfMonth.setLong(_b_dayOfMonth);
	  _dayOfWeek.setLong(_b_dayOfWeek);
	  _month.setLong(_b_month);
  }
}
