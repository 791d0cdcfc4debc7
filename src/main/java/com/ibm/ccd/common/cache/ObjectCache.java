package com.ibm.ccd.common.cache;

import java.util.LinkedHashMap;
import java.util.Map;

import com.ibm.ccd.element.interfaces.ICache;
import com.ibm.ccd.element.interfaces.ICacheable;

/**
 * An in-memory cache of a fixed size that drops the least recently used object first and counts its
 * requests and hits. An object that is not ICacheable is shown under the name it was stored with.
 */
public class ObjectCache implements ICache {

  private final int size;
  private final Map<Object, Object[]> objects;
  private long hits;
  private long requests;

  public ObjectCache(int size) {
    this.size = size;
    this.objects = new LinkedHashMap<Object, Object[]>(16, 0.75f, true) {
      protected boolean removeEldestEntry(Map.Entry<Object, Object[]> eldest) {
        return size() > ObjectCache.this.size;
      }
    };
  }

  /** The object kept under the key, null when there is none; counts the request. */
  public synchronized Object get(Object key) {
    requests++;
    Object[] entry = objects.get(key);
    if (entry == null) return null;
    hits++;
    return entry[1];
  }

  public synchronized void put(Object key, String name, Object value) {
    objects.put(key, new Object[] {name, value});
  }

  public synchronized void flushCache() {
    objects.clear();
  }

  public int getCacheSize() {
    return size;
  }

  public synchronized int getCachedObjectCount() {
    return objects.size();
  }

  public synchronized long getCacheHits() {
    return hits;
  }

  public synchronized long getCacheRequests() {
    return requests;
  }

  public synchronized ICacheable[] getCachedObjects() {
    ICacheable[] list = new ICacheable[objects.size()];
    int i = 0;
    for (Object[] entry : objects.values()) {
      String name = (String) entry[0];
      list[i++] = entry[1] instanceof ICacheable ? (ICacheable) entry[1] : () -> name;
    }
    return list;
  }
}
