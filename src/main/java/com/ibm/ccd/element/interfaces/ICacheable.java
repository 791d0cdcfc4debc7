package com.ibm.ccd.element.interfaces;

/** An object an in-memory cache keeps. */
public interface ICacheable {

  String getName();
}
