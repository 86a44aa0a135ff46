/*
 * Describes BGControlPanel_09's five properties to the JavaBeans introspector and supplies
 * optional icons. Each descriptor pairs a property name with its getter and setter on the panel,
 * and most also get a display name and short description for builder tools.
 */
package seltevo.billing.module.common;

import java.awt.Image;
import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

public class BGControlPanel_09BeanInfo extends SimpleBeanInfo {

    /**
     * All descriptors are resolved against this class, so renaming an accessor on the panel makes
     * construction throw IntrospectionException.
     */
    Class beanClass = BGControlPanel_09.class;

    String iconColor16x16Filename;

    String iconColor32x32Filename;

    String iconMono16x16Filename;

    String iconMono32x32Filename;

    public PropertyDescriptor[] getPropertyDescriptors() {
        try {
            // The property is named dateCalendar but is shown as "date", which matches the event
            // name that setDateCalendar fires.
            PropertyDescriptor _dateCalendar = new PropertyDescriptor("dateCalendar", beanClass, "getDateCalendar", "setDateCalendar");
            _dateCalendar.setDisplayName("date");
            _dateCalendar.setShortDescription("date");
            // Writes through setDateString, which updates the button and calendar without firing a
            // property change.
            PropertyDescriptor _dateString = new PropertyDescriptor("dateString", beanClass, "getDateString", "setDateString");
            _dateString.setDisplayName("dateString");
            _dateString.setShortDescription("dateString");
            PropertyDescriptor _parentFrame = new PropertyDescriptor("parentFrame", beanClass, "getParentFrame", "setParentFrame");
            _parentFrame.setDisplayName("parentFrame");
            _parentFrame.setShortDescription("parentFrame");
            // The boolean getter follows the "is" prefix. With no short description set,
            // FeatureDescriptor reports the display name in its place.
            PropertyDescriptor _showBorder = new PropertyDescriptor("showBorder", beanClass, "isShowBorder", "setShowBorder");
            _showBorder.setDisplayName("showBorder");
            PropertyDescriptor _titleBorderName = new PropertyDescriptor("titleBorderName", beanClass, "getTitleBorderName", "setTitleBorderName");
            _titleBorderName.setDisplayName("titleBorderName");
            _titleBorderName.setShortDescription("titleBorderName");

            // Tools list the properties in this array order.
            PropertyDescriptor[] pds = new PropertyDescriptor[]{_dateCalendar, _dateString, _parentFrame, _showBorder, _titleBorderName
            };
            return pds;
        } catch (IntrospectionException ex) {
            ex.printStackTrace();
            // A null result sends the Introspector back to plain reflection for this class.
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
