package com.ibm.ccd.common.interpreter.engine;

/** An error the script engine found in a script: where it is and what it is. */
public class ScriptError {

  private final String message;
  private final int line;
  private final int column;
  private final String lineSource;

  public ScriptError(String message, int line, int column, String lineSource) {
    this.message = message;
    this.line = line;
    this.column = column;
    this.lineSource = lineSource;
  }

  public String getMessage() {
    return message;
  }

  public int getLine() {
    return line;
  }

  /** The text of the line in error, null when unknown. */
  public String getLineSource() {
    return lineSource;
  }

  public String toString() {
    return line > 0 ? "line " + line + ", column " + column + ": " + message : message;
  }
}
