// Stands in for the proxy of a service in the admin service registry (see RMIUtils): it answers the service's type.
package com.ibm.ccd.admin.util;

/** A service registered in the admin service registry. */
public class SvcProxy {

  private final String svcFullName;

  public SvcProxy(String svcFullName) {
    this.svcFullName = svcFullName;
  }

  /** The service's type (AdminSvcTypeEnum's name), null when it is not registered. */
  public String getType() {
    return RMIUtils.getType(svcFullName);
  }
}
