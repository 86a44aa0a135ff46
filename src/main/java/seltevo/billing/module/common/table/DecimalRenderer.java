/*
 * Renders Double table cells right-aligned through a DecimalFormat, followed by one trailing
 * space; a null value shows an empty cell.
 */
package seltevo.billing.module.common.table;

import java.text.DecimalFormat;

import javax.swing.JLabel;
import javax.swing.table.DefaultTableCellRenderer;

public class DecimalRenderer
        extends DefaultTableCellRenderer {
    DecimalFormat formatter = null;

    public DecimalRenderer( String pattern) {
        this(new DecimalFormat(pattern));
    }

    public DecimalRenderer( DecimalFormat formatter) {
        this.formatter = formatter;
        setHorizontalAlignment(JLabel.RIGHT);
    }

    public void setValue(Object value) {
        // Example: pattern "0.00" and 3.5 give "3.50 "; a non-null value that is not a Double
        // fails the cast.
        setText((value == null) ? "" : formatter.format(((Double)value).doubleValue())+" ");
    }

}
