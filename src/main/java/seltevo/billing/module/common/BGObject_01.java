/*
 * Holds a long bitmask over a stepped integer range and prints the set values as a compact list.
 * Bit j stands for startValue + j*stepValue. Runs of two or more values become "a-b". For example,
 * start 1, end 7, step 1 and value 11 (bits 0, 1, 3) give "1-2,4".
 */
package seltevo.billing.module.common;

public class BGObject_01 {
  private long value = 0;
  private int startValue = 1;
  private int endValue = 1;
  private int stepValue = 1;

  public BGObject_01(int sv, int ev, int stv, long v) {
    startValue = sv;
    endValue = ev;
    stepValue = stv;
    value = v;
  }
  public BGObject_01(int sv, int ev, int stv, String v) {
    startValue = sv;
    endValue = ev;
    stepValue = stv;
    // A string that does not parse, or a null, gives 0, which prints as an empty string.
    try { value = Long.parseLong(v); }
    catch(NumberFormatException ex) { value = 0; }
  }
  public void setValue(long v) { value = v; }
  public long getValue() { return value; }

  public String toString() {
    StringBuffer buf = new StringBuffer();
    int len = 0;
    boolean b;
    int j = 0;
    for(int i = startValue; i <= endValue; i += stepValue) {
      // Bit j is tested as value & 2^j. A set value with no set neighbour is printed on its own,
      // like "4" above.
      b = (value & (long)Math.pow(2, j++)) > 0 ? true : false;
      if(b && len == 0) {
        buf.append(buf.length() == 0 ? "" + i : "," + i);
        len++;
      }
      else if(b && len > 0)
        len++;
      else if(!b && len > 1) {
        buf.append("-" + (i - stepValue));
        len = 0;
      }
      else len = 0;
    }
    // A run still open at the end is closed with the last stepped value, j values after start.
    if(len > 1)
      buf.append("-" + (startValue + (j - 1) * stepValue));
    return buf.toString();
  }
}
