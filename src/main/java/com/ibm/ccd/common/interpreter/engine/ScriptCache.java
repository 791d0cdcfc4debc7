package com.ibm.ccd.common.interpreter.engine;

import java.util.ArrayList;
import java.util.List;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.ContextFactory;
import org.mozilla.javascript.ErrorReporter;
import org.mozilla.javascript.EvaluatorException;

import com.ibm.ccd.common.cache.ObjectCache;
import com.ibm.ccd.common.context.AustinContext;
import com.ibm.ccd.common.error.AustinException;
import com.ibm.ccd.common.locale.ResourceList;

/** Compiles scripts and keeps the compiled ones, by name and source, in an in-memory cache. */
public class ScriptCache extends ObjectCache {

  private static final ScriptCache INSTANCE = new ScriptCache();

  private ScriptCache() {
    super(200);
  }

  public static ScriptCache getInstance() {
    return INSTANCE;
  }

  /**
   * Compiles the source (taken from the cache when useCache and it was compiled before). Each syntax error
   * goes to errors (when not null), followed by the engine's summary; then an AustinException is thrown.
   * debug keeps debug information in the compiled script.
   */
  public Script buildScript(AustinContext ctx, String source, boolean useCache, List errors, String name,
      boolean debug) throws AustinException {
    String key = name + "\n" + source;
    if (useCache) {
      Script cached = (Script) get(key);
      if (cached != null) return cached;
    }
    List found = errors == null ? new ArrayList() : errors;
    Context cx = ContextFactory.getGlobal().enterContext();
    try {
      cx.setGeneratingDebug(debug);
      cx.setErrorReporter(new ErrorReporter() {
        public void warning(String message, String sourceName, int line, String lineSource, int lineOffset) {
        }

        public void error(String message, String sourceName, int line, String lineSource, int lineOffset) {
          found.add(new ScriptError(message, line, lineOffset));
        }

        public EvaluatorException runtimeError(String message, String sourceName, int line, String lineSource,
            int lineOffset) {
          found.add(new ScriptError(message, line, lineOffset));
          return new EvaluatorException(message, sourceName, line, lineSource, lineOffset);
        }
      });
      Script script = new Script(name, cx.compileString(source, name == null ? "script" : name, 1, null));
      if (useCache) put(key, name, script);
      return script;
    } catch (EvaluatorException e) {
      StringBuilder text = new StringBuilder();
      for (Object error : found) text.append(text.length() == 0 ? "" : "; ").append(error);
      throw new AustinException(ctx.getMessage(ResourceList.INTERPRETER_ERROR_SYNTAX_ERROR, new Object[] {text.toString()}));
    } finally {
      Context.exit();
    }
  }
}
