/*
 * A single shared workflow query cache holding up to 100 objects, least recently used dropped
 * first, reached only through getInstance.
 */
package com.ibm.ccd.common.cache;

import com.ibm.ccd.common.cache.ObjectCache;

/** The in-memory cache of workflow queries. */
public class WorkflowQueryCacheManager extends ObjectCache {

  private static final WorkflowQueryCacheManager INSTANCE = new WorkflowQueryCacheManager();

  private WorkflowQueryCacheManager() {
    super(100);
  }

  public static WorkflowQueryCacheManager getInstance() {
    return INSTANCE;
  }
}
