// Stand-in for the rendering engine's manager of stand-alone widgets (the engine is not served): it knows
// a few screen templates, keeps a user's widgets by template and instance name, and renders the entry
// each widget's request names, read from the database. An item screen holds the item's location widget:
// rendering it tells the session (ITEM_LOCATION_WIDGET_NAME: template, widget name) for the explorers it opens.
package com.ibm.ccd.rendering.common;

import java.io.IOException;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspWriter;

import com.ibm.ccd.common.context.AustinContext;
import com.ibm.ccd.common.locale.ResourceList;
import com.ibm.ccd.common.util.StringUtils;
import com.ibm.ccd.rendering.interfaces.IStandAloneWidget;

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

    /** The fields (label, value) of the entry of that id, null when the company has no such entry. */
    abstract String[][] read(AustinContext ctx, int id) throws SQLException;
  }

  private static final Map<String, Screen> SCREENS = new HashMap<>();

  static {
    SCREENS.put("content/WorkflowStepScreen", new Screen("wfl_step_id") {
      String[][] read(AustinContext ctx, int id) throws SQLException {
        String[][] rows = ctx.getDBContext().executeQuery(
            "SELECT wfl_name, wst_name, wst_type, wst_description FROM twfl_wst_workflow_step"
                + " JOIN twfl_wfl_workflow ON wfl_id = wst_wfl_id WHERE wst_id = ? AND wfl_company_id = ?",
            id, ctx.getCompanyId());
        return rows.length == 0 ? null : new String[][] {
            {ctx.getMessage(ResourceList.WORKFLOW_INFO_WORKFLOW), rows[0][0]},
            {ctx.getMessage(ResourceList.GENERAL_INFO_NAME), rows[0][1]},
            {ctx.getMessage(ResourceList.WORKFLOW_INFO_STEP_TYPE), rows[0][2]},
            {ctx.getMessage(ResourceList.GENERAL_INFO_DESCRIPTION), rows[0][3]}};
      }
    });
    SCREENS.put("content/ItemDataEntryScreen", new Screen("itmId", true) {
      String[][] read(AustinContext ctx, int id) throws SQLException {
        String[][] rows = ctx.getDBContext().executeQuery(
            "SELECT ctg_name, itm_primary_key FROM tctg_itm_item JOIN tctg_ctg_catalog ON ctg_id = itm_ctg_id"
                + " WHERE itm_id = ? AND ctg_company_id = ? AND itm_next_version_id = 999999999",
            id, ctx.getCompanyId());
        return rows.length == 0 ? null : new String[][] {
            {ctx.getMessage(ResourceList.GENERAL_INFO_CATALOG), rows[0][0]},
            {ctx.getMessage(ResourceList.GENERAL_INFO_PRIMARY_KEY), rows[0][1]}};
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

    public void plug(HttpServletRequest request, JspWriter out) throws IOException, SQLException {
      String id = request.getParameter(screen.idParam);
      if (id != null) entryId = id;
      String[][] fields = entryId == null ? null : screen.read(ctx, StringUtils.checkInt(entryId, -1));
      if (screen.hasItemLocation) {
        request.getSession().setAttribute("ITEM_LOCATION_WIDGET_NAME", new String[] {template, name});
      }
      renderer.render(out, template, name, screen.idParam, entryId, fields,
          ctx.getMessage(ResourceList.GENERAL_JAVASCRIPT_NO_ITEMS_OR_CATEGORIES_FOUND));
    }
  }
}
