package com.ibm.ccd.common.interpreter.engine;

/** An error the script engine found in a script: where it is and what it is. */
public class ScriptError {

  private final String message;
  private final int line;
  private final int column;

  public ScriptError(String message, int line, int column) {
    this.message = message;
    this.line = line;
    this.column = column;
  }

  public String toString() {
    // A line of 0 or less means no position is known, and only the message is shown.
    return line > 0 ? "line " + line + ", column " + column + ": " + message : message;
  }
}
