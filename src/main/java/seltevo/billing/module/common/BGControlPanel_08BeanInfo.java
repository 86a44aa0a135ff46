/*
 * Tells the JavaBeans introspector which properties BGControlPanel_08 exposes and which icons it
 * has. getPropertyDescriptors builds four descriptors by naming each property's getter and setter,
 * and getIcon loads an icon only when the filename field for the requested kind is set.
 */
package seltevo.billing.module.common;

import java.awt.Image;
import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

public class BGControlPanel_08BeanInfo extends SimpleBeanInfo
{
    /**
     * Every descriptor below is resolved against this class, so the named accessor methods must
     * exist on BGControlPanel_08 with matching signatures.
     */
    Class beanClass = BGControlPanel_08.class;

    /**
     * None of the four icon filenames is assigned here, so while they stay null getIcon returns
     * null for every kind.
     */
    String iconColor16x16Filename;

    String iconColor32x32Filename;

    String iconMono16x16Filename;

    String iconMono32x32Filename;

    public PropertyDescriptor[] getPropertyDescriptors()
    {
        try
        {
            // The PropertyDescriptor constructor looks up the named methods by reflection and
            // throws IntrospectionException if either is absent or their types disagree.
            PropertyDescriptor _buttonPanelVisible = new PropertyDescriptor ( "buttonPanelVisible", beanClass, "isButtonPanelVisible", "setButtonPanelVisible" );
            _buttonPanelVisible.setDisplayName ( "buttonPanelVisible");
            _buttonPanelVisible.setShortDescription ( "buttonPanelVisible");
            // A null write method makes the property read-only, and the same holds for listValues.
            PropertyDescriptor _intValue = new PropertyDescriptor ( "intValue", beanClass, "getIntValue", null );
            PropertyDescriptor _listValues = new PropertyDescriptor ( "listValues", beanClass, "getListValues", null );
            PropertyDescriptor _titledBorder1 = new PropertyDescriptor ( "titledBorder1", beanClass, "getTitledBorder1", "setTitledBorder1" );

            PropertyDescriptor[] pds = new PropertyDescriptor[] {_buttonPanelVisible, _intValue, _listValues, _titledBorder1};
            return pds;
        }
        catch(IntrospectionException ex)
        {
            // Returning null makes the Introspector fall back to discovering properties by
            // reflection on the bean class.
            ex.printStackTrace(); return null;
        }

    }

    public Image getIcon(int iconKind)
    {
        switch ( iconKind )
        {
            case BeanInfo.ICON_COLOR_16x16: return iconColor16x16Filename != null ? loadImage( iconColor16x16Filename) : null;
            case BeanInfo.ICON_COLOR_32x32: return iconColor32x32Filename != null ? loadImage( iconColor32x32Filename) : null;
            case BeanInfo.ICON_MONO_16x16:  return iconMono16x16Filename  != null ? loadImage( iconMono16x16Filename)  : null;
            case BeanInfo.ICON_MONO_32x32:  return iconMono32x32Filename  != null ? loadImage( iconMono32x32Filename)  : null;
            default: return null;
        }
    }
}
