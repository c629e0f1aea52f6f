/*
 * Provides null-safe emptiness tests for collections and maps, and an identity-based membership
 * test for arrays.
 */
package obtator.jutils;

import java.util.Collection;
import java.util.Map;

public class CollectionUtils {

  public static boolean isEmpty(Collection<?> collection) {
    return collection == null || collection.isEmpty();
  }

  public static boolean isEmpty(Map<?, ?> map) {
    return map == null || map.isEmpty();
  }

  /** True when the array holds the value itself (the same reference). A null array holds nothing. */
  public static <T> boolean contains2(T[] array, T value) {
    if (array == null) {
      return false;
    }
    for (T element : array) {
      // Uses == rather than equals, so an equal but distinct string is not found; a null value
      // matches a null element.
      if (element == value) {
        return true;
      }
    }
    return false;
  }
}
