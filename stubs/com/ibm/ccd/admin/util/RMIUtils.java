// Stands in for the admin service registry (the RMI registry where the services of an installation register):
// only this server is registered, as an application server named by the setting appsvr_name.
package com.ibm.ccd.admin.util;

import java.util.ArrayList;
import java.util.Map;
import java.util.TreeMap;

import com.ibm.ccd.common.enums.gen.AdminSvcTypeEnum;
import com.ibm.ccd.common.util.Configuration;

/** The admin service registry. */
public class RMIUtils {

  private static Map<String, String> services;

  private static synchronized Map<String, String> services() {
    if (services == null) {
      services = new TreeMap<>();
      services.put(Configuration.getValue("appsvr_name", "appsvr"), AdminSvcTypeEnum.APPSVR_ENUM.getNonLocalizedString());
    }
    return services;
  }

  /** The full names of the registered services. */
  public static ArrayList findSvcFullNames() {
    return new ArrayList(services().keySet());
  }

  /** The type of a registered service, null when it is not registered. */
  static String getType(String svcFullName) {
    return services().get(svcFullName);
  }
}
