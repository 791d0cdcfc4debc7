package com.ibm.ccd.workflow.interfaces;

/** A step of a workflow reached from a top workflow through the steps of nested workflows. */
public interface IStepAtPath {

  /** The top workflow the path starts from. */
  int getWorkflowId();

  IWorkflowStep getStep();
}
