package com.ibm.ccd.report.interfaces;

import java.sql.SQLException;

/** A report: a report script run with its input parameters, whose output documents go to its distribution. */
public interface IReport {

  /** Stores the new report, with its input parameters document. */
  void insert() throws SQLException;

  /** The output documents (IDoc) of the report's last run, in path order; empty when it never ran. */
  Object[] viewLastExecutedReport() throws SQLException;
}
