package com.ibm.ccd.workflow.interfaces;

/** A collaboration area: the entries of a catalog that go through the steps of a workflow. */
public interface ICollaborationArea {

  String getName();

  /** The workflow its entries go through. */
  int getWorkflowId();

  /** The catalog whose entries it holds. */
  int getCatalogId();
}
