package com.ibm.ccd.common.gendb;

/** A row of tctg_obm_object_map: a map of a source object (a spec) to a destination object (a spec). */
public class GenCtgObmObjectMap {

  private final int id;
  private final int srcObjectId;

  public GenCtgObmObjectMap(int id, int srcObjectId) {
    this.id = id;
    this.srcObjectId = srcObjectId;
  }

  public int getId() {
    return id;
  }

  public int getSrcObjectId() {
    return srcObjectId;
  }
}
