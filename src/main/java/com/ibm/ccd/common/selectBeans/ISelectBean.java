package com.ibm.ccd.common.selectBeans;

import javax.servlet.http.HttpServletRequest;

import com.ibm.ccd.common.error.AustinException;

/**
 * One choice of a page's chain of choices (SelectBeanManager): a catalog, a version, a hierarchy... The
 * choice is kept in a session bean; its form posts doit=getSelectBeanString() with its own fields.
 */
public interface ISelectBean {

  /** The name of the choice in requests: the doit value its form posts. */
  String getSelectBeanString();

  /** What is chosen, in the user's language. */
  String getLabel();

  /** The form fields of the choice (named after getSelectBeanString()). */
  String renderInput() throws AustinException;

  /** Takes the choice its form posted. */
  void select(HttpServletRequest request) throws AustinException;

  /** The text of the value chosen, null while nothing is chosen. */
  String getSelectedDisplay() throws AustinException;
}
