/*
 * Base for report parameter panels; each subclass builds the request from its own inputs.
 */
package seltevo.billing.module.services;

import seltevo.billing.module.common.BGPanel;
import seltevo.billing.module.common.Request;

public abstract class ReportParams extends BGPanel {

	public abstract Request getRequest();
	
}
