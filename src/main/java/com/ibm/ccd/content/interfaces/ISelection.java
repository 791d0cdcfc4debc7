package com.ibm.ccd.content.interfaces;

/** A named set of items of a catalog version. */
public interface ISelection {

  int getId();
}
