package com.billing.server.processor;

import seltevo.billing.server.call.bean.Session;

public interface NASConnection {
	/**
	 * Status codes 0 to 4 for setStatus and getStatus. They are stored as plain ints, so the
	 * numbers themselves are the contract.
	 */
	int WAITING = 0;
	int WORKING = 1;
	int SUSPENDED = 2;
	int FINISHED = 3;
	int KILLED = 4;

	/**
	 * Запуск соединения по пакету
	 * 
	 * @param pack
	 *            пакет
	 */
	void startConnection(Packet pack);

	/**
	 * Останов соединения по пакету
	 * 
	 * @param pack
	 *            пакет
	 */
	void stopConnection(Packet pack);
	void updateConnection(Packet pack_was, Packet pack_new);

	/**
	 * Задает состояние status
	 */

	void setStatus(int status);

	/**
	 * Возвращает состояние
	 */

	int getStatus();

	void setSession(Session session);

	/**
	 * Возвращает сессию
	 */

	Session getSession();

	/**
	 * Помечает сессию на утерю (убийство)
	 */

	void setKill(boolean kill);

	/**
	 * Проверяет, утеряна ли сессия
	 */
	boolean isKill();
}
