package com.ibm.ccd.content.view;

import java.sql.SQLException;

import com.ibm.ccd.common.context.AustinContext;
import com.ibm.ccd.content.interfaces.IItem;
import com.ibm.ccd.workflow.common.steps.AbstractStep;
import com.ibm.ccd.workflow.interfaces.ICollaborationArea;
import com.ibm.ccd.workflow.interfaces.IStepAtPath;

/** What the screens of an item's location let the user do. */
public class LocationAttributesUiHelper {

  /**
   * True when the item's location cannot be changed: there is no such item, or the item is seen in a
   * collaboration area (caId or stepId given) and that area is gone, does not hold the item's catalog, or the
   * step is not one of its workflow where performers work on entries.
   */
  public static boolean checkEntryReadOnly(AustinContext ctx, ICollaborationArea collaborationArea, IItem item, int caId,
      int stepId, IStepAtPath stepAtPath) throws SQLException {
    if (item == null) return true;
    if (caId == -1 && stepId == -1) return false;
    return collaborationArea == null || stepAtPath == null
        || collaborationArea.getCatalogId() != item.getCatalog().getId()
        || collaborationArea.getWorkflowId() != stepAtPath.getWorkflowId()
        || !Boolean.TRUE.equals(AbstractStep.getStepCanReserveEntries().get(stepAtPath.getStep().getType()));
  }
}
