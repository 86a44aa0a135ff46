/*
 * A month selector with month and year combo boxes between previous and next buttons. The selected
 * month lives in calendarNew. setDate pushes it into the combos and fires a "date" property change
 * with calendarOld as the old value. The combos rebuild calendarNew from their selections, and the
 * buttons step it by one month. Years are limited to the construction year and the four years
 * before it, and any step past either end is undone with a beep.
 */
package seltevo.billing.module.common;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import javax.swing.JComboBox;
import javax.swing.JPanel;

public class BGControlPanel_10 extends JPanel {
    private SimpleDateFormat format = new SimpleDateFormat("dd.MM.yyyy");
    /**
     * Year at construction and the first item of the year combo. An item's index equals year minus
     * its year.
     */
    private int year = 0;
    // false while the combo boxes are being filled or set programmatically
    private boolean fl = false;
    /**
     * Null before the first setDate, so the first "date" event has a null old value.
     */
    private Calendar calendarOld = null;
    /**
     * Starts at the current date and time. setCalendar can replace it.
     */
    private Calendar calendarNew = new GregorianCalendar();
    GridBagLayout gridBagLayout1 = new GridBagLayout();
    BGButton decMonth = new BGButton();
    BGButton addMonth = new BGButton();
    JComboBox mm = new JComboBox();
    JComboBox yy = new JComboBox();  
    
    public BGControlPanel_10() {
        try  {
            jbInit();
        }
        catch(Exception e) {
            e.printStackTrace();
        }
        // Taken after jbInit, from calendarNew, so it is the current year.
        year = calendarNew.get(Calendar.YEAR);
        fl = false;
        SimpleDateFormat sdf = new SimpleDateFormat("MMMM");
        // Item i carries the 0-based month i, which matches Calendar.MONTH, so the month is also
        // the combo index. Names come from the "MMMM" pattern in the default locale.
        for (int i = 0; i < 12; i++) {
            Date date = (new GregorianCalendar(1900, i, 1)).getTime();
            mm.addItem( new ComboBoxItem(new Integer(i), sdf.format(date)) );
        }
        int yyyy = (new GregorianCalendar()).get(Calendar.YEAR);
        // Years run downward. For a current year Y, indexes 0 to 4 hold Y to Y-4, the same span
        // the month buttons enforce.
        for (int i = yyyy; i > yyyy - 5; i--) {
            yy.addItem( new ComboBoxItem(new Integer(i), String.valueOf(i)) );
        }
        // Re-enabled before setDate, which clears and restores the flag itself.
        fl = true;
        
        // Selects the current month and year and fires the first "date" event.
        setDate();
    }
    private void jbInit() throws Exception  {
        decMonth.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                decMonth_actionPerformed(e);                
            }
        });
        addMonth.setIconFileName("/img/to_next.gif");
        addMonth.setText("");
        addMonth.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                addMonth_actionPerformed(e);                
            }
        });
        this.setLayout(gridBagLayout1);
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
        decMonth.setIconFileName("/img/to_prev.gif");
        decMonth.setText("");
        
        this.add(mm, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0
                ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 5, 5), 0, 0));
        this.add(yy, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0
                ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 5, 10), 0, 0));
        this.add(addMonth, new GridBagConstraints(3, 0, 1, 1, 0.0, 0.0
                ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 5, 5), 0, 0));
        this.add(decMonth, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
                ,GridBagConstraints.SOUTHWEST, GridBagConstraints.BOTH, new Insets(0, 5, 5, 10), 0, 0));
    }
    
    public Calendar getCalendar() {
        // Returns the live field, not a copy, so the month buttons later change the object a
        // caller already holds.
        return calendarNew;
    }
    
    /**
     * Neither updates the combos nor notifies listeners until setDate is called. setDate requires
     * a year from year-4 to year, or setSelectedIndex gets an index outside 0 to 4.
     */
    public void setCalendar(Calendar calendar) {
        calendarOld = calendarNew;
        calendarNew = calendar;
    }
    
    public void setDate() {
        fl = false;
        mm.setSelectedIndex(calendarNew.get(Calendar.MONTH));  
        // For example, a calendar two years back gives year - (year-2) = index 2.
        yy.setSelectedIndex(year - calendarNew.get(Calendar.YEAR));
        fl = true;
        
        // Calendar.equals compares time and settings, so no event is sent when nothing changed.
        firePropertyChange("date", calendarOld, calendarNew);
        // A clone, because the buttons change calendarNew in place and would otherwise change the
        // remembered old value too.
        calendarOld = (Calendar) calendarNew.clone();
    }
    
    void decMonth_actionPerformed(ActionEvent e) {
        // January of year-4 becomes December of year-5, which is below the range, so the step is
        // reverted and no event fires.
        calendarNew.add(Calendar.MONTH, -1);
        if(calendarNew.get(Calendar.YEAR) < year - 4) {
            calendarNew.add(Calendar.MONTH, +1);
            Toolkit.getDefaultToolkit().beep();
        } else {
            setDate();
        }
    }
    
    void addMonth_actionPerformed(ActionEvent e) {
        calendarNew.add(Calendar.MONTH, 1);
        // December of the construction year would become January of the next year, which has no
        // combo item, so the step is undone.
        if(calendarNew.get(Calendar.YEAR) > year) {
            calendarNew.add(Calendar.MONTH, -1);
            Toolkit.getDefaultToolkit().beep();
        } else {
            setDate();
        }
    }

    void mm_itemStateChanged(ItemEvent e) {
        // Combo changes fire DESELECTED and SELECTED events. Only SELECTED is handled, and only
        // when fl is set.
        if(fl == true && e.getStateChange() == ItemEvent.SELECTED) { 
            ComboBoxItem cbi = (ComboBoxItem)yy.getSelectedItem();
            int yyyy = ((Integer)cbi.getObject()).intValue();
            cbi = (ComboBoxItem)mm.getSelectedItem();
            int mmmm = ((Integer)cbi.getObject()).intValue();
            // Always rebuilt as the 1st of the chosen month, so the day and time of any earlier
            // calendar are dropped.
            calendarNew = new GregorianCalendar(yyyy, mmmm, 1);
            
            firePropertyChange("date", calendarOld, calendarNew);
            calendarOld = (Calendar) calendarNew.clone();
        }
    }

    void yy_itemStateChanged(ItemEvent e) {
        // Same rebuild as mm_itemStateChanged, since either combo can change.
        if(fl == true && e.getStateChange() == ItemEvent.SELECTED) { 
            ComboBoxItem cbi = (ComboBoxItem)yy.getSelectedItem();
            int yyyy = ((Integer)cbi.getObject()).intValue();
            cbi = (ComboBoxItem)mm.getSelectedItem();
            int mmmm = ((Integer)cbi.getObject()).intValue();
            calendarNew = new GregorianCalendar(yyyy, mmmm, 1);
            
            firePropertyChange("date", calendarOld, calendarNew);
            calendarOld = (Calendar) calendarNew.clone();
        }
    }
    
    public String getDateString() {
        // Formats the day, month and year of the selected calendar as dd.MM.yyyy.
        return format.format(getCalendar().getTime());
    }
}
