package com.ibm.ccd.common.util;

import java.io.Reader;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.xml.sax.InputSource;
import org.xml.sax.helpers.DefaultHandler;

import com.ibm.ccd.common.error.AustinException;

/** Reading XML documents. */
public class XMLUtils {

  /** The document read; an error when it is not well-formed (or not valid, when validating). */
  public static Document read(Reader in, boolean validating, boolean namespaceAware) throws AustinException {
    return read(new InputSource(in), validating, namespaceAware);
  }

  /** The document read from the source (a reader, or a file by its URI); an error when it is not well-formed. */
  public static Document read(InputSource in, boolean validating, boolean namespaceAware) throws AustinException {
    try {
      DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
      f.setValidating(validating);
      f.setNamespaceAware(namespaceAware);
      f.setExpandEntityReferences(false);
      f.setFeature("http://xml.org/sax/features/external-general-entities", false);
      f.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
      f.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
      DocumentBuilder b = f.newDocumentBuilder();
      b.setErrorHandler(new DefaultHandler());
      return b.parse(in);
    } catch (Exception e) {
      AustinException a = new AustinException(e.getMessage());
      a.initCause(e);
      throw a;
    }
  }
}
