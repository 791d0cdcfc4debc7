package com.ibm.ccd.element.interfaces;

/** An object that has versions. */
public interface IVersioned {

  int getVersionId();
}
