package com.ibm.ccd.common.util;

/** Splits a string at a delimiter character; empty tokens between two delimiters are kept. */
public class AustinTokenizer {

  private final String s;
  private final char delimiter;
  private int position;

  public AustinTokenizer(String s, char delimiter) {
    this.s = s == null ? "" : s;
    this.delimiter = delimiter;
    this.position = this.s.isEmpty() ? -1 : 0;
  }

  public boolean hasMoreTokens() {
    return position >= 0;
  }

  public String nextToken() {
    int end = s.indexOf(delimiter, position);
    String token = s.substring(position, end < 0 ? s.length() : end);
    position = end < 0 ? -1 : end + 1;
    return token;
  }
}
