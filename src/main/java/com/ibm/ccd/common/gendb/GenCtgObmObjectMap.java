package com.ibm.ccd.common.gendb;

/** A row of tctg_obm_object_map: a map of a source object (a spec) to a destination object (a spec). */
public class GenCtgObmObjectMap {

  private final int srcObjectId;

  public GenCtgObmObjectMap(int srcObjectId) {
    this.srcObjectId = srcObjectId;
  }

  public int getSrcObjectId() {
    return srcObjectId;
  }
}
