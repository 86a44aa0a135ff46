/*
 * Bean descriptor for BGControlPanel_03 that declares no properties and offers optional icons by
 * kind.
 */
package seltevo.billing.module.common;

import java.awt.Image;
import java.beans.BeanInfo;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

public class BGControlPanel_03BeanInfo extends SimpleBeanInfo
{
	Class beanClass=BGControlPanel_03.class;
	String  iconColor16x16Filename;
	String  iconColor32x32Filename;
	String  iconMono16x16Filename;
	String  iconMono32x32Filename;

	public BGControlPanel_03BeanInfo()
	{
		super();
	}
	
	public PropertyDescriptor[] getPropertyDescriptors() {
		// An empty array, unlike SimpleBeanInfo's null default, states there are no properties
		// instead of letting introspection find them by reflection.
		PropertyDescriptor[] pds = new PropertyDescriptor[] {};
		return pds;
	}

	public Image getIcon(int iconKind)
	{
		// Returns null for any kind whose file name is unset.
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
}
