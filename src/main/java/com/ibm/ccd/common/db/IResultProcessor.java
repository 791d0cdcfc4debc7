package com.ibm.ccd.common.db;

import java.sql.ResultSet;
import java.sql.SQLException;

/** Turns the rows of a query into what its caller reads: strings, numbers or table rows. */
public interface IResultProcessor {

  Object process(ResultSet rs) throws SQLException;
}
