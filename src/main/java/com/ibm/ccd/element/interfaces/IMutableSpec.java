package com.ibm.ccd.element.interfaces;

import com.ibm.ccd.common.error.AustinException;

/** A spec being changed: its changes are stored by toDB. */
public interface IMutableSpec extends ISpec {

  /** Removes the node of that path and the nodes below it. */
  void removeNode(String path);

  /** Stores the changes (mode 2: the spec's current rows are changed); returns the count of nodes changed. */
  int toDB(int mode) throws AustinException;
}
