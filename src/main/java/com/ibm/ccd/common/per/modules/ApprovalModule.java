package com.ibm.ccd.common.per.modules;

import com.ibm.ccd.common.context.AustinContext;
import com.ibm.ccd.common.enums.gen.RequestStatusEnum;
import com.ibm.ccd.common.locale.MessageBundle;
import com.ibm.ccd.common.locale.ResourceList;

/** The approvals of requests. */
public class ApprovalModule {

  /** The image of a request's status (text APPROVALS_IMAGE_STATUS_&lt;status&gt;). */
  public static MessageBundle.Image getStatusImage(AustinContext ctx, RequestStatusEnum status) {
    return ctx.getImage(ResourceList.getId("APPROVALS_IMAGE_STATUS_" + status.db));
  }
}
