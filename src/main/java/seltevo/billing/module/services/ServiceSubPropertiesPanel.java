package seltevo.billing.module.services;

import seltevo.billing.module.common.BGPanel;

/**
 * Base of a service's property sub-panels (address, comment): each loads itself with setData and
 * saves with its own updateData, using the id, mid, cid, module and parentFrame of BGPanel.
 */
public abstract class ServiceSubPropertiesPanel extends BGPanel {
}
