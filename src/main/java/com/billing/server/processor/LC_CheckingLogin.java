package com.billing.server.processor;

import java.util.Hashtable;

/**
 * Counts connections and answers limit lookups and admission checks for a login.
 */
public interface LC_CheckingLogin {
		/**
		 * Changed only through inc/decr. Each incConnectionsCount needs a matching
		 * decrConnectionsCount, or the count drifts.
		 */
		int getConnectionsCount();
		void incConnectionsCount();
		void decrConnectionsCount();
		/**
	     * Искать доступные лимиты для определенного 
	     * ресурса по augs. 
	     * @param aug набор атрибутов пакета
	     * @param resource_tp ресурс для которого ищем действующие лимиты
	     * @param search_by_type признак, если "true", то искать только те лимиты, которые совпадают 
	     * по типу с resource_tp. 
	     * если "false", то искать лимиты без учета типа ресурса
	     * @return Hashtable с найденными лимитами
	     * 
	     */
		Hashtable getRests(Hashtable aug, int resource_tp, boolean search_by_type);
		/**
	     * Проверяет, можно ли пускать логин с атрибутами augs на выполнение
		 * расчетов по нему.
	     * @param augs набор атрибутов пакета
	     * @return ошибка, объект LoginError.
	     */
		LoginError canLoginComeIn(Hashtable augs);

}
