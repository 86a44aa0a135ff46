/*
 * Converts between a bit mask held in a long and a text list of values, where bit i stands for
 * value startValue + i and maskLength bits are used. stringToLong accepts comma-separated numbers,
 * "a-b" ranges and star patterns. longToString writes the set bits back as ascending numbers and
 * ranges. The two fields fix this mapping and are set only in the constructor.
 */
package seltevo.billing.common;

import java.util.StringTokenizer;

public class MaskUtils {

    /**
     * Value represented by bit 0.
     */
    private int _startValue = 0;
    /**
     * Number of bits, counted from bit 0, that parsing and formatting look at.
     */
    private int _maskLength = 1;

	public MaskUtils(int startValue, int maskLength) {
		_startValue = startValue;
		_maskLength = maskLength;
	}

    /**
     * Tokens are ORed together, so their order and overlap don't matter; tokens not starting with
     * a star or a digit are skipped. With startValue 1 and maskLength 31, "1-3, 5" sets bits 0, 1,
     * 2 and 4, giving 23.
     */
    public long stringToLong(String text) {
        long result = 0;

        StringTokenizer st = new StringTokenizer(text,",");
        while (st.hasMoreTokens()) {
            String token = st.nextToken().trim();

            if (token.startsWith("*")) {
                int mode = 1; // 1 divide 2 remnant
                int delim = 1;
                StringTokenizer st1 = new StringTokenizer(token,"/");
                if (st1.countTokens() == 2) {
                    mode = 1;
                    st1.nextToken();
                    delim = CommonUtils.parseIntString(st1.nextToken(),1);
                }
                st1 = new StringTokenizer(token,"\\");
                if (st1.countTokens() == 2) {
                    mode = 2;
                    st1.nextToken();
                    delim = CommonUtils.parseIntString(st1.nextToken(),1);
                }
                // A zero or unparsable divisor becomes 1, which selects every value for "/" and
                // none for "\".
                if (delim == 0) delim = 1;
                // delim = 1,2,3,...,d
                for (int i = 0; i < _maskLength; i++) {

                    if ((mode == 1 && (i + _startValue) % delim == 0) || (mode == 2 && (i + _startValue) % delim != 0)) {
                        result |= (1L << i);
                    }
                }
            } else if (token.length() > 0 && Character.isDigit(token.charAt(0))) {
                // A lone number is a one-value range; if the end fails to parse, only the start is
                // used, so "5-x" sets just 5.
                StringTokenizer periodSt = new StringTokenizer(token,"-");
                int start = 0;
                int stop = 0;
                try {
                    start = Integer.parseInt(periodSt.nextToken().trim());
                    stop = start;
                    if (periodSt.hasMoreTokens()) stop = Integer.parseInt(periodSt.nextToken().trim());
                } catch (Exception ex) {}
                // The range is clipped to the mask: values below startValue or above startValue +
                // maskLength - 1 are dropped.
                for (int i = Math.max(start, _startValue); i <= stop && i <= (_maskLength + _startValue - 1); i++) {
                    result |= (1L << (i - _startValue));
                }
            }
        }
        return result;
    }

    /**
     * Walks bits from low to high, extending the current run while values are consecutive and
     * flushing it at each gap. With startValue 1, the value 23 gives "1 - 3, 5"; zero gives an
     * empty string.
     */
    public String longToString(long value) {
    	StringBuffer result = new StringBuffer();
    	// -2 means no run is open yet; addInterval skips a negative start, so the first flush
    	// writes nothing.
    	int start = -2;
    	int stop = -2;

    	for (int i = 0; i < _maskLength; i++) {
            long andMask = (1L<<i);
            if ((value & andMask) > 0) {
                int paramValue = _startValue + i;
                if (stop == paramValue - 1)
                	stop = paramValue;
                else {
					addInterval(start, stop, result, false);
					start = paramValue;
					stop = paramValue;
                }
            }
        }

        // Flushes the final run without a trailing separator.
        addInterval(start, stop, result, true);

        return result.toString();
    }

	/**
	 * A single value prints alone and a longer run prints as "start - stop"; a comma separator
	 * follows unless last is set.
	 */
	private void addInterval(int start, int stop, StringBuffer sb, boolean last) {
		if (start >= 0) {
			sb.append(String.valueOf(start));
			if (stop > 0 && stop > start) {
				sb.append(" - ");
				sb.append(String.valueOf(stop));
			}
			if (!last) {
				sb.append(", ");
			}
		}
	}
}
