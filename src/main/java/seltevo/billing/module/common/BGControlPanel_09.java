/*
 * A date-picker panel that shows the chosen date as the text of one button inside a titled border.
 * Clicking the button opens a CalendarDialog seeded with the current calendar, then stores
 * whatever calendar the dialog returns. The calendar field and the button text are kept in step by
 * the two setters. Only setDateCalendar announces the change, as a "date" property change that
 * carries the old and new button text.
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
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.border.TitledBorder;

public class BGControlPanel_09 extends JPanel {

    /**
     * Null until one of the setters runs, so the dialog may first be seeded with null.
     */
    private Calendar dateCalendar;
    /**
     * Owner for the dialog. It stays null unless setParentFrame is called.
     */
    private JFrame parentFrame;
    private GridBagLayout gridBagLayout1 = new GridBagLayout();
    private BGButton dateButton = new BGButton();
    private boolean showBorder = true;
    private TitledBorder titledBorder = null;

    public BGControlPanel_09() {
        try {
            jbInit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void jbInit() throws Exception {
        // The border is kept in a field so setTitleBorderName can retitle it later;
        // setShowBorder(false) removes it from the panel, and setShowBorder(true) puts it back.
        titledBorder = new TitledBorder(BorderFactory.createLineBorder(new Color(153, 153, 153), 2), " Дата ");
        // Minimum and preferred size are both pinned so the layout keeps the button at 90x24 when
        // space is tight.
        dateButton.setMinimumSize(new Dimension(90, 24));
        dateButton.setPreferredSize(new Dimension(90, 24));
        dateButton.setHorizontalAlignment(SwingConstants.CENTER);
        dateButton.setMargin(new Insets(2, 10, 2, 10));
        this.setLayout(gridBagLayout1);
        dateButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                dateButton_actionPerformed(e);
            }
        });
        this.setBorder(titledBorder);
        this.add(dateButton, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 5, 5, 5), 0, 0));
    }

    /**
     * The calendar is read back only after setVisible(true) returns, and it passes through
     * setDateCalendar, so property-change listeners hear about it.
     */
    void dateButton_actionPerformed(ActionEvent e) {
        CalendarDialog calendarDialog = new CalendarDialog(parentFrame);
        calendarDialog.setCalendar(dateCalendar);
        calendarDialog.setVisible(true);
        setDateCalendar(calendarDialog.getCalendar());
    }

    public JFrame getParentFrame() {
        return parentFrame;
    }

    public void setParentFrame(JFrame frame) {
        parentFrame = frame;
    }


    public java.util.Calendar getDateCalendar() {
        return dateCalendar;
    }

    public void setDateCalendar(java.util.Calendar aDateCalendar) {
        // The old text is captured before the calendar changes because the event reports button
        // text, not Calendar objects. If the text is unchanged, firePropertyChange sends nothing.
        String oldDate = dateButton.getText();
        dateCalendar = aDateCalendar;
        dateButton.setText(Utils.convertCalendarToString(dateCalendar));
        firePropertyChange("date", oldDate, dateButton.getText());
    }

    public void setDateString(String dateString) {
        // For example, null or "00.00.0000" leaves the button blank, and that empty string is also
        // what gets converted to the calendar.
        if(dateString == null || "00.00.0000".equals(dateString)) dateString = "";
        dateButton.setText(dateString);
        // Unlike setDateCalendar, this path fires no property change, so listeners are not told
        // about dates set as strings.
        dateCalendar = Utils.convertStringToCalendar(dateString);
    }

    public String getDateString() {
        // Trimmed so any padding in the button text does not reach callers.
        return dateButton.getText().trim();
    }

    public void setTitleBorderName(String titleBorderName) {
        // Changes the title of the shared border object, so the new title also applies while the
        // border is hidden and shows once it is restored.
        titledBorder.setTitle(titleBorderName);
    }

    public String getTitleBorderName() {
        return titledBorder.getTitle();
    }

    /**
     * Passing true restores the titled border that false removed.
     */
    public void setShowBorder(boolean showBorder) {
        this.showBorder = showBorder;

        setBorder(showBorder ? titledBorder : null);
    }

    public boolean isShowBorder() {
        return showBorder;
    }
}
