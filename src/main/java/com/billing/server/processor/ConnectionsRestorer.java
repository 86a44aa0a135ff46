package com.billing.server.processor;

/**
 * init supplies the core settings. restoreConnections gets the NAS list plus process and mode
 * codes.
 */
public interface ConnectionsRestorer {
	/**
     * Инициализация восстановителя. В качестве аргмента необходимо
     * передать объект RadiusSetup, обеспечивающий доступ к настройкам
     * ядра
     */
	public void init(RadiusSetup inf);
	/**
     * Восстановление соединений для NAS-серверов.
     * @param nases список NAS-серверов, для которых необходимо
     * выполнить процедуру восстановления соединений
     * @param process код процесса, для которого выполняется
     * восстановление соединений
     * @param accountingMode код режима восстановления соединений
     */
	public void restoreConnections(NASList nases, int process, int accountingMode);
}
