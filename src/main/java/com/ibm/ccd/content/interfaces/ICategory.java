package com.ibm.ccd.content.interfaces;

/** A category of a hierarchy. */
public interface ICategory {

  int getId();

  String getName();

  /** The id of the parent category, -1 for the root category. */
  int getParentId();
}
