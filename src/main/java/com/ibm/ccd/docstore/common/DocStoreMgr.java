/*
 * Stores the context company's documents by path in tdoc_doc_document, with name/value attributes
 * in tdoc_dat_doc_attribute. A lookup returns an inner Doc that holds only the row id, path and
 * object group id. Every content or attribute read or write through a Doc goes back to the
 * database by that id, so a Doc never holds stale content. Text content is encoded and decoded
 * with the charset named by the document's charset attribute, or with a default charset.
 */
package com.ibm.ccd.docstore.common;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Writer;
import java.nio.charset.Charset;
import java.sql.SQLException;
import java.util.Date;

import com.ibm.ccd.common.context.AustinContext;
import com.ibm.ccd.common.enums.gen.DocAttrsEnum;
import com.ibm.ccd.common.util.Const;
import com.ibm.ccd.docstore.interfaces.IDoc;

/**
 * The document store of the user's company: documents (tdoc_doc_document) by path, with their content and
 * attributes (tdoc_dat_doc_attribute).
 */
public class DocStoreMgr {

  /**
   * Supplies the database context and the company id that scopes every lookup by path.
   */
  private final AustinContext ctx;

  public DocStoreMgr(AustinContext ctx) {
    this.ctx = ctx;
  }

  /** The document at that path, null when there is none. */
  public IDoc get(String path) throws SQLException {
    // When several rows match, only the first returned row is used.
    String[][] rows = ctx.getDBContext().executeQuery(
        "SELECT doc_id, doc_obg_id FROM tdoc_doc_document WHERE doc_company_id = ? AND doc_path = ?",
        ctx.getCompanyId(), path);
    return rows.length == 0 ? null : new Doc(Integer.parseInt(rows[0][0]), path, Integer.parseInt(rows[0][1]));
  }

  /** The document at that path; lock is kept for the callers that ask for one. */
  public IDoc get(String path, boolean lock) throws SQLException {
    // Delegates to the plain lookup, and the flag changes nothing here.
    return get(path);
  }

  /** The document at that path, created empty (in the default object group) when there is none. */
  public IDoc create(String path, boolean lock) throws SQLException {
    IDoc doc = get(path);
    // An existing document is returned untouched, so calling this twice on one path inserts only
    // once.
    if (doc != null) return doc;
    // The new row gets empty content, the current time and the company's lowest object group id,
    // or 0 when the company has none.
    ctx.getDBContext().executeInsert(
        "INSERT INTO tdoc_doc_document (doc_company_id, doc_path, doc_obg_id, doc_content, doc_last_modified)"
            + " VALUES (?, ?, (SELECT COALESCE(MIN(obg_id), 0) FROM tsec_obg_object_group WHERE obg_company_id = ?), ?, ?)",
        ctx.getCompanyId(), path, ctx.getCompanyId(), new byte[0], new Date());
    // Reads the row back to obtain the id the database generated.
    return get(path);
  }

  public void delete(String path) throws SQLException {
    IDoc doc = get(path);
    if (doc == null) return;
    // Attribute rows are removed first, by the document's id. A path with no document returns
    // before any delete.
    ctx.getDBContext().executeUpdate("DELETE FROM tdoc_dat_doc_attribute WHERE dat_doc_id = ?", ((Doc) doc).id);
    ctx.getDBContext().executeUpdate("DELETE FROM tdoc_doc_document WHERE doc_id = ?", ((Doc) doc).id);
  }

  /** Writes the document's content to a file. */
  public void download(IDoc doc, String filePath) throws SQLException, IOException {
    File file = new File(filePath);
    // Creates missing parent directories and ignores mkdirs' result. A bare file name has no
    // parent and skips this.
    if (file.getParentFile() != null) file.getParentFile().mkdirs();
    try (OutputStream out = new FileOutputStream(file)) {
      // The whole content is read into memory and overwrites any existing file.
      out.write(doc.getBytes());
    }
  }

  /**
   * Non-static, so every query uses the outer manager's context.
   */
  private class Doc implements IDoc {

    private final int id;
    private final String path;
    private final int objectGroupId;

    Doc(int id, String path, int objectGroupId) {
      this.id = id;
      this.path = path;
      this.objectGroupId = objectGroupId;
    }

    public String getPath() {
      return path;
    }

    public int getObjectGroupId() {
      return objectGroupId;
    }

    public String getAttribute(String name) {
      try {
        String[][] rows = ctx.getDBContext().executeQuery(
            "SELECT dat_value FROM tdoc_dat_doc_attribute WHERE dat_doc_id = ? AND dat_name = ?", id, name);
        return rows.length == 0 ? null : rows[0][0];
      } catch (SQLException e) {
        throw new IllegalStateException(e);
      }
    }

    public String getAttribute(DocAttrsEnum attribute) {
      return getAttribute(attribute.db);
    }

    public void setAttribute(String name, String value) throws SQLException {
      // Upserts on (document id, name), so setting a name again replaces its value rather than
      // adding a row.
      ctx.getDBContext().executeUpdate(
          "MERGE INTO tdoc_dat_doc_attribute (dat_doc_id, dat_name, dat_value) KEY (dat_doc_id, dat_name) VALUES (?, ?, ?)",
          id, name, value);
    }

    public byte[] getBytes() throws SQLException {
      try (java.sql.PreparedStatement ps = ctx.getDBContext().getConnection().prepareStatement(
          "SELECT doc_content FROM tdoc_doc_document WHERE doc_id = ?")) {
        ps.setInt(1, id);
        try (java.sql.ResultSet rs = ps.executeQuery()) {
          // A missing row or null content yields an empty array, never null.
          return rs.next() && rs.getBytes(1) != null ? rs.getBytes(1) : new byte[0];
        }
      }
    }

    private Charset charset() {
      String name = getAttribute(DocAttrsEnum.CHARSET_ENUM);
      // Falls back to Const.CHARSET_VALUE when the attribute is absent or names an unsupported
      // charset.
      return Charset.forName(name == null || !Charset.isSupported(name) ? Const.CHARSET_VALUE : name);
    }

    public String getContent() throws SQLException {
      return new String(getBytes(), charset());
    }

    public void getContent(Writer out) throws SQLException, IOException {
      out.write(getContent());
    }

    public void setContent(String content) throws SQLException {
      // A null string is stored as empty content. Encoding with the same charset getContent
      // decodes with keeps the round trip intact while the attribute is unchanged.
      store(content == null ? new byte[0] : content.getBytes(charset()));
    }

    public void setContent(InputStream content) throws SQLException, IOException {
      ByteArrayOutputStream bytes = new ByteArrayOutputStream();
      // Reads the stream to its end but leaves closing it to the caller.
      content.transferTo(bytes);
      store(bytes.toByteArray());
    }

    private void store(byte[] bytes) throws SQLException {
      // Every content write also refreshes the last-modified time.
      ctx.getDBContext().executeUpdate(
          "UPDATE tdoc_doc_document SET doc_content = ?, doc_last_modified = ? WHERE doc_id = ?", bytes, new Date(), id);
    }
  }
}
