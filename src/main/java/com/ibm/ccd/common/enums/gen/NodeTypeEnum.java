package com.ibm.ccd.common.enums.gen;

/** The kinds of spec node (nod_type); db is the name stored. */
public class NodeTypeEnum {

  /** The node that stands for the spec itself. */
  public static final NodeTypeEnum ROOTNODE_ENUM = new NodeTypeEnum("ROOTNODE");

  public final String db;

  private NodeTypeEnum(String db) {
    this.db = db;
  }
}
