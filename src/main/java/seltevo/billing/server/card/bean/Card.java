package seltevo.billing.server.card.bean;

/**
 * A prepaid card that a NAS may be allowed to activate.
 */
public class Card {
}
