/*
 * Shows a Calendar as day.month.year in a fixed-size, read-only field and keeps that Calendar for
 * getCalendar. The String setter parses dotted text into a GregorianCalendar, or null when the
 * parts are out of range, then hands it to the Calendar setter, which writes the text.
 */
package seltevo.billing.module.common;

import java.awt.Dimension;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.StringTokenizer;

import javax.swing.JTextField;

public class DateTextField  extends JTextField {
	private Calendar calendar = null;

	    public DateTextField() {
	        setEditable(false);
	        setHorizontalAlignment(CENTER);
	        setMinimumSize(new Dimension(75, 21));
	        setPreferredSize(new Dimension(75, 21));
	        setMaximumSize(new Dimension(75, 21));
	    }

	    public void setCalendar(Calendar calendar) {
	        this.calendar = calendar;
	        if(calendar==null) {
	            setText("");
	        } else {
	            int dd = calendar.get(Calendar.DATE);
	            // Calendar.MONTH counts from zero, so one is added for display.
	            int mm = calendar.get(Calendar.MONTH)+1;
	            int yy = calendar.get(Calendar.YEAR);
	            // Day and month are zero-padded to two digits and the year is left as is, so day 5
	            // with month index 2 shows as "05.03." followed by the year.
	            setText((dd<10?"0"+dd:""+dd)+"."+(mm<10?"0"+mm:""+mm)+"."+yy);
	        }
	    }

	    public void setCalendar(String str) {
	        GregorianCalendar calendar=null;
	        if(str!=null) {
	            // The string needs at least three dot-separated parts, or nextToken throws.
	            StringTokenizer st = new StringTokenizer(str, ".");
	            int dd = Utils.parseIntString(st.nextToken(), 0);
	            int mm = Utils.parseIntString(st.nextToken(), 0) - 1;
	            int yy = Utils.parseIntString(st.nextToken(), 0);
	            // Out-of-range parts leave calendar null, which clears the text. The day is not
	            // checked against the month, and a default GregorianCalendar is lenient, so 31
	            // with month index 3 rolls over into the next month.
	            if (dd > 0 && dd <32 && mm >=0 && mm<12 && yy > 0) {
	                calendar = new GregorianCalendar(yy, mm, dd);
	            }
	        }
	        setCalendar(calendar);
	    }

	    public Calendar getCalendar () {
	        return calendar;
	    }

	}
