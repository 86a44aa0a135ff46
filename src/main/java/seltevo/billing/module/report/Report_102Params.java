/*
 * Base report parameters with the groups tab and sort row hidden.
 */
package seltevo.billing.module.report;

public class Report_102Params extends Report_100Params {
    public Report_102Params() {
        hideGroups();
    }
}
