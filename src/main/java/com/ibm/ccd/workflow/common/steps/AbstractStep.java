/*
 * Maps each workflow step type's db name to whether steps of that type can reserve entries. The
 * map is filled once in a static initializer, then wrapped read-only, and the getter hands the
 * same instance to every caller.
 */
package com.ibm.ccd.workflow.common.steps;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import com.ibm.ccd.common.enums.gen.WorkflowStepTypeEnum;

/** A step of a workflow. */
public abstract class AbstractStep {

  /**
   * Keyed by WorkflowStepTypeEnum db names, not by the enum constants.
   */
  private static final Map<String, Boolean> STEP_CAN_RESERVE_ENTRIES;

  static {
    Map<String, Boolean> m = new HashMap<>();
    // steps whose performers edit or approve entries let a performer reserve an entry
    m.put(WorkflowStepTypeEnum.INITIAL_ENUM.db, Boolean.FALSE);
    // Initial, success and failure steps never allow reserving an entry.
    m.put(WorkflowStepTypeEnum.SUCCESS_ENUM.db, Boolean.FALSE);
    m.put(WorkflowStepTypeEnum.FAILURE_ENUM.db, Boolean.FALSE);
    m.put(WorkflowStepTypeEnum.FIXIT_ENUM.db, Boolean.TRUE);
    m.put(WorkflowStepTypeEnum.AND_APPROVAL_ENUM.db, Boolean.TRUE);
    m.put(WorkflowStepTypeEnum.OR_APPROVAL_ENUM.db, Boolean.TRUE);
    m.put(WorkflowStepTypeEnum.DISPATCH_ENUM.db, Boolean.TRUE);
    m.put(WorkflowStepTypeEnum.MODIFY_ENUM.db, Boolean.TRUE);
    m.put(WorkflowStepTypeEnum.GENERAL_ENUM.db, Boolean.TRUE);
    // Automated, wait, merge, checkout, checkin and nested-workflow steps all map to false as
    // well.
    m.put(WorkflowStepTypeEnum.AUTOMATED_ENUM.db, Boolean.FALSE);
    m.put(WorkflowStepTypeEnum.WAIT_ENUM.db, Boolean.FALSE);
    m.put(WorkflowStepTypeEnum.MAKE_UNIQUE_ENUM.db, Boolean.FALSE);
    m.put(WorkflowStepTypeEnum.MERGE_ENUM.db, Boolean.FALSE);
    m.put(WorkflowStepTypeEnum.CONDENSER_ENUM.db, Boolean.FALSE);
    m.put(WorkflowStepTypeEnum.INTERIM_CHECKOUT_ENUM.db, Boolean.FALSE);
    m.put(WorkflowStepTypeEnum.INTERIM_CHECKIN_ENUM.db, Boolean.FALSE);
    m.put(WorkflowStepTypeEnum.NESTED_WORKFLOW_ENUM.db, Boolean.FALSE);
    // The unmodifiable wrapper makes put on the shared map throw UnsupportedOperationException.
    STEP_CAN_RESERVE_ENTRIES = Collections.unmodifiableMap(m);
  }

  /** For each step type's db name, whether a step of that type can reserve entries. */
  public static Map<String, Boolean> getStepCanReserveEntries() {
    // A type missing from the map gives null from get, and unboxing that null to boolean throws a
    // NullPointerException.
    return STEP_CAN_RESERVE_ENTRIES;
  }
}
