package com.ibm.ccd.common.enums.gen;

import com.ibm.ccd.common.context.AustinContext;
import com.ibm.ccd.common.locale.ResourceList;

/** The exit values a workflow step can leave with; db is the name an exit value is stored under. */
public class WorkflowStepExitValueEnum {

  public static final WorkflowStepExitValueEnum APPROVED_ENUM = new WorkflowStepExitValueEnum("APPROVED");
  public static final WorkflowStepExitValueEnum CHECKIN_ENUM = new WorkflowStepExitValueEnum("CHECKIN");
  public static final WorkflowStepExitValueEnum DONE_ENUM = new WorkflowStepExitValueEnum("DONE");
  public static final WorkflowStepExitValueEnum FAILURE_ENUM = new WorkflowStepExitValueEnum("FAILURE");
  public static final WorkflowStepExitValueEnum REJECTED_ENUM = new WorkflowStepExitValueEnum("REJECTED");
  public static final WorkflowStepExitValueEnum SUCCESS_ENUM = new WorkflowStepExitValueEnum("SUCCESS");
  public static final WorkflowStepExitValueEnum TIMEOUT_ENUM = new WorkflowStepExitValueEnum("TIMEOUT");

  public final String db;

  private WorkflowStepExitValueEnum(String db) {
    this.db = db;
  }

  /** The name of the exit value in the user's language. */
  public String toString(AustinContext ctx) {
    return ctx.getMessage(ResourceList.getId("WORKFLOWSTEPEXITVALUEENUM_ENUM_STR_" + db));
  }
}
