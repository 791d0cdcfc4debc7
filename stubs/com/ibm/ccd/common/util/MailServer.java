// Stands in for the outgoing mail (SMTP) server: each message sent is appended to logs/mail.log under the install root.
package com.ibm.ccd.common.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;
import java.util.Date;

/** The outgoing mail server. */
public class MailServer {

  /** Sends a message to the recipients. */
  public static synchronized void send(String from, String[] to, String subject, String body) throws IOException {
    File dir = new File(Const.TOP, "logs");
    dir.mkdirs();
    try (PrintWriter w = new PrintWriter(new OutputStreamWriter(
        new FileOutputStream(new File(dir, "mail.log"), true), StandardCharsets.UTF_8))) {
      w.println("Date: " + new Date());
      w.println("From: " + from);
      w.println("To: " + String.join(", ", to));
      w.println("Subject: " + subject);
      w.println();
      w.println(body);
      w.println(".");
      if (w.checkError()) throw new IOException("cannot write logs/mail.log");
    }
  }
}
