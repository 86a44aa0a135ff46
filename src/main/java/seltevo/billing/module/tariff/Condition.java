/*
 * Holds four bit masks for a time condition: hours, days of week, days of month and months, with
 * one bit for each allowed value. toString lists each nonzero mask under its label, with hours
 * 0-based and the other three shifted by one. parseString builds such a mask from comma-separated
 * numbers.
 */
package seltevo.billing.module.tariff;

import java.util.StringTokenizer;

public class Condition implements Cloneable
{
	/**
	 * toString and isEmpty read entries 0 to 3 without checks, so the array must hold at least
	 * four.
	 */
	private int[] values;

	public Condition()
	{
		this(0, 0, 0, 0);
	}

	public Condition(int[] values)
	{
		this.values = new int[4];
		setValues(values);
	}

	public Condition(int val1, int val2, int val3, int val4)
	{
		values = new int[4];
		values[0] = val1;
		values[1] = val2;
		values[2] = val3;
		values[3] = val4;
	}

	public void setValues(int[] values)
	{
		// The array is stored as passed, not copied, so later changes by the caller show through;
		// clone copies it first.
		this.values = values;
	}

	public int[] getValues()
	{
		return values;
	}

	public String toString()
	{
		StringBuffer buf = new StringBuffer();
		// A mask of 0 is skipped, and so is a negative one (bit 31 set), since only values above
		// zero print.
		if(values[0] > 0)
		{
			buf.append("час => ( ");
			buf.append(valueToString(0, false));
			buf.append(" );");
		}
		if(values[1] > 0)
		{
			buf.append(" день недели => ( ");
			buf.append(valueToString(1, true));
			buf.append(" );");
		}
		if(values[2] > 0)
		{
			buf.append(" день месяца => ( ");
			buf.append(valueToString(2, true));
			buf.append(" );");
		}
		if(values[3] > 0)
		{
			buf.append(" месяц => ( ");
			buf.append(valueToString(3, true));
			buf.append(" )");
		}
		return buf.toString().trim();
	}

	/**
	 * Reads bits 0 to 30 only. For example, value 5 (bits 0 and 2) gives "0,2" with addOne false and
	 * "1,3" with addOne true. An index past the array reads as 0.
	 */
	public String valueToString(int index, boolean addOne)
	{
		StringBuffer buf = new StringBuffer();
		int value = values != null && index < values.length ? values[index] : 0;
		for(int i = 0; i < 31; i++)
		{
			if((value & 1) > 0)
			{
				if(buf.length() > 0)
					buf.append(',');
				buf.append(i + (addOne ? 1 : 0));
			}
			value >>= 1;
		}

		return buf.toString();
	}

	public boolean isEmpty() {
		return (values[0] == 0 && values[1] == 0 && values[2] == 0 && values[3] == 0);
	}

	public Object clone()
	{
		return new Condition(values.clone());
	}

	public static int parseString(String s, int startValue, int maxValue)
	{
		int value = 0;
		// maxValue must stay below 32 so every bit fits in an int; otherwise the result is 0.
		if(s != null && startValue < maxValue && maxValue < 32)
		{
			for(StringTokenizer st = new StringTokenizer(s, ","); st.hasMoreTokens();)
				try
				{
					int v = Integer.parseInt(st.nextToken());
					if(v >= startValue && v <= maxValue)
						value |= (int)Math.pow(2D, v - startValue);
				}
				catch(Exception ex) { }
		}

		return value;
	}
}
