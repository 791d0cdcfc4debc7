package com.ibm.ccd.common.db;

import com.ibm.ccd.common.error.AustinException;

/** A query on the database, and the queries derived from it (count, order, a range of rows). */
public interface IQuery {

  /** The rows as String[][]. */
  Object execute() throws AustinException;

  Object execute(IResultProcessor processor) throws AustinException;

  /** One row, one column: the number of rows of this query. */
  IQuery getCountQuery();

  /** This query ordered by its column at that index (0 the first). */
  IQuery getOrderByQuery(int column, boolean ascending);

  /** This query ordered by an expression over its columns. */
  IQuery getOrderByQuery(String expression, boolean ascending);

  /** The rows from start (0 the first) up to end, end excluded, of this ordered query. */
  IQuery getRangeQuery(int start, int end);

  /** The index (0 the first) in this ordered query of the rows that meet the condition over the columns. */
  IQuery getRowNumberQuery(String[] columns, String condition);
}
