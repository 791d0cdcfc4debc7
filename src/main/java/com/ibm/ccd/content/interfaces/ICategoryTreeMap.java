package com.ibm.ccd.content.interfaces;

import java.util.List;
import java.util.Set;

import com.ibm.ccd.common.error.AustinException;
import com.ibm.ccd.common.util.MultiTypeList;

/** The categories of a destination hierarchy that each category of a source hierarchy maps to. */
public interface ICategoryTreeMap {

  int getSrcId();

  int getDstId();

  /** The ids (Integer) of the source categories that are mapped. */
  Set getSrcCategoryIdSet();

  /** The destination category ids of a source category, null when it is not mapped. */
  MultiTypeList getDstCategoryIdList(int srcCategoryId);

  /** Maps the source category to these destination categories (ICategory) from now on, and stores it. */
  void setMappings(ICategory src, List dstCategories) throws AustinException;
}
