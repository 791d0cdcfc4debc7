package com.ibm.ccd.common.interpreter.engine;

import java.sql.SQLException;
import java.util.List;
import java.util.Map;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.ContextFactory;
import org.mozilla.javascript.RhinoException;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.ScriptableObject;

import com.ibm.ccd.common.context.AustinContext;
import com.ibm.ccd.common.error.AustinException;
import com.ibm.ccd.common.locale.ResourceList;
import com.ibm.ccd.docstore.interfaces.IDoc;
import com.ibm.ccd.element.interfaces.ICacheable;

/** A compiled script (JavaScript, run by Mozilla Rhino). */
public class Script implements ICacheable {

  private final String name;
  private final org.mozilla.javascript.Script compiled;

  Script(String name, org.mozilla.javascript.Script compiled) {
    this.name = name;
    this.compiled = compiled;
  }

  public String getName() {
    return name;
  }

  /**
   * The script kept in the document store at that path (a leading slash is added when missing), compiled;
   * its compile errors go to errors (when not null). A missing document is an AustinException.
   */
  public static Script getScriptFromDocstore(AustinContext ctx, List errors, String path, boolean useCache)
      throws AustinException, SQLException {
    String docPath = path.startsWith("/") ? path : "/" + path;
    IDoc doc = ctx.getDocStoreMgr().get(docPath);
    if (doc == null) {
      throw new AustinException(ctx.getMessage(ResourceList.DOCSTORE_ERROR_ERROR_RETRIEVING_FILE) + " " + docPath);
    }
    return ScriptCache.getInstance().buildScript(ctx, doc.getContent(), useCache, errors, docPath, false);
  }

  /** Runs the script with the objects of the map as its variables; returns its result. */
  public Object run(AustinContext ctx, String label, Map objects) throws AustinException {
    Context cx = ContextFactory.getGlobal().enterContext();
    try {
      Scriptable scope = cx.initStandardObjects();
      for (Object o : objects.entrySet()) {
        Map.Entry e = (Map.Entry) o;
        ScriptableObject.putProperty(scope, (String) e.getKey(), Context.javaToJS(e.getValue(), scope));
      }
      return compiled.exec(cx, scope);
    } catch (RhinoException e) {
      throw new AustinException(label + " (" + name + "): " + e.getMessage());
    } finally {
      Context.exit();
    }
  }
}
