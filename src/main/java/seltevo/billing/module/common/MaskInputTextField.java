/*
 * A formatted text field that holds a long through MaskInputFormat, with plain long setters and
 * getters.
 */
package seltevo.billing.module.common;

import javax.swing.JFormattedTextField;

public class MaskInputTextField extends JFormattedTextField {

	public MaskInputTextField(int startValue, int maskLength, int columns) {
		super(new MaskInputFormat(startValue, maskLength));
		setColumns(columns);
	}

	public void setLong(long value) {
		setValue(new Long(value));
	}

	/**
	 * Commits pending typing first so the returned number reflects the visible text; a failed
	 * commit is ignored and the last committed value is used, or 0 if there is none.
	 */
	public long getLong() {
		long result = 0;
		try {
			commitEdit();
		} catch (Exception ex) {
		}

		Object value = getValue();
		if (value instanceof Long) {
			result = ((Long) value).longValue();
		}
		return result;
	}

}
