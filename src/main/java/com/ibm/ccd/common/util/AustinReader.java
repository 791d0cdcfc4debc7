package com.ibm.ccd.common.util;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

/** A reader of the lines of a stream, in the pages' character set. */
public class AustinReader extends BufferedReader {

  public AustinReader(InputStream in) {
    super(new InputStreamReader(in, StandardCharsets.UTF_8));
  }
}
