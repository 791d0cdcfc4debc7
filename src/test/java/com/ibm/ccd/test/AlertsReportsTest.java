package com.ibm.ccd.test;

import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

/** Alerts, the audit log and its calendar, reports, documents and date formatting. */
public class AlertsReportsTest {

  @BeforeClass
  public static void rows() throws Exception {
    WebTestServer.sql("INSERT INTO tevt_aud_audit_log (aud_id, aud_company_id, aud_user_id, aud_event_name, aud_description,"
        + " aud_timestamp) VALUES (1000, 1, 1, 'DB_TO_MKT', 'arExport one', '2021-03-04 10:00:00'),"
        + " (1001, 1, 1, 'DB_TO_MKT', 'arExport two', '2021-03-04 11:00:00'),"
        + " (1002, 1, 1, 'CTG_CREATED', 'arCatalog made', '2021-03-20 09:00:00')");
  }

  static WebTestServer.Browser admin() throws Exception {
    WebTestServer.Browser browser = new WebTestServer.Browser();
    browser.loginAsAdmin();
    return browser;
  }

  @Test
  public void theCalendarCountsTheMonthsEventsByDay() throws Exception {
    WebTestServer.Browser browser = admin();
    String html = browser.post("/garvitix/supplier_history.jsp", "doit", "1", "month", "2", "year", "2021",
        "exp_events", "DB_TO_MKT", "pm_events", "CTG_CREATED");
    assertTrue(html, html.contains("<th colspan=7>March 2021</th>"));
    assertTrue(html, html.contains("<b>4</b><br>Catalog exported (2)</td>"));
    assertTrue(html, html.contains("<b>20</b><br>Catalog created (1)</td>"));
    String summary = browser.post("/garvitix/supplier_history.jsp", "doit", "3", "month", "2", "year", "2021",
        "exp_events", "DB_TO_MKT");
    assertTrue(summary, summary.contains("<td>Export</td><td>Catalog exported</td><td>2</td>"));
  }

  @Test
  public void aDateIsReformattedOrFormattedForTheLocale() throws Exception {
    WebTestServer.Browser browser = admin();
    String xml = browser.get("/editors/formateDate.jsp?action=reformat&currentFormat=MM/dd/yyyy&newFormat=yyyy-MM-dd"
        + "&date=05/31/1951");
    assertTrue(xml, xml.contains("<date><![CDATA[1951-05-31]]></date>"));
    xml = browser.get("/editors/formateDate.jsp?action=format&year=2024&month=2&day=29&hour=13&minute=5");
    assertTrue(xml, xml.contains("<date><![CDATA[Feb 29, 2024, 1:05"));
    assertTrue(xml, xml.contains("<title><![CDATA[Thursday, February 29, 2024 at 1:05"));
  }

  @Test
  public void badDateInputAnswersWithTheErrorElement() throws Exception {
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
