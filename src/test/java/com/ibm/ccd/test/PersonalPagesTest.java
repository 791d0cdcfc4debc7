package com.ibm.ccd.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

/** Personal pages (customize, save, edit parameters) and the spell check dialog. */
public class PersonalPagesTest {

  /**
   * These MERGEs give no column list, so the values follow the tables' column order.
   */
  @BeforeClass
  public static void rows() throws Exception {
    // a page of another user, with an instance of the Alerts module whose rows parameter is set
    WebTestServer.sql("MERGE INTO tper_pag_page KEY (pag_id) VALUES (1500, 1, 1500, 'PPTest other')");
    WebTestServer.sql("MERGE INTO tper_prf_preference KEY (prf_instance_id) VALUES (1500, 1500, 1, 0)");
    WebTestServer.sql("MERGE INTO tper_ipa_instance_param KEY (ipa_instance_id, ipa_name) VALUES (1500, 'rows', '25')");
    // and the same on a page of Admin (user 1)
    WebTestServer.sql("MERGE INTO tper_pag_page KEY (pag_id) VALUES (1501, 1, 1, 'PPTest own')");
    WebTestServer.sql("MERGE INTO tper_prf_preference KEY (prf_instance_id) VALUES (1501, 1501, 1, 0)");
    WebTestServer.sql("MERGE INTO tper_ipa_instance_param KEY (ipa_instance_id, ipa_name) VALUES (1501, 'rows', '30')");
    // a company of two more locales: the spell engine has a lexicon for each
    WebTestServer.sql("MERGE INTO tsec_cmp_company KEY (cmp_id) VALUES (1500, 'pptest', 'PPTest')");
    WebTestServer.sql("MERGE INTO tsec_cml_company_locale KEY (cml_company_id, cml_locale) VALUES (1500, 'fr_FR'), (1500, 'de_DE')");
  }

  /**
   * remove and move are sent empty. add lists module and position pairs, and delete_page "1"
   * deletes the page.
   */
  private static String save(WebTestServer.Browser b, String pageId, String add, String delete) throws Exception {
    return b.post("/alneren/save_customize.jsp", "page_id", pageId, "page_name", "PPTest page", "remove", "", "move", "",
        "add", add, "delete_page", delete);
  }

  @Test
  public void aModuleAddedToAPersonalPageIsListedOnTheNextCustomize() throws Exception {
    WebTestServer.Browser b = new WebTestServer.Browser();
    b.loginAsAdmin();
    // page_id "0" makes a new page. Each run adds another one with the same name, so the newest is
    // found by the largest id.
    save(b, "0", "m4,0", "0");
    String pageId = WebTestServer.query("SELECT MAX(pag_id) FROM tper_pag_page WHERE pag_name = 'PPTest page'");
    String html = b.get("/alneren/customize.jsp?page_id=" + pageId);
    String userList = html.substring(html.indexOf("name=\"userList\""));
    assertTrue(html, userList.substring(0, userList.indexOf("</select>")).contains(">Selections</option>"));
  }

  @Test
  public void aDeletedPageLosesItsModules() throws Exception {
    WebTestServer.Browser b = new WebTestServer.Browser();
    b.loginAsAdmin();
    // Two modules, at positions 0 and 1, so the delete has preference rows to remove.
    save(b, "0", "m1,0,m2,1", "0");
    String pageId = WebTestServer.query("SELECT MAX(pag_id) FROM tper_pag_page WHERE pag_name = 'PPTest page'");
    save(b, pageId, "", "1");
    assertEquals("0", WebTestServer.query("SELECT COUNT(*) FROM tper_prf_preference WHERE prf_page_id = " + pageId));
    assertEquals("0", WebTestServer.query("SELECT COUNT(*) FROM tper_pag_page WHERE pag_id = " + pageId));
  }

  @Test
  public void moreThanFiveModulesSendTheUserBackToCustomize() throws Exception {
    WebTestServer.Browser b = new WebTestServer.Browser();
    b.loginAsAdmin();
    // Six module and position pairs against a limit of five per page.
    String html = save(b, "0", "m1,0,m2,1,m3,2,m4,3,m5,4,m6,5", "0");
    assertTrue(html, html.contains("You are attempting to insert 6 module instances on the page; the most a page holds is 5."));
    assertTrue(html, html.contains("name=\"availableList\""));
  }

  @Test
  public void thePageOfAnotherUserIsRefused() throws Exception {
    WebTestServer.Browser b = new WebTestServer.Browser();
    b.loginAsAdmin();
    // Page 1500 belongs to another user, so the remove must be refused and its single preference
    // row kept.
    String html = b.post("/alneren/save_customize.jsp", "page_id", "1500", "remove", "1500", "delete_page", "0");
    assertTrue(html, html.contains("You do not have the privilege to access this page."));
    assertEquals("1", WebTestServer.query("SELECT COUNT(*) FROM tper_prf_preference WHERE prf_page_id = 1500"));
    String params = b.get("/alneren/edit_params.jsp?instance_id=1500");
    assertTrue(params, params.contains("You do not have the privilege to access this page."));
    assertFalse(params, params.contains("value=\"25\""));
  }

  @Test
  public void editParamsShowsTheValuesOfTheInstance() throws Exception {
    WebTestServer.Browser b = new WebTestServer.Browser();
    b.loginAsAdmin();
    String html = b.get("/alneren/edit_params.jsp?instance_id=1501&page_id=1501");
    assertTrue(html, html.contains("<b>Alerts</b>") && html.contains("name=\"rows\" value=\"30\""));
  }

  @Test
  public void theDictionaryListPutsTheChosenLocaleFirst() throws Exception {
    WebTestServer.Browser b = new WebTestServer.Browser();
    b.loginAsAdmin();
    for (String page : new String[] { "/spell/spell_checker.jsp", "/spell/all_spell_checker.jsp" }) {
      String html = b.get(page + "?localeCtrl=fr_FR");
      // The list is cut at the dictCtrl select's own closing tag, so options of other selects on
      // the page do not count.
      String list = html.substring(html.indexOf("id=\"dictCtrl\""), html.indexOf("</select>", html.indexOf("id=\"dictCtrl\"")));
      int fr = list.indexOf("value=\"fr_FR\">French (France)");
      // fr > 0 rules out a miss (-1). The chosen locale must come before both de_DE and en_US.
      assertTrue(list, fr > 0 && fr < list.indexOf("value=\"de_DE\"") && fr < list.indexOf("value=\"en_US\""));
      // The first and last match are the same, so the chosen locale is listed once, not added a
      // second time.
      assertEquals(list, fr, list.lastIndexOf("value=\"fr_FR\""));
    }
  }
}
