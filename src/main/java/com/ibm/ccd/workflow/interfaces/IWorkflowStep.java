package com.ibm.ccd.workflow.interfaces;

import java.sql.SQLException;
import java.util.Map;

/** A step of a workflow. */
public interface IWorkflowStep {

  String getName();

  /** The db name of its WorkflowStepTypeEnum. */
  String getType();

  String getDescription();

  /** For each hierarchy (its id as a string) in which the step shows an entry's location: VIEWABLE or EDITABLE. */
  Map<String, String> getLocationHierarchyAvailabilities() throws SQLException;
}
