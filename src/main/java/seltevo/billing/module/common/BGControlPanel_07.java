/*
 * Panel that holds a pair of dates: two buttons, each after a label, open a CalendarDialog owned
 * by parentFrame and show the chosen date as their text. Each date keeps its current value and the
 * value it replaced, which gives one level of undo. The calendar setters fire "date1" or "date2"
 * property changes, while the string setters update the text and the value without firing
 * anything. Utils converts between a Calendar and the button text, and the caption or the whole
 * titled border can be replaced.
 */
package seltevo.billing.module.common;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Calendar;

import javax.swing.BorderFactory;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

public class BGControlPanel_07 extends JPanel
{

    /**
     * Value replaced by the latest set of date 1; only one level is kept, because each set
     * overwrites it.
     */
    private Calendar oldDateCalendar1;
    private Calendar oldDateCalendar2;
    /**
     * Date 1 as last set, picked or undone; getDateCalendar1 returns it, and the next dialog opens
     * on it.
     */
    private Calendar newDateCalendar1;
    private Calendar newDateCalendar2;
    /**
     * Owner passed to every CalendarDialog; it stays null until setParentFrame is called.
     */
    private JFrame parentFrame;
    private GridBagLayout gridBagLayout1 = new GridBagLayout();
    private BGButton dateButton1 = new BGButton();
    private BGButton dateButton2 = new BGButton();
    private JLabel jLabel1 = new JLabel();
    private JLabel jLabel2 = new JLabel();

    private TitledBorder titledBorder1;

    /**
     * Failures in jbInit are printed and swallowed, so the panel can come up only partly built.
     */
    public BGControlPanel_07 ()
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
    	titledBorder1 = new TitledBorder(BorderFactory.createLineBorder(new Color(153, 153, 153),2),
            " \u041F\u0435\u0440\u0438\u043E\u0434 ");

