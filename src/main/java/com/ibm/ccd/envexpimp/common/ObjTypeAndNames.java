package com.ibm.ccd.envexpimp.common;

import java.util.ArrayList;
import java.util.List;

/** Objects of one type, by name: what an exported object requires. */
public class ObjTypeAndNames {

  private final String type;
  private final List<String> names = new ArrayList<>();

  public ObjTypeAndNames(String type) {
    this.type = type;
  }

  public String getType() {
    return type;
  }

  public List<String> getNames() {
    return names;
  }
}
