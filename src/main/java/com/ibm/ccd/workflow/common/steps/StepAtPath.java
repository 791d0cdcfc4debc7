package com.ibm.ccd.workflow.common.steps;

import java.sql.SQLException;

import com.ibm.ccd.common.context.AustinContext;
import com.ibm.ccd.workflow.interfaces.IStepAtPath;
import com.ibm.ccd.workflow.interfaces.IWorkflowStep;

/** A step at path (twfl_sap_step_at_path) of a workflow of the user's company. */
public class StepAtPath implements IStepAtPath {

  private final int workflowId;
  private final IWorkflowStep step;

  private StepAtPath(int workflowId, IWorkflowStep step) {
    this.workflowId = workflowId;
    this.step = step;
  }

  /** The step at path of that id, null when the company has none. */
  public static IStepAtPath getById(AustinContext ctx, int id) throws SQLException {
    String[][] rows = ctx.getDBContext().executeQuery("SELECT sap_wfl_id, sap_wst_id FROM twfl_sap_step_at_path"
        + " JOIN twfl_wfl_workflow ON wfl_id = sap_wfl_id WHERE sap_id = ? AND wfl_company_id = ?", id, ctx.getCompanyId());
    IWorkflowStep step = rows.length == 0 ? null : ctx.getWorkflowMgr().getStepById(Integer.parseInt(rows[0][1]));
    return step == null ? null : new StepAtPath(Integer.parseInt(rows[0][0]), step);
  }

  public int getWorkflowId() {
    return workflowId;
  }

  public IWorkflowStep getStep() {
    return step;
  }
}
