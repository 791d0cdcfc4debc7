package com.ibm.ccd.common.gendb;

/** A row of tsec_cma_cap_role_object_map: a catalog or hierarchy a role has access privileges on. */
public class GenSecCmaCapRoleObjectMap {
}
