package com.ibm.ccd.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.BeforeClass;
import org.junit.Test;

/** The activity log, login history, properties, log files, caches and the administration menus. */
public class AdminLogsTest {

  /**
   * The tail page accepts only files inside this directory, so the test files are written here,
   * beside the server's working directory.
   */
  private static final File LOGS = new File(System.getProperty("user.dir"), "logs");

  @BeforeClass
  public static void monitoredUser() throws Exception {
    // MERGE with KEY lets the setup run again without duplicating rows; the password is stored
    // hashed so that the test can log in with "logs1".
    WebTestServer.sql("MERGE INTO tsec_scu_user (scu_user_id, scu_company_id, scu_username, scu_password, scu_last_name,"
        + " scu_email) KEY (scu_user_id) VALUES (1200, 1, 'logstest', '" + PageFrameTest.sha256("logs1")
        + "', 'Logstest', 'logstest@example.org')");
    WebTestServer.sql("MERGE INTO tsec_urm_user_role_map KEY (urm_user_id, urm_role_id) VALUES (1200, 1)");
  }

  private static WebTestServer.Browser admin() throws Exception {
    WebTestServer.Browser browser = new WebTestServer.Browser();
    browser.loginAsAdmin();
    return browser;
  }

  @Test
  public void aUserWhoseLogFlagIsSetHasTheirVisitsInTheLog() throws Exception {
    WebTestServer.Browser admin = admin();
    // Checking cb=1200 turns on the log flag for user 1200; the saved page must show that box
    // checked.
    String saved = admin.post("/administration/activitylog_main.jsp", "update", "", "cb", "1200");
    assertTrue(saved, saved.contains("The changes have been saved.") && saved.contains("name=cb value=1200 CHECKED"));
    WebTestServer.Browser user = new WebTestServer.Browser();
    user.login("trigo", "logstest", "logs1");
    user.get("/administration/adm_cfg_properties.jsp");
    // The log is read through the admin's separate session, so only the monitored user's visit is
    // counted.
    String log = admin.get("/administration/activitylog_view.jsp?user_id=1200");
    assertTrue(log, log.contains("Properties (/administration/adm_cfg_properties.jsp)</td>"));
    String summary = admin.get("/administration/activitylog_view.jsp?summary=1&user_id=1200");
    // The summary counts visits per page: 1, because the user opened the properties page once.
    assertTrue(summary, summary.contains("<td>Properties (/administration/adm_cfg_properties.jsp)</td><td>1</td>"));
  }

  @Test
  public void theActivityLogPageDeletesLogsSetsNotificationAndSendsMail() throws Exception {
    // This row gives the delete something to remove; the count of 0 afterwards shows that del_cb
    // took effect.
    WebTestServer.sql("INSERT INTO tsec_log_useractivity (log_user_id, log_company_id, log_page_id, log_date)"
        + " VALUES (1200, 1, 4, CURRENT_TIMESTAMP)");
    // One post carries the notify, delete and update_emails actions together, with per-user fields
    // keyed by user id, such as notify_email_1200.
    String html = admin().post("/administration/activitylog_main.jsp", "update", "", "notify", "", "delete", "",
        "update_emails", "", "nfy_cb", "1200", "del_cb", "1200", "upd_nfy_cb", "1200",
        "notify_email_1200", "boss@example.org", "EmailUser", "All", "subject", "AdminLogsTest notice", "message", "Hi");
    assertTrue(html, html.contains("name=nfy_cb value=1200 CHECKED") && html.contains("value='boss@example.org'"));
    assertTrue(html, html.contains("The e-mail has been sent."));
    assertEquals("0", WebTestServer.query("SELECT COUNT(*) FROM tsec_log_useractivity WHERE log_user_id = 1200"));
    // Outgoing mail is read back from logs/mail.log.
    String mail = new String(Files.readAllBytes(new File(LOGS, "mail.log").toPath()), StandardCharsets.UTF_8);
    assertTrue(mail, mail.contains("logstest@example.org") && mail.contains("Subject: AdminLogsTest notice"));
  }

