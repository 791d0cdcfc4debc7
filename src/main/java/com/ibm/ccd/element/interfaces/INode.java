package com.ibm.ccd.element.interfaces;

/** A node (attribute) of a spec. */
public interface INode {

  /** The last part of the path. */
  String getName();

  /** The path from the spec's name, parts separated by '/'. */
  String getPath();
}
