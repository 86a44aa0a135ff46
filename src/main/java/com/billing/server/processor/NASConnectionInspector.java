package com.billing.server.processor;

public interface NASConnectionInspector {
	/**
	 * Inspector mode codes 0 to 3, held as plain ints.
	 */
	public final static int MODE_NOTHING = 0;
	public final static int MODE_CHECK = 1;
	public final static int MODE_KILL = 2;
	public final static int MODE_STOPPED = 3;

	public void setConf(RadiusSetup conf_);

	/**
	 * Stored host string that getHost returns.
	 */
	public void setHost(String host_);

	public String getHost();

	/**
	 * Запуск инспектора
	 */
	public void startInspector();

	/**
	 * Останов инспектора
	 */
	public void stopInspector();

	/**
	 * Добавляет сессию в список текущих активных подключений для Inspector'a
	 */

	public void addNASConnection(NASConnection nas);

	/**
	 * Удаляет сессию из списка текущих активных подключений для Inspector'a
	 */

	public void removeNASConnection(NASConnection nas);
}
