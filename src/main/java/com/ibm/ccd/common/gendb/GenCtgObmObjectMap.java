package com.ibm.ccd.common.gendb;

/** A row of tctg_obm_object_map: a map of a source object (a spec) to a destination object (a spec). */
public class GenCtgObmObjectMap {

  private final int id;
  private final int srcObjectId;
  private final int dstObjectId;

  public GenCtgObmObjectMap(int id, int srcObjectId, int dstObjectId) {
    this.id = id;
    this.srcObjectId = srcObjectId;
    this.dstObjectId = dstObjectId;
  }

  public int getId() {
    return id;
  }

  public int getSrcObjectId() {
    return srcObjectId;
  }

  public int getDstObjectId() {
    return dstObjectId;
  }
}
