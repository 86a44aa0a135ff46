package com.billing.server.processor;

import java.util.Vector;

/**
 * Each request is handled with the received packet and the packet that will be sent back.
 */
public interface Processor {
	/**
	 * Процедура Authentication - проверяет возможность пользования услугой<br>
	 * 
	 * @param recivePacket
	 * @param sendPacket
	 */
	void authenticationProcess(Packet recivePacket, Packet sendPacket);

	/**
	 * Процедура Accounting - производит расчет трафика и обновляет состояние
	 * баланса
	 * 
	 * @param recivePacket
	 * @param sendPacket
	 */
	void accountingProcess(Packet recivePacket, Packet sendPacket);

	/**
	 * Supplies the core settings.
	 */
	void setInf(RadiusSetup inf_);

	/**
	 * Возвращается список всех установленных соединений
	 */

	Vector getConnectionsList();

	public abstract NASList getNasList();
	void startSmartFinish();
	String getStatus();
	/**
	 * Takes a command string and user name, and returns the result as text.
	 */
	String executeCommand(String command, String user);
}
