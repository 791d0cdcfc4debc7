package com.ibm.ccd.common.gendb;

/**
 * A row of tctg_cce_ctlg_ctlg_export: an export of the items of a catalog version (all of it, or a selection)
 * into another catalog through a spec map and a script, run by a job, perhaps after an approval request.
 */
public class GenCtgCceCtlgCtlgExport {

  private final int id;
  private final String name;
  private final String type;
  private final int srcCatalogId;
  private final int srcSelectionId;
  private final int srcVersionId;
  private final int specMapId;
  private final int destCatalogId;
  private final String scriptPath;
  private final String paramsDocPath;
  private final int jobId;
  private final int requestId;

  public GenCtgCceCtlgCtlgExport(int id, String name, String type, int srcCatalogId, int srcSelectionId, int srcVersionId,
      int specMapId, int destCatalogId, String scriptPath, String paramsDocPath, int jobId, int requestId) {
    this.id = id;
    this.name = name;
    this.type = type;
    this.srcCatalogId = srcCatalogId;
    this.srcSelectionId = srcSelectionId;
    this.srcVersionId = srcVersionId;
    this.specMapId = specMapId;
    this.destCatalogId = destCatalogId;
    this.scriptPath = scriptPath;
    this.paramsDocPath = paramsDocPath;
    this.jobId = jobId;
    this.requestId = requestId;
  }

  public int getId() {
    return id;
  }

  public String getName() {
    return name;
  }

  /** The CatalogCatalogExportTypeEnum db name. */
  public String getType() {
    return type;
  }

  public int getSrcCatalogId() {
    return srcCatalogId;
  }

  /** The selection exported; -1: the entire catalog. */
  public int getSrcSelectionId() {
    return srcSelectionId;
  }

  public int getSrcVersionId() {
    return srcVersionId;
  }

  public int getSpecMapId() {
    return specMapId;
  }

  public int getDestCatalogId() {
    return destCatalogId;
  }

  public String getScriptPath() {
    return scriptPath;
  }

  public String getParamsDocPath() {
    return paramsDocPath;
  }

  /** The job that runs the export, -1 before its first run. */
  public int getJobId() {
    return jobId;
  }

  /** The approval request of the export, -1 when it needs none. */
  public int getRequestId() {
    return requestId;
  }
}
