/*
 * Describes BGControlPanel_04 to the JavaBeans Introspector, for example for a property sheet in a
 * GUI builder. getPropertyDescriptors exposes four boolean button-visibility properties, and each
 * one is bound by name to an is/set accessor pair on the bean class. getIcon reports no icon
 * because every icon filename stays null.
 */
package seltevo.billing.module.common;

import java.awt.Image;
import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

public class BGControlPanel_04BeanInfo extends SimpleBeanInfo
{
    /**
     * Class the descriptors are built against; the PropertyDescriptor constructor looks up the
     * named accessor methods on it.
     */
    Class beanClass;
    String iconColor16x16Filename;
    String iconColor32x32Filename;
    String iconMono16x16Filename;
    String iconMono32x32Filename;

    public BGControlPanel_04BeanInfo()
    {
        beanClass = BGControlPanel_04.class;
        iconColor16x16Filename = null;
        iconColor32x32Filename = null;
        iconMono16x16Filename = null;
        iconMono32x32Filename = null;
    }

    /**
     * Each PropertyDescriptor constructor checks by reflection that the named getter and setter
     * exist. If any one is missing, the IntrospectionException is printed and null is returned for
     * the whole list, and null tells the Introspector to fall back to automatic analysis of the
     * class.
     */
    public PropertyDescriptor[] getPropertyDescriptors()
    {
        try
		{
			final PropertyDescriptor _newButtonVisible = new PropertyDescriptor ( "newButtonVisible", beanClass, "isNewButtonVisible", "setNewButtonVisible" );
			_newButtonVisible.setDisplayName ( "NewButtonVisible" );
			_newButtonVisible.setShortDescription ( "NewButtonVisible" );
			final PropertyDescriptor _copyButtonVisible = new PropertyDescriptor ( "copyButtonVisible", beanClass, "isCopyButtonVisible", "setCopyButtonVisible" );
			_copyButtonVisible.setDisplayName ( "copyButtonVisible" );
			_copyButtonVisible.setShortDescription ( "copyButtonVisible" );
			final PropertyDescriptor _editButtonVisible = new PropertyDescriptor ( "editButtonVisible", beanClass, "isEditButtonVisible", "setEditButtonVisible" );
			_editButtonVisible.setDisplayName ( "editButtonVisible" );
			_editButtonVisible.setShortDescription ( "editButtonVisible" );
			final PropertyDescriptor _deleteButtonVisible = new PropertyDescriptor ( "deleteButtonVisible", beanClass, "isDeleteButtonVisible", "setDeleteButtonVisible" );
			_deleteButtonVisible.setDisplayName ( "deleteButtonVisible" );
			_deleteButtonVisible.setShortDescription ( "deleteButtonVisible" );
			final PropertyDescriptor[] pds = new PropertyDescriptor[] {
				_newButtonVisible,
				_copyButtonVisible,
				_editButtonVisible,
				_deleteButtonVisible};
			return pds;
		}
        catch(IntrospectionException ex)
        {
            ex.printStackTrace();
            return null;
        }
    }

    /**
     * loadImage would resolve a filename as a resource relative to this class, but all four
     * filenames are null, so every listed kind returns null, and so does any other kind.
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
