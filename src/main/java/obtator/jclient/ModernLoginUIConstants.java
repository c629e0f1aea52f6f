/*
 * Holds the size scale of the modern login layout; LoginUiScale multiplies these factors by its
 * unit of 10.
 */
package obtator.jclient;

/**
 * Constants of the modern login layout.
 */
public class ModernLoginUIConstants {

public enum Size {
   /**
    * Scale factors relative to M: S is half, L double, XL four times.
    */
   S(0.5d),
   M(1.0d),
   L(2.0d),
   /**
    * XL is 4.0, so with the unit of 10 it comes to 40 before scaling.
    */
   XL(4.0d);

   private double m_size;

   public double size() {
      return this.m_size;
   }

   private Size(double size) {
      this.m_size = size;
   }
}
}
