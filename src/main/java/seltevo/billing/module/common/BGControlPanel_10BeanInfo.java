/*
 * Gives the JavaBeans introspector BGControlPanel_10's calendar property, optional icons and the
 * superclass's BeanInfo. getAdditionalBeanInfo adds the superclass's introspected BeanInfo, so
 * tools also see the inherited JPanel properties.
 */
package seltevo.billing.module.common;

import java.awt.Image;
import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

public class BGControlPanel_10BeanInfo extends SimpleBeanInfo {

    Class beanClass =  BGControlPanel_10.class;
    String iconColor16x16Filename;

    String iconColor32x32Filename;

    String iconMono16x16Filename;

    String iconMono32x32Filename;

    public PropertyDescriptor[] getPropertyDescriptors() {
        try {
            // Read-write through getCalendar and setCalendar. Setting it through a tool does not
            // refresh the combos or fire an event until setDate runs.
            PropertyDescriptor _calendar = new PropertyDescriptor("calendar", beanClass, "getCalendar",
                    "setCalendar");
            _calendar.setDisplayName("calendar");
            _calendar.setShortDescription("calendar");
            PropertyDescriptor[] pds = new PropertyDescriptor[]{
                _calendar
            };
            return pds;
        } catch (IntrospectionException ex) {
            ex.printStackTrace();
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

    public BeanInfo[] getAdditionalBeanInfo() {
        // For this bean the superclass is JPanel.
        Class superclass = beanClass.getSuperclass();
        try {
            // Returned as additional BeanInfo, so the Introspector merges the superclass's
            // properties with this class's descriptors.
            BeanInfo superBeanInfo = Introspector.getBeanInfo(superclass);
            return new BeanInfo[]{
                        superBeanInfo
                    };
        } catch (IntrospectionException ex) {
            ex.printStackTrace();
            // Null means no additional BeanInfo is added.
            return null;
        }
    }
}
