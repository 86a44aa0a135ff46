/*
 * A period picker for one month: previous and next buttons step through months, two combo boxes
 * choose the month and the year, and two day fields narrow the range within that month. date holds
 * the selected month, year records the current year at construction, and maxDay holds the length
 * of the selected month; every path that changes the month also updates maxDay. The combo
 * listeners, the step buttons and setDate(Calendar) all feed date. getBeginDate, getEndDate and
 * the two string getters read it back together with the day fields. The fl flag stops programmatic
 * combo selection from re-entering the listeners.
 */
package seltevo.billing.module.common;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.text.Document;

public class BGControlPanel_14 extends JPanel {
  /**
   * Pattern for the two string getters: day.month.four-digit year.
   */
  private SimpleDateFormat format=new SimpleDateFormat("dd.MM.yyyy");  
  /**
   * Current year, set in the constructor; the year list and both step buttons only allow this year
   * and the four before it.
   */
  private int year=-1;
  /**
   * Number of days in the selected month, from getActualMaximum; upper bound for both day fields.
   */
  private int maxDay=1;
  // false while the combo boxes are filled or selected programmatically, so their listeners ignore the change
  private boolean fl=false;
  /**
   * Selected month. The getters set the day on clones, so only its year and month matter to their
   * results.
   */
  private Calendar date=new GregorianCalendar();
  /**
   * Results of the last getBeginDate and getEndDate calls; these are returned unchanged while date
   * is null.
   */
  private Calendar beginDate,endDate;
  /**
   * Last accepted day bounds; an empty field stands for day 1 or for maxDay respectively.
   */
  private int beginDay,endDay;
  GridBagLayout gridBagLayout1 = new GridBagLayout();
  GridBagLayout gridBagLayout2 = new GridBagLayout();
  
  IntTextField fromDay = new IntTextField();
  IntTextField toDay = new IntTextField();
  BGButton decMonth = new BGButton();
  BGButton addMonth = new BGButton();
  JComboBox mm = new JComboBox();  
  JComboBox yy = new JComboBox();  
  JPanel jPanel1 = new JPanel();
  JLabel jLabel1 = new JLabel();
  JLabel jLabel2 = new JLabel();

