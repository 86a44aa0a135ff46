/*
 * Report 103 parameters without the charge-types tab or the sort choice.
 */
package seltevo.billing.module.report;

public class Report_104Params extends Report_103Params {
	public Report_104Params() {
		super();
		hideChargeTypes();
	}
}
