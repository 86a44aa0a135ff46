/*
 * Describes BGControlPanel_05 to the JavaBeans Introspector with no declared properties and no
 * icons.
 */
package seltevo.billing.module.common;

import java.awt.Image;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

public class BGControlPanel_05BeanInfo extends SimpleBeanInfo
{
    Class beanClass;
    String iconColor16x16Filename;
    String iconColor32x32Filename;
    String iconMono16x16Filename;
    String iconMono32x32Filename;

    public BGControlPanel_05BeanInfo()
    {
        beanClass = BGControlPanel_05.class;
        iconColor16x16Filename = null;
        iconColor32x32Filename = null;
        iconMono16x16Filename = null;
        iconMono32x32Filename = null;
    }

    /**
     * An empty array, unlike null, counts as explicit information: the Introspector uses it
     * instead of reflecting over this class's own accessors, so none of them show up as
     * properties.
     */
    public PropertyDescriptor[] getPropertyDescriptors()
    {
        PropertyDescriptor[] pds = new PropertyDescriptor[]
            {

            };
        return pds;
    }

    /**
     * All four icon filenames are null, so each kind of icon, and any unknown kind, yields null.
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
