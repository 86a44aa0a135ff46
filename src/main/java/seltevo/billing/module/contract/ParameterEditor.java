/*
 * Declares a single no-argument updateData method returning a boolean.
 */
package seltevo.billing.module.contract;

public interface ParameterEditor
{
  public boolean updateData();
}
