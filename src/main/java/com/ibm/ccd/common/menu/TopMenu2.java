package com.ibm.ccd.common.menu;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

import com.ibm.ccd.common.context.AustinContext;
import com.ibm.ccd.common.locale.ResourceList;

/**
 * The page registry: one entry per page id (a ResourceList constant), read from pages.txt, with the page's
 * URL, parent menu, flags, name, title and description. An entry is also the menu of its page: its parent menu is the
 * entry of its parent, and the top menus (no parent) head the breadcrumb.
 */
public class TopMenu2 {

  private static Map<Integer, TopMenu2> pages;

  private final int id;
  private final String pageId;
  private final String url;
  private final String parent;
  private final String flags;
  private final String name;
  private final String title;
  private final String description;

  private TopMenu2(int id, String[] fields) {
    this.id = id;
    this.pageId = fields[0];
    this.url = fields[1];
    this.parent = fields[2];
    this.flags = fields[3];
    this.name = fields[4];
    this.title = fields[5];
    this.description = fields.length > 6 ? fields[6] : fields[5];
  }

  private static synchronized Map<Integer, TopMenu2> pages() {
    if (pages == null) {
      Map<Integer, TopMenu2> map = new LinkedHashMap<>();
      try (BufferedReader r = new BufferedReader(new InputStreamReader(
          TopMenu2.class.getResourceAsStream("/pages.txt"), StandardCharsets.UTF_8))) {
        String line;
        while ((line = r.readLine()) != null) {
          if (line.isEmpty() || line.startsWith("#")) continue;
          String[] fields = line.split("\\|", -1);
          int id = ResourceList.getId(fields[0]);
          if (id < 0) throw new IllegalStateException("pages.txt: no ResourceList constant " + fields[0]);
          map.put(id, new TopMenu2(id, fields));
        }
      } catch (IOException e) {
        throw new IllegalStateException("cannot read pages.txt", e);
      }
      pages = map;
    }
    return pages;
  }

  /** The entry of a page id; an unknown id gets an entry with no URL. */
  public static TopMenu2 get(int id) {
    TopMenu2 page = pages().get(id);
    if (page == null) {
      String name = String.valueOf(ResourceList.getName(id));
      page = new TopMenu2(id, new String[] {name, "", "", "-", name, name});
    }
    return page;
  }

  public static Collection<TopMenu2> getAll() {
    return pages().values();
  }

  public int getId() {
    return id;
  }

  public String getPageId() {
    return pageId;
  }

  public String getURL() {
    return url;
  }

  public String getTitle() {
    return title;
  }

  /** What the page is for; its title when the registry gives no description. */
  public String getDescription() {
    return description;
  }

  public boolean hasFlag(char flag) {
    return flags.indexOf(flag) >= 0;
  }

  public TopMenu2 getParentMenu() {
    return parent.isEmpty() ? null : get(ResourceList.getId(parent));
  }

  public String getName() {
    return name;
  }

  public int getMainPageId() {
    return id;
  }

  public String getMainPageName(AustinContext ctx) {
    return ctx.getPageName(id);
  }

  /** Each top menu has a colour scheme of its own name. */
  public String getColorSchemeName() {
    TopMenu2 top = this;
    while (top.getParentMenu() != null) top = top.getParentMenu();
    return top.pageId;
  }
}
