package com.ibm.ccd.content.common;

import java.sql.SQLException;

import com.ibm.ccd.common.context.AustinContext;
import com.ibm.ccd.common.enums.gen.SessionBeanEnum;
import com.ibm.ccd.common.gendb.GenSecCviCtgView;
import com.ibm.ccd.common.locale.ResourceList;
import com.ibm.ccd.content.interfaces.ICatalog;
import com.ibm.ccd.workflow.interfaces.ICollaborationArea;
import com.ibm.ccd.workflow.interfaces.IWorkflowStep;

/** The catalog views of the user's company (tsec_cvi_ctg_view) and their sub-views (tsec_cvs_ctg_sub_view). */
public class CtgViewMgr {

  private final AustinContext ctx;

  public CtgViewMgr(AustinContext ctx) {
    this.ctx = ctx;
  }

  /** The name of the view the entries of a collaboration area are seen through in one of its steps. */
  public String getCollAreaWflStepViewName(ICollaborationArea collaborationArea, IWorkflowStep step) {
    return collaborationArea.getName() + "::" + step.getName();
  }

  /**
   * The catalog's view of that name when it has the sub-view; else the system default view (id -1), which
   * shows every attribute.
   */
  public GenSecCviCtgView getByName(ICatalog catalog, String viewName, CtgSubView subView, IWorkflowStep step)
      throws SQLException {
    String[][] rows = ctx.getDBContext().executeQuery("SELECT cvi_view_id, cvi_view_name FROM tsec_cvi_ctg_view"
        + " JOIN tsec_cvs_ctg_sub_view ON cvs_view_id = cvi_view_id WHERE cvi_company_id = ? AND cvi_object_id = ?"
        + " AND cvi_object_type = ? AND cvi_view_name = ? AND cvs_type = ? AND cvs_ctr_id = ?", ctx.getCompanyId(),
        catalog.getId(), SessionBeanEnum.CTG_ENUM.db, viewName, subView.getType().db, subView.getCategoryTreeId());
    return rows.length == 0 ? new GenSecCviCtgView(-1, ctx.getMessage(ResourceList.CONTENT_INFO_SYSTEM_DEFAULT))
        : new GenSecCviCtgView(Integer.parseInt(rows[0][0]), rows[0][1]);
  }

  /** The view marked as the default one of the company's object, null when there is none. */
  public GenSecCviCtgView getDefaultDbView(int objectId, SessionBeanEnum objectType) throws SQLException {
    String[][] rows = ctx.getDBContext().executeQuery("SELECT cvi_view_id, cvi_view_name FROM tsec_cvi_ctg_view"
        + " WHERE cvi_company_id = ? AND cvi_object_id = ? AND cvi_object_type = ? AND cvi_default = 'Y'",
        ctx.getCompanyId(), objectId, objectType.db);
    return rows.length == 0 ? null : new GenSecCviCtgView(Integer.parseInt(rows[0][0]), rows[0][1]);
  }
}
