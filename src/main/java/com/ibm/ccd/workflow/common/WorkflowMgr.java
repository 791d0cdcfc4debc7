package com.ibm.ccd.workflow.common;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import com.ibm.ccd.common.context.AustinContext;
import com.ibm.ccd.workflow.interfaces.IWorkflow;
import com.ibm.ccd.workflow.interfaces.IWorkflowStep;

/** The workflows of the user's company (twfl_wfl_workflow) and their steps (twfl_wst_workflow_step). */
public class WorkflowMgr {

  private final AustinContext ctx;

  public WorkflowMgr(AustinContext ctx) {
    this.ctx = ctx;
  }

  /** The workflow of that id, null when the company has none. */
  public IWorkflow getWorkflowById(int workflowId) throws SQLException {
    String[][] rows = ctx.getDBContext().executeQuery(
        "SELECT wfl_name, wfl_gui FROM twfl_wfl_workflow WHERE wfl_id = ? AND wfl_company_id = ?",
        workflowId, ctx.getCompanyId());
    if (rows.length == 0) return null;
    List<IWorkflowStep> steps = new ArrayList<>();
    for (String[] s : ctx.getDBContext().executeQuery(
        "SELECT wst_name, wst_type, wst_description FROM twfl_wst_workflow_step WHERE wst_wfl_id = ? ORDER BY wst_id",
        workflowId)) {
      steps.add(new Step(s[0], s[1], s[2]));
    }
    return new Workflow(workflowId, rows[0][0], rows[0][1], steps);
  }

  private static class Step implements IWorkflowStep {

    private final String name;
    private final String type;
    private final String description;

    Step(String name, String type, String description) {
      this.name = name;
      this.type = type;
      this.description = description;
    }

    public String getName() {
      return name;
    }

    public String getType() {
      return type;
    }

    public String getDescription() {
      return description;
    }
  }

  private class Workflow implements IWorkflow {

    private final int id;
    private final String name;
    private String gui;
    private final List<IWorkflowStep> steps;

    Workflow(int id, String name, String gui, List<IWorkflowStep> steps) {
      this.id = id;
      this.name = name;
      this.gui = gui;
      this.steps = steps;
    }

    public int getId() {
      return id;
    }

    public String getName() {
      return name;
    }

    public List<IWorkflowStep> getSteps() {
      return steps;
    }

    public IWorkflowStep getStep(String stepName) {
      for (IWorkflowStep step : steps) {
        if (step.getName().equals(stepName)) return step;
      }
      return null;
    }

    public String getGUIString() {
      return gui;
    }

    public void setGUIString(String html) throws SQLException {
      gui = html;
      try {
        ctx.getDBContext().executeUpdate("UPDATE twfl_wfl_workflow SET wfl_gui = ? WHERE wfl_id = ?", html, id);
      } finally {
        ctx.getDBContext().cleanUp();
      }
    }
  }
}
