package com.billing.server.processor;

import java.util.Calendar;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Limit checker, set up through init with the core settings. canComeIn returns null when the
 * session is admitted. Otherwise it returns a LoginError. Logins are counted per process:
 * registerLogin and unregisterLogin should be called in pairs so that getRegistratedCount stays
 * right. substFromLimits takes traffic as a long octet count and time as float seconds.
 * limitServiceAndMoney takes boxed amount and time, plus a price that its doc does not describe.
 */
public interface LC_LimitChecker {
	/**
     * Инициализация проверялки лимитов. inf - объект
     * setup ядра
     */
	void init(RadiusSetup inf);
	/**
     * Проверка, можно ли заводить на выполнение сессию с атрибутами augs
     * для сервиса с кодом service_id и NAS с кодом nas_id
     * @param augs Hashtable с "Атрибутами" сессии (ключ - код атрибута )
     * @param service_id код сервиса
     * @param nas_id код NAS-сервера
     * @return код ошибки или null
     */
	LoginError canComeIn(Hashtable augs, int service_id, int nas_id);
	/**
     * Регистрация login'а с типом через него процесса.
     * @param login регистрируемый логин
     * @param process признак процесса
     */
	void registerLogin(int login, int process);
	/**
     * Снятие регистрации login'а с кодом process.
     * @param login логин из регистрации
     * @param process код процесса
     */
	void unregisterLogin(int login, int process);
	/**
     * Получение зарегистрированного кол-ва сессий для
     * логина login по процессу process.
     * @param login логин
     * @param process код процесса
     * @return кол-во зарегистрированных сессий для логина
     */
	int getRegistratedCount(int login, int process);
	/**
     * Поиск остатков по лимитам. 
     * @param augs набор атрибутов сессии
     * @param service_id идент. сервиса сессии
     * @param nas_id идент. NAS-сервера сессии
     * @param process признак, для какого процесса проверяем остатки
     * @param load true - производить предзагрузку,
     * если false - предзагрузка не производится.
     * @return Hashtable, содержащая данные по остаткам для сессии 
     * с Attributes augs. 
     */
	Hashtable getRests(Hashtable augs, int service_id, int nas_id, int process, boolean load);
	/**
     * Списывает объемы трафика и квоты времени с найденных по account_id и service_id ограничений,
     * limit_state - состояние ограничения, out_oct - объем ограниченного трафика, time_out
     * объем секунд квоты времени
     * @param account_id ид-р счета
     * @param service_id ид-р сервиса
     * @param limit_state - состояние ограничения User/Service Limit
     * @param date_start - дата начала отчетного периода для которого искать Limit Usage
     * @param out_oct - объем ограниченного трафика
     * @param time_out  - объем секунд квоты времени
     */
	void substFromLimits(int account_id, int service_id, int limit_state, Calendar date_start, long out_oct, float time_out);
	/**
     * Собирает информацию только по user's или только по service's лимитам
     * account_id - ид-р счета
     * service_id - ид-р сервиса
     * limit_state - состояние ограничения User/Service Limit
     * @param date_start - дата начала отчетного периода
     * @param amount - входящая сумма, 
     * @param tm - параметр времени.	 
     * @return  Vector с результатами
     */
	Vector limitServiceAndMoney(int account_id, int service_id, int limit_state, Long amount, Float tm, Calendar date_start, float price);

}
