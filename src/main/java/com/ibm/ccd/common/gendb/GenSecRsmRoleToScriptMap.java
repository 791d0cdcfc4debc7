package com.ibm.ccd.common.gendb;

/** A row of tsec_rsm_role_to_script_map: a custom-page script that a role may run. */
public class GenSecRsmRoleToScriptMap {

  private final String scriptName;

  public GenSecRsmRoleToScriptMap(String scriptName) {
    this.scriptName = scriptName;
  }

  /** The script's name below the custom-page scripts folder. */
  public String getScriptName() {
    return scriptName;
  }
}