  public BGControlPanel_14() {
    try {
      jbInit();
    }
    catch(Exception e) {
      e.printStackTrace();
    }
    year=date.get(Calendar.YEAR);
    fl=false;
    SimpleDateFormat sdf=new SimpleDateFormat("MMMM");
    // Month items carry the Calendar month index 0 to 11 and the month name in the default locale,
    // so a combo index equals Calendar.MONTH.
    for (int i=0;i<12;i++) {
      Date date=new GregorianCalendar(1900,i,1).getTime();
      mm.addItem(new ComboBoxItem(new Integer(i),sdf.format(date)));
    }
    // Years run from the current one down to four before it, so index k is year minus k; setDate
    // relies on that mapping.
    for (int i=year;i>year-5;i--) {
      yy.addItem(new ComboBoxItem(new Integer(i),String.valueOf(i)));
    }
    // The listeners ignored the selection that adding items caused because fl was false; setDate
    // then selects the current month and year.
    fl=true;
    setDate();
  }
  private void jbInit() throws Exception {
    decMonth.setIconFileName("/img/to_prev.gif");
    decMonth.setText("");
    decMonth.addActionListener(new java.awt.event.ActionListener() {

          public void actionPerformed(ActionEvent e) {
            decMonth_actionPerformed(e);
          }
        });
    this.setLayout(gridBagLayout1);
    addMonth.setIconFileName("/img/to_next.gif");
    addMonth.setText("");
    addMonth.addActionListener(new java.awt.event.ActionListener() {

          public void actionPerformed(ActionEvent e) {
            addMonth_actionPerformed(e);
          }
        });

    jPanel1.setLayout(gridBagLayout2);
    jLabel1.setText("дни: c ");
    fromDay.setMinimumSize(new Dimension(55, 24));
    fromDay.setPreferredSize(new Dimension(55, 24));
    fromDay.setColumns(5);
    fromDay.setHorizontalAlignment(SwingConstants.CENTER);
    fromDay.setMaxValue(31);
    fromDay.setMinValue(1);
    jLabel2.setText(" до ");
    toDay.setMinimumSize(new Dimension(55, 24));
    toDay.setPreferredSize(new Dimension(55, 24));
    toDay.setColumns(5);
    toDay.setHorizontalAlignment(SwingConstants.CENTER);
    toDay.setMaxValue(31);
    toDay.setMinValue(1);

    mm.addItemListener(new java.awt.event.ItemListener() {

          public void itemStateChanged(ItemEvent e) {
            mm_itemStateChanged(e);
          }
        });
    yy.addItemListener(new java.awt.event.ItemListener() {

          public void itemStateChanged(ItemEvent e) {
            yy_itemStateChanged(e);
          }
        });
    this.add(decMonth,
             new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
                                    , GridBagConstraints.CENTER,
                                    GridBagConstraints.BOTH,
                                    new Insets(5, 5, 0, 5), 0, 0));
    this.add(addMonth,
             new GridBagConstraints(3, 0, 1, 1, 0.0, 0.0
                                    , GridBagConstraints.CENTER,
                                    GridBagConstraints.BOTH,
                                    new Insets(5, 0, 0, 5), 0, 0));
    this.add(mm,
             new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0
                                    , GridBagConstraints.CENTER,
                                    GridBagConstraints.BOTH,
                                    new Insets(5, 0, 0, 5), 0, 0));

    this.add(yy, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0
                                        , GridBagConstraints.CENTER,
                                        GridBagConstraints.BOTH,
                                        new Insets(5, 0, 0, 5), 0, 0));
    // The day row spans all four columns under the buttons and combos and is aligned right.
    this.add(jPanel1,
             new GridBagConstraints(0, 1, 4, 1, 0.0, 0.0
                                    , GridBagConstraints.EAST,
                                    GridBagConstraints.VERTICAL,
                                    new Insets(10, 0, 5, 0), 0, 0));
    jPanel1.add(jLabel1,
                new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
                                       , GridBagConstraints.CENTER,
                                       GridBagConstraints.NONE,
                                       new Insets(0, 0, 0, 0), 0, 0));
    jPanel1.add(fromDay,
                new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0
                                       , GridBagConstraints.CENTER,
                                       GridBagConstraints.BOTH,
                                       new Insets(0, 0, 0, 0), 0, 0));
    jPanel1.add(jLabel2,
                new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0
                                       , GridBagConstraints.CENTER,
                                       GridBagConstraints.NONE,
                                       new Insets(0, 0, 0, 0), 0, 0));
    jPanel1.add(toDay,
                new GridBagConstraints(3, 0, 1, 1, 0.0, 0.0
                                       , GridBagConstraints.CENTER,
                                       GridBagConstraints.BOTH,
                                       new Insets(0, 0, 0, 5), 0, 0));
  }

  public void setDate() {
    // With no date nothing changes: the combos keep their last selection and the day fields keep
    // their text.
    if (date!=null) {
      fl=false;
      // Precondition: date's year must lie between year-4 and year, otherwise the computed index
      // falls outside the five-entry list.
      mm.setSelectedIndex(date.get(Calendar.MONTH));
      yy.setSelectedIndex(year-date.get(Calendar.YEAR));
      fl=true;
      maxDay=date.getActualMaximum(Calendar.DAY_OF_MONTH);
      // beginDay goes first because setEndDay checks against it. Both are re-clamped for the new
      // month length, e.g. endDay 31 in a 30-day month becomes maxDay and its field is emptied.
      setBeginDay(beginDay);
      setEndDay(endDay);
    }
  }

  /**
   * Day fields are not re-clamped here; maxDay follows the chosen month.
   */
  void mm_itemStateChanged(ItemEvent e) {
    if (fl && e.getStateChange()==ItemEvent.SELECTED) {
      ComboBoxItem item=(ComboBoxItem)yy.getSelectedItem();
      int yyyy=((Integer)item.getObject()).intValue();
      item=(ComboBoxItem)mm.getSelectedItem();
      int mmmm=((Integer)item.getObject()).intValue();
      // Builds a fresh calendar on the 1st of the chosen month rather than changing the current
      // one, so a Calendar passed to setDate(Calendar) is replaced here.
      date=new GregorianCalendar(yyyy,mmmm,1);
      maxDay=date.getActualMaximum(Calendar.DAY_OF_MONTH);
    }
  }

  void yy_itemStateChanged(ItemEvent e) {
    if (fl && e.getStateChange()==ItemEvent.SELECTED) {
      ComboBoxItem item=(ComboBoxItem)yy.getSelectedItem();
      int yyyy=((Integer)item.getObject()).intValue();
      item=(ComboBoxItem)mm.getSelectedItem();
      int mmmm=((Integer)item.getObject()).intValue();
      date=new GregorianCalendar(yyyy,mmmm,1);
      maxDay=date.getActualMaximum(Calendar.DAY_OF_MONTH);
    }
  }

  void decMonth_actionPerformed(ActionEvent e) {
    // Changes date in place; a Calendar handed to setDate(Calendar) is that same object, so the
    // caller's calendar moves too.
    date.add(Calendar.MONTH,-1);
    // Undoes the step and beeps when it would leave the year list, e.g. from January of year-4 to
    // December of year-5. Otherwise setDate syncs the combos and day fields.
    if (date.get(Calendar.YEAR)<year-4) {
      date.add(Calendar.MONTH,1);
      java.awt.Toolkit.getDefaultToolkit().beep();
    } else {
      setDate();
    }
  }

  void addMonth_actionPerformed(ActionEvent e) {
    date.add(Calendar.MONTH,1);
    // Same guard at the other end: December of the current year cannot step into the next year.
    if (date.get(Calendar.YEAR)>year) {
      date.add(Calendar.MONTH,-1);
      java.awt.Toolkit.getDefaultToolkit().beep();
    } else {
      setDate();
    }
  }

  public void setBeginDay(int beginDay) {
    if (date!=null) {
      // Out-of-range days become 1, e.g. 31 in a 30-day month.
      this.beginDay=(beginDay>=1 && beginDay<=maxDay)?beginDay:1;
      // Day 1 is shown as an empty field rather than a number; getBeginDate maps any value outside
      // 1..maxDay back to day 1.
      if (this.beginDay==1) {
        try {
          Document doc=fromDay.getDocument();
          doc.remove(0,doc.getLength());
        }
        catch(Exception ex) {
          ex.printStackTrace();
        }
      } else {
        fromDay.setValue(this.beginDay);
      }
    }    
  }

  public void setEndDay(int endDay) {
    if (date!=null) {
      // Valid only from beginDay to maxDay. Anything else, such as 5 when beginDay is 10, becomes
      // maxDay, which is likewise shown as an empty field.
      this.endDay=(endDay>=beginDay && endDay<=maxDay)?endDay:maxDay;      
      if (this.endDay==maxDay) {
        try {
          Document doc=toDay.getDocument();
          doc.remove(0,doc.getLength());
        }
        catch(Exception ex) {
          ex.printStackTrace();
        }
      } else {
        toDay.setValue(this.endDay);
      }
    }
  }

  public Calendar getBeginDate() {
    if (date!=null) {
      // Reads the field as the user left it, so typing overrides setBeginDay; a result outside
      // 1..maxDay, such as 0, gives day 1.
      int value=Utils.parseIntString(fromDay.getText(),0);
      beginDay=(value>=1 && value<=maxDay)?value:1;
      // Works on a clone so that setting the day never changes date itself.
      beginDate=(Calendar)date.clone();
      beginDate.set(Calendar.DAY_OF_MONTH,beginDay);
    }
    return beginDate;
  }
  
  public Calendar getEndDate() {
    if (date!=null) {
      int value=Utils.parseIntString(toDay.getText(),0);
      // Compares with the stored beginDay, which only getBeginDate refreshes from the field, so
      // calling getBeginDate first keeps this bound current.
      endDay=(value>=beginDay && value<=maxDay)?value:maxDay;
      endDate=(Calendar)date.clone();
      endDate.set(Calendar.DAY_OF_MONTH,endDay);
    }
    return endDate;
  }
  
  public String getDateString1() {
    Calendar cal=getBeginDate();
    // Empty string when no date is set, e.g. after setDate(null).
    return cal==null?"":format.format(cal.getTime());
  }
  
  public String getDateString2() {
    Calendar cal=getEndDate();
    return cal==null?"":format.format(cal.getTime());
  }

  public void setDate(Calendar date) {
    // Keeps the caller's Calendar itself, not a copy, so the step buttons later move that same
    // object.
    this.date=date;
    // Clearing the cached results makes getBeginDate and getEndDate return null, and the string
    // getters return "", until a new date arrives.
    if (date==null) {
      beginDate=null;
      endDate=null;
    }
    setDate();
  }
}
