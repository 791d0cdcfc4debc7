package com.ibm.ccd.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

/** Alerts, the audit log and its calendar, reports, documents and date formatting. */
public class AlertsReportsTest {

  @BeforeClass
  public static void rows() throws Exception {
    // The two DB_TO_MKT events fall on March 4 and the ROLE_ADDED one on March 20. The audit
    // search and the calendar counts (2 on the 4th, 1 on the 20th) rest on these timestamps.
    WebTestServer.sql("INSERT INTO tevt_evq_event_queue (evq_id, evq_company_id, evq_user_id, evq_event_name, evq_description,"
        + " evq_timestamp) VALUES (1000, 1, 1, 'DB_TO_MKT', 'arExport one', '2021-03-04 10:00:00'),"
        + " (1001, 1, 1, 'DB_TO_MKT', 'arExport two', '2021-03-04 11:00:00'),"
        + " (1002, 1, 1, 'ROLE_ADDED', 'arRole made', '2021-03-20 09:00:00')");
    WebTestServer.sql("INSERT INTO tevt_ald_alert_description VALUES (1000, 1, 'DB_TO_MKT', 'arShop exports', 'expid=3')");
    // Alerts 1000 and 1001 belong to user 1, and 1001 is the newer. Alert 1002 belongs to user
    // 901, so the admin never sees it and may not delete it.
    WebTestServer.sql("INSERT INTO tevt_act_actionables (act_id, act_company_id, act_type, act_recipient_type,"
        + " act_recipient_id, act_event_group_name, act_level, act_desc_sub_id, act_text, act_status, act_timestamp) VALUES"
        + " (1000, 1, 'TRIGO_EVENT_ALERT', 'USER', 1, 'Export', 'ERROR', 1000, 'arOlder alert', 'NEW', '2021-03-04 10:00:00'),"
        + " (1001, 1, 'TRIGO_EVENT_ALERT', 'USER', 1, 'Export', 'INFORMATION', 1000, 'arNewer alert', 'NEW', '2021-03-05 10:00:00'),"
        + " (1002, 1, 'TRIGO_EVENT_ALERT', 'USER', 901, 'Export', 'ERROR', 1000, 'arOther user alert', 'NEW', '2021-03-05 10:00:00')");
    // The alerts display shows one alert per page, so user 1's two alerts fill two pages, newest
    // first.
    WebTestServer.sql("INSERT INTO tsec_ust_user_setting VALUES (1, 'TABLE_ROWS_PER_PAGE', 'ALERTS_DISPLAY', '1')");
    // Document 1001 sits in object group 1000, which the admin may not view. Documents 1003 and
    // 1004 are two runs of the report arWeekly, told apart by their folder timestamps.
    WebTestServer.sql("INSERT INTO tdoc_doc_document (doc_id, doc_company_id, doc_path, doc_obg_id, doc_content,"
        + " doc_last_modified) VALUES (1000, 1, 'arDocs/notes.txt', 1, STRINGTOUTF8('arQuarterly notes'), NOW()),"
        + " (1001, 1, 'arDocs/hidden.txt', 1000, STRINGTOUTF8('arHidden notes'), NOW()),"
        + " (1002, 1, '/scripts/report/arCount', 1, STRINGTOUTF8('out.println(1);'), NOW()),"
        + " (1003, 1, '/reports/arWeekly/20210301_080000/items.txt', 1, STRINGTOUTF8('arOld run'), NOW()),"
        + " (1004, 1, '/reports/arWeekly/20210308_080000/items.txt', 1, STRINGTOUTF8('arItems 42'), NOW())");
    WebTestServer.sql("INSERT INTO tctg_dis_distribution VALUES (1000, 1, 'arMail', 'EMAIL')");
    // Instance 1000 (arWeekly) has stored runs. Instance 1001 (arNever) has none, which gives the
    // "not executed yet" page.
    WebTestServer.sql("INSERT INTO trpt_rpi_report_instance VALUES (1000, 1, 'arCount', 'arWeekly', 1000, -1),"
        + " (1001, 1, 'arCount', 'arNever', 1000, -1)");
  }

  static WebTestServer.Browser admin() throws Exception {
    WebTestServer.Browser browser = new WebTestServer.Browser();
    browser.loginAsAdmin();
    return browser;
  }

