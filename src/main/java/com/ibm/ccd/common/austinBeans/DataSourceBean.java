package com.ibm.ccd.common.austinBeans;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

import com.ibm.ccd.common.context.AustinContext;
import com.ibm.ccd.common.enums.gen.DataSourceEnum;
import com.ibm.ccd.common.error.AustinException;
import com.ibm.ccd.common.gendb.GenCtgDsoDataSource;
import com.ibm.ccd.common.gendb.GenCtgDsoDataSourceTable;

/** A data source of a company, read by its id; its fields are read by their DataSourceEnum names. */
public class DataSourceBean {

  private final AustinContext ctx;
  private final int companyId;
  private final Map<String, String> fields = new HashMap<>();

  public DataSourceBean(AustinContext ctx, int companyId) {
    this.ctx = ctx;
    this.companyId = companyId;
  }

  /** Reads the data source of that id; one of another company is not found. */
  public void getById(int id) throws SQLException, AustinException {
    GenCtgDsoDataSource source = GenCtgDsoDataSourceTable.getById(ctx, id);
    if (source == null || source.getCompanyId() != companyId) throw new AustinException("no data source " + id);
    fields.put(DataSourceEnum.SOURCE_NAME_ENUM.db, source.getName());
    fields.put(DataSourceEnum.SOURCE_TYPE_ENUM.db, source.getProtocolId());
  }

  /** The field of that name; empty before a data source is read. */
  public String get(String name) {
    String value = fields.get(name);
    return value == null ? "" : value;
  }
}
