/*
 * Gives the JavaBeans Introspector explicit information for BGControlPanel_06: no properties of
 * its own and no icons.
 */
package seltevo.billing.module.common;

import java.awt.Image;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

public class BGControlPanel_06BeanInfo extends SimpleBeanInfo
{
    Class beanClass;
    String iconColor16x16Filename;
    String iconColor32x32Filename;
    String iconMono16x16Filename;
    String iconMono32x32Filename;

    public BGControlPanel_06BeanInfo()
    {
        beanClass = BGControlPanel_06.class;
        iconColor16x16Filename = null;
        iconColor32x32Filename = null;
        iconMono16x16Filename = null;
        iconMono32x32Filename = null;
    }

    /**
     * Returning an empty array rather than null stops the Introspector from deriving properties
     * from this class's accessor methods.
     */
    public PropertyDescriptor[] getPropertyDescriptors()
    {
        PropertyDescriptor[] pds = new PropertyDescriptor[]
            {
    
            };
        return pds;
    }

    /**
     * Every filename field is null, so each branch returns null and no icon is loaded.
     */
    public Image getIcon (int iconKind)
	{
		switch (iconKind)
		{
			case ICON_COLOR_16x16:
				return iconColor16x16Filename != null ? loadImage (iconColor16x16Filename) : null;
			case ICON_COLOR_32x32:
				return iconColor32x32Filename != null ? loadImage (iconColor32x32Filename) : null;
			case ICON_MONO_16x16:
				return iconMono16x16Filename != null ? loadImage (iconMono16x16Filename) : null;
			case ICON_MONO_32x32:
				return iconMono32x32Filename != null ? loadImage (iconMono32x32Filename) : null;
		}
		return null;
	}
}
