package com.ibm.ccd.common.gendb;

/** A row of tctg_fee_feed: a feed (an import) of a company, the file spec of its files and the job that runs it. */
public class GenCtgFeeFeed {

  private final int feedId;
  private final int fileSpecId;
  private final int jobId;

  public GenCtgFeeFeed(int feedId, int fileSpecId, int jobId) {
    this.feedId = feedId;
    this.fileSpecId = fileSpecId;
    this.jobId = jobId;
  }

  public int getFeedId() {
    return feedId;
  }

  public int getFileSpecId() {
    return fileSpecId;
  }

  public int getJobId() {
    return jobId;
  }
}
