/*
 * Paints a Swing check box with one shared delegate: `createUI` hands every check box the same
 * instance, so `paint` keeps all layout state in locals. `installUI` registers a focus renderer
 * with `FloatingFocusManager` and adds the manager's shared instance as a focus listener, and
 * `uninstallUI` undoes both. `paint` lays out the icon and text inside the insets, then picks an
 * icon from the button model's state, or paints the fixed default icon when the button has none.
 * Text is drawn through an HTML view when one is attached, otherwise in the enabled or disabled
 * color with the mnemonic underlined.
 */
package obtator.jtscomponents.plaf;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Rectangle;

import javax.swing.AbstractButton;
import javax.swing.ButtonModel;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.SwingUtilities;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicHTML;
import javax.swing.plaf.metal.MetalCheckBoxUI;
import javax.swing.text.View;

import mivalia.DontObfuscate;

import obtator.jtscomponents.effect.FloatingFocusManager;
import obtator.trader.common.ComponentUtils;

/**
 * Check box UI that paints its own default icon
 * no matter what the current laf is.  
 */ 
public class LauncherCheckBoxUI extends MetalCheckBoxUI implements DontObfuscate
{
   /**
    * This one instance is returned for every check box, and `paint` is synchronized on it, so
    * paints of all check boxes using this UI run one at a time.
    */
   private static final LauncherCheckBoxUI instance =  new LauncherCheckBoxUI();
   private static final CheckBoxIcon defaultIcon = new CheckBoxIcon();

   public static ComponentUI createUI(JComponent c) 
   {
      return instance;
   }

   @Override
   public void installUI(JComponent c) 
   {
      super.installUI(c);
      c.putClientProperty("DISABLE_BLUR", true);
      
      // `installHoverEffect` can replace this renderer later, because each `setRenderer` call
      // overrides the previous one for the component.
      FloatingFocusManager.setRenderer(c, new DefaultRenderer());
      c.addFocusListener(FloatingFocusManager.getInstance());
   }
   
   /**
    * Call this after `installUI`, since `installUI` registers its `DefaultRenderer` and would
    * overwrite a hover renderer set earlier.
    */
   protected void installHoverEffect(JComponent c)
   {
      FloatingFocusManager.setRenderer(c, new HoverRenderer());
   }
   
   

   @Override
   public void uninstallUI(JComponent c) 
   {
      super.uninstallUI(c);

      // Removes the same shared listener that `installUI` added and clears the renderer with null,
      // so a component can be reinstalled cleanly.
      c.removeFocusListener(FloatingFocusManager.getInstance());
      FloatingFocusManager.setRenderer(c, null);
   }

   /**
    * Left empty so the call near the end of `paint` draws no focus rectangle.
    */
   @Override
   protected void paintFocus(Graphics g, Rectangle t, Dimension d) 
   {
   }


   @Override
   public synchronized void paint(Graphics g, JComponent c) 
   {
      AbstractButton b = (AbstractButton) c;
      ButtonModel model = b.getModel();

      Dimension size = c.getSize();

      Font f = c.getFont();
      g.setFont(f);
      FontMetrics fm = c.getFontMetrics(f);
       
      Rectangle viewRect = new Rectangle(size);
      Rectangle iconRect = new Rectangle();
      Rectangle textRect = new Rectangle();

      Insets i = c.getInsets();
      viewRect.x += i.left;
      viewRect.y += i.top;
      // `viewRect.x` already equals `i.left`, so this subtracts left plus right; a 100x20 button
      // with top 2, left 3, bottom 2, right 3 gets the rectangle (3, 2, 94, 16).
      viewRect.width -= (i.right + viewRect.x);
      viewRect.height -= (i.bottom + viewRect.y);

      Icon icon = b.getIcon();
      String text = b.getText();

      // the default icon is only used for layout here; the button's own icon decides below
      Icon layoutIcon = icon;
      // Without an icon the default icon still reserves its space, so the text lands beside the
      // spot where it is painted below.
      if (layoutIcon == null)
         layoutIcon = getDefaultIcon();

      // Fills `iconRect` and `textRect` and returns the text as it fits `textRect`, shortened when
      // it is too wide.
      String clippedText = SwingUtilities.layoutCompoundLabel(c, fm, text, 
                  layoutIcon, b.getVerticalAlignment(), b.getHorizontalAlignment(),
                  b.getVerticalTextPosition(), b.getHorizontalTextPosition(),
                  viewRect, iconRect, textRect, b.getIconTextGap());
                  
      
      // State precedence is disabled, then pressed-and-armed, then selected, then rollover; for
      // example an enabled, selected, hovered button with rollover enabled tries the
      // rollover-selected icon, then the selected icon.
      if (icon != null) 
      {
         if (!model.isEnabled())
         {
            if (model.isSelected())
               icon = b.getDisabledSelectedIcon();
            else
               icon = b.getDisabledIcon();
         }
         else if (model.isPressed() && model.isArmed())
         {
            icon = b.getPressedIcon();
            if (icon == null)           
               icon = b.getSelectedIcon();
         }
         else if (model.isSelected())            
         {
            if (b.isRolloverEnabled() && model.isRollover())
            {
               icon = b.getRolloverSelectedIcon();
               if (icon == null)
                  icon = b.getSelectedIcon();
            }
            else
               icon = b.getSelectedIcon();
         }
         else if (b.isRolloverEnabled() && model.isRollover()) 
         {
            icon = b.getRolloverIcon();
         }
         
         // Any state whose icon is unset falls back to the plain icon, which is non-null here
         // because of the check above.
         if (icon == null)
            icon = b.getIcon();

         icon.paintIcon(c, g, iconRect.x, iconRect.y);
      }
      else
      {
         // No state lookup happens on this path: the same default icon object is painted in every
         // model state.
         icon = getDefaultIcon();
         icon.paintIcon(c, g, iconRect.x, iconRect.y);
      }

      if (clippedText == null)
         return;

      // `BasicHTML` stores a `View` under this key when the text is HTML; painting that view
      // bypasses the color and mnemonic handling in the else branch.
      View v = (View) c.getClientProperty(BasicHTML.propertyKey);

      if (v != null)
      {
         v.paint(g, textRect);
      }
      else
      {      
         int mnemonicIndex = b.getDisplayedMnemonicIndex();

         if (model.isEnabled()) 
         {
            // *** paint the text normally
            g.setColor(getButtonTextColor(b));
         } 
         else 
         {
            g.setColor(getDisabledTextColor());
         }
         
         // `drawString` expects a baseline, so the ascent is added to the top of `textRect`.
         LauncherPaint.drawUnderlinedString(g, clippedText, mnemonicIndex, 
            textRect.x, textRect.y + fm.getAscent()); 
      }
      
      // Focus is only painted when the laid-out text has a non-empty area, which excludes
      // icon-only check boxes.
      if (b.hasFocus() && b.isFocusPainted() &&
          textRect.width > 0 && textRect.height > 0) 
      {
         paintFocus(g, textRect, size);
      }
   }  

   /**
    * Subclasses can override this to change the enabled text color; disabled text always uses
    * `getDisabledTextColor`.
    */
   protected Color getButtonTextColor(AbstractButton b)
   {
      return ComponentUtils.getReadableForeground(b);
   }

   /**
    * @return the defaultIcon
    */
   @Override
   public Icon getDefaultIcon()
   {
      // Every check box without its own icon shares this single static icon.
      return defaultIcon;
   }
}
