/*
 * Bean descriptor for BGButton that exposes iconFileName as an editable property, offers JButton's
 * bean info as additional info, and serves optional icons.
 */
package seltevo.billing.module.common;

import java.awt.Image;
import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

public class BGButtonBeanInfo extends SimpleBeanInfo
{
	private Class beanClass=BGButton.class;
	private String iconColor16x16Filename;
	private String iconColor32x32Filename;
	private String iconMono16x16Filename;
	private String iconMono32x32Filename;

	public PropertyDescriptor[] getPropertyDescriptors()
	{
		try
		{
			PropertyDescriptor pd;
			// Binds the property to the named getter and setter; if either is missing, the
			// IntrospectionException is printed and null returned, which SimpleBeanInfo callers
			// read as no explicit properties.
			pd = new PropertyDescriptor("iconFileName",beanClass,"getIconFileName","setIconFileName");
			pd.setDisplayName("iconFileName");
			pd.setShortDescription("iconFileName");
			PropertyDescriptor[] descriptors = { pd };
			return descriptors;
		}
		catch(IntrospectionException ex)
		{
			ex.printStackTrace();
			return null;
		}
	}

	public Image getIcon(int iconKind)
	{
		// Each icon kind has its own file name; a null name or an unknown kind gives null, meaning
		// no icon.
		switch (iconKind)
		{
			case ICON_COLOR_16x16:
				return iconColor16x16Filename != null ? loadImage(iconColor16x16Filename) : null;
			case ICON_COLOR_32x32:
				return iconColor32x32Filename != null ? loadImage(iconColor32x32Filename) : null;
			case ICON_MONO_16x16:
				return iconMono16x16Filename != null ? loadImage(iconMono16x16Filename) : null;
			case ICON_MONO_32x32:
				return iconMono32x32Filename != null ? loadImage(iconMono32x32Filename) : null;
			default:
				return null;
		}
	}

	public BeanInfo[] getAdditionalBeanInfo()
	{
		// The superclass, JButton, is introspected so its bean info is offered alongside this one;
		// on failure null is returned.
		Class superclass=beanClass.getSuperclass();
		try
		{
			BeanInfo superBeanInfo=Introspector.getBeanInfo(superclass);
			return new BeanInfo[]{superBeanInfo};
		}
		catch (IntrospectionException ex)
		{
			ex.printStackTrace();
			return null;
		}
	}
}