  @Test
  public void theLoginHistoryListsTheOpenSessionsOfTheApplicationServer() throws Exception {
    // The row has a logout time, yet with logout method 'X' it must show as still logged in and
    // not as ended by a system error.
    WebTestServer.sql("INSERT INTO tsec_lot_login_times (lot_user_id, lot_company_id, lot_login_time, lot_logout_time,"
        + " lot_logout_method, lot_service_name) VALUES (1200, 1, '2021-05-05 10:00:00', '2021-05-05 11:00:00', 'X', 'appsvr')");
    String html = admin().get("/administration/login_history_view.jsp");
    assertTrue(html, html.contains("Login history for Admin Trigo (trigo)"));
    assertTrue(html, html.contains("<td>Still logged in</td>") && html.contains("<td>appsvr</td>"));
    assertFalse(html, html.contains("Ended by a system error"));
  }

  @Test
  public void thePropertiesPageShowsTheSettingsFilesWithLineNumbers() throws Exception {
    String html = admin().get("/administration/adm_cfg_properties.jsp");
    assertTrue(html, html.contains("etc" + File.separator + "common.properties</b>"));
    assertTrue(html, html.contains(": db_url="));
    // Each line is shown with its number and its markup escaped: "  3: &lt;mnts>" is the third
    // line of the file.
    assertTrue(html, html.contains("docstore_mount.xml</b>") && html.contains("  3: &lt;mnts>"));
  }

  @Test
  public void theLogPagesListTheLogFilesAndShowTheLastLines() throws Exception {
    // The logs directory may not exist yet.
    LOGS.mkdirs();
    File file = new File(LOGS, "adminlogstest.log");
    Files.write(file.toPath(), "first line\nsecond line\nthird line\n".getBytes(StandardCharsets.UTF_8));
    WebTestServer.Browser admin = admin();
    String list = admin.get("/administration/tail_log.jsp");
    assertTrue(list, list.contains("value='" + file.getPath() + "'"));
    // With entire_file false, num_lines 2 shows only the last two of the three lines.
    String tail = admin.post("/administration/proc_tail.jsp", "filename", file.getPath(), "num_lines", "2",
        "entire_file", "false");
    assertTrue(tail, tail.contains("second line") && tail.contains("third line") && !tail.contains("first line"));
  }

  @Test
  public void aLogFileNameWithParentSegmentOrOutsideTheLogsIsRefused() throws Exception {
    WebTestServer.Browser admin = admin();
    // The path starts inside the logs directory but is refused for its ".." segment, and the
    // file's contents must not appear.
    String up = admin.post("/administration/proc_tail.jsp", "filename", LOGS.getPath() + "/../etc/common.properties",
        "num_lines", "5", "entire_file", "true");
    assertTrue(up, up.contains("is not allowed in the file path") && !up.contains("db_url"));
    // With no ".." segment, the path is refused by the logs directory check instead.
    String outside = admin.post("/administration/proc_tail.jsp", "filename",
        new File(LOGS.getParentFile(), "etc/common.properties").getPath(), "num_lines", "5", "entire_file", "true");
    assertTrue(outside, outside.contains("is not in the logs directory.") && !outside.contains("db_url"));
  }

  @Test
  public void theCachePageShowsTheCachedScriptsAndFlushesThem() throws Exception {
    WebTestServer.Browser admin = admin();
    // The script is saved and then run, and running it is what puts it on the cache page.
    admin.post("/administration/edit_script.jsp", "doit", "save", "script_path", "/scripts/trigo_app/adminlogstest.js",
        "script_content", "out.println('cached');");
    admin.get("/utils/custom_page.jsp?script_name=adminlogstest.js");
    String cache = admin.post("/pelbedex/spec_cache.jsp", "cache_type", "SCRIPT");
    assertTrue(cache, cache.contains("</td><td>/scripts/trigo_app/adminlogstest.js</td>"));
    String flushed = admin.post("/pelbedex/spec_cache.jsp", "cache_type", "SCRIPT", "doit", "flush_cache");
    assertFalse(flushed, flushed.contains("adminlogstest.js"));
    assertTrue(flushed, flushed.contains("The cache is empty."));
  }

  @Test
  public void theMenusListTheirPages() throws Exception {
    WebTestServer.Browser admin = admin();
    String log = admin.get("/administration/activitylog_parent.jsp");
    assertTrue(log, log.contains("<a href=\"/administration/login_history_view.jsp\">Login History</a>"));
    String perf = admin.get("/fenrera/admin_perf_main.jsp");
    assertTrue(perf, perf.contains("<a href=\"/pelbedex/spec_cache.jsp\">Caches</a>"));
    String scripts = admin.get("/administration/scripts_help.jsp");
    assertTrue(scripts, scripts.contains(">Script Sandbox</th>"));
  }
}
