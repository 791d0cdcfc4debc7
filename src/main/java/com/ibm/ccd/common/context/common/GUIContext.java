package com.ibm.ccd.common.context.common;

import java.util.HashMap;

import com.ibm.ccd.common.context.AustinContext;
import com.ibm.ccd.common.menu.interfaces.IColorScheme;

/** What the user sees: the look, the current sub-menu and the page to forward to after this one. */
public class GUIContext {

  private final AustinContext ctx;
  private Look look;
  private String jspForwardURL;
  private HashMap<String, String> jspForwardParams = new HashMap<>();
  private int currentSubMenu = -1;

  public GUIContext(AustinContext ctx) {
    this.ctx = ctx;
    this.look = new Look(ctx, Look.DEFAULT);
  }

  public Look getLook() {
    return look;
  }

  /** Takes the look of that name; null or an unknown name takes the default look. */
  public void buildLook(String name) {
    look = new Look(ctx, name);
  }

  public IColorScheme getColorScheme(String name) {
    return c -> "<span class=separator>&gt;</span>";
  }

  public void setCurrentSubMenu(int subMenu) {
    currentSubMenu = subMenu;
  }

  public int getCurrentSubMenu() {
    return currentSubMenu;
  }

  /** The page to forward to; null clears it and its parameters. */
  public void setJSPForwardURL(String url) {
    jspForwardURL = url;
    if (url == null) jspForwardParams = new HashMap<>();
  }

  public String getJSPForwardURL() {
    return jspForwardURL;
  }

  public boolean isJSPForwardSet() {
    return jspForwardURL != null;
  }

  public void setJSPForwardParam(String name, String value) {
    jspForwardParams.put(name, value);
  }

  public HashMap getJSPForwardParams() {
    return jspForwardParams;
  }
}
