/*
 * Base report parameters with the payment-type tab and sort row hidden.
 */
package seltevo.billing.module.report;

public class Report_101Params extends Report_100Params {
    public Report_101Params() {
        hidePaymentTypes();
    }
}
