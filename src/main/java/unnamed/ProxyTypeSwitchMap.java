/*
 * Builds an array indexed by Proxy.Type ordinal once, when the class loads: DIRECT maps to 1, HTTP
 * maps to 2, and every other type stays 0.
 */
package unnamed;

import java.net.Proxy;

public abstract class ProxyTypeSwitchMap {
   // Maps Proxy.Type ordinals to switch case indices.
   public static final int[] proxyTypes;

   static {
      int[] ordinals = new int[Proxy.Type.values().length];
      try {
         // Catching NoSuchFieldError lets the table still load if a constant is missing at run
         // time; that type's entry then stays 0.
         ordinals[Proxy.Type.DIRECT.ordinal()] = 1;
      } catch (NoSuchFieldError e) {
      }
      try {
         ordinals[Proxy.Type.HTTP.ordinal()] = 2;
      } catch (NoSuchFieldError e) {
      }
      proxyTypes = ordinals;
   }
}
