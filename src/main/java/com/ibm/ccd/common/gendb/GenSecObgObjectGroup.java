package com.ibm.ccd.common.gendb;

/** A row of tsec_obg_object_group: a group of objects that roles grant actions on. */
public class GenSecObgObjectGroup {

  private final int id;
  private final String name;

  GenSecObgObjectGroup(int id, String name) {
    this.id = id;
    this.name = name;
  }

  public int getId() {
    return id;
  }

  public String getName() {
    return name;
  }
}
