/*
 * Supplies one item's images and icons in normal, dimmed, disabled, hover and selected forms, and
 * gives access to an alternate provider. The defaults that take a size ignore it and return the
 * unsized variant, and setScale does nothing. Implementers therefore override these only when they
 * support sizes or scaling.
 */
package trader.common;

import java.awt.Image;

import javax.swing.Icon;

import obtator.jauthentication.IconSource;

/**
 * Provides the images and icons of one item in several forms.
 */
public interface IconProvider extends IconSource {
    Image getImage();
    
    default Image getImage(int size) {
    	return getImage();
    }

    default void setScale(double scale) {
    	;
    }
    
    Image getDimmedImage();

    default Icon getDimmedIcon(int size) {
    	return getDimmedIcon();
    }

    @Override
    Icon getDimmedIcon();

    default Icon getIcon(int size) {
    	return getIcon();
    }
    
    Icon getIcon();
    
    default Icon getDisabledIcon(int size) {
    	return getDisabledIcon();
    }
    
    Icon getDisabledIcon();

    Image getHoverImage();

    Image getSelectedImage();
    
    IconProvider getAlternate();

	Image getDisabledImage(int size);

	Image getScaledImage(int size, float initialScaleFraction);
}
