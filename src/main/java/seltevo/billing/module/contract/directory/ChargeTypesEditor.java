/*
 * A TreeTypesEditor for charge types, created with its title and the value 0.
 */
package seltevo.billing.module.contract.directory;

/**
 *  Редактор типов расходов.
 */
@SuppressWarnings("serial")
public class ChargeTypesEditor extends TreeTypesEditor
{

  public ChargeTypesEditor()
  {
    super(" Типы расходов "/*title*/, 0);
  }

}
