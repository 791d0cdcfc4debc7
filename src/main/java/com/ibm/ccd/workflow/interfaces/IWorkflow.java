package com.ibm.ccd.workflow.interfaces;

import java.sql.SQLException;
import java.util.List;

/** A workflow: named steps and the layout of its diagram. */
public interface IWorkflow {

  int getId();

  String getName();

  List<IWorkflowStep> getSteps();

  /** The step of that name, null when there is none. */
  IWorkflowStep getStep(String name);

  /** The HTML of the workflow's diagram, null for a workflow that has none yet. */
  String getGUIString();

  /** Stores the HTML of the workflow's diagram. */
  void setGUIString(String html) throws SQLException;
}
