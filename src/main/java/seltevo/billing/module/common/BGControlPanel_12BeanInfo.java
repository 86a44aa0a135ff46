/*
 * Supplies JavaBeans metadata for BGControlPanel_12. getPropertyDescriptors returns an empty,
 * non-null array, which declares no properties instead of the null that would let the Introspector
 * find them by reflection. getIcon loads the image named by the field for the requested kind; it
 * returns null when that field is null or the kind is none of the four. getAdditionalBeanInfo
 * passes on the superclass's BeanInfo, and if introspecting the superclass fails it prints the
 * error and returns null.
 */
package seltevo.billing.module.common;

import java.beans.BeanInfo;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

public class BGControlPanel_12BeanInfo extends SimpleBeanInfo {
  private Class beanClass = BGControlPanel_12.class;
  private String iconColor16x16Filename;
  private String iconColor32x32Filename;
  private String iconMono16x16Filename;
  private String iconMono32x32Filename;
  public PropertyDescriptor[] getPropertyDescriptors() {
    PropertyDescriptor[] pds = new PropertyDescriptor[] 
    {
    };
    return pds;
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

  public java.beans.BeanInfo[] getAdditionalBeanInfo() {
    Class superclass = beanClass.getSuperclass();
try {
BeanInfo superBeanInfo = Introspector.getBeanInfo(superclass);
BeanInfo[] result = new BeanInfo[] { superBeanInfo };
    return result;
} 
catch(java.beans.IntrospectionException ex) {
    ex.printStackTrace();
    return null;
}

  }
}
