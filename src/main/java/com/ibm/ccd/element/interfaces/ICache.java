package com.ibm.ccd.element.interfaces;

/** An in-memory cache: its objects, its size and how often it served a request. */
public interface ICache {

  /** Drops every object. */
  void flushCache();

  /** The most objects the cache keeps. */
  int getCacheSize();

  int getCachedObjectCount();

  /** The requests the cache could serve. */
  long getCacheHits();

  long getCacheRequests();

  /** The objects, the least recently used first. */
  ICacheable[] getCachedObjects();
}
