package seltevo.billing.server.call.bean;

/**
 * The billing session attached to an active NAS connection.
 */
public class Session {
}
