package com.ibm.ccd.docstore.interfaces;

import java.io.IOException;
import java.io.InputStream;
import java.io.Writer;
import java.sql.SQLException;

import com.ibm.ccd.common.enums.gen.DocAttrsEnum;

/** A document of the document store: a path, its content and its attributes. */
public interface IDoc {

  String getPath();

  int getObjectGroupId();

  String getAttribute(String name);

  String getAttribute(DocAttrsEnum attribute);

  void setAttribute(String name, String value) throws SQLException;

  /** The content as text, in the document's charset. */
  String getContent() throws SQLException;

  /** Writes the content as text. */
  void getContent(Writer out) throws SQLException, IOException;

  byte[] getBytes() throws SQLException;

  void setContent(String content) throws SQLException;

  void setContent(InputStream content) throws SQLException, IOException;
}
