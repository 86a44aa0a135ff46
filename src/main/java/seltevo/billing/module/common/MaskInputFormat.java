/*
 * Adapts MaskUtils to JFormattedTextField, turning typed text into a Long and a Long back into
 * text.
 */
package seltevo.billing.module.common;

import seltevo.billing.common.MaskUtils;

import javax.swing.JFormattedTextField;

class MaskInputFormat extends JFormattedTextField.AbstractFormatter {

    private MaskUtils maskUtils;

    public MaskInputFormat(int startValue, int maskLength) {
        // This one MaskUtils instance, built from startValue and maskLength, does both
        // conversions.
        maskUtils = new MaskUtils(startValue, maskLength);
    }

    public Object stringToValue(String text) {
        long result = maskUtils.stringToLong(text);
        return new Long(result);
    }

    /**
     * Anything other than a Long, including null, is shown as an empty string.
     */
    public String valueToString(Object value) {
        String result = "";
        if (value instanceof Long) {
            result = maskUtils.longToString((Long) value);
        }
        return result;
    }

}
