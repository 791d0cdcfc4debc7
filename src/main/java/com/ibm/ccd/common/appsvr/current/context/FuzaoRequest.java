/*
 * Wraps a servlet request so its parameters decode as UTF-8 unless the client named an encoding.
 */
package com.ibm.ccd.common.appsvr.current.context;

import java.io.UnsupportedEncodingException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletRequestWrapper;

/** The request of a page, its parameters read as UTF-8. */
public class FuzaoRequest extends HttpServletRequestWrapper {

  public FuzaoRequest(HttpServletRequest request) {
    super(request);
    // Must run before any parameter is read, or the container ignores it.
    if (request.getCharacterEncoding() == null) {
      try {
        request.setCharacterEncoding("UTF-8");
      } catch (UnsupportedEncodingException e) {
        throw new IllegalStateException(e);
      }
    }
  }
}
