/*
 * Supplies the module name "report" to the shared service report action base.
 */
package seltevo.billing.module.report;

import seltevo.billing.module.services.ActionServiceReportBase;

public class ActionAllReports extends ActionServiceReportBase {
    protected String getModule(){
        return "report";
    }
}
