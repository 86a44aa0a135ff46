/*
 * Contract for a protocol packet with plain and vendor attributes read and written by numeric id,
 * multi-valued attributes as Vector lists, a type, its NAS, a flag and logging.
 */
package com.billing.server.processor;

import java.util.Calendar;
import java.util.Vector;

public interface Packet {
	void addToLog(Calendar now, int balance);
	int insertToLog(Calendar now);
	int getIntAttribute(int id);
	void setIntAttribute(int id, int value);
	String getStringAttribute(int id);
	void setStringAttribute(int id, String value);
	int getVendorIntAttribute(int id);
	void setVendorIntAttribute(int id, int value);
	String getVendorStringAttribute(int id);
	void setVendorStringAttribute(int id, String value);
	void addAttributes(int id, Vector list);
	void addVendorAttributes(int id, int vendor_code, Vector list);
	Vector getAttributes(int id);
	Vector getVendorAttributes(int id, int vendor_code);
	int getPacketType();
	/**
	 * The type is set as a byte but read back as an int.
	 */
	void setPacketType(byte b);
	void setNAS(NASInfo nas_);
	NASInfo getNAS();
	boolean checkPassword(String attr, Packet packet_req);
	String toLogString();
	void setFlag(int flag_);
	int getFlag();
}
