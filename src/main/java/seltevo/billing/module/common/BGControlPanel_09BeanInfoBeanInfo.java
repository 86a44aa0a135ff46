/*
 * Describes the BGControlPanel_09BeanInfo class itself as a bean. Its only property,
 * "propertyDescriptors", is read-only and is backed by that class's getPropertyDescriptors method.
 * No icons are returned while the filename fields stay null.
 */
package seltevo.billing.module.common;

import java.awt.Image;
import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

public class BGControlPanel_09BeanInfoBeanInfo extends SimpleBeanInfo {

    /**
     * The subject here is the BeanInfo class, not the panel.
     */
    Class beanClass = BGControlPanel_09BeanInfo.class;

    String iconColor16x16Filename;

    String iconColor32x32Filename;

    String iconMono16x16Filename;

    String iconMono32x32Filename;

    public PropertyDescriptor[] getPropertyDescriptors() {
        try {
            // The getter returns PropertyDescriptor[], so that array becomes the property type.
            // The null write method leaves the property read-only.
            PropertyDescriptor _propertyDescriptors = new PropertyDescriptor("propertyDescriptors", beanClass, "getPropertyDescriptors", null);
            PropertyDescriptor[] pds = new PropertyDescriptor[]{_propertyDescriptors
            };
            return pds;
        } catch (IntrospectionException ex) {
            ex.printStackTrace();
            // Null lets the Introspector derive properties by reflection instead.
            return null;
        }

    }

    public Image getIcon(int iconKind) {
        switch (iconKind) {
            case BeanInfo.ICON_COLOR_16x16:
                return iconColor16x16Filename != null ? loadImage(iconColor16x16Filename) : null;
            case BeanInfo.ICON_COLOR_32x32:
                return iconColor32x32Filename != null ? loadImage(iconColor32x32Filename) : null;
            case BeanInfo.ICON_MONO_16x16:
                return iconMono16x16Filename != null ? loadImage(iconMono16x16Filename) : null;
            case BeanInfo.ICON_MONO_32x32:
                return iconMono32x32Filename != null ? loadImage(iconMono32x32Filename) : null;
            default:
                return null;
        }
    }
}
