/*
 * Passes a title and the value 5 to SimpleEditor for editing city names.
 */
package seltevo.billing.module.contract.directory;

public class CityNamesEditor extends SimpleEditor
{
  
  public CityNamesEditor()
  {
    super(" Названия городов "/*title*/, 5);
  }
  
}
