package com.ibm.ccd.content.interfaces;

import java.util.Map;

import com.ibm.ccd.common.context.AustinContext;
import com.ibm.ccd.common.enums.gen.DiffTypeEnum;
import com.ibm.ccd.common.error.AustinException;

/** The items added, deleted, modified and unchanged from one version of a catalog to another. */
public interface ICatalogDifferences {

  /** The items of that kind: item id (Integer) to primary key. */
  Map getItems(AustinContext ctx, DiffTypeEnum type) throws AustinException;

  int getItemsCount(AustinContext ctx, DiffTypeEnum type) throws AustinException;
}
