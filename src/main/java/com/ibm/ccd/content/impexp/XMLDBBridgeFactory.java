package com.ibm.ccd.content.impexp;

import com.ibm.ccd.common.context.AustinContext;

/** Makes the bridge that turns an XML or XSD file into a spec of the database. */
public class XMLDBBridgeFactory {

  /**
   * The bridge of a file: fileType XSD (a schema; else the file is a sample XML document), the spec's name
   * and type (SpecTypeEnum db name; FILE_SPEC when none), the path of its primary key below the top element,
   * the depth of nodes kept (maxAncestors), the top element's namespace and name (the first one when none).
   */
  public static XMLDBBridge getBridge(AustinContext ctx, String path, String fileType, String specName, String specType,
      String primaryKeyPath, String maxAncestors, String topLevelNamespace, String topLevelName, String archivedFileName) {
    return new XMLDBBridge(ctx, path, fileType, specName, specType, primaryKeyPath, maxAncestors, topLevelNamespace,
        topLevelName);
  }
}
