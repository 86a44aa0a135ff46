/*
 * Lets the user pick a day in a modal dialog, using three calendars. calendar holds the result,
 * selected holds the day last clicked, and month holds the first day of the month on screen. The
 * arrows move month, a day button sets selected, and only OK copies selected into calendar.
 * showMonth redraws the label and the day grid from month and selected after every change of
 * month.
 */
package seltevo.billing.module.common;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.util.Calendar;
import java.util.GregorianCalendar;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JToggleButton;
import javax.swing.SwingConstants;

/**
 * Modal date picker: month and year arrows above a day grid (weeks start on Monday). After
 * setVisible(true) returns, getCalendar gives the chosen day if OK was pressed, otherwise the
 * initial value (which may be null).
 */
public class CalendarDialog extends JDialog {
  private static final String[] monthNames = {"Январь", "Февраль", "Март", "Апрель", "Май", "Июнь",
      "Июль", "Август", "Сентябрь", "Октябрь", "Ноябрь", "Декабрь"};
  private static final String[] dayNames = {"Пн", "Вт", "Ср", "Чт", "Пт", "Сб", "Вс"};
  /**
   * The caller's value, replaced only when OK is pressed.
   */
  private Calendar calendar = null;
  private Calendar selected = null;
  // first day of the shown month
  private Calendar month = null;
  GridBagLayout gridBagLayout = new GridBagLayout();
  JButton prevYearButton = new JButton();
  JButton prevMonthButton = new JButton();
  JLabel monthLabel = new JLabel();
  JButton nextMonthButton = new JButton();
  JButton nextYearButton = new JButton();
  JPanel dayPanel = new JPanel();
  /**
   * 42 buttons cover six weeks, the most a month can span when its first day falls late in the
   * week; together with the day-name row they fill the 7 by 7 grid.
   */
  JToggleButton[] dayButtons = new JToggleButton[42];
  ButtonGroup dayGroup = new ButtonGroup();
  BGControlPanel_05 controlPanel = new BGControlPanel_05();

  public CalendarDialog(JFrame owner) {
    this(owner, null);
  }

  public CalendarDialog(JFrame owner, Calendar calendar) {
    super(owner, "Календарь", true);
    try {
      jbInit();
    }
    catch(Exception e) {
      e.printStackTrace();
    }
    // setCalendar runs after jbInit because showMonth needs the label and buttons, and before pack
    // so the dialog is sized for the month shown.
    setCalendar(calendar);
    pack();
    setLocationRelativeTo(owner);
  }

