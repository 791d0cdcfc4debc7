/*
 * Reads one approval request of a company and writes all its changeable values back. Rows come
 * back as strings, so dates are parsed from JDBC timestamp text on reading and passed as Timestamp
 * objects on writing.
 */
package com.ibm.ccd.common.gendb;

import java.sql.Timestamp;

import com.ibm.ccd.common.context.AustinContext;
import com.ibm.ccd.common.db.SQLQuery;
import com.ibm.ccd.common.error.AustinException;

/** The table tapp_req_request. */
public class GenAppReqRequestTable {

  /** The request of the company of that id, null when there is none. */
  public static GenAppReqRequest getById(AustinContext ctx, int companyId, int id) throws AustinException {
    String[][] rows = SQLQuery.rows(ctx, "SELECT req_requester_id, req_request_date, req_request_txt, req_response_txt,"
        + " req_response_date, req_status FROM tapp_req_request WHERE req_company_id = ? AND req_id = ?", companyId, id);
    if (rows.length == 0) return null;
    String[] r = rows[0];
    // The requester id is parsed as an int, so a null or non-numeric value throws
    // NumberFormatException.
    return new GenAppReqRequest(id, companyId, Integer.parseInt(r[0]), date(r[1]), r[2], r[3], date(r[4]), r[5]);
  }

  private static java.util.Date date(String s) {
    // Null stays null; other text must follow the JDBC timestamp escape format, or
    // Timestamp.valueOf throws IllegalArgumentException.
    return s == null ? null : new java.util.Date(Timestamp.valueOf(s).getTime());
  }

  /** Stores every value of the request. */
  public static void updateAll(AustinContext ctx, GenAppReqRequest r) throws AustinException {
    // The WHERE clause uses the key only, so a request whose row does not exist updates nothing.
    SQLQuery.update(ctx, "UPDATE tapp_req_request SET req_requester_id = ?, req_request_date = ?, req_request_txt = ?,"
        + " req_response_txt = ?, req_response_date = ?, req_status = ? WHERE req_company_id = ? AND req_id = ?",
        r.getRequesterId(), stamp(r.getRequestDate()), r.getRequestTxt(), r.getResponseTxt(), stamp(r.getResponseDate()),
        r.getStatus(), r.getCompanyId(), r.getId());
  }

  private static Timestamp stamp(java.util.Date d) {
    // A missing date is passed on as null.
    return d == null ? null : new Timestamp(d.getTime());
  }
}
