package com.billing.server.processor;

import java.util.Vector;

/**
 * Finds the NAS a packet came from. The connection methods take the same packet arguments as on
 * NASInfo.
 */
public interface NASList {
	/**
	 * Возвращает информацию о NAS-сервере, от которого пришел пакет.
	 * 
	 * @param pack
	 *            пакет
	 */
	public NASInfo getNASInfo(Packet pack);
	public void updateConnection(Packet pack_was, Packet pack_new);

	public void startConnection(Packet pack);
	public void stopConnection(Packet pack);
	
	public Vector getNasList();

}
