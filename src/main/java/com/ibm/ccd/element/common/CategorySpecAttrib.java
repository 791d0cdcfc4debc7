package com.ibm.ccd.element.common;

import com.ibm.ccd.common.util.StringUtils;

/**
 * An attribute reached from a catalog: the catalog, the hierarchy, the spec and its node, and the node's path.
 * Flattened, its parts are joined by "||".
 */
public class CategorySpecAttrib {

  private static final String SEPARATOR = "||";

  private final int catalogId;
  private final int categoryTreeId;
  private final int specId;
  private final int nodeId;
  private final String path;

  public CategorySpecAttrib(int catalogId, int categoryTreeId, int specId, int nodeId, String path) {
    this.catalogId = catalogId;
    this.categoryTreeId = categoryTreeId;
    this.specId = specId;
    this.nodeId = nodeId;
    this.path = path;
  }

  /** The attribute of a flattened string. */
  public static CategorySpecAttrib unflatten(String flat) {
    String[] parts = flat.split("\\|\\|", 5);
    return new CategorySpecAttrib(StringUtils.checkInt(parts[0], -1), parts.length > 1 ? StringUtils.checkInt(parts[1], -1) : -1,
        parts.length > 2 ? StringUtils.checkInt(parts[2], -1) : -1, parts.length > 3 ? StringUtils.checkInt(parts[3], -1) : -1,
        parts.length > 4 ? parts[4] : "");
  }

  public String flatten() {
    return catalogId + SEPARATOR + categoryTreeId + SEPARATOR + specId + SEPARATOR + nodeId + SEPARATOR + path;
  }

  /** The name the attribute is shown by: its path in its spec. */
  public String getDisplayAttributeName() {
    return path;
  }
}
