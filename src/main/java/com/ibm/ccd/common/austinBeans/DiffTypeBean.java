package com.ibm.ccd.common.austinBeans;

import com.ibm.ccd.common.enums.gen.DiffTypeEnum;

/** The kinds of difference a user chose to see (DiffTypeEnum db letters run together, or ALL). */
public class DiffTypeBean {

  public String diff_type_ids = DiffTypeEnum.ALL_ENUM.db;
}
