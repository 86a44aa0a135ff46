/*
 * Bean info for BGTitleBorder that publishes only the titleName property, read and written through
 * getTitleName and setTitleName. It adds the superclass's bean info, so builder tools still see
 * the inherited TitledBorder properties. The four icon file names are left null, so getIcon
 * returns null for every kind unless one is assigned. Introspection errors are printed and give
 * null.
 */
package seltevo.billing.module.common;

import java.awt.Image;
import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

public class BGTitleBorderBeanInfo extends SimpleBeanInfo{
  Class beanClass = seltevo.billing.module.common.BGTitleBorder.class;
  String iconColor16x16Filename;
  String iconColor32x32Filename;
  String iconMono16x16Filename;
  String iconMono32x32Filename;
  public BGTitleBorderBeanInfo() {
  }
  public PropertyDescriptor[] getPropertyDescriptors() {
    try {
      PropertyDescriptor _titleName =
       new  PropertyDescriptor("titleName", beanClass, "getTitleName", "setTitleName");
      _titleName.setDisplayName("titleName");
      _titleName.setShortDescription("titleName");
      PropertyDescriptor[] pds = new PropertyDescriptor[] {_titleName};
      return pds;
    }
    catch(IntrospectionException ex) {
      ex.printStackTrace();
      return null;
    }
  }

  public Image getIcon(int iconKind) {
    // Only the four standard icon kinds are handled; any other kind falls through to null.
    switch (iconKind) {
      case java.beans.BeanInfo.ICON_COLOR_16x16 :
        return iconColor16x16Filename != null ? loadImage(iconColor16x16Filename) : null;
      case java.beans.BeanInfo.ICON_COLOR_32x32 :
        return iconColor32x32Filename != null ? loadImage(iconColor32x32Filename) : null;
      case java.beans.BeanInfo.ICON_MONO_16x16 :
        return iconMono16x16Filename != null ? loadImage(iconMono16x16Filename) : null;
      case java.beans.BeanInfo.ICON_MONO_32x32 :
        return iconMono32x32Filename != null ? loadImage(iconMono32x32Filename) : null;
    }

    return null;
  }
  public BeanInfo[] getAdditionalBeanInfo() {
    Class superclass = beanClass.getSuperclass();
    try {
      BeanInfo superBeanInfo = Introspector.getBeanInfo(superclass);
      return new BeanInfo[] {superBeanInfo};
    } catch(IntrospectionException ex) {
      ex.printStackTrace();
      return null;
    }
  }
}
