package com.ibm.ccd.test;

import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Collection;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.Parameterized;
import org.junit.runners.Parameterized.Parameters;

/** The help pages: each shows its topic, under the help-intro title, to a logged-in user only. */
@RunWith(Parameterized.class)
public class HelpPagesTest {

  /**
   * The bold title on every help page except the release-notes index.
   */
  private static final String INTRO = "Help Introduction";

  /**
   * Each row is the page path under /help without ".jsp", followed by a text that the page must
   * contain. "{0}" puts the path into each test's name.
   */
  @Parameters(name = "{0}")
  public static Collection<Object[]> pages() {
    return Arrays.asList(new Object[][] {
      {"admin/admin_help", "Administration of Trigo can be performed in the Management module"},
      {"admin/distributions_admin_help", "How can I create distribution lists?"},
      {"admin/document_store_admin_help", "The Document Store is the area within Nordava where every incoming"},
      {"admin/manage_roles_admin_help", "What is a user role and how can an administrator manage user roles?"},
      {"admin/scripting_guide_admin_help", "The Scripting Engine in Trigo has been introduced"},
      {"admin/update_profile_admin_help", "How can I modify my user information and profile?"},
      {"admin/view_users_admin_help", "How can I see all the users associated with a company?"},
      {"aggregation/aggregation_help", "Aggregation: To gather into a mass, sum or whole."},
      {"aggregation/catalog_aggregation_help", "How can I create a catalog?"},
      {"aggregation/category_tree_aggregation_help", "Why do I have to choose a category tree during an aggregation?"},
      {"aggregation/create_feed_aggregation_help", "How can I create a new feed?"},
      {"aggregation/data_source_aggregation_help", "What is a data source?"},
      {"aggregation/delete_feed_aggregation_help", "How can I delete an aggregation feed?"},
      {"aggregation/feed_charset", "Selecting a Feed's Charset"},
      {"aggregation/feed_name_aggregation_help", "Why do I need to enter a name for an aggregation feed?"},
      {"aggregation/feed_type_aggregation_help", "What is a data feed type?"},
      {"aggregation/file_spec_aggregation_help", "What is a file specification?"},
      {"aggregation/mapping_aggregation_help", "How do I specify how the fields in my source file should be imported"},
      {"aggregation/modify_aggregation_help", "How can I modify an existing aggregation feed?"},
      {"analysis/analysis_help", "The Analysis section allows to perform analytical operations"},
      {"analysis/catalog_report_analysis_help", "How can I create a catalog report?"},
      {"analysis/order_report_analysis_help", "How can I create a report on purchase orders?"},
      {"console_syndication_help", "Any component of a feed can be modified by clicking on the appropriate part"},
      {"content/Rollback", "The Catalog Rollback function allows a catalog to be reverted"},
      {"content/cat_aggregate_update_help", "How to create an Expression to be used for Aggregate Update."},
      {"content/catalog_search", "Selecting a Catalog and the Search Type"},
      {"content/categorize_content_help", "How can I categorize an item?"},
      {"content/category_attributes_content_help", "is a users link to modifying that category's"},
      {"content/content_help", "The Content Management module is where all the data"},
      {"help_intro", "WebSphere Product Center Help"},
      {"help_release_notes", "Trigo Enterprise v4.2 Release Notes"},
      {"help_release_notes_21", "Norvale Enterprise Version 2.1 Release Notes"},
      {"help_release_notes_214", "Trigo Enterprise Version 2.1.4 Release Notes"},
      {"help_release_notes_22", "Trigo Enterprise Version 2.2 Release Notes"},
      {"help_release_notes_30", "Enterprise Version 3.0 Release Notes"},
      {"help_release_notes_31", "Enterprise Version 3.1 Release Notes"},
      {"home/consoles_home_help", "What can I do with the Consoles in Trigo?"},
      {"home/home_help", "This is a user's home page on the Trigo application."},
      {"home/login_home_help", "How can I login to Trigo?"},
      {"home/signout_home_help", "How can I log out of Trigo?"},
      {"syndication/export_catalog_syndication_help", "How can I export a catalog?"},
      {"syndication/syndication_help", "The syndication module is composed of 3 different components"},
    });
  }

  /**
   * Both browsers are shared by every parameter row. The stranger never logs in, and the admin
   * logs in once for the whole class.
   */
  private static WebTestServer.Browser stranger = new WebTestServer.Browser();
  private static WebTestServer.Browser admin = new WebTestServer.Browser();

  @BeforeClass
  public static void login() throws Exception {
    admin.loginAsAdmin();
  }

  private final String url;
  private final String topic;

  public HelpPagesTest(String page, String topic) {
    this.url = "/help/" + page + ".jsp";
    this.topic = topic;
  }

  @Test
  public void showsItsTopicUnderTheHelpIntroAfterLoginOnly() throws Exception {
    // Without a login, every help page must send the user to the login form.
    String before = stranger.get(url);
    assertTrue(before, before.contains("name=chk_login_form"));
    String html = admin.get(url);
    assertTrue(html, html.contains(topic));
    // the release notes index only frames the notes document
    assertTrue(html, url.equals("/help/help_release_notes.jsp") || html.contains("<b>" + INTRO + "</b>"));
  }
}
