/*
 * Supplies JavaBeans metadata for BGControlPanel_14, naming each property's accessors explicitly.
 * beginDate, endDate, dateString1 and dateString2 are read-only; beginDay, endDay and date are
 * write-only; showDays has both a getter and a setter. getIcon loads the image for the requested
 * kind when that kind's file name field is set and returns null otherwise.
 */
package seltevo.billing.module.common;

import java.beans.BeanInfo;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

public class BGControlPanel_14BeanInfo extends SimpleBeanInfo {
  Class beanClass = BGControlPanel_14.class;
  String iconColor16x16Filename;
  String iconColor32x32Filename;
  String iconMono16x16Filename;
  String iconMono32x32Filename;
  public PropertyDescriptor[] getPropertyDescriptors() {
    try {
      // Each constructor looks up the named methods on beanClass and throws IntrospectionException
      // if one is not found. The catch below then makes the whole method return null, which the
      // Introspector treats as no explicit descriptors and falls back to reflection.
      PropertyDescriptor _beginDate = new PropertyDescriptor ( "beginDate", beanClass, "getBeginDate", null );
      PropertyDescriptor _beginDay = new PropertyDescriptor ( "beginDay", beanClass, null, "setBeginDay" );
      PropertyDescriptor _date = new PropertyDescriptor ( "date", beanClass, null, "setDate" );
      PropertyDescriptor _dateString1 = new PropertyDescriptor ( "dateString1", beanClass, "getDateString1", null );
      PropertyDescriptor _dateString2 = new PropertyDescriptor ( "dateString2", beanClass, "getDateString2", null );
      PropertyDescriptor _endDate = new PropertyDescriptor ( "endDate", beanClass, "getEndDate", null );
      PropertyDescriptor _endDay = new PropertyDescriptor ( "endDay", beanClass, null, "setEndDay" );
      PropertyDescriptor _showDays = new PropertyDescriptor ( "showDays", beanClass, "isShowDays", "setShowDays" );
      // Only display names and short descriptions are set here; dateString1 and dateString2 keep
      // their property names as display names.
      _beginDate.setDisplayName ( "beginDate" );
      _beginDate.setShortDescription ( "beginDate" );
      _beginDay.setDisplayName ( "beginDate" );
      _beginDay.setShortDescription ( "beginDate" );
      _date.setDisplayName ( "Date" );
      _date.setShortDescription ( "Date" );
      _endDate.setDisplayName ( "endDate" );
      _endDate.setShortDescription ( "endDate" );
      _endDay.setDisplayName ( "endDate" );
      _endDay.setShortDescription ( "endDate" );
      _showDays.setDisplayName ( "showDays" );
      _showDays.setShortDescription ( "showDays" );
      PropertyDescriptor[] pds = new PropertyDescriptor[] {
        _beginDate,
        _beginDay,
        _date,
        _dateString1,
        _dateString2,
        _endDate,
        _endDay,
        _showDays,
      };
      return pds;
    } catch (Exception exception) {
      exception.printStackTrace();
      return null;
    }
  }

  public java.awt.Image getIcon(int iconKind) {
    switch (iconKind) {
      case BeanInfo.ICON_COLOR_16x16: 
        return iconColor16x16Filename != null ? loadImage(iconColor16x16Filename): null;
      case BeanInfo.ICON_COLOR_32x32: 
        return iconColor32x32Filename != null ? loadImage(iconColor32x32Filename): null;
      case BeanInfo.ICON_MONO_16x16: 
        return iconMono16x16Filename != null ? loadImage(iconMono16x16Filename): null;
      case BeanInfo.ICON_MONO_32x32: 
        return iconMono32x32Filename != null ? loadImage(iconMono32x32Filename): null;
    }
    return null;
  }
}