  private void jbInit() throws Exception {
    this.getContentPane().setLayout(gridBagLayout);
    initArrow(prevYearButton, "<<", Calendar.YEAR, -1);
    initArrow(prevMonthButton, "<", Calendar.MONTH, -1);
    initArrow(nextMonthButton, ">", Calendar.MONTH, 1);
    initArrow(nextYearButton, ">>", Calendar.YEAR, 1);
    monthLabel.setHorizontalAlignment(SwingConstants.CENTER);
    dayPanel.setLayout(new GridLayout(7, 7, 2, 2));
    for (int i = 0; i < dayNames.length; i++) {
      dayPanel.add(new JLabel(dayNames[i], SwingConstants.CENTER));
    }
    for (int i = 0; i < dayButtons.length; i++) {
      dayButtons[i] = new JToggleButton();
      dayButtons[i].setMargin(new Insets(2, 2, 2, 2));
      dayButtons[i].addActionListener(new java.awt.event.ActionListener() {
        public void actionPerformed(ActionEvent e) {
          dayButton_actionPerformed(e);
        }
      });
      dayGroup.add(dayButtons[i]);
      dayPanel.add(dayButtons[i]);
    }
    controlPanel.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        controlPanel_actionPerformed(e);
      }
    });
    getRootPane().setDefaultButton(controlPanel.getButtonOk());

    this.getContentPane().add(prevYearButton, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
        ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(5, 5, 5, 0), 0, 0));
    this.getContentPane().add(prevMonthButton, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0
        ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(5, 5, 5, 0), 0, 0));
    this.getContentPane().add(monthLabel, new GridBagConstraints(2, 0, 1, 1, 1.0, 0.0
        ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
    this.getContentPane().add(nextMonthButton, new GridBagConstraints(3, 0, 1, 1, 0.0, 0.0
        ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(5, 0, 5, 5), 0, 0));
    this.getContentPane().add(nextYearButton, new GridBagConstraints(4, 0, 1, 1, 0.0, 0.0
        ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(5, 0, 5, 5), 0, 0));
    this.getContentPane().add(dayPanel, new GridBagConstraints(0, 1, 5, 1, 1.0, 1.0
        ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 5, 5, 5), 0, 0));
    this.getContentPane().add(controlPanel, new GridBagConstraints(0, 2, 5, 1, 1.0, 0.0
        ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
  }

  private void initArrow(JButton button, String text, final int field, final int amount) {
    button.setText(text);
    button.setMargin(new Insets(2, 4, 2, 4));
    button.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        // month always sits on day 1, so adding a month never overflows the day: 1 January minus
        // one MONTH gives 1 December of the year before.
        month.add(field, amount);
        showMonth();
      }
    });
  }

  /**
   * The given value is what getCalendar returns unless OK is pressed; null shows today.
   */
  public void setCalendar(Calendar calendar) {
    this.calendar = calendar;
    // selected and month are new objects holding only year, month and day, so arrow clicks never
    // change the caller's Calendar and the time of day is dropped.
    Calendar c = calendar == null ? new GregorianCalendar() : calendar;
    selected = new GregorianCalendar(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
    month = new GregorianCalendar(c.get(Calendar.YEAR), c.get(Calendar.MONTH), 1);
    showMonth();
  }

  public Calendar getCalendar() {
    return calendar;
  }

  private void showMonth() {
    monthLabel.setText(monthNames[month.get(Calendar.MONTH)] + " " + month.get(Calendar.YEAR));
    // Monday gives 0, Sunday 6
    int offset = (month.get(Calendar.DAY_OF_WEEK) + 5) % 7;
    int days = month.getActualMaximum(Calendar.DAY_OF_MONTH);
    boolean selectedMonth = selected.get(Calendar.YEAR) == month.get(Calendar.YEAR)
        && selected.get(Calendar.MONTH) == month.get(Calendar.MONTH);
    // Cleared first so that a button highlighted for another month does not stay on when the
    // selected day is off screen.
    dayGroup.clearSelection();
    for (int i = 0; i < dayButtons.length; i++) {
      int day = i - offset + 1;
      dayButtons[i].setText(String.valueOf(day));
      // Cells outside 1..days are hidden, but GridLayout still counts them, so the remaining days
      // stay under their weekdays. With offset 2 and 30 days, buttons 2 to 31 show days 1 to 30.
      dayButtons[i].setVisible(day >= 1 && day <= days);
      if (selectedMonth && day == selected.get(Calendar.DAY_OF_MONTH)) {
        dayButtons[i].setSelected(true);
      }
    }
  }

  void dayButton_actionPerformed(ActionEvent e) {
    // Only visible buttons can be clicked, and their text is always a day between 1 and the
    // month's length, so both the parse and the date are valid.
    selected = new GregorianCalendar(month.get(Calendar.YEAR), month.get(Calendar.MONTH),
        Integer.parseInt(((JToggleButton)e.getSource()).getText()));
  }

  void controlPanel_actionPerformed(ActionEvent e) {
    // Any other command, such as cancel, leaves calendar as it was given; both paths hide the
    // dialog, which ends the modal setVisible(true) call.
    if ("ok".equals(e.getActionCommand())) {
      calendar = selected;
    }
    setVisible(false);
  }
}
