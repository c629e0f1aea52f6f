/*
 * One list helper that removes duplicates in place.
 */
package obtator.jutils;

import java.util.LinkedHashSet;
import java.util.List;

/**
 * Helpers for lists.
 */
public final class ListUtil {

  private ListUtil() {
  }

  /** Keeps the first of equal elements, in their order. */
  public static <T> void removeDuplicates(List<T> list) {
    // The LinkedHashSet keeps first occurrences in order, judged by equals and hashCode, so [b, a,
    // b, c] becomes [b, a, c]. The list must support clear and addAll.
    LinkedHashSet<T> unique = new LinkedHashSet<>(list);
    list.clear();
    list.addAll(unique);
  }
}
