/*
 * Restricts a text document to a signed long in a chosen radix and range by checking each
 * insertion against the full text it would produce. The last accepted number is kept in value,
 * which IntTextField exposes.
 */
package seltevo.billing.module.common;

import java.awt.Toolkit;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

public class IntPlainDocument extends PlainDocument {
    /**
     * Updated only by accepted insertions and by setValue; removing text leaves it unchanged.
     */
    private long value = 0;
    private long minValue = 0;
    /**
     * The defaults allow 0 up to Long.MAX_VALUE in base 10, so negatives are refused unless
     * minValue is lowered.
     */
    private long maxValue = Long.MAX_VALUE;
    private int radix = 10;

    public IntPlainDocument() {}

    public IntPlainDocument(long minValue, long maxValue, int radix) {
        this.minValue = minValue;
        this.maxValue = maxValue;
        this.radix = radix;
    }

    public void setMinValue(long value) {
        this.minValue = value;
    }

    public long getMinValue() {
        return this.minValue;
    }

    public void setValue(long value) {
        this.value = value;
    }

    public long getValue() {
        return this.value;
    }

    public void setMaxValue(long value) {
        this.maxValue = value;
    }

    public long getMaxValue() {
        return this.maxValue;
    }

    public void setRadix(int radix) {
        this.radix = radix;
    }

    public int getRadix() {
        return this.radix;
    }

    /**
     * The whole resulting text must parse and lie within [minValue, maxValue], so every
     * intermediate text must itself be in range. With range 0 to 255 and text "25", typing "6"
     * gives 256, which is dropped silently; a non-digit fails parsing and beeps.
     */
    public void insertString(int offs, String str, AttributeSet a) throws BadLocationException {
        String newValue;

        StringBuffer oldValue = new StringBuffer(this.getText(0, this.getLength()));

        newValue = oldValue.insert(offs, str).toString();

        // a lone minus sign is accepted so a negative number can be typed
        if ("-".equals(newValue) && this.minValue < 0)
            super.insertString(offs, str, a);
        else{
            try {
                // Long.parseLong throws NumberFormatException for a radix outside 2 to 36, so with
                // such a radix every insertion beeps.
                long value = Long.parseLong(newValue, this.radix);
                if ((value >= this.minValue) && (value <= this.maxValue)) {
                    super.insertString(offs, str, a);

                    this.value = value;
                }
            } catch (NumberFormatException ex) {
                Toolkit.getDefaultToolkit().beep();
            }
        }
    }
}
