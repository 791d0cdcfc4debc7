package com.ibm.ccd.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.ibm.ccd.common.locale.ResourceList;

import org.junit.After;
import org.junit.Test;
import org.junit.experimental.runners.Enclosed;
import org.junit.runner.RunWith;
import org.junit.runners.Parameterized;
import org.junit.runners.Parameterized.Parameters;

/** The script pages under /js/: the browser code of the other pages, with the user's messages filled in. */
@RunWith(Enclosed.class)
public class ScriptPagesTest {

  /** Every script page mapped in web.xml answers a visitor who has not logged in. */
  @RunWith(Parameterized.class)
  public static class EveryPage {

    @Parameters(name = "{0}")
    public static List<String> pages() throws Exception {
      String xml = new String(Files.readAllBytes(Paths.get("src/main/webapp/WEB-INF/web.xml")), "UTF-8");
      List<String> pages = new ArrayList<>();
      Matcher m = Pattern.compile("<url-pattern>(/js/[^<]+)</url-pattern>").matcher(xml);
      while (m.find()) pages.add(m.group(1));
      return pages;
    }

    private final String page;

    public EveryPage(String page) {
      this.page = page;
    }

    @Test
    public void answersWithScriptWhoseMessagesAreFilledIn() throws Exception {
      WebTestServer.Browser browser = new WebTestServer.Browser();
      String script = browser.get(page);
      assertEquals(script, 200, browser.status);
      Matcher literal = Pattern.compile("([\"'])((?:(?!\\1)[^\\\\\\n]|\\\\.)*)\\1").matcher(script);
      int literals = 0;
      while (literal.find()) {
        String text = literal.group(2);
        assertTrue(page + ": " + text, !text.equals("null") && ResourceList.getId(text) < 0);
        literals++;
      }
      assertTrue(script, literals > 0);
    }
  }

  /** The pages let the browser keep them for max_js_timeout seconds. */
  public static class Caching {

    @After
    public void backToTheSetting() {
      System.clearProperty("max_js_timeout");
    }

    private static String cacheControl(String page) throws Exception {
      HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + WebTestServer.port() + page).openConnection();
      assertEquals(200, c.getResponseCode());
      return c.getHeaderField("Cache-Control");
    }

    @Test
    public void cacheControlFollowsMaxJsTimeout() throws Exception {
      System.setProperty("max_js_timeout", "120");
      assertEquals("max-age=120, must-revalidate", cacheControl("/js/includefiles/js/tools_js_include.jsp"));
      System.setProperty("max_js_timeout", "0");
      assertNull(cacheControl("/js/includefiles/js/tools_js_include.jsp"));
    }
  }
}
