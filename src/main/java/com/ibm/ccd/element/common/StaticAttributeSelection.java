package com.ibm.ccd.element.common;

import com.ibm.ccd.common.context.AustinContext;
import com.ibm.ccd.common.error.AustinException;

/** Attributes chosen one by one for an attribute group (type="static"): the nodes, with those below them. */
public class StaticAttributeSelection extends AttributeSelection {

  public StaticAttributeSelection(AustinContext ctx, String xml) throws AustinException {
    super(ctx, xml);
  }

  /** The first node of the selection, (-1, -1) when it has none. */
  public SpecNodeId getFirstSpecNodeAdded() {
    return getSpecNodeIds().isEmpty() ? new SpecNodeId(-1, -1) : getSpecNodeIds().get(0);
  }
}
