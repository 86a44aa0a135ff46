/*
 * Holds an optional start and end Calendar plus a SimpleDateFormat pattern, and renders each end
 * as text, with a dash placeholder when that end is unset. The calendars are kept by reference, so
 * later changes to a passed Calendar show through both the getters and the string forms.
 */
package seltevo.billing.module.common;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class Period {
	private Calendar calendar1 = null;
	private Calendar calendar2 = null;
	private String dateFormatPattern = "dd.MM.yyyy";
	
	public Period() {
		this(null, null);
	}
	
	public Period(Calendar start, Calendar end) {
		setPeriod(start, end);
	}
	
	public void setPeriod(Calendar start, Calendar end) {
		calendar1 = start;
		calendar2 = end;
	}
	
	public void setDateFormatPattern(String value) {
		if (value != null) {
			dateFormatPattern = value;
		}
	}
	
	public String getDateFormatPattern() {
		return dateFormatPattern;
	}
	
	public void setPeriodStart(Calendar value) {
		this.calendar1 = value;
	}
	
	public Calendar getPeriodStart() {
		return this.calendar1;
	}
	
	public String getStringPeriodStart() {
		// A new formatter per call means no SimpleDateFormat state is shared between calls; the
		// null check cannot fire through setDateFormatPattern, which ignores null.
		DateFormat df = new SimpleDateFormat(dateFormatPattern == null ? "dd.MM.yyyy" : dateFormatPattern);	
		return (calendar1 == null) ? "--.--.----" : df.format(calendar1.getTime());
	}
	
	public void setPeriodEnd(Calendar value) {
		this.calendar2 = value;
	}
	
	public Calendar getPeriodEnd() {
		return this.calendar2;
	}
	
	public String getStringPeriodEnd() {
		DateFormat df = new SimpleDateFormat(dateFormatPattern == null ? "dd.MM.yyyy" : dateFormatPattern);	
		return (calendar2 == null) ? "--.--.----" : df.format(calendar2.getTime());
	}
}
