package com.ibm.ccd.common.util;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import com.ibm.ccd.common.context.AustinContext;
import com.ibm.ccd.common.error.AustinException;

/**
 * A multipart/form-data request (a form with file fields): its fields are read as parameters and its files
 * are saved into a directory.
 */
public class MultipartRequest {

  private final Map<String, String> parameters = new LinkedHashMap<>();
  private final Map<String, String> displayNames = new LinkedHashMap<>();
  private final Map<String, File> files = new LinkedHashMap<>();
  private final Map<String, String> contentTypes = new LinkedHashMap<>();

  /**
   * Reads the request; each file is saved into saveDirectory, under a new unique name when uniqueNames,
   * else under the name the browser gave it. A file field left empty has a display name but no file.
   */
  public MultipartRequest(HttpServletRequest request, AustinContext ctx, String saveDirectory, boolean uniqueNames)
      throws IOException, AustinException {
    parse(request, saveDirectory, uniqueNames);
  }

  /**
   * Reads the request; each file is saved into saveDirectory under the name the browser gave it. A request
   * that is not multipart (a page opened before its form is sent) has its plain parameters and no files.
   */
  public MultipartRequest(HttpServletRequest request, AustinContext ctx, String saveDirectory)
      throws IOException, AustinException {
    String type = request.getContentType();
    if (type != null && type.toLowerCase().startsWith("multipart/")) {
      parse(request, saveDirectory, false);
    } else {
      for (Enumeration names = request.getParameterNames(); names.hasMoreElements();) {
        String name = (String) names.nextElement();
        parameters.put(name, request.getParameter(name));
      }
    }
  }

  private void parse(HttpServletRequest request, String saveDirectory, boolean uniqueNames)
      throws IOException, AustinException {
    String type = request.getContentType();
    int b = type == null ? -1 : type.indexOf("boundary=");
    if (b < 0) throw new AustinException("not a multipart request");
    String boundary = type.substring(b + 9).replace("\"", "").split(";")[0].trim();
    ByteArrayOutputStream all = new ByteArrayOutputStream();
    request.getInputStream().transferTo(all);
    byte[] body = all.toByteArray();
    byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
    File dir = new File(saveDirectory);
    dir.mkdirs();
    int start = indexOf(body, delimiter, 0);
    while (start >= 0) {
      int headersStart = start + delimiter.length + 2;
      int next = indexOf(body, delimiter, headersStart);
      if (next < 0) break;
      int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headersStart);
      if (headersEnd < 0 || headersEnd > next) throw new AustinException("malformed multipart request");
      String headers = new String(body, headersStart, headersEnd - headersStart, StandardCharsets.UTF_8);
      int contentStart = headersEnd + 4;
      int contentEnd = next - 2;
      String name = headerValue(headers, "name");
      String fileName = headerValue(headers, "filename");
      if (name != null && fileName == null) {
        parameters.put(name, new String(body, contentStart, contentEnd - contentStart, StandardCharsets.UTF_8));
      } else if (name != null) {
        String displayName = StringUtils.getNameFromPath(fileName);
        displayNames.put(name, displayName);
        String partType = headerLine(headers, "Content-Type");
        if (partType != null) contentTypes.put(name, partType);
        if (!displayName.isEmpty()) {
          File file = uniqueNames ? File.createTempFile("upload_", ".tmp", dir) : new File(dir, StringUtils.escapeFileName(displayName));
          try (OutputStream out = new FileOutputStream(file)) {
            out.write(body, contentStart, contentEnd - contentStart);
          }
          files.put(name, file);
        }
      }
      start = next;
    }
  }

  private static String headerValue(String headers, String key) {
    int i = headers.indexOf(" " + key + "=\"");
    if (i < 0) i = headers.indexOf(";" + key + "=\"");
    if (i < 0) return null;
    int from = i + key.length() + 3;
    return headers.substring(from, headers.indexOf('"', from));
  }

  /** The value of a header line of a part, null when there is none. */
  private static String headerLine(String headers, String name) {
    for (String line : headers.split("\r\n")) {
      if (line.regionMatches(true, 0, name + ":", 0, name.length() + 1)) return line.substring(name.length() + 1).trim();
    }
    return null;
  }

  private static int indexOf(byte[] data, byte[] pattern, int from) {
    outer:
    for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
      for (int j = 0; j < pattern.length; j++) {
        if (data[i + j] != pattern[j]) continue outer;
      }
      return i;
    }
    return -1;
  }

  /** The value of a form field that is not a file, null when there is none. */
  public String getParameter(String name) {
    return parameters.get(name);
  }

  /** The names of the file fields. */
  public Enumeration getFileNames() {
    return Collections.enumeration(displayNames.keySet());
  }

  /** The name of the file as the browser gave it (without its folders). */
  public String getDisplayFileName(String field) {
    return displayNames.get(field);
  }

  /** The name of the saved file of the field, null when none was sent. */
  public String getFilesystemName(String field) {
    File file = files.get(field);
    return file == null ? null : file.getName();
  }

  /** The content type the browser gave the file of the field, null when it gave none. */
  public String getContentType(String field) {
    return contentTypes.get(field);
  }

  /** The saved file of the field, null when none was sent. */
  public File getFile(String field) {
    return files.get(field);
  }
}
