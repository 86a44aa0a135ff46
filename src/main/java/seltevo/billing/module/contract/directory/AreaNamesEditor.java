/*
 * Passes a title and the value 6 to SimpleEditor for editing area names.
 */
package seltevo.billing.module.contract.directory;

public class AreaNamesEditor extends SimpleEditor
{
  
  public AreaNamesEditor()
  {
    super(" Названия районов "/*title*/, 6);
  }
  
}
