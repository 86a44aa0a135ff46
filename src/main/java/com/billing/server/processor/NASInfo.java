package com.billing.server.processor;

import seltevo.billing.server.card.bean.Card;

/**
 * One NAS server: address, identifier, vendor code, shared secret as bytes, its connection list
 * and its inspector. start, stop and updateConnection have the same signatures as on NASList and
 * NASConnectionList.
 */
public interface NASInfo {

	public abstract String getNASIdentifier();

	/**
	 * Возвращает IP-адрес NAS-сервера.
	 */

	public abstract String getNASIPAddress();

	/**
	 * Возвращает внутренний vendor code для NAS-сервера.<br>
	 */
	public abstract int getVendorCode();

	public abstract void setVendorCode(int value);

	/**
	 * Подготавливаем исходящий пакет для исходящего процесса сервера.
	 * 
	 * @param p
	 *            пакет к преобразованию
	 */
	public abstract void prepareAuthRequest(Packet p);

	/**
	 * Подготавливаем исходящий пакет для исходящего процесса сервера.
	 * 
	 * @param p
	 *            пакет к преобразованию
	 */
	public abstract void prepareAccountRequest(Packet p);

	public abstract void setNASConnectionList(NASConnectionList connections_);

	public abstract NASConnectionList getNASConnectionList();

	public abstract void updateConnection(Packet pack_was, Packet pack_new);

	public abstract void startConnection(Packet pack);

	public abstract void stopConnection(Packet pack);

	/**
	 * Secret is kept as raw bytes, not as a string.
	 */
	public abstract byte[] getSecretBytes();

	public abstract void setSecretBytes(byte[] secret);

	public abstract void setConf(RadiusSetup inf);

	public int getID();

	public void setID(int value);

	/**
	 * Ищет объект-сервис по коду сервиса и типу сервиса и NAS
	 * 
	 * @param nas_id
	 *            - код nas
	 * @param service_id
	 *            - код сервиса
	 * @param service_tp
	 *            - тип сервиса
	 */
	public abstract int getService(int nas_id, String service_id, String service_tp);
	/**
	 * Takes no argument, so the implementation picks the inspector itself.
	 */
	public void setNASConnectionInspector();
	public NASConnectionInspector getNASConnectionInspector();

	/**
	 * Определение возможности активации карт на данном NAS
	 * 
	 * @param card
	 *            установленная в параметрах NAS карта
	 * @return результат определения возможности активации карт<br>
	 *         TRUE - возможно FALSE - не возможно
	 */
	public abstract boolean canActivateCard(Card card);

}
