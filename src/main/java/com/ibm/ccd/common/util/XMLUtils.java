package com.ibm.ccd.common.util;

import java.io.Reader;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.xml.sax.InputSource;

import com.ibm.ccd.common.error.AustinException;

/** Reading XML documents. */
public class XMLUtils {

  /** The document read; an error when it is not well-formed (or not valid, when validating). */
  public static Document read(Reader in, boolean validating, boolean namespaceAware) throws AustinException {
    try {
      DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
      f.setValidating(validating);
      f.setNamespaceAware(namespaceAware);
      f.setExpandEntityReferences(false);
      f.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
      return f.newDocumentBuilder().parse(new InputSource(in));
    } catch (Exception e) {
      AustinException a = new AustinException(e.getMessage());
      a.initCause(e);
      throw a;
    }
  }
}
