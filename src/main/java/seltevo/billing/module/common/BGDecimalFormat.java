/*
 * A DecimalFormat for pattern s that always uses '.' for decimals, '-' for minus and a space for
 * grouping, whatever the locale.
 */
package seltevo.billing.module.common;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;

public class BGDecimalFormat extends DecimalFormat {
    public BGDecimalFormat(String s) {
        super(s);

        DecimalFormatSymbols dfs = new DecimalFormatSymbols();

        dfs.setDecimalSeparator('.');
        dfs.setMinusSign('-');
        dfs.setGroupingSeparator(' ');

        this.setDecimalFormatSymbols(dfs);
    }
}
