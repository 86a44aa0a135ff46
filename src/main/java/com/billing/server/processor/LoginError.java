package com.billing.server.processor;

public interface LoginError {
	/**
	 * Возвращает текстовое описание ошибки.
	 */
	String getErrorString();

	/**
	 * Numeric code that goes with the text from getErrorString.
	 */
	int getErrorCode();
}
