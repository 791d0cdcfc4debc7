package com.ibm.ccd.common.lock;

import java.sql.SQLException;

import com.ibm.ccd.common.context.AustinContext;
import com.ibm.ccd.common.enums.gen.LockObjectEnum;

/**
 * Locks of objects for the user's transaction: the object's row is locked in the database until the
 * transaction ends (commit or rollback).
 */
public class LockMgr {

  private final AustinContext ctx;

  public LockMgr(AustinContext ctx) {
    this.ctx = ctx;
  }

  /** Locks the object for the transaction (opened if need be); false when another user holds it or it is gone. */
  public boolean acquireMasterLock(LockObjectEnum type, int id) {
    ctx.getDBContext().useTransaction();
    try {
      return ctx.getDBContext().executeQuery("SELECT " + type.key + " FROM " + type.db + " WHERE " + type.key + " = ? FOR UPDATE",
          id).length > 0;
    } catch (SQLException e) {
      return false;
    }
  }
}
