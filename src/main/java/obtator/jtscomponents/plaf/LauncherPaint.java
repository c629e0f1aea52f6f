/*
 * Provides static paint helpers for a custom look and feel: vertical gradients, rounded outlines
 * and fills, arrows, bevels, title bars and text drawn with desktop font hints. The rounded and
 * plain fill helpers switch antialiasing on for one drawing call and then set it back to the
 * default value, not to whatever value was there before. Title bar painting reads the
 * `RootPane.titleStyle` string from `UIManager` and chooses a classic gradient, a gloss, a bottom
 * shadow or a flat fill from it. Two pieces of static state are shared by all callers: a flag that
 * limits the missing-style warning to one report, and a desktop-hints map that is fetched from the
 * toolkit once and then reused.
 */
package obtator.jtscomponents.plaf;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Stroke;
import java.awt.Toolkit;
import java.awt.geom.GeneralPath;
import java.util.Map;

import javax.swing.JComponent;
import javax.swing.UIManager;
import javax.swing.plaf.basic.BasicGraphicsUtils;
import javax.swing.plaf.metal.MetalLookAndFeel;

import obtator.jutils.ColorUtils;
import obtator.jutils.Flags;

public final class LauncherPaint // static constants / functions designed to serve the needs of the Twslauncher laf 
{
   // shade colors  
   static public final Color darkShade = new Color(0,0,0,55);
   /**
    * Both shades are 55 of 255 alpha, so they darken or lighten whatever is underneath rather than
    * replacing it.
    */
   static public final Color lightShade = new Color(255,255,255,55);

   /**
    * Fully transparent, used as the far end of gradients so that shading fades out to nothing.
    */
   static public final Color clear = new Color(0,0,0,0);

   static public final Color mediumLight = new Color(255,255,255,155);
   static public final Color transparentWhite = new Color(255,255,255,0);
   static public final Color brightWhite = new Color(255,255,255,224);

   static public final Color faintWhite = new Color(255,255,255,16);

   // true until the warning about a missing title style in the UIManager has been logged
   static public boolean TITLE_STYLE_WARNED = true;   

   /**
    * Stays true until `getDesktopHints` first queries the toolkit; after that a null result is
    * cached and never asked for again.
    */
   static public boolean desktopHintsPending = true;  
   static public Map desktopHints = null;

   /**
    * no instances
    */
   private LauncherPaint() 
   {
   }

   static public void paintGradient(Graphics g, JComponent c, Color one, Color two)
   {
      // The rectangle starts at 0,0 in the component's own coordinates.
      paintSplitGradient(g, new Rectangle(c.getSize()), one, two);
   }

   static public void paintGradient3(Graphics g, JComponent c, Color one, Color two, Color three)
   {
      // Here the rectangle starts at 0,0 in the component's own coordinates.
      paintThreeStopGradient(g, new Rectangle(c.getSize()), one, two, three);
   }


   /**
    * Mirrors the gradient: the top half goes from `one` to `two` and the bottom half from `two`
    * back to `one`; with a height of 21, `h` is 10, so the top band is 10 rows and the bottom band
    * takes the odd row and is 11.
    */
   static public void paintSplitGradient(Graphics g, Rectangle r, Color one, Color two)
   {
      Graphics2D g2 = (Graphics2D) g;
      int h = r.height/2; 

      GradientPaint paint = new GradientPaint(r.x, r.y, one, r.x, r.y + h, two);
      g2.setPaint(paint);

      g2.fillRect(r.x, r.y, r.width, h);

      paint = new GradientPaint(r.x, r.y + h, two, r.x, r.y + r.height, one);

      g2.setPaint(paint);
      g2.fillRect(r.x, r.y + h, r.width, r.height-h);
   }

