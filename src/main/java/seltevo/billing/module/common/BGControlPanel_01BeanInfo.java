/*
 * Bean descriptor for BGControlPanel_01 exposing only the resetButtonVisible property, with
 * optional icons per kind. The bean class is looked up by name once and cached in a static field
 * shared by all instances.
 */
package seltevo.billing.module.common;

import java.awt.Image;
import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

public class BGControlPanel_01BeanInfo extends SimpleBeanInfo
{
	/**
	 * The first instance loads the class by name and stores it; later instances reuse the cached
	 * value.
	 */
	Class beanClass=cachedBGControlPanel01Class!=null ? cachedBGControlPanel01Class : (cachedBGControlPanel01Class=classForName("seltevo.billing.module.common.BGControlPanel_01"));
	String  iconColor16x16Filename;
	String  iconColor32x32Filename;
	String  iconMono16x16Filename;
	String  iconMono32x32Filename;

	public PropertyDescriptor[] getPropertyDescriptors() {
		try
		{
			PropertyDescriptor pd;
			// Uses isResetButtonVisible and setResetButtonVisible; if either is missing, the
			// exception is printed and null returned.
			pd = new PropertyDescriptor("resetButtonVisible",beanClass,"isResetButtonVisible","setResetButtonVisible");
			pd.setDisplayName("ResetButtonVisible");
			pd.setShortDescription("ResetButtonVisible");
			PropertyDescriptor[] pds = new PropertyDescriptor[] {
			  		pd
			  	};
			return pds;
		}
		catch (IntrospectionException ex)
		{
			ex.printStackTrace();
			return null;
		}
	}

	public Image getIcon(int iconKind)
	{
		switch (iconKind)
		{
			case BeanInfo.ICON_COLOR_16x16:
				return iconColor16x16Filename != null ? loadImage(iconColor16x16Filename) : null;
			case BeanInfo.ICON_COLOR_32x32:
				return iconColor32x32Filename != null ? loadImage(iconColor32x32Filename) : null;
			case BeanInfo.ICON_MONO_16x16:
				return iconMono16x16Filename != null ? loadImage(iconMono16x16Filename) : null;
			case BeanInfo.ICON_MONO_32x32:
				return iconMono32x32Filename != null ? loadImage(iconMono32x32Filename) : null;
		}
		return null;
	}

	/**
	 * Turns a missing class into NoClassDefFoundError with the original exception as cause, so a
	 * field initializer can call it without handling a checked exception.
	 */
	static Class classForName(String name)
	{
		try
		{
			return Class.forName(name);
		}
		catch (ClassNotFoundException e)
		{
			throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
		}
	}

	static Class cachedBGControlPanel01Class;
}