        setLayout(gridBagLayout1);
        setBorder(titledBorder1);
        dateButton1.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                dateButton1_actionPerformed(e);
            }
        });
        dateButton2.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                dateButton2_actionPerformed(e);
            }
        });
        jLabel1.setText("\u0441");
        jLabel2.setText("\u043F\u043E");

        // Equal minimum and preferred sizes of 90x22 keep both buttons the same width whether they
        // show a date or are empty.
        dateButton1.setMargin(new Insets(2,10,2,10));
        dateButton1.setMinimumSize(new Dimension(90, 22));
        dateButton1.setPreferredSize(new Dimension(90, 22));
        dateButton2.setMargin(new Insets(2,10,2,10));
        dateButton2.setMinimumSize(new Dimension(90, 22));
        dateButton2.setPreferredSize(new Dimension(90, 22));

        // One row holds label, button, label, button in columns 0 to 3. All weights are zero, so
        // the components keep their preferred sizes and GridBagLayout centres the row in any extra
        // space.
        add(jLabel1,                   new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 5, 5, 5), 0, 0));
        add(dateButton1,      new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 5, 0), 0, 0));
        add(jLabel2,      new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 5, 5, 5), 0, 0));
        add(dateButton2,      new GridBagConstraints(3, 0, 1, 1, 0.0, 0.0,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 5, 5), 0, 0));
    }

    /**
     * The previous value is stored before the new one is shown, so undoDateCalendar1 can restore
     * it. The "date1" event carries the previous value as old, and fires after the field and the
     * getter are updated, so a listener reads the new date and may undo it.
     */
    public void setDateCalendar1 (Calendar dateCalendar1)
    {
        oldDateCalendar1 = newDateCalendar1;
        dateButton1.setText(Utils.convertCalendarToString(dateCalendar1));
        newDateCalendar1 = dateCalendar1;
        firePropertyChange("date1", oldDateCalendar1, dateCalendar1);
    }

    /**
     * Restores the text and value from oldDateCalendar1 without firing an event and without
     * changing oldDateCalendar1, so a second undo repeats the first: set A, set B, undo gives A,
     * and undo again still gives A.
     */
    public void undoDateCalendar1 ()
    {
        dateButton1.setText(Utils.convertCalendarToString(oldDateCalendar1));
        newDateCalendar1 = oldDateCalendar1;
    }

    public Calendar getDateCalendar1 ()
    {
        return newDateCalendar1;
    }

    /**
     * Works as setDateCalendar1 does, for date 2. Component.firePropertyChange sends nothing when
     * old and new are both non-null and equal, so picking the same date again fires no "date2"
     * event, yet oldDateCalendar2 is still overwritten and the next undo changes nothing.
     */
    public void setDateCalendar2 (Calendar dateCalendar2)
    {
        oldDateCalendar2 = newDateCalendar2;
        dateButton2.setText(Utils.convertCalendarToString(dateCalendar2));
        newDateCalendar2 = dateCalendar2;
        firePropertyChange("date2", oldDateCalendar2, dateCalendar2);
    }

    public void undoDateCalendar2 ()
    {
        dateButton2.setText(Utils.convertCalendarToString(oldDateCalendar2));
        newDateCalendar2 = oldDateCalendar2;
    }

    public Calendar getDateCalendar2 ()
    {
        return newDateCalendar2;
    }
    
    /**
     * Edits the caption of whichever border titledBorder1 currently holds, including one set
     * through setTitledBorder1.
     */
    public void setTitleBorderName(String titleBorderName)
    {
    	titledBorder1.setTitle(titleBorderName);
    }
    
    public String getTitleBorderName()
    {
    	return titledBorder1.getTitle();
    }

    public void setParentFrame (JFrame parentFrame)
    {
        this.parentFrame = parentFrame;
    }

    public JFrame getParentFrame ()
    {
        return parentFrame;
    }

    /**
     * Opens the dialog on the current date 1 and stores whatever it returns through
     * setDateCalendar1, which also fires "date1".
     */
    void dateButton1_actionPerformed(ActionEvent e)
    {
        setDateCalendar1(showCalendar(newDateCalendar1));
    }

    void dateButton2_actionPerformed(ActionEvent e)
    {
        setDateCalendar2(showCalendar(newDateCalendar2));
    }

    /**
     * Reads the dialog's calendar once setVisible(true) returns, then disposes the dialog to
     * release its window resources.
     */
    private Calendar showCalendar (Calendar calendar)
    {
        CalendarDialog dialog = new CalendarDialog(parentFrame, calendar);
        dialog.setVisible(true);
        Calendar cal = dialog.getCalendar();
        dialog.dispose();
        return cal;
    }

    /**
     * Both null and "00.00.0000" become an empty button text, and Utils parses the calendar from
     * that same text. Unlike setDateCalendar1 no property change is fired, though the previous
     * value is still kept for undo.
     */
    public void setDateString1 (String dateString1)
    {
        oldDateCalendar1 = newDateCalendar1;
		if(dateString1 == null || "00.00.0000".equals(dateString1))
		    dateString1 = "";
        dateButton1.setText(dateString1);
        newDateCalendar1 = Utils.convertStringToCalendar(dateString1);
    }

    /**
     * Reads the button text, not newDateCalendar1, so after a calendar set it returns the date as
     * Utils formatted it, trimmed.
     */
    public String getDateString1 ()
    {
		return dateButton1.getText().trim();
    }

    public void setDateString2 (String dateString2)
    {
        oldDateCalendar2 = newDateCalendar2;
		if(dateString2 == null || "00.00.0000".equals(dateString2))
		    dateString2 = "";
        dateButton2.setText(dateString2);
        newDateCalendar2 = Utils.convertStringToCalendar(dateString2);
    }

    public String getDateString2 ()
    {
		return dateButton2.getText().trim();
    }

    /**
     * Replaces the field and the border the panel draws.
     */
    public void setTitledBorder1(TitledBorder titledBorder1)
    {
        this.titledBorder1 = titledBorder1;
        setBorder(titledBorder1);
    }

    public TitledBorder getTitledBorder1()
    {
        return titledBorder1;
    }

}
