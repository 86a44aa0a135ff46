/*
 * Bean descriptor for BGControlPanel_02 exposing only the resetButtonVisible property through its
 * is and set accessors, plus optional icons selected by kind.
 */
package seltevo.billing.module.common;

import java.awt.Image;
import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

public class BGControlPanel_02BeanInfo extends SimpleBeanInfo
{
	Class beanClass=BGControlPanel_02.class;
	String  iconColor16x16Filename;
	String  iconColor32x32Filename;
	String  iconMono16x16Filename;
	String  iconMono32x32Filename;

	public PropertyDescriptor[] getPropertyDescriptors() {
		try
		{
			PropertyDescriptor pd;
			// If the accessors cannot be found, the exception is printed and null returned.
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
		// A kind whose file name is unset, or any other kind, falls through to null.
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
