package com.ibm.ccd.element.common;

import com.ibm.ccd.common.cache.ObjectCache;
import com.ibm.ccd.common.context.AustinContext;
import com.ibm.ccd.common.db.SQLQuery;
import com.ibm.ccd.common.error.AustinException;

/** The in-memory cache of specs, and of the current version id of each spec (the latest version of its nodes). */
public class SpecLoader extends ObjectCache {

  private static final SpecLoader INSTANCE = new SpecLoader();

  private SpecLoader() {
    super(200);
  }

  public static SpecLoader getInstance() {
    return INSTANCE;
  }

  /** Reads the current version ids of the company's specs in one query and caches them under the specs' names. */
  public static void preFetchCachedSpecCurrentVersionIds(AustinContext ctx) throws AustinException {
    for (String[] row : SQLQuery.rows(ctx, "SELECT spc_id, spc_name, MAX(nod_version_id) FROM spc JOIN nod ON nod_spec_id = spc_id"
        + " WHERE spc_company_id = ? GROUP BY spc_id, spc_name", ctx.getCompanyId())) {
      INSTANCE.put("currentVersionId/" + row[0], row[1], Integer.valueOf(row[2]));
    }
  }
}
