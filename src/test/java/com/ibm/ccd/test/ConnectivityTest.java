package com.ibm.ccd.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.BeforeClass;
import org.junit.Test;

/** Data sources, feeds, uploads, web services and queues. */
public class ConnectivityTest {

  @BeforeClass
  public static void sourcesAndFeeds() throws Exception {
    WebTestServer.sql("INSERT INTO tctg_dso_data_source (dso_id, dso_company_id, dso_name, dso_protocol_id) VALUES"
        + " (1000, 1, 'ConnDocs', 'DOC_STORE'), (1001, 1, 'ConnPush', 'PUSH_WWW'), (1002, 1, 'ConnStaging', 'STAGING_AREA'),"
        + " (1003, 1, 'ConnGone', 'PULL_FTP')");
    WebTestServer.sql("INSERT INTO tsch_job_job (job_id, job_executable, job_user_id, job_company_id) VALUES"
        + " (1000, 'FEED', 1, 1), (1003, 'FEED', 1, 1)");
    WebTestServer.sql("INSERT INTO tctg_fee_feed (fee_id, fee_company_id, fee_name, fee_data_src_id, fee_file_spec_id, fee_job_id)"
        + " VALUES (1000, 1, 'ConnFeedDocs', 1000, 7, 1000), (1001, 1, 'ConnFeedPush', 1001, 8, NULL),"
        + " (1002, 1, 'ConnFeedStaging', 1002, 9, NULL), (1003, 1, 'ConnFeedGone1', 1003, 9, 1003),"
        + " (1004, 1, 'ConnFeedGone2', 1003, 9, NULL), (1005, 1, 'ConnFeed A&B', 1001, 8, NULL)");
    WebTestServer.sql("INSERT INTO tque_que_queue (que_id, que_company_id, que_name) VALUES (1000, 1, 'ConnOrders')");
  }

  private static WebTestServer.Browser admin() throws Exception {
    WebTestServer.Browser browser = new WebTestServer.Browser();
    browser.loginAsAdmin();
    return browser;
  }

  /** Posts a raw body, as a machine client would. */
  static String postBody(String path, String contentType, byte[] body) throws Exception {
    return postBody(path, contentType, body, null);
  }

