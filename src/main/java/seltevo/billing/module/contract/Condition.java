/*
 * Holds four bitmasks for hour, day of week, day of month and month, in that order, where a set
 * bit i means value i is selected. parseString turns a comma list into such a mask, and
 * valueToString and toString turn masks back into readable lists.
 */
package seltevo.billing.module.contract;

import java.util.StringTokenizer;

public class Condition implements Cloneable
{
    private int[] values = new int[4];

    public Condition()
    {
        this(0,0,0,0);
    }

    public Condition(int[] values)
    {
        setValues(values);
    }

    public Condition(int val1,int val2,int val3,int val4)
    {
        values[0] = val1;
        values[1] = val2;
        values[2] = val3;
        values[3] = val4;
    }

    /**
     * Keeps the given array itself, not a copy, and does not check its length; clone gives an
     * independent copy.
     */
    public void setValues(int[] values)
    {
        this.values = values;
    }

    public int[] getValues()
    {
        return values;
    }

    public String toString()
    {
        StringBuffer buf = new StringBuffer();

        if(values[0] > 0)
            buf.append("час => ( ").append(valueToString(0,false)).append(" );");

        if(values[1] > 0)
            buf.append(" день недели => ( ").append(valueToString(1,true)).append(" );");

        if(values[2] > 0)
            buf.append(" день месяца => ( ").append(valueToString(2,true)).append(" );");

        if(values[3] > 0)
            buf.append(" месяц => ( ").append(valueToString(3,true)).append(" )");

        return buf.toString().trim();
    }

    /**
     * Walks the low 31 bits from bit 0 up and lists the position of each set bit, plus one when
     * addOne is set, so mask 5 with addOne gives "1,3". An index past the array reads as 0 and
     * yields an empty string.
     */
    public String valueToString(int index,boolean addOne)
    {
        StringBuffer buf = new StringBuffer();
        int value = values!=null && index<values.length?values[index]:0;
        for(int i=0;i<31;i++)
        {
            if((value&1)>0)
            {
                if(buf.length()>0)
                    buf.append(',');
                buf.append(i+(addOne?1:0));
            }
            value = value>>1;
        }
        return buf.toString();
    }

    public boolean isEmpty()
    {
        return values[0]==0 && values[1]==0 &&values[2]==0 &&values[3]==0;
    }

    public Object clone()
    {
        return new Condition(values.clone());
    }

    /**
     * Non-numeric and out-of-range tokens are skipped, and each kept value v sets bit
     * v-startValue, so "1,3,x" with startValue 1 and maxValue 31 gives bits 0 and 2, mask 5. Null
     * input, or bounds not meeting startValue<maxValue<32, gives 0.
     */
    public static int parseString(String s,int startValue,int maxValue)
    {
        int value = 0;

        if(s!=null && startValue<maxValue && maxValue<32)
        {
            StringTokenizer st = new StringTokenizer(s,",");
            while(st.hasMoreTokens())
            {
                try
                {
                    int v = Integer.parseInt(st.nextToken());
                    if(v>=startValue && v<=maxValue)
                        value|=(int)Math.pow(2,v-startValue);
                }
                catch(Exception ex)
                {}
            }
        }
        return value;
    }
}
