package com.ibm.ccd.common.error;

/** An error of the product that a page reports to the user. */
public class AustinException extends Exception {

  public AustinException(String message) {
    super(message);
  }
}