  @Test
  public void theUsersAlertsArePagedAndDeletedOnesAreGone() throws Exception {
    WebTestServer.Browser browser = admin();
    String first = browser.get("/alerts/alerts_display.jsp");
    assertTrue(first, first.contains("arNewer alert") && !first.contains("arOlder alert") && !first.contains("arOther user"));
    // Without tb_page the first page is shown. With tb_page 1 the second page is shown, holding
    // the older alert.
    String second = browser.post("/alerts/alerts_display.jsp", "tb_page", "1");
    assertTrue(second, second.contains("arOlder alert") && !second.contains("arNewer alert"));
    // A deleted alert keeps its row, with its status set to DELETED.
    String deleted = browser.post("/alerts/alerts_display.jsp", "doit", "delete_alert", "del_ids", "1001");
    assertTrue(deleted, deleted.contains("One alert was deleted.") && !deleted.contains("arNewer alert"));
    assertEquals("DELETED", WebTestServer.query("SELECT act_status FROM tevt_act_actionables WHERE act_id = 1001"));
    // This delete names an alert of user 901, so its status must stay NEW.
    browser.post("/alerts/alerts_display.jsp", "doit", "delete_alert", "del_ids", "1002");
    assertEquals("NEW", WebTestServer.query("SELECT act_status FROM tevt_act_actionables WHERE act_id = 1002"));
  }

  @Test
  public void anAlertShowsItsDescriptionEventAndCondition() throws Exception {
    String html = admin().post("/alerts/alert_detail.jsp", "alert_id", "1000");
    assertTrue(html, html.contains("colspan=2>arShop exports</th>") && html.contains("<b><font>A catalog was exported</font></b>"));
    // The stored condition "expid=3" is shown with spaces round the equals sign.
    assertTrue(html, html.contains("<td>Alert conditions</td><td>expid = 3</td>"));
  }

  @Test
  public void anAlertOfAnotherUserIsRefused() throws Exception {
    String html = admin().post("/alerts/alert_detail.jsp", "alert_id", "1002");
    // The id is printed with a grouping separator: 1002 appears as "1,002".
    assertTrue(html, html.contains("The alert could not be retrieved: There is no alert 1,002 for you."));
  }

  @Test
  public void theAuditLogIsSearchedByEventAndDates() throws Exception {
    // Dates are MM/dd/yyyy. The to date 03/20/2021 still takes the event at 09:00 that day, so it
    // covers the whole day. The export events drop out by event name, not by date.
    String html = admin().post("/alerts/aud_search.jsp", "doit", "srch_audit_log", "srch_userid", "1",
        "evt_list", "ROLE_ADDED", "srch_from_date", "03/01/2021", "srch_to_date", "03/20/2021");
    assertTrue(html, html.contains("<td>Admin Trigo</td><td>A role was added</td><td>arRole made</td>"));
    assertTrue(html, !html.contains("arExport one"));
    // Without a to date the search stays open at the end.
    String open = admin().post("/alerts/aud_search.jsp", "doit", "srch_audit_log", "srch_userid", "1",
        "evt_list", "ROLE_ADDED", "srch_from_date", "03/01/2021");
    assertTrue(open, open.contains("<td>arRole made</td>"));
  }

  @Test
  public void aMalformedAuditDateShowsTheFormError() throws Exception {
    // Month 31 makes the date invalid, so the page shows the form error and no results.
    String html = admin().post("/alerts/aud_search.jsp", "doit", "srch_audit_log", "srch_from_date", "31/31/2021");
    assertTrue(html, html.contains("- 'date from' is not valid") && !html.contains("Search results"));
  }

  @Test
  public void aStoredDocumentIsShownByItsPath() throws Exception {
    WebTestServer.Browser browser = admin();
    String text = browser.post("/administration/adm_view_document_content.jsp", "docstore_selected_path", "arDocs/notes.txt");
    assertTrue(text, text.trim().endsWith("arQuarterly notes"));
  }

  @Test
  public void aDocumentOfAnObjectGroupTheUserMayNotViewIsRefused() throws Exception {
    String text = admin().post("/evlabex/adm_view_document_content.jsp", "docstore_selected_path", "arDocs/hidden.txt");
    assertTrue(text, text.contains("You do not have the permission to view the contents of this document.")
        && !text.contains("arHidden"));
  }