   /**
    * The top third blends from `one` to `two` and the remaining two thirds from `two` to `three`;
    * with a height of 30, the bands are 10 and 20 rows.
    */
   static public void paintThreeStopGradient(Graphics g, Rectangle r, Color one, Color two, Color three)
   {
      Graphics2D g2 = (Graphics2D) g;
      int h = (int) (r.getHeight()/3); 

      GradientPaint paint = new GradientPaint(r.x, r.y, one, r.x, r.y + h, two);
      g2.setPaint(paint);

      g2.fillRect(r.x, r.y, r.width, h);

      paint = new GradientPaint(r.x, r.y + h, two, r.x, r.y + r.height, three);

      g2.setPaint(paint);
      g2.fillRect(r.x, r.y + h, r.width, r.height-h);
   }


   /**
    * Fills use this arc directly, while `drawDefaultRoundOutline` ends up drawing with an arc of
    * 10, because `drawRoundOutline` subtracts 2.
    */
   public static final int ARC_SIZE = 12;

   /**
    * paints a rounded border
    */ 
   static public void paintRoundBorder(Graphics g, int x, int y, int width, int height, int arc)
   {
      paintRoundBorderStroke(g, x, y, width, height, arc, 2.0f);
   }


   /**
    * paints a rounded border with a custom stroke width
    */ 
   static public void paintRoundBorderStroke(Graphics g, int x, int y, int width, int height, 
      int arc, float w)
   {
      Graphics2D g2d = (Graphics2D) g;
      // The caller's stroke is saved here and restored at the end, but antialiasing is left at the
      // default rather than at its earlier value.
      Stroke stroke = g2d.getStroke();

      g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
      
      g2d.setStroke(new BasicStroke(w));
      // `drawRoundRect` covers width+1 by height+1 pixels, so the -1 keeps the outline inside the
      // given area.
      g2d.drawRoundRect(x, y, width-1, height-1, arc, arc);
      g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_DEFAULT);  

