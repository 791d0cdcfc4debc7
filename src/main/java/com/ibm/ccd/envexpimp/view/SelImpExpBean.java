package com.ibm.ccd.envexpimp.view;

import java.io.Serializable;

/**
 * What the user picks on the selective export page: the type listed, the document store directory listed,
 * and the choice sent to be saved (name=ACTION pairs, URL-encoded and joined with &amp;).
 */
public class SelImpExpBean implements Serializable {

  private String objectType;
  private String dirName;
  private String userSelection;

  public String getObjectType() {
    return objectType;
  }

  public void setObjectType(String objectType) {
    this.objectType = objectType;
  }

  public String getDirName() {
    return dirName;
  }

  public void setDirName(String dirName) {
    this.dirName = dirName;
  }

  public String getUserSelection() {
    return userSelection;
  }

  public void setUserSelection(String userSelection) {
    this.userSelection = userSelection;
  }
}
