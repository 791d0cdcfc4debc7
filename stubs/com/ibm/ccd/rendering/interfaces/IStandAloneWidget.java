// Stand-in for the rendering engine's stand-alone widget (the engine is not served): a screen made
// from a template and an instance name that writes the entry its request names into a page.
package com.ibm.ccd.rendering.interfaces;

import java.io.IOException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspWriter;

import com.ibm.ccd.common.error.AustinException;
import com.ibm.ccd.rendering.common.Renderer;

/** A widget of the rendering engine that renders on its own inside a page. */
public interface IStandAloneWidget {

  /** The renderer that writes this widget. */
  Renderer getRenderer();

  /** Writes the widget, for the entry the request names, into the page. */
  void plug(HttpServletRequest request, JspWriter out) throws IOException, AustinException;
}