      g2d.setStroke(stroke);
   }


   static public void fillUpArrow(Graphics2D g2, int w, int h)
   {
      GeneralPath shape = new GeneralPath();
      // Only `w` sizes the triangle: for w=20 the apex is at (10, 7) and the base runs from x 5 to
      // 15 at y 14.
      float y = w * 0.35f;
      shape.moveTo(w * 0.5f, y);
      shape.lineTo(w * 0.75f, y + w * 0.35f);
      shape.lineTo(w * 0.25f, y + w * 0.35f);

      g2.fill(shape);
   }

   static public void fillDownArrow(Graphics2D g2, int w, int h)
   {
      GeneralPath shape = new GeneralPath();
      float y = w * 0.35f;
      // Mirrors the up arrow from the bottom edge: for w=20 and h=30 the tip is at (10, 23) and
      // the base lies at y 16.
      shape.moveTo(w * 0.5f, h - y);
      shape.lineTo(w * 0.75f, h - (y + w * 0.35f));
      shape.lineTo(w * 0.25f, h - (y + w * 0.35f));

      g2.fill(shape);
   }

   static public void drawDefaultRoundOutline(Graphics g, int x, int y, int width, int height)
   {
      drawRoundOutline(g, x, y, width, height, ARC_SIZE);
   }

   static public void fillDefaultRoundRect(Graphics g, int x, int y, int width, int height)
   {
      fillRoundRect(g, x, y, width, height, ARC_SIZE);
   }


   static public void drawRoundOutline(Graphics g, int x, int y, int width, int height, int arc)
   {
      Graphics2D g2d = (Graphics2D) g;

      g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
      g2d.drawRoundRect(x, y, width-1, height-1, arc-2, arc-2);
      g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_DEFAULT);
   }



   static public void fillRoundRect(Graphics g, int x, int y, int width, int height, int arc) 
   {
      Graphics2D g2d = (Graphics2D) g;

      g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
      g2d.fillRoundRect(x, y, width, height, arc, arc);
      g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_DEFAULT);
   }

   static public void fillPlainRect(Graphics g, int x, int y, int width, int height)
   {
      Graphics2D g2d = (Graphics2D) g;

      g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
      g2d.fillRect(x, y, width, height);
      g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_DEFAULT);
   }


   // UI / constants for use by the Twslauncher look and feel 

   /**
    * paints a gradient title bar of given color on the 
    * specified area. The current LaF must set the key 
    * UIKeys.ROOT_PANE_TITLE_STYLE to a non-null value
    * in order for this method to decide how to paint the bar. 
    */ 
   static public void paintTitleBar(Color c, boolean selected, Rectangle r, Graphics2D g2)
   {
      // A missing style is reported only once, because `TITLE_STYLE_WARNED` flips to false;
      // painting still goes on, and with no style set none of the flags match, so the bar gets a
      // flat fill of `c`.
      if (UIManager.getString("RootPane.titleStyle") == null)
      {
         if (TITLE_STYLE_WARNED)
         {
            Flags.warn("UIKeys.ROOT_PANE_TITLE_STYLE has not been set within the UIManager");
            Flags.warn("Current LAF is: " + UIManager.getLookAndFeel());
            Flags.warn("Current Theme is: " + MetalLookAndFeel.getCurrentTheme().getName());
            Flags.logError("UIKeys.ROOT_PANE_TITLE_STYLE has not been set within the UIManager");
            TITLE_STYLE_WARNED = false;
         }
      }

      boolean titleStyleClassic = isClassicTitleStyle();   

      boolean xpVista = LauncherPaint.isXpVistaTitleStyle(); 
      boolean unix = LauncherPaint.isUnixTitleStyle();

      if (titleStyleClassic)
      {
         if (selected)
         {
            // The classic selected bar runs horizontally from `c` at the left edge to the look and
            // feel's light title color at the right edge.
            Color end = UIManager.getColor("RootPane.titleBackgroundLight");

            g2.setPaint(new GradientPaint(r.x, r.y, c, 
                     r.x + r.width, r.y, end));                 
         }
         else 
         {
            // The unselected classic bar ignores `c`, and it needs this `UIManager` color to be
            // set, since `brighter()` is called on it.
            Color col = UIManager.getColor("RootPane.unselectedTitleBackground");
            g2.setPaint(new GradientPaint(r.x, r.y, col, 
                     r.x + r.width, r.y, col.brighter()));
         }
      }
      else
         g2.setPaint(c);

      g2.fillRect(r.x, r.y, r.width, r.height);

      if (xpVista)
         paintGlossHighlight(r, g2);
      else if (unix)
      {
         // Darkens the bottom 30%: black at alpha 100 at the bottom edge fades to clear at 70% of
         // the height, so for a height of 30 the band is 9 rows starting at `r.y + 21`.
         g2.setPaint(new GradientPaint(0, r.y + r.height, ColorUtils.withAlpha(Color.BLACK, 100), 
                  0, r.y + r.height * 0.7f, clear));

         g2.fillRect(r.x, (int) (r.y + r.height * 0.7), r.width, (int) (r.height * 0.3));
      }

   }

   /**
    * checks whether the current title style is APPLE.
    */ 
   static public boolean isAppleTitleStyle()
   {
      return "apple".equals(UIManager.getString("RootPane.titleStyle"));
   }  

   /**
    * checks whether the current title style is UNIX 
    */ 
   static public boolean isUnixTitleStyle()
   {
      return "unix".equals(UIManager.getString("RootPane.titleStyle"));
   }

   /**
    * checks whether the current title style is XP/Vista
    */ 
   static public boolean isXpVistaTitleStyle()
   {
      return "xp_vista".equals(UIManager.getString("RootPane.titleStyle"));
   }

   /**
    * checks whether the current title style is classic
    */  
   static public boolean isClassicTitleStyle()
   {
      return "classic".equals(UIManager.getString("RootPane.titleStyle"));
   }

   public static void paintBevel(Graphics2D g2, int x, int y, int w, int h, boolean raised)
   {
      LauncherPaint.paintBevelRect(new Rectangle(x, y, w, h), g2, raised);
   }  

   public static void paintBevelRect(Rectangle r, Graphics2D g2, boolean raised)
   {
      // With `raised` the shade is dark at the top and light at the bottom, and the reverse when
      // it is false.
      applyBevelGradient(r, g2, raised);

      fillDefaultRoundRect(g2, r.x, r.y, r.width, r.height);
   }
   
   public static void paintBevelRectRound(Rectangle r, Graphics2D g2, boolean raised)
   {
      applyBevelGradient(r, g2, raised);
      
      // Uses the same gradient as `paintBevelRect`, but fills square corners through
      // `fillPlainRect`, whereas `paintBevelRect` fills rounded corners with `ARC_SIZE`.
      fillPlainRect(g2, r.x, r.y, r.width, r.height);
   } 
   
   private static void applyBevelGradient(Rectangle r, Graphics2D g2, boolean raised)
   {
      // The x coordinates are 0 because the color varies only with y; past its end points a
      // non-cyclic `GradientPaint` keeps the end color.
      g2.setPaint(new GradientPaint(0, r.y, 
                  raised ? darkShade : lightShade, 
                  0, r.y + r.height, 
                  raised ? lightShade : darkShade));      
   } 
     

   public static void paintGlossHighlight(Rectangle r, Graphics2D g2)
   {
      // Paints three bands and leaves the 60%–75% strip untouched; for a height of 40 the bands
      // cover rows 0–12, 12–24 and 30–40.
      g2.setPaint(new GradientPaint(0, r.y, clear, 
               0, r.y + r.height * 0.25f, darkShade));
      
      g2.fillRect(r.x, r.y, r.width, (int) (r.height * 0.3));    
      
      g2.setPaint(new GradientPaint(0, r.y + r.height * 0.3f, darkShade, 
               0, r.y + r.height * 0.6f, clear));
      
      g2.fillRect(r.x, (int) (r.y + r.height * 0.3), r.width, (int) (r.height * 0.3));
      
      g2.setPaint(new GradientPaint(0, r.y + r.height, darkShade, 
               0, r.y + r.height * 0.75f, clear));
      
      g2.fillRect(r.x, (int) (r.y + r.height * 0.75), r.width, (int) (r.height * 0.25)); 
   }
   
   /**
    * Fetches the toolkit's `awt.font.desktophints` on the first call and returns the cached map
    * afterwards, which may be null.
    */
   public static Map getDesktopHints()
   {
      if (desktopHintsPending)
      {
         Toolkit tk = Toolkit.getDefaultToolkit();         
         desktopHints = (Map)tk.getDesktopProperty("awt.font.desktophints");
         desktopHintsPending = false;
      }
      
      return desktopHints;
   }

   public static void applyDesktopHints(Graphics g)
   {
      Map desktopHints = getDesktopHints();

      // When the toolkit supplies no hints, the graphics context is left unchanged.
      if (desktopHints != null)
         ((Graphics2D)g).addRenderingHints(desktopHints);
   }

   public static void drawStringWithHints(Graphics g, String s, int x, int y)
   {  
      applyDesktopHints(g);  
      g.drawString(s, x, y);
   }
   
   public static void drawMnemonicString(Graphics g, String s, 
            int underlinedIndex, int x, int y)
   {  
      applyDesktopHints(g);
      // `BasicGraphicsUtils.drawString` treats the int as a character and underlines its first
      // occurrence, whereas `drawUnderlinedString` treats it as an index.
      BasicGraphicsUtils.drawString(g, s, underlinedIndex, x, y);
   }
   
   public static void drawUnderlinedString(Graphics g, String s, 
            int underlinedIndex, int x, int y)
   {  
      applyDesktopHints(g);
      // An index outside the string draws the text with no underline, which covers the usual
      // mnemonic index of -1.
      BasicGraphicsUtils.drawStringUnderlineCharAt(g, s, underlinedIndex, x, y);
   }
   
   public static boolean isTitleStyle(String style)
   {
      // Returns true for the input "apple" or "classic" when the current style matches it.
      boolean appleTitleStyle = "apple".equals(style);

      // Any other input, including "unix", "xp_vista" and null, gives false whatever the current
      // style is.
      if (appleTitleStyle)
         return isAppleTitleStyle();

      if ("classic".equals(style))
         return isClassicTitleStyle();

      return false;
   }
            
}