  static String postBody(String path, String contentType, byte[] body, String cookie) throws Exception {
    HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + WebTestServer.port() + path).openConnection();
    c.setDoOutput(true);
    if (cookie != null) c.setRequestProperty("Cookie", cookie);
    c.setRequestProperty("Content-Type", contentType);
    try (OutputStream o = c.getOutputStream()) {
      o.write(body);
    }
    try (InputStream in = c.getInputStream()) {
      ByteArrayOutputStream b = new ByteArrayOutputStream();
      in.transferTo(b);
      return b.toString(StandardCharsets.UTF_8);
    }
  }

  @Test
  public void parentMenusListTheirSubPages() throws Exception {
    WebTestServer.Browser browser = admin();
    String sources = browser.get("/dalvetix/data_src_parent.jsp");
    assertTrue(sources, sources.contains("Data Source Console") && sources.contains("Create a Data Source"));
    String distribution = browser.get("/dalvetix/distribution_parent.jsp");
    assertTrue(distribution, distribution.contains("Distribution Console") && distribution.contains("Distribution Groups"));
    String staging = browser.get("/dalvetix/staging_area_parent.jsp");
    assertTrue(staging, staging.contains("Staging Area Console") && staging.contains("Create a Staging Area"));
  }

  @Test
  public void consoleListsSourcesAndDeletingOneDeletesItsFeeds() throws Exception {
    WebTestServer.Browser browser = admin();
    String list = browser.get("/dalvetix/data_src_console.jsp");
    assertTrue(list, list.contains(">ConnDocs</a></td><td>Document store</td><td>ConnFeedDocs<br></td>"));
    assertTrue(list, list.contains("<td>ConnFeed A&amp;B<br>"));
    String html = browser.post("/dalvetix/data_src_console.jsp", "doit", "delete_data_src", "data_src_id", "1003",
        "data_src_name", "ConnGone");
    assertTrue(html, html.contains("The data source ConnGone has been deleted."));
    assertEquals("0", WebTestServer.query("SELECT COUNT(*) FROM tctg_fee_feed WHERE fee_data_src_id = 1003"));
    assertEquals("0", WebTestServer.query("SELECT COUNT(*) FROM tctg_dso_data_source WHERE dso_id = 1003"));
    assertEquals("0", WebTestServer.query("SELECT COUNT(*) FROM tsch_job_job WHERE job_id = 1003"));
  }

  @Test
  public void fetchOfADocumentStoreFeedSchedulesItsJobNow() throws Exception {
    String html = admin().get("/dalvetix/feed_fetch_handler.jsp?feed_id=1000&feed_name=ConnFeedDocs&ds_id=1000&job_id=1000");
    String schedule = WebTestServer.query("SELECT MAX(sch_id) FROM tsch_sch_schedule WHERE sch_job_id = 1000 AND sch_type = 'IMMEDIATE'");
    assertTrue(html, html.contains("scheduled for an immediate fetch") && html.contains("check_status_form(\"" + schedule + "\")"));
  }

  @Test
  public void fetchOfAWebPushFeedShowsTheUploadFormAndOfAnotherTypeTheError() throws Exception {
    WebTestServer.Browser browser = admin();
    String push = browser.get("/dalvetix/feed_fetch_handler.jsp?feed_id=1001&feed_name=ConnFeedPush&ds_id=1001");
    assertTrue(push, push.contains("Manual web browser content push to the data source ConnPush")
        && push.contains("name=file_spec_id value=\"8\""));
    String other = browser.get("/dalvetix/feed_fetch_handler.jsp?feed_id=1002&feed_name=ConnFeedStaging&ds_id=1002");
    assertTrue(other, other.contains("Currently this kind of feed is not supported."));
  }

  @Test
  public void uploaderStoresTheBodyInTheCompanysDocumentStore() throws Exception {
    String reply = postBody("/dalvetix/uploader.jsp?company_code=trigo&upload_path=conn%2Fin%2Fa.xml", "text/xml",
        "<item>conn</item>".getBytes(StandardCharsets.UTF_8));
    assertTrue(reply, reply.contains("<success>true</success>"));
    assertEquals("<item>conn</item>",
        WebTestServer.query("SELECT UTF8TOSTRING(doc_content) FROM tdoc_doc_document WHERE doc_path = 'conn/in/a.xml'"));
  }

  @Test
  public void uploaderRefusesAnUnknownCompanyCode() throws Exception {
    String reply = postBody("/dalvetix/uploader.jsp?company_code=connNone&upload_path=conn/b.xml", "text/xml",
        "<item/>".getBytes(StandardCharsets.UTF_8));
    assertTrue(reply, reply.contains("<success>false</success>"));
    assertEquals("0", WebTestServer.query("SELECT COUNT(*) FROM tdoc_doc_document WHERE doc_path = 'conn/b.xml'"));
  }

  private static String saveWebService(WebTestServer.Browser browser, String name, String wsdl, String script) throws Exception {
    return browser.post("/dalvetix/wbs_detail.jsp", "doit", "submit_add", "wbsName", name, "wbsDesc", "Prices of " + name,
        "wbsProtocol", "SOAP_HTTP", "wbsStyle", "DOCUMENT_LITERAL", "wbsDeployed", "on", "wbsWsdlDoc", wsdl,
        "wbsImplScript", script, "wbsImplclass", "", "wbsWsddDoc", "");
  }

  @Test
  public void webServiceIsDefinedAndViewedBack() throws Exception {
    WebTestServer.Browser browser = admin();
    String saved = saveWebService(browser, "ConnPrices", "<definitions name='ConnPrices'/>", "function price(sku) { return 3; }");
    assertTrue(saved, saved.contains("The web service ConnPrices has been added."));
    String id = WebTestServer.query("SELECT wbs_id FROM twbs_wbs_webservice WHERE wbs_name = 'ConnPrices'");
    String view = browser.get("/dalvetix/wbs_detail.jsp?doit=view&wbsId=" + id);
    assertTrue(view, view.contains("<td>Prices of ConnPrices</td>") && view.contains("name='wbsDeployed' checked")
        && view.contains("docstore_selected_path=webservices/ConnPrices/service.wsdl"));
    assertEquals("<definitions name='ConnPrices'/>", WebTestServer.query("SELECT UTF8TOSTRING(doc_content) FROM tdoc_doc_document"
        + " WHERE doc_path = 'webservices/ConnPrices/service.wsdl'"));
  }

  @Test
  public void webServiceWithAMalformedWsdlIsRefused() throws Exception {
    String html = saveWebService(admin(), "ConnBadWsdl", "<definitions><oops></definitions>", "");
    assertTrue(html, html.contains("Unable to save the web service: The WSDL document is not well-formed XML"));
    assertEquals("0", WebTestServer.query("SELECT COUNT(*) FROM twbs_wbs_webservice WHERE wbs_name = 'ConnBadWsdl'"));
  }

  @Test
  public void webServiceWithAScriptThatDoesNotCompileShowsTheErrors() throws Exception {
    String html = saveWebService(admin(), "ConnBadScript", "<definitions/>", "var x = ;");
    assertTrue(html, html.contains("Syntax error in the script: line 1, column 9: syntax error"));
    assertEquals("0", WebTestServer.query("SELECT COUNT(*) FROM twbs_wbs_webservice WHERE wbs_name = 'ConnBadScript'"));
  }

  /** Posts a multipart form as the browser's browser session; a field whose name starts with @ is a file. */
  static String postMultipart(WebTestServer.Browser browser, String path, String... nameValues) throws Exception {
    String cookie = browser.cookie();
    StringBuilder body = new StringBuilder();
    for (int i = 0; i < nameValues.length; i += 2) {
      boolean file = nameValues[i].startsWith("@");
      body.append("--XyZ\r\nContent-Disposition: form-data; name=\"").append(file ? nameValues[i].substring(1) : nameValues[i])
          .append(file ? "\"; filename=\"" + nameValues[i + 1] + "\"\r\n\r\nGIF89a-image" : "\"\r\n\r\n" + nameValues[i + 1])
          .append("\r\n");
    }
    body.append("--XyZ--\r\n");
    return postBody(path, "multipart/form-data; boundary=XyZ", body.toString().getBytes(StandardCharsets.UTF_8), cookie);
  }

  @Test
  public void imageUploaderStoresAFileInTheCompanysDirectory() throws Exception {
    WebTestServer.Browser browser = admin();
    String html = postMultipart(browser, "/dalvetix/image_uploader.jsp", "doit", "upload", "upload_type", "file",
        "subdir", "conn_images", "@file", "C:\\pics\\conn.gif");
    assertTrue(html, html.contains("The image conn.gif has been uploaded."));
    assertTrue(new File("public_html/suppliers/trigo/conn_images/conn.gif").isFile());
  }

  @Test
  public void imageUploaderRefusesAUrlThatIsNotAJpgOrGif() throws Exception {
    WebTestServer.Browser browser = admin();
    String html = postMultipart(browser, "/dalvetix/image_uploader.jsp", "doit", "upload", "upload_type", "url",
        "url", "http://127.0.0.1:" + WebTestServer.port() + "/conn.png");
    assertTrue(html, html.contains("only .JPG and .GIF images can be uploaded."));
  }

  @Test
  public void invokeQueueStoresTheMessageForTheCompanysQueue() throws Exception {
    String reply = postBody("/dalvetix/invoke_queue.jsp?company_code=trigo&queue_name=ConnOrders", "text/xml",
        "<order id='7'/>".getBytes(StandardCharsets.UTF_8));
    String id = WebTestServer.query("SELECT msg_id FROM tque_msg_message WHERE msg_queue_id = 1000 AND msg_content = '<order id=''7''/>'");
    assertTrue(reply, reply.contains("<response><success>true</success><message_id>" + id + "</message_id></response>"));
  }
}
