package com.ibm.ccd.workflow.common;

import com.ibm.ccd.common.context.AustinContext;
import com.ibm.ccd.common.util.StringUtils;
import com.ibm.ccd.workflow.interfaces.IWorkflow;
import com.ibm.ccd.workflow.interfaces.IWorkflowStep;

/** The script side of the workflow diagram editor. */
public class WorkflowGuiUtils {

  /** The script function define_steps(), which fills the editor's array of steps (name, type, description). */
  public static String getInitStepsFunction(AustinContext ctx, IWorkflow workflow) {
    StringBuilder b = new StringBuilder("function define_steps()\n{\n  steps = new Array();\n");
    int i = 0;
    for (IWorkflowStep step : workflow.getSteps()) {
      b.append("  steps[").append(i++).append("] = { name: \"").append(StringUtils.escapeForJS(step.getName()))
          .append("\", type: \"").append(StringUtils.escapeForJS(step.getType())).append("\", description: \"")
          .append(StringUtils.escapeForJS(step.getDescription())).append("\" };\n");
    }
    return b.append("}\n").toString();
  }
}
