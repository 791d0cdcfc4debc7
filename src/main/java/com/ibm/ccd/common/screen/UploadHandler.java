package com.ibm.ccd.common.screen;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.sql.SQLException;

import javax.servlet.http.HttpServletRequest;

import com.ibm.ccd.common.context.AustinContext;
import com.ibm.ccd.common.enums.gen.DocAttrsEnum;
import com.ibm.ccd.docstore.interfaces.IDoc;

/**
 * Receives a file uploaded with a multipart/form-data form and stores it in the company's document store,
 * under the directory of uploaded feed files.
 */
public class UploadHandler {

  /** The directory of the document store that uploaded files go to. */
  private static final String FEED_FILES_DIR = "/feed_files/";

  private final AustinContext ctx;
  private String displayFileName;

  /** Where processRequest stored the uploaded file; null before. */
  public String docStorePath;

  public UploadHandler(AustinContext ctx) {
    this.ctx = ctx;
  }

  /** The directory of the document store for an uploaded file of that name. */
  public static String getDocStorePathForFeed(String fileName) {
    return FEED_FILES_DIR;
  }

  /**
   * A free path for the file in that directory of the document store: the file's name, else the name with
   * _1, _2... before its extension. Returns the path and the name used.
   */
  public static String[] getDocStorePathForFeedFile(String fileName, String dir, AustinContext ctx) throws SQLException {
    int dot = fileName.lastIndexOf('.');
    String stem = dot < 0 ? fileName : fileName.substring(0, dot);
    String ext = dot < 0 ? "" : fileName.substring(dot);
    String name = fileName;
    for (int n = 1; ctx.getDocStoreMgr().get(dir + name) != null; n++) {
      name = stem + "_" + n + ext;
    }
    return new String[] { dir + name, name };
  }

  /** The name of the uploaded file, without the folders the browser may send. */
  public String getDisplayFileName() {
    return displayFileName;
  }

  /** Reads the first file of the multipart request and stores it in the document store. */
  public void processRequest(HttpServletRequest request) throws IOException, SQLException {
    String contentType = request.getContentType();
    int b = contentType == null ? -1 : contentType.indexOf("boundary=");
    if (b < 0) throw new IOException("not a multipart/form-data request");
    String boundary = contentType.substring(b + 9).replace("\"", "").split(";")[0].trim();
    ByteArrayOutputStream body = new ByteArrayOutputStream();
    request.getInputStream().transferTo(body);
    byte[] data = body.toByteArray();
    byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
    int start = indexOf(data, delimiter, 0);
    while (start >= 0) {
      int headersStart = start + delimiter.length + 2;
      int headersEnd = indexOf(data, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headersStart);
      int next = indexOf(data, ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1), headersStart);
      if (headersEnd < 0 || next < 0) break;
      String headers = new String(data, headersStart, headersEnd - headersStart, StandardCharsets.UTF_8);
      String fileName = headerParam(headers, "filename");
      if (fileName != null && !fileName.isEmpty()) {
        displayFileName = fileName.substring(Math.max(fileName.lastIndexOf('/'), fileName.lastIndexOf('\\')) + 1);
        byte[] content = java.util.Arrays.copyOfRange(data, headersEnd + 4, next);
        docStorePath = getDocStorePathForFeedFile(displayFileName, getDocStorePathForFeed(displayFileName), ctx)[0];
        IDoc doc = ctx.getDocStoreMgr().create(docStorePath, false);
        doc.setContent(new ByteArrayInputStream(content));
        String partType = headerValue(headers, "Content-Type");
        if (partType != null) doc.setAttribute(DocAttrsEnum.CONTENT_TYPE_ENUM.db, partType);
        return;
      }
      start = next + 2;
    }
    throw new IOException("the request holds no file");
  }

  private static String headerValue(String headers, String name) {
    for (String line : headers.split("\r\n")) {
      if (line.regionMatches(true, 0, name + ":", 0, name.length() + 1)) return line.substring(name.length() + 1).trim();
    }
    return null;
  }

  private static String headerParam(String headers, String param) {
    String disposition = headerValue(headers, "Content-Disposition");
    if (disposition == null) return null;
    int i = disposition.indexOf(param + "=\"");
    if (i < 0) return null;
    int end = disposition.indexOf('"', i + param.length() + 2);
    return end < 0 ? null : disposition.substring(i + param.length() + 2, end);
  }

  private static int indexOf(byte[] data, byte[] pattern, int from) {
    outer:
    for (int i = Math.max(from, 0); i <= data.length - pattern.length; i++) {
      for (int j = 0; j < pattern.length; j++) {
        if (data[i + j] != pattern[j]) continue outer;
      }
      return i;
    }
    return -1;
  }
}
