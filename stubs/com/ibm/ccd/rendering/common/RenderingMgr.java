// Stand-in for the rendering engine's manager of stand-alone widgets (the engine is not served): it knows
// a few screen templates, keeps a user's widgets by template and instance name, and renders the entry
// each widget's request names, read from the database. An item or workflow step screen holds the location widget:
// rendering it tells the session (ITEM_LOCATION_WIDGET_NAME: template, widget name) for the explorers it opens.
package com.ibm.ccd.rendering.common;

import java.io.IOException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspWriter;

import com.ibm.ccd.common.context.AustinContext;
import com.ibm.ccd.common.db.SQLQuery;
import com.ibm.ccd.common.error.AustinException;
import com.ibm.ccd.common.locale.ResourceList;
import com.ibm.ccd.common.util.StringUtils;
import com.ibm.ccd.content.interfaces.ICatalog;
import com.ibm.ccd.content.interfaces.ICategory;
import com.ibm.ccd.content.interfaces.ICategoryTree;
import com.ibm.ccd.rendering.interfaces.IStandAloneWidget;
import com.ibm.ccd.workflow.common.steps.StepAtPath;
import com.ibm.ccd.workflow.interfaces.ICollaborationArea;
import com.ibm.ccd.workflow.interfaces.IStepAtPath;
import com.ibm.ccd.workflow.interfaces.IWorkflowStep;

/** The stand-alone widgets of a user's session. */
public class RenderingMgr {

  /** A screen template: the request parameter that names its entry, and how the entry's fields are read. */
  private abstract static class Screen {

    final String idParam;
    final boolean hasItemLocation;

    Screen(String idParam) {
      this(idParam, false);
    }

    Screen(String idParam, boolean hasItemLocation) {
      this.idParam = idParam;
      this.hasItemLocation = hasItemLocation;
    }

    /**
     * The fields (label, value) of the entry of that id, seen at the request's version_id (else the version
     * in play); null when the company has no such entry.
     */
    abstract String[][] read(AustinContext ctx, int id, HttpServletRequest request) throws AustinException;
  }

  /** The condition that a row of a versioned table is alive at a version. */
  private static String alive(String abbr, int version) {
    return abbr + "_version_id <= " + version + " AND " + abbr + "_next_version_id >= " + version;
  }

  private static final Map<String, Screen> SCREENS = new HashMap<>();

