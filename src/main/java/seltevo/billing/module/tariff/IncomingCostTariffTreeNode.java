package seltevo.billing.module.tariff;

/**
   Реализует стоимость минуты входящего разговора.
 */
public class IncomingCostTariffTreeNode extends CostTariffTreeNode 
{
  /**
   * Only the label differs from the parent cost node.
   */
  protected String getLabelText(){
    return "Минута входящего: ";
  }
}
