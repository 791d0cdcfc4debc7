package com.ibm.ccd.element.interfaces;

/** A spec: the tree of attributes (nodes) that describes entries (items, categories, file records...). */
public interface ISpec {

  int getId();

  /** The node of that id, null when the spec has none. */
  INode getINode(int nodeId);
}
