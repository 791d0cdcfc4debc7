package com.ibm.ccd.content.interfaces;

/** An item of a catalog. */
public interface IItem {

  /** The catalog, seen at the version the item is read at. */
  ICatalog getCatalog();
}