  static {
    SCREENS.put("content/ItemDataEntryScreen", new Screen("item_id", true) {
      String[][] read(AustinContext ctx, int id, HttpServletRequest request) throws AustinException {
        String[][] item = SQLQuery.rows(ctx, "SELECT itm_ctg_id FROM tctg_itm_item JOIN tctg_ctg_catalog ON ctg_id = itm_ctg_id"
            + " WHERE itm_id = ? AND ctg_company_id = ?", id, ctx.getCompanyId());
        if (item.length == 0) return null;
        ICatalog catalog = ctx.getCatalogMgr().getCatalogByIdVersion(Integer.parseInt(item[0][0]),
            StringUtils.checkInt(request.getParameter("version_id"), -1));
        int version = catalog.getVersionId();
        item = SQLQuery.rows(ctx, "SELECT itm_primary_key FROM tctg_itm_item WHERE itm_id = ? AND " + alive("itm", version), id);
        if (item.length == 0) return null;
        List<String[]> fields = new ArrayList<>();
        fields.add(new String[] {ctx.getMessage(ResourceList.GENERAL_INFO_CATALOG), catalog.getName()});
        fields.add(new String[] {ctx.getMessage(ResourceList.GENERAL_INFO_PRIMARY_KEY), item[0][0]});
        fields.addAll(Arrays.asList(SQLQuery.rows(ctx, "SELECT COALESCE(nod_name, CAST(itd_node_id AS VARCHAR)), itd_value"
            + " FROM tctg_itd_item_detail LEFT JOIN nod ON nod_id = itd_node_id AND nod_next_version_id = 999999999"
            + " WHERE itd_item_id = ? AND " + alive("itd", version) + " ORDER BY itd_node_id, itd_occurrence", id)));
        return fields.toArray(new String[0][]);
      }
    });
    SCREENS.put("content/CategoryDataEntryScreen", new Screen("category_id") {
      String[][] read(AustinContext ctx, int id, HttpServletRequest request) throws AustinException {
        String[][] rows = SQLQuery.rows(ctx, "SELECT cat_ctr_id FROM tctg_cat_category JOIN tctg_ctr_category_tree"
            + " ON ctr_id = cat_ctr_id WHERE cat_id = ? AND ctr_company_id = ?", id, ctx.getCompanyId());
        if (rows.length == 0) return null;
        ICategoryTree tree = ctx.getCatalogMgr().getCategoryTreeById(Integer.parseInt(rows[0][0]));
        ICategory category = tree.getCategory(id);
        if (category == null) return null;
        String path = category.getName();
        for (ICategory c = category; c.getParentId() != -1 && (c = tree.getCategory(c.getParentId())) != null; ) {
          path = c.getName() + "/" + path;
        }
        return new String[][] {
            {ctx.getMessage(ResourceList.GENERAL_INFO_HIERARCHY), tree.getName()},
            {ctx.getMessage(ResourceList.GENERAL_INFO_NAME), category.getName()},
            {ctx.getMessage(ResourceList.CATEGORY_JAVASCRIPT_PATH), path}};
      }
    });
    SCREENS.put("content/WorkflowStepScreen", new Screen("wfl_step_id", true) {
      String[][] read(AustinContext ctx, int id, HttpServletRequest request) throws AustinException {
        try {
          IStepAtPath stepAtPath = StepAtPath.getById(ctx, id);
          if (stepAtPath == null) return null;
          List<String[]> fields = new ArrayList<>();
          String caId = request.getParameter("ca_id");
          if (caId != null) {
            ICollaborationArea ca = ctx.getWorkflowMgr().getCollaborationAreaById(StringUtils.checkInt(caId, -1));
            if (ca == null || ca.getWorkflowId() != stepAtPath.getWorkflowId()) return null;
            fields.add(new String[] {ctx.getMessage(ResourceList.GENERAL_JAVASCRIPT_COLLABORATION_AREAS), ca.getName()});
          }
          IWorkflowStep step = stepAtPath.getStep();
          fields.add(new String[] {ctx.getMessage(ResourceList.WORKFLOW_INFO_WORKFLOW),
              ctx.getWorkflowMgr().getWorkflowById(stepAtPath.getWorkflowId()).getName()});
          fields.add(new String[] {ctx.getMessage(ResourceList.GENERAL_INFO_NAME), step.getName()});
          fields.add(new String[] {ctx.getMessage(ResourceList.WORKFLOW_INFO_STEP_TYPE), step.getType()});
          fields.add(new String[] {ctx.getMessage(ResourceList.GENERAL_INFO_DESCRIPTION), step.getDescription()});
          return fields.toArray(new String[0][]);
        } catch (SQLException e) {
          throw SQLQuery.error(e);
        }
      }
    });
    SCREENS.put("content/LookupTablePopup", new Screen("catalog_id") {
      String[][] read(AustinContext ctx, int id, HttpServletRequest request) throws AustinException {
        String[][] rows = SQLQuery.rows(ctx, "SELECT ctg_id FROM tctg_ctg_catalog WHERE ctg_id = ? AND ctg_company_id = ?"
            + " AND ctg_type = 'LOOKUP_TABLE'", id, ctx.getCompanyId());
        if (rows.length == 0) return null;
        int version = ctx.getCatalogMgr().getCatalogById(id).getVersionId();
        List<String[]> fields = new ArrayList<>();
        for (String[] row : SQLQuery.rows(ctx, "SELECT itm_id, itm_primary_key FROM tctg_itm_item WHERE itm_ctg_id = ? AND "
            + alive("itm", version) + " ORDER BY itm_primary_key", id)) {
          StringBuilder values = new StringBuilder();
          for (String[] value : SQLQuery.rows(ctx, "SELECT itd_value FROM tctg_itd_item_detail WHERE itd_item_id = ? AND "
              + alive("itd", version) + " ORDER BY itd_node_id, itd_occurrence", Integer.parseInt(row[0]))) {
            values.append(values.length() == 0 ? "" : ", ").append(StringUtils.checkString(value[0]));
          }
          fields.add(new String[] {row[1], values.toString()});
        }
        return fields.toArray(new String[0][]);
      }
    });
  }

  private final AustinContext ctx;

  private final Map<String, IStandAloneWidget> widgets = new LinkedHashMap<>();

  public RenderingMgr(AustinContext ctx) {
    this.ctx = ctx;
  }

  /** A new widget of a template under an instance name (replacing the one of that name); null for an unknown template. */
  public IStandAloneWidget getNewStandAloneWidget(String template, String name, int subMenu) {
    Screen screen = template == null ? null : SCREENS.get(template);
    if (screen == null) return null;
    IStandAloneWidget widget = new StandAloneWidget(template, name, screen);
    widgets.put(template + "|" + name, widget);
    return widget;
  }

  /** The widget made earlier of that template and instance name, null when there is none. */
  public IStandAloneWidget getExistingStandAloneWidget(String template, String name, int subMenu) {
    return widgets.get(template + "|" + name);
  }

  /** Forgets a widget. */
  public void freeStandAloneWidget(IStandAloneWidget widget) {
    widgets.values().remove(widget);
  }

  /** A widget that renders the entry its requests name; it keeps the last entry named. */
  private class StandAloneWidget implements IStandAloneWidget {

    private final String template;
    private final String name;
    private final Screen screen;
    private final Renderer renderer = new Renderer();
    private String entryId;

    StandAloneWidget(String template, String name, Screen screen) {
      this.template = template;
      this.name = name;
      this.screen = screen;
    }

    public Renderer getRenderer() {
      return renderer;
    }

    public void plug(HttpServletRequest request, JspWriter out) throws IOException, AustinException {
      String id = request.getParameter(screen.idParam);
      if (id != null) entryId = id;
      String[][] fields = entryId == null ? null : screen.read(ctx, StringUtils.checkInt(entryId, -1), request);
      if (screen.hasItemLocation) {
        request.getSession().setAttribute("ITEM_LOCATION_WIDGET_NAME", new String[] {template, name});
      }
      renderer.render(out, template, name, screen.idParam, entryId, fields,
          ctx.getMessage(ResourceList.GENERAL_JAVASCRIPT_NO_ITEMS_OR_CATEGORIES_FOUND));
    }
  }
}
