/*
 * Cost tree node that only overrides getLabelText, supplying the outgoing-minute caption.
 */
package seltevo.billing.module.tariff;

public class OutgoingCostTariffTreeNode extends CostTariffTreeNode {
	protected String getLabelText() { return "Минута исходящего: "; }
}
