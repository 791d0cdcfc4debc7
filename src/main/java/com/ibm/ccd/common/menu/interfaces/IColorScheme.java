package com.ibm.ccd.common.menu.interfaces;

import com.ibm.ccd.common.context.AustinContext;

/** The colours of a menu. */
public interface IColorScheme {

  /** The image that separates two menus of the breadcrumb. */
  String getSeparatorImgTag(AustinContext ctx);
}
