package com.ibm.ccd.workflow.interfaces;

/** A step of a workflow. */
public interface IWorkflowStep {

  String getName();

  /** The db name of its WorkflowStepTypeEnum. */
  String getType();

  String getDescription();
}
