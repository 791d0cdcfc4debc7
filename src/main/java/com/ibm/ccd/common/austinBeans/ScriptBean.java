package com.ibm.ccd.common.austinBeans;

import java.sql.SQLException;

import com.ibm.ccd.common.context.AustinContext;
import com.ibm.ccd.common.enums.gen.DocAttrsEnum;
import com.ibm.ccd.common.enums.gen.ScriptTypeEnum;
import com.ibm.ccd.common.locale.AvailableBeanTypes;
import com.ibm.ccd.docstore.interfaces.IDoc;

/** The script a user chose on a page (by name below the folder of its kind), kept in the session. */
public class ScriptBean {

  private final AustinContext ctx;
  private String type;
  private String name;

  public ScriptBean(AustinContext ctx) {
    this.ctx = ctx;
  }

  /** What the script is for (an AvailableBeanTypes type). */
  public void setType(String type) {
    this.type = type;
  }

  public String getType() {
    return type;
  }

  /** The kind of the scripts to choose from. */
  public ScriptTypeEnum getScriptType() {
    // Only the report type has a script kind. Any other type gives null, and getInputSpecId then
    // answers -1.
    return AvailableBeanTypes.TYPE_REPORT_TYPE.equals(type) ? ScriptTypeEnum.REPORT_ENUM : null;
  }

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  /** The id of the spec of the script's input parameters (its document's attribute), -1 when it has none. */
  public int getInputSpecId() throws SQLException {
    // The path is "/" followed by the kind's folder and the name. Without a name or a kind, no
    // lookup is made and the answer is -1.
    IDoc doc = name == null || getScriptType() == null ? null : ctx.getDocStoreMgr().get("/" + getScriptType().dir.str + name);
    String id = doc == null ? null : doc.getAttribute(DocAttrsEnum.ATTR_SCRIPT_INPUT_SPEC_ID_ENUM);
    // The attribute must be a decimal integer text, or parseInt throws NumberFormatException.
    return id == null ? -1 : Integer.parseInt(id);
  }
}
