package com.ibm.ccd.common.enums.gen;

/** The states of an approval request; db is the status a request is stored under. */
public class RequestStatusEnum {

  /** Asked for, not yet looked at. */
  public static final RequestStatusEnum NEW_ENUM = new RequestStatusEnum(0, "NEW");
  public static final RequestStatusEnum APPROVED_ENUM = new RequestStatusEnum(1, "APPROVED");
  public static final RequestStatusEnum REJECTED_ENUM = new RequestStatusEnum(2, "REJECTED");
  /** Being looked at by an approver. */
  public static final RequestStatusEnum PENDING_ENUM = new RequestStatusEnum(4, "PENDING");
  /** No approval is needed. */
  public static final RequestStatusEnum NOT_NEEDED_ENUM = new RequestStatusEnum(5, "NOT_NEEDED");

  private static final RequestStatusEnum[] ENUMS = { NEW_ENUM, APPROVED_ENUM, REJECTED_ENUM, PENDING_ENUM, NOT_NEEDED_ENUM };

  public final int num;
  public final String db;

  private RequestStatusEnum(int num, String db) {
    this.num = num;
    this.db = db;
  }

  /** The status of that name, null for none. */
  public static RequestStatusEnum getEnumFromDbName(String db) {
    for (RequestStatusEnum e : ENUMS) if (e.db.equals(db)) return e;
    return null;
  }
}
