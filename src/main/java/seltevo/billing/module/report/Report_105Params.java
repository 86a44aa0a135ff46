/*
 * Report 103 parameters without the groups tab or the sort choice.
 */
package seltevo.billing.module.report;

public class Report_105Params extends Report_103Params {
	public Report_105Params() {
		super();
		hideGroups();
	}
}
