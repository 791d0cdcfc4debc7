/*
 * Holds one approval request in memory, as read by GenAppReqRequestTable.getById and written back
 * in full by updateAll. The company and the id identify the row and cannot change; every other
 * value can be set before it is stored.
 */
package com.ibm.ccd.common.gendb;

import java.util.Date;

/** A row of tapp_req_request: a request for approval, its requester, texts, dates and status (RequestStatusEnum). */
public class GenAppReqRequest {

  /**
   * The id and companyId together are the key that updateAll's WHERE clause matches.
   */
  private final int id;
  private final int companyId;
  private int requesterId;
  private Date requestDate;
  private String requestTxt;
  private String responseTxt;
  private Date responseDate;
  /**
   * The status is kept as the stored string, without any check.
   */
  private String status;

  public GenAppReqRequest(int id, int companyId, int requesterId, Date requestDate, String requestTxt, String responseTxt,
      Date responseDate, String status) {
    this.id = id;
    this.companyId = companyId;
    this.requesterId = requesterId;
    this.requestDate = requestDate;
    this.requestTxt = requestTxt;
    this.responseTxt = responseTxt;
    this.responseDate = responseDate;
    this.status = status;
  }

  public int getId() {
    return id;
  }

  public int getCompanyId() {
    return companyId;
  }

  public int getRequesterId() {
    return requesterId;
  }

  public void setRequesterId(int requesterId) {
    this.requesterId = requesterId;
  }

  public Date getRequestDate() {
    return requestDate;
  }

  public void setRequestDate(Date requestDate) {
    this.requestDate = requestDate;
  }

  public String getRequestTxt() {
    return requestTxt;
  }

  public void setRequestTxt(String requestTxt) {
    this.requestTxt = requestTxt;
  }

  public String getResponseTxt() {
    return responseTxt;
  }

  public void setResponseTxt(String responseTxt) {
    this.responseTxt = responseTxt;
  }

  public Date getResponseDate() {
    return responseDate;
  }

  public void setResponseDate(Date responseDate) {
    this.responseDate = responseDate;
  }

  public String getStatus() {
    return status;
  }

  public void setStatus(String status) {
    this.status = status;
  }
}
