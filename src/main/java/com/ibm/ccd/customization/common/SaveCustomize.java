package com.ibm.ccd.customization.common;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import com.ibm.ccd.common.context.AustinContext;
import com.ibm.ccd.common.context.common.DBContext;
import com.ibm.ccd.common.locale.ResourceList;
import com.ibm.ccd.common.util.Checks;

/** Applies the changes of the customize screen to a user's personal page. */
public class SaveCustomize {

  /** The most module instances a personal page holds. */
  private static final int MAX_INSTANCES = 5;

  /** A change that is refused: the user stays on the customize screen and reads the message. */
  public static class StayOnCustomizeThisPage extends Exception {

    public StayOnCustomizeThisPage(String message) {
      super(message);
    }

    public String toString() {
      return getMessage();
    }
  }

  /** The comma-separated values, without the "-1" of an empty list. */
  private static List<String> values(String list) {
    List<String> values = new ArrayList<>();
    if (list == null || "-1".equals(list)) return values;
    for (String v : list.split(",")) if (!v.trim().isEmpty()) values.add(v.trim());
    return values;
  }

  /**
   * Deletes the page (deletePage "1"), or removes the instances of remove, moves those of move (order,
   * instance pairs) and adds modules of add (module, order pairs; a new page of that name for page 0).
   * Returns the page to show next: the page, a new page, or after a delete the user's first page (0: none).
   */
  public static int makePageChanges(AustinContext ctx, int userId, int companyId, int pageId, String pageName,
      String remove, String move, String add, String deletePage) throws SQLException, StayOnCustomizeThisPage {
    DBContext db = ctx.getDBContext();
    boolean exists = Checks.isPageIdValid(pageId) && CustomizePage.getPageName(ctx, pageId, companyId, userId) != null;
    if (Checks.isPageIdValid(pageId) && !exists) {
      throw new StayOnCustomizeThisPage(ctx.getMessage(ResourceList.ADMIN_INFO_HAVE_PRIVILEGE_TO_ACCESS));
    }
    if (exists && "1".equals(deletePage)) {
      db.executeUpdate("DELETE FROM tper_ipa_instance_param WHERE ipa_instance_id IN"
          + " (SELECT prf_instance_id FROM tper_prf_preference WHERE prf_page_id = ?)", pageId);
      db.executeUpdate("DELETE FROM tper_prf_preference WHERE prf_page_id = ?", pageId);
      db.executeUpdate("DELETE FROM tper_pag_page WHERE pag_id = ?", pageId);
      String[][] first = db.executeQuery("SELECT MIN(pag_id) FROM tper_pag_page WHERE pag_company_id = ? AND pag_user_id = ?",
          companyId, userId);
      return first[0][0] == null ? 0 : Integer.parseInt(first[0][0]);
    }
    List<String> removes = values(remove);
    List<String> moves = values(move);
    List<String> adds = values(add);
    int kept = 0;
    if (exists) {
      for (String[] instance : db.executeQuery("SELECT prf_instance_id FROM tper_prf_preference WHERE prf_page_id = ?", pageId)) {
        if (!removes.contains(instance[0])) kept++;
      }
    }
    int count = kept + adds.size() / 2;
    if (count > MAX_INSTANCES) {
      throw new StayOnCustomizeThisPage(ctx.getMessage(ResourceList.CUSTOMIZATION_ERROR_ATTEMPTING_TO_INSERT) + count
          + ctx.getMessage(ResourceList.CUSTOMIZATION_INFO_NO_OF_MODULE_INSTANCES_ON_PAGE) + MAX_INSTANCES + ". "
          + ctx.getMessage(ResourceList.CUSTOMIZATION_INFO_PLEASE_REMOVE) + (count - MAX_INSTANCES)
          + ctx.getMessage(ResourceList.CUSTOMIZATION_INFO_INSTANCES_FROM_SELECTION_LIST));
    }
    if (!exists) {
      if (adds.isEmpty()) return 0;
      pageId = db.executeInsert("INSERT INTO tper_pag_page (pag_company_id, pag_user_id, pag_name) VALUES (?, ?, ?)",
          companyId, userId, pageName);
    } else {
      db.executeUpdate("UPDATE tper_pag_page SET pag_name = ? WHERE pag_id = ?", pageName, pageId);
    }
    for (String instance : removes) {
      db.executeUpdate("DELETE FROM tper_ipa_instance_param WHERE ipa_instance_id = ? AND ipa_instance_id IN"
          + " (SELECT prf_instance_id FROM tper_prf_preference WHERE prf_page_id = ?)", Integer.parseInt(instance), pageId);
      db.executeUpdate("DELETE FROM tper_prf_preference WHERE prf_instance_id = ? AND prf_page_id = ?",
          Integer.parseInt(instance), pageId);
    }
    for (int i = 0; i + 1 < moves.size(); i += 2) {
      db.executeUpdate("UPDATE tper_prf_preference SET prf_order = ? WHERE prf_instance_id = ? AND prf_page_id = ?",
          Integer.parseInt(moves.get(i)), Integer.parseInt(moves.get(i + 1)), pageId);
    }
    for (int i = 0; i + 1 < adds.size(); i += 2) {
      String module = adds.get(i).startsWith("m") ? adds.get(i).substring(1) : adds.get(i);
      db.executeUpdate("INSERT INTO tper_prf_preference (prf_page_id, prf_module_id, prf_order)"
          + " SELECT ?, mod_id, ? FROM tper_mod_module WHERE mod_id = ?", pageId, Integer.parseInt(adds.get(i + 1)),
          Integer.parseInt(module));
    }
    return pageId;
  }
}
