package com.ibm.ccd.console.interfaces;

import java.io.IOException;

import com.ibm.ccd.common.error.AustinException;

/** A console: the table of a kind of object, with the actions on each one, inside its own form. */
public interface IConsole {

  void startTableForm() throws IOException;

  /** Writes the table. */
  void display() throws IOException, AustinException;

  void endTableForm() throws IOException;

  /** The hidden form fields that reopen the console as it is shown. */
  String getBackLinkParameters();

  /** The form that reopens the console as it is shown. */
  void displayReloadForm() throws IOException;
}
