package com.ibm.ccd.test;

import static org.junit.Assert.assertTrue;

import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;

public class HostPagesTest {

  @Test
  public void blankWritesTheCopyrightComment() throws Exception {
    String html = new WebTestServer.Browser().get("/blank.jsp");
    assertTrue(html, html.startsWith("<!-- {COPYRIGHT-TOP} -"));
  }

  @Test
  public void catShowsTheHostsFile() throws Exception {
    String html = new WebTestServer.Browser().get("/cat.jsp");
    // The page must show the first non-blank line of the host's /etc/hosts. get() throws if that
    // file holds only blank lines.
    String line = Files.readAllLines(Paths.get("/etc/hosts")).stream()
        .filter(l -> !l.isBlank()).findFirst().get();
    assertTrue(html, html.contains("<pre>") && html.contains(line));
  }
}
