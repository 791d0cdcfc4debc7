package com.ibm.ccd.common.util;

import java.io.IOException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import com.ibm.ccd.common.context.AustinContext;
import com.ibm.ccd.common.logger.Logger;

/** E-mail from the logged-in user to other users, through the outgoing mail server. */
public class EmailNotification {

  /**
   * Sends the message to the addresses (separated by semicolons; empty ones are skipped), from the
   * logged-in user's address. False when there is no address or the mail server refused the message.
   */
  public static boolean sendNotification(AustinContext ctx, String message, String addresses, String subject) {
    List<String> to = new ArrayList<>();
    for (String a : StringUtils.getFields(addresses, ";")) {
      if (!a.trim().isEmpty()) to.add(a.trim());
    }
    if (to.isEmpty()) return false;
    try {
      String[][] from = ctx.getDBContext().executeQuery("SELECT COALESCE(scu_email, scu_username) FROM tsec_scu_user"
          + " WHERE scu_user_id = ?", ctx.getSecurityContext().getUserId());
      MailServer.send(from.length == 0 ? "" : from[0][0], to.toArray(new String[0]), subject, message);
      return true;
    } catch (SQLException | IOException e) {
      Logger.getLogger("mail").error("cannot send the notification", e);
      return false;
    }
  }
}
