package com.ibm.ccd.common.enums.gen;

/** The kinds of feeds; db is the value stored (tctg_fee_feed.fee_type). */
public class FeedTypeEnum {

  /** A feed of binary files (images, documents) that are kept as they are. */
  public static final FeedTypeEnum BINARY_FEED_ENUM = new FeedTypeEnum("BINARY_FEED");

  public final String db;

  private FeedTypeEnum(String db) {
    this.db = db;
  }
}
