/*
 * Describes BGControlPanel_07 to the JavaBeans Introspector: seven properties bound to the panel's
 * get/set pairs, no icons, and the BeanInfo of the panel's superclass as additional information,
 * so that inherited properties are merged in. The calendar and string properties of each date
 * describe the same date in two forms.
 */
package seltevo.billing.module.common;

import java.awt.Image;
import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

public class BGControlPanel_07BeanInfo extends SimpleBeanInfo
{
    Class beanClass;
    String iconColor16x16Filename;
    String iconColor32x32Filename;
    String iconMono16x16Filename;
    String iconMono32x32Filename;

    public BGControlPanel_07BeanInfo()
    {
        beanClass = BGControlPanel_07.class;
        iconColor16x16Filename = null;
        iconColor32x32Filename = null;
        iconMono16x16Filename = null;
        iconMono32x32Filename = null;
    }

    /**
     * Any missing accessor makes its PropertyDescriptor constructor throw. The method then prints
     * the error and returns null, and the Introspector falls back to automatic analysis of the
     * class.
     */
    public PropertyDescriptor[] getPropertyDescriptors()
    {
        try
        {
            PropertyDescriptor _dateCalendar1 = new PropertyDescriptor("dateCalendar1", beanClass, "getDateCalendar1", "setDateCalendar1");
            // Display names "date1" and "date2" match the property-change names that
            // setDateCalendar1 and setDateCalendar2 fire.
            _dateCalendar1.setDisplayName("date1");
            _dateCalendar1.setShortDescription("date1");
            PropertyDescriptor _dateCalendar2 = new PropertyDescriptor("dateCalendar2", beanClass, "getDateCalendar2", "setDateCalendar2");
            _dateCalendar2.setDisplayName("date2");
            _dateCalendar2.setShortDescription("date2");
            PropertyDescriptor _dateString1 = new PropertyDescriptor("dateString1", beanClass, "getDateString1", "setDateString1");
            _dateString1.setDisplayName("dateString1");
            _dateString1.setShortDescription("dateString1");
            PropertyDescriptor _dateString2 = new PropertyDescriptor("dateString2", beanClass, "getDateString2", "setDateString2");
            _dateString2.setDisplayName("dateString2");
            _dateString2.setShortDescription("dateString2");
            PropertyDescriptor _parentFrame = new PropertyDescriptor("parentFrame", beanClass, "getParentFrame", "setParentFrame");
            _parentFrame.setDisplayName("parentFrame");
            _parentFrame.setShortDescription("parentFrame");
            // No display name is set here, so FeatureDescriptor reports the programmatic name
            // "titleBorderName" instead.
            PropertyDescriptor _titleBorderName = new PropertyDescriptor("titleBorderName", beanClass, "getTitleBorderName", "setTitleBorderName");
            
            PropertyDescriptor _titledBorder1 = new PropertyDescriptor("titledBorder1", beanClass, "getTitledBorder1", "setTitledBorder1");
        	// Shown as "border"; its setter also replaces the border the panel draws.
        	_titledBorder1.setDisplayName("border");
            PropertyDescriptor[] pds = new PropertyDescriptor[]
            {  
                    _dateCalendar1,                    
                    _dateCalendar2,
                    _dateString1,
                    _dateString2,
                    _parentFrame,
                    _titleBorderName,
                    _titledBorder1};
            return pds;
        }
        catch(IntrospectionException ex)
        {
            ex.printStackTrace();
            return null;
        }
    }

    /**
     * All four filenames are null, so no icon is ever loaded and each kind returns null.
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

	/**
	 * The superclass of beanClass is JPanel, so its introspected BeanInfo is returned as
	 * additional information, and its properties, events and methods are combined with those
	 * declared here. On an IntrospectionException the error is printed, and null means there is no
	 * additional information.
	 */
	public BeanInfo[] getAdditionalBeanInfo ()
	{
		Class superclass = beanClass.getSuperclass ();
		try
		{
			final BeanInfo superBeanInfo = Introspector.getBeanInfo (superclass);
			return new BeanInfo[] { superBeanInfo };
		}
		catch (IntrospectionException ex)
		{
			ex.printStackTrace ();
			return null;
		}
	}
}
