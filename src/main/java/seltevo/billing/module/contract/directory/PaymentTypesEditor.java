package seltevo.billing.module.contract.directory;

/**
 *  Редактор типов приходов.
 */
@SuppressWarnings("serial")
public class PaymentTypesEditor extends TreeTypesEditor
{

  /**
   * Passes TreeTypesEditor its panel title and the code 1.
   */
  public PaymentTypesEditor()
  {
    super(" Типы приходов "/*title*/, 1);
  }

}
