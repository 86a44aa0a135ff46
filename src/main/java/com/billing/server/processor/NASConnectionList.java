/*
 * Contract for a connection set: bind a connection to its auth packet, then start, update, stop or
 * list.
 */
package com.billing.server.processor;

import java.util.Vector;

public interface NASConnectionList {

	public boolean setConnection(NASConnection connection, Packet auth_packet);
	public void updateConnection(Packet pack_was, Packet pack_new);
	public void startConnection(Packet pack);
	public void stopConnection(Packet pack);
	public Vector getConnections();
}
