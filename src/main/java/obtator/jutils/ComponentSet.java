/*
 * Keeps a thread-safe set whose entries drop out once nothing else references the item. Every
 * method locks on the set object.
 */
package obtator.jutils;

import java.util.Collections;
import java.util.Iterator;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * A set of components held weakly, so membership never keeps a disposed component alive.
 * Iteration works on a copy, so the set may change while it is walked.
 */
public class ComponentSet<T> implements Iterable<T> {

  /**
   * WeakHashMap keys hold the items, so membership follows their equals and hashCode.
   */
  private final Set<T> items = Collections.newSetFromMap(new WeakHashMap<>());

  public synchronized void add(T item) {
    items.add(item);
  }

  public synchronized void remove(T item) {
    items.remove(item);
  }

  public synchronized boolean contains(T item) {
    return items.contains(item);
  }

  public synchronized void clear() {
    items.clear();
  }

  @Override
  public synchronized Iterator<T> iterator() {
    // The copy holds strong references while the iterator lives, and removing through it changes
    // only the copy.
    return new java.util.ArrayList<>(items).iterator();
  }
}
