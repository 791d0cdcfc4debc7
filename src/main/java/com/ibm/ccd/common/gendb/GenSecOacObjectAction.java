package com.ibm.ccd.common.gendb;

/** A row of tsec_oac_object_action: an action that roles grant (ObjectActionInfo). */
public class GenSecOacObjectAction {

  private final int id;
  private final String name;

  public GenSecOacObjectAction(int id, String name) {
    this.id = id;
    this.name = name;
  }

  public int getId() {
    return id;
  }

  /** The action's name, e.g. Catalog__view_items or PAGE_OBJ_SITE_MAP__view. */
  public String getName() {
    return name;
  }
}
