/*
 * Reads the company's workflows, their steps and collaboration areas from the database through the
 * context's DB context, and writes back a workflow's diagram HTML. Each by-id lookup filters on
 * ctx.getCompanyId(), so an id of another company gives null, as an unknown id does. Step and
 * Workflow are inner classes that keep using the manager's context after they are built: a step
 * queries its location availabilities on each call, and a workflow's setter updates both its field
 * and its row.
 */
package com.ibm.ccd.workflow.common;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.ibm.ccd.common.context.AustinContext;
import com.ibm.ccd.workflow.interfaces.ICollaborationArea;
import com.ibm.ccd.workflow.interfaces.IWorkflow;
import com.ibm.ccd.workflow.interfaces.IWorkflowStep;

/**
 * The workflows of the user's company (twfl_wfl_workflow), their steps (twfl_wst_workflow_step) and the
 * collaboration areas (twfl_cla_collaboration_area) whose entries go through them.
 */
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
    // With no row the step query below is skipped, so steps are only read for a workflow of this
    // company.
    if (rows.length == 0) return null;
    List<IWorkflowStep> steps = new ArrayList<>();
    // The steps come back in ascending wst_id order, which sets the order of getSteps and so the
    // steps[i] index each gets in WorkflowGuiUtils.getInitStepsFunction.
    for (String[] s : ctx.getDBContext().executeQuery(
        "SELECT wst_id, wst_name, wst_type, wst_description FROM twfl_wst_workflow_step WHERE wst_wfl_id = ? ORDER BY wst_id",
        workflowId)) {
      steps.add(new Step(s));
    }
    // The columns of the first query are name then gui; if several rows match, only the first is
    // used.
    return new Workflow(workflowId, rows[0][0], rows[0][1], steps);
  }

  /** The step of that id of a workflow of the company, null when there is none. */
  public IWorkflowStep getStepById(int stepId) throws SQLException {
    // The join on the workflow is what limits the step to the company, since the step table is
    // filtered only by its own id.
    String[][] rows = ctx.getDBContext().executeQuery("SELECT wst_id, wst_name, wst_type, wst_description"
        + " FROM twfl_wst_workflow_step JOIN twfl_wfl_workflow ON wfl_id = wst_wfl_id WHERE wst_id = ? AND wfl_company_id = ?",
        stepId, ctx.getCompanyId());
    return rows.length == 0 ? null : new Step(rows[0]);
  }

  /** The collaboration area of that id, null when the company has none. */
  public ICollaborationArea getCollaborationAreaById(int collaborationAreaId) throws SQLException {
    String[][] rows = ctx.getDBContext().executeQuery("SELECT cla_name, cla_wfl_id, cla_ctg_id FROM twfl_cla_collaboration_area"
        + " WHERE cla_id = ? AND cla_company_id = ?", collaborationAreaId, ctx.getCompanyId());
    if (rows.length == 0) return null;
    String name = rows[0][0];
    // Both ids are parsed here once, so the area returned below holds plain values and runs no
    // further queries.
    int workflowId = Integer.parseInt(rows[0][1]);
    int catalogId = Integer.parseInt(rows[0][2]);
    return new ICollaborationArea() {
      public String getName() {
        return name;
      }

      public int getWorkflowId() {
        return workflowId;
      }

      public int getCatalogId() {
        return catalogId;
      }
    };
  }

  /** A step, built from its id, name, type and description. */
  private class Step implements IWorkflowStep {

    private final int id;
    private final String name;
    private final String type;
    private final String description;

    Step(String[] row) {
      // The row must hold id, name, type and description in that order, as both step queries
      // select them.
      this.id = Integer.parseInt(row[0]);
      this.name = row[1];
      this.type = row[2];
      this.description = row[3];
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

    public Map<String, String> getLocationHierarchyAvailabilities() throws SQLException {
      // A LinkedHashMap keeps the query's sla_ctr_id order; the query runs again on every call and
      // nothing is cached.
      Map<String, String> availabilities = new LinkedHashMap<>();
      for (String[] row : ctx.getDBContext().executeQuery("SELECT sla_ctr_id, sla_availability"
          + " FROM twfl_sla_step_location_availability WHERE sla_wst_id = ? ORDER BY sla_ctr_id", id)) {
        availabilities.put(row[0], row[1]);
      }
      return availabilities;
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

    /**
     * Returns the first step whose name equals the argument exactly, case-sensitive, or null when
     * none matches.
     */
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
      // The field is set before the update runs, so if the update throws this object still holds
      // the new HTML.
      gui = html;
      try {
        ctx.getDBContext().executeUpdate("UPDATE twfl_wfl_workflow SET wfl_gui = ? WHERE wfl_id = ?", html, id);
      } finally {
        // The context's cleanUp runs whether the update succeeds or throws.
        ctx.getDBContext().cleanUp();
      }
    }
  }
}