  /**
   * Script, name and distribution are chosen in this order on one session. When the name step's
   * page does not offer the distribution arMail, the name was refused, and that page is returned
   * as the result.
   */
  static String defineReport(String name) throws Exception {
    WebTestServer.Browser browser = admin();
    browser.post("/garvitix/report_def.jsp", "doit", "select_script", "select_script", "arCount");
    String named = browser.post("/garvitix/report_def.jsp", "doit", "sel_params_doc_name", "sel_params_doc_name", name);
    if (!named.contains("arMail")) return named;
    return browser.post("/garvitix/report_def.jsp", "doit", "select_distribution", "select_distribution", "1000");
  }

  @Test
  public void aReportIsDefinedAndASecondOfItsNameRefused() throws Exception {
    String html = defineReport("arMonthly");
    assertTrue(html, html.contains("The report was created."));
    assertEquals("1000", WebTestServer.query("SELECT rpi_distribution_id FROM trpt_rpi_report_instance WHERE rpi_name = 'arMonthly'"));
    html = defineReport("arMonthly");
    assertTrue(html, html.contains("A report of that name exists already.") && !html.contains("arMail"));
  }

  @Test
  public void aReportShowsTheDocumentsOfItsLastRun() throws Exception {
    WebTestServer.Browser browser = admin();
    // Of the runs 20210301_080000 and 20210308_080000, only the later one's documents are shown.
    String text = browser.get("/garvitix/report_view.jsp?report_id=1000");
    assertTrue(text, text.contains("arItems 42") && !text.contains("arOld run"));
    text = browser.get("/garvitix/report_view.jsp?report_id=1001");
    assertTrue(text, text.contains("The report has not been executed yet."));
  }

  @Test
  public void theCalendarCountsTheMonthsEventsByDay() throws Exception {
    WebTestServer.Browser browser = admin();
    // The month parameter counts from zero here: month 2 gives March 2021. doit 1 draws the
    // calendar and doit 3 the summary.
    String html = browser.post("/garvitix/supplier_history.jsp", "doit", "1", "month", "2", "year", "2021",
        "exp_events", "DB_TO_MKT", "utl_events", "ROLE_ADDED");
    assertTrue(html, html.contains("<th colspan=7>March 2021</th>"));
    assertTrue(html, html.contains("<b>4</b><br>A catalog was exported (2)</td>"));
    assertTrue(html, html.contains("<b>20</b><br>A role was added (1)</td>"));
    String summary = browser.post("/garvitix/supplier_history.jsp", "doit", "3", "month", "2", "year", "2021",
        "exp_events", "DB_TO_MKT");
    assertTrue(summary, summary.contains("<td>Export</td><td>A catalog was exported</td><td>2</td>"));
  }

  @Test
  public void aDateIsReformattedOrFormattedForTheLocale() throws Exception {
    WebTestServer.Browser browser = admin();
    String xml = browser.get("/editors/formateDate.jsp?action=reformat&currentFormat=MM/dd/yyyy&newFormat=yyyy-MM-dd"
        + "&date=05/31/1951");
    assertTrue(xml, xml.contains("<date><![CDATA[1951-05-31]]></date>"));
    // Here month counts from one. 2024-02-29 is a leap day and a Thursday, and hour 13 minute 5
    // prints as 1:05 on a 12-hour clock. The checks stop before the AM/PM marker, so its form is
    // not pinned.
    xml = browser.get("/editors/formateDate.jsp?action=format&year=2024&month=2&day=29&hour=13&minute=5");
    assertTrue(xml, xml.contains("<date><![CDATA[Feb 29, 2024, 1:05"));
    assertTrue(xml, xml.contains("<title><![CDATA[Thursday, February 29, 2024 at 1:05"));
  }

  @Test
  public void badDateInputAnswersWithTheErrorElement() throws Exception {
    // A year that is not a number is answered with the error element instead of a date.
    String xml = admin().get("/editors/formateDate.jsp?action=format&year=next&month=2&day=29");
    assertTrue(xml, xml.contains("<error>An unexpected error occurred.</error>"));
  }

  @Test
  public void theMenusListThePagesOfTheirArea() throws Exception {
    WebTestServer.Browser browser = admin();
    assertTrue(browser.get("/alerts/alerts_help.jsp").contains("<a href=\"/alerts/alerts_display.jsp\">Alerts Display</a>"));
    assertTrue(browser.get("/garvitix/reports.jsp").contains("<a href=\"/garvitix/report_def.jsp\">Report Definition</a>"));
    assertTrue(browser.get("/elnerex/schedule_top.jsp").contains("View the status of the scheduled jobs."));
  }
}
