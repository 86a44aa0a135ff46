/*
 * One directory entry, a code with its title; toString gives the title, so a combo box holding
 * these items shows titles, and getObject returns the item itself.
 */
package seltevo.billing.module.tariff;

public class DirectoryItem
{
  private int code = 0;
  private String title = "";
  
  public DirectoryItem()
    {
    }

  public void setCode(int value)
  {
    code = value;
  }

  public void setTitle(String value)
  {
    title = value;
  }

  public String getTitle()
  {
    return title;
  }

  public int getCode()
  {
    return code;
  }

  public Object getObject()
  {
    return this;
  }

  public String toString()
  {
      return title;
  }
}
