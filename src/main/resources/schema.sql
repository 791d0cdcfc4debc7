-- The database of the application (H2). A table t<area>_<abbr>_<name> has columns <abbr>_<field>.
CREATE TABLE tsec_cmp_company (
  cmp_id INT AUTO_INCREMENT PRIMARY KEY,
  cmp_code VARCHAR(64) NOT NULL UNIQUE,
  cmp_name VARCHAR(255) NOT NULL
);
CREATE TABLE tsec_cml_company_locale (
  cml_company_id INT NOT NULL,
  cml_locale VARCHAR(16) NOT NULL,
  PRIMARY KEY (cml_company_id, cml_locale)
);
CREATE TABLE tsec_scu_user (
  scu_user_id INT AUTO_INCREMENT PRIMARY KEY,
  scu_company_id INT NOT NULL,
  scu_username VARCHAR(64) NOT NULL,
  scu_password VARCHAR(64) NOT NULL,
  scu_first_name VARCHAR(64),
  scu_last_name VARCHAR(64),
  scu_email VARCHAR(255),
  scu_log_flag INT DEFAULT 0 NOT NULL,
  scu_enabled CHAR(1) DEFAULT 'Y' NOT NULL,
  UNIQUE (scu_company_id, scu_username)
);
CREATE TABLE tsec_rol_role (
  rol_id INT AUTO_INCREMENT PRIMARY KEY,
  rol_company_id INT NOT NULL,
  rol_name VARCHAR(64) NOT NULL,
  rol_description VARCHAR(255),
  UNIQUE (rol_company_id, rol_name)
);
CREATE TABLE tsec_urm_user_role_map (
  urm_user_id INT NOT NULL,
  urm_role_id INT NOT NULL,
  PRIMARY KEY (urm_user_id, urm_role_id)
);
CREATE TABLE tsec_obg_object_group (
  obg_id INT AUTO_INCREMENT PRIMARY KEY,
  obg_company_id INT NOT NULL,
  obg_name VARCHAR(64) NOT NULL
);
CREATE TABLE tsec_oac_object_action (
  oac_id INT PRIMARY KEY,
  oac_name VARCHAR(128) NOT NULL UNIQUE
);
-- the actions a role grants, per object group
CREATE TABLE tsec_roa_role_object_action (
  roa_role_id INT NOT NULL,
  roa_obg_id INT NOT NULL,
  roa_oac_id INT NOT NULL,
  PRIMARY KEY (roa_role_id, roa_obg_id, roa_oac_id)
);
CREATE TABLE tsec_ust_user_setting (
  ust_user_id INT NOT NULL,
  ust_name VARCHAR(64) NOT NULL,
  ust_instance VARCHAR(64) NOT NULL,
  ust_value VARCHAR(4000),
  PRIMARY KEY (ust_user_id, ust_name, ust_instance)
);
CREATE TABLE tsec_log_useractivity (
  log_id INT AUTO_INCREMENT PRIMARY KEY,
  log_user_id INT NOT NULL,
  log_company_id INT NOT NULL,
  log_page_id INT NOT NULL,
  log_date TIMESTAMP NOT NULL
);
CREATE TABLE tsec_lot_login_times (
  lot_session_id INT AUTO_INCREMENT PRIMARY KEY,
  lot_user_id INT NOT NULL,
  lot_company_id INT NOT NULL,
  lot_login_time TIMESTAMP NOT NULL,
  lot_logout_time TIMESTAMP,
  lot_logout_method CHAR(1),
  lot_service_name VARCHAR(128) NOT NULL
);
-- the document store: documents by company and path, their content and attributes
CREATE TABLE tdoc_doc_document (
  doc_id INT AUTO_INCREMENT PRIMARY KEY,
  doc_company_id INT NOT NULL,
  doc_path VARCHAR(1024) NOT NULL,
  doc_obg_id INT NOT NULL,
  doc_content BLOB,
  doc_last_modified TIMESTAMP NOT NULL,
  UNIQUE (doc_company_id, doc_path)
);
CREATE TABLE tdoc_dat_doc_attribute (
  dat_doc_id INT NOT NULL,
  dat_name VARCHAR(128) NOT NULL,
  dat_value VARCHAR(4000),
  PRIMARY KEY (dat_doc_id, dat_name)
);
-- jobs (what to run, with which parameters) and their schedules
CREATE TABLE tsch_job_job (
  job_id INT AUTO_INCREMENT PRIMARY KEY,
  job_executable VARCHAR(64) NOT NULL,
  job_description VARCHAR(1024),
  job_user_id INT NOT NULL,
  job_company_id INT NOT NULL,
  job_params VARCHAR(4000),
  job_visible CHAR(1) DEFAULT 'Y' NOT NULL
);
CREATE TABLE tsch_sch_schedule (
  sch_id INT AUTO_INCREMENT PRIMARY KEY,
  sch_job_id INT NOT NULL,
  sch_name VARCHAR(1024),
  sch_type VARCHAR(32) NOT NULL,
  sch_start_time TIMESTAMP NOT NULL,
  sch_status VARCHAR(32) NOT NULL
);
-- catalogs and hierarchies (category trees)
CREATE TABLE tctg_ctg_catalog (
  ctg_id INT AUTO_INCREMENT PRIMARY KEY,
  ctg_company_id INT NOT NULL,
  ctg_name VARCHAR(255) NOT NULL,
  UNIQUE (ctg_company_id, ctg_name)
);
CREATE TABLE tctg_ctr_category_tree (
  ctr_id INT AUTO_INCREMENT PRIMARY KEY,
  ctr_company_id INT NOT NULL,
  ctr_name VARCHAR(255) NOT NULL,
  UNIQUE (ctr_company_id, ctr_name)
);
-- data sources (where feeds take their files from) and feeds (imports from a data source, run by a job)
CREATE TABLE tctg_dso_data_source (
  dso_id INT AUTO_INCREMENT PRIMARY KEY,
  dso_company_id INT NOT NULL,
  dso_name VARCHAR(255) NOT NULL,
  dso_protocol_id VARCHAR(32) NOT NULL,
  UNIQUE (dso_company_id, dso_name)
);
CREATE TABLE tctg_fee_feed (
  fee_id INT AUTO_INCREMENT PRIMARY KEY,
  fee_company_id INT NOT NULL,
  fee_name VARCHAR(255) NOT NULL,
  fee_type VARCHAR(32),
  fee_data_src_id INT,
  fee_file_spec_id INT,
  fee_job_id INT,
  UNIQUE (fee_company_id, fee_name)
);
-- message queues of a company and the messages they received
CREATE TABLE tque_que_queue (
  que_id INT AUTO_INCREMENT PRIMARY KEY,
  que_company_id INT NOT NULL,
  que_name VARCHAR(255) NOT NULL,
  que_description VARCHAR(1024),
  UNIQUE (que_company_id, que_name)
);
CREATE TABLE tque_msg_message (
  msg_id INT AUTO_INCREMENT PRIMARY KEY,
  msg_queue_id INT NOT NULL,
  msg_content CLOB,
  msg_status VARCHAR(32) NOT NULL,
  msg_received TIMESTAMP NOT NULL
);
-- the custom-page scripts (by name below the custom-page scripts folder) that a role may run
CREATE TABLE tsec_rsm_role_to_script_map (
  rsm_company_id INT NOT NULL,
  rsm_role_id INT NOT NULL,
  rsm_script_name VARCHAR(1024) NOT NULL,
  PRIMARY KEY (rsm_company_id, rsm_role_id, rsm_script_name)
);
-- the address that gets the notifications of a monitored user (activity log)
ALTER TABLE tsec_scu_user ADD COLUMN scu_notify_email VARCHAR(255);
-- workflows (with the HTML of their diagram) and their steps
CREATE TABLE twfl_wfl_workflow (
  wfl_id INT AUTO_INCREMENT PRIMARY KEY,
  wfl_company_id INT NOT NULL,
  wfl_name VARCHAR(255) NOT NULL,
  wfl_gui CLOB,
  UNIQUE (wfl_company_id, wfl_name)
);
CREATE TABLE twfl_wst_workflow_step (
  wst_id INT AUTO_INCREMENT PRIMARY KEY,
  wst_wfl_id INT NOT NULL,
  wst_name VARCHAR(255) NOT NULL,
  wst_type VARCHAR(64) NOT NULL,
  wst_description VARCHAR(1024),
  UNIQUE (wst_wfl_id, wst_name)
);
-- Catalog domain. Versioned rows hold <abbr>_version_id and <abbr>_next_version_id: a row is seen at version v
-- when version_id <= v <= next_version_id; the rows of the current state have next_version_id 999999999.
-- A catalog's versions are its rows of tctg_ver_version, the latest one being the version in play; a row
-- changed in a later version is closed (next_version_id = that version - 1) and written again.
-- catalogs: type CATALOG or LOOKUP_TABLE, primary spec, primary hierarchy, object group (1: the default group)
ALTER TABLE tctg_ctg_catalog ADD COLUMN ctg_type VARCHAR(32) DEFAULT 'CATALOG' NOT NULL;
ALTER TABLE tctg_ctg_catalog ADD COLUMN ctg_spec_id INT DEFAULT -1 NOT NULL;
ALTER TABLE tctg_ctg_catalog ADD COLUMN ctg_ctr_id INT DEFAULT -1 NOT NULL;
ALTER TABLE tctg_ctg_catalog ADD COLUMN ctg_obg_id INT DEFAULT 1 NOT NULL;
CREATE TABLE tctg_ver_version (
  ver_id INT AUTO_INCREMENT PRIMARY KEY,
  ver_ctg_id INT NOT NULL,
  ver_name VARCHAR(255) NOT NULL,
  ver_date TIMESTAMP DEFAULT CURRENT_TIMESTAMP NOT NULL
);
-- items of a catalog; their attribute values (by spec node, occurrence) in tctg_itd_item_detail
CREATE TABLE tctg_itm_item (
  itm_id INT AUTO_INCREMENT PRIMARY KEY,
  itm_ctg_id INT NOT NULL,
  itm_primary_key VARCHAR(1024),
  itm_version_id INT DEFAULT 0 NOT NULL,
  itm_next_version_id INT DEFAULT 999999999 NOT NULL
);
CREATE TABLE tctg_itd_item_detail (
  itd_item_id INT NOT NULL,
  itd_node_id INT NOT NULL,
  itd_occurrence INT DEFAULT 0 NOT NULL,
  itd_value VARCHAR(4000),
  itd_version_id INT DEFAULT 0 NOT NULL,
  itd_next_version_id INT DEFAULT 999999999 NOT NULL
);
-- hierarchies: object group; their categories (the root category has no parent and the hierarchy's name)
ALTER TABLE tctg_ctr_category_tree ADD COLUMN ctr_obg_id INT DEFAULT 1 NOT NULL;
CREATE TABLE tctg_cat_category (
  cat_id INT AUTO_INCREMENT PRIMARY KEY,
  cat_ctr_id INT NOT NULL,
  cat_parent_id INT,
  cat_name VARCHAR(255) NOT NULL,
  cat_version_id INT DEFAULT 0 NOT NULL,
  cat_next_version_id INT DEFAULT 999999999 NOT NULL
);
-- the categories an item is in
CREATE TABLE tctg_icm_item_category_map (
  icm_item_id INT NOT NULL,
  icm_category_id INT NOT NULL,
  icm_version_id INT DEFAULT 0 NOT NULL,
  icm_next_version_id INT DEFAULT 999999999 NOT NULL
);
-- hierarchy maps: the categories of a destination hierarchy each category of a source hierarchy maps to
CREATE TABLE tctg_chm_category_tree_map (
  chm_src_ctr_id INT NOT NULL,
  chm_src_category_id INT NOT NULL,
  chm_dst_ctr_id INT NOT NULL,
  chm_dst_category_id INT NOT NULL,
  PRIMARY KEY (chm_src_category_id, chm_dst_category_id)
);
-- selections of items of a catalog version (type STATIC, DYNAMIC, ENTIRECATALOG); a static selection's
-- members are categories (C: the items in them) and items (I)
CREATE TABLE tctg_sel_selection (
  sel_id INT AUTO_INCREMENT PRIMARY KEY,
  sel_company_id INT NOT NULL,
  sel_ctg_id INT NOT NULL,
  sel_version_id INT DEFAULT 999999999 NOT NULL,
  sel_name VARCHAR(255) NOT NULL,
  sel_type VARCHAR(32) NOT NULL,
  sel_ctr_id INT DEFAULT -1 NOT NULL,
  sel_deleted CHAR(1) DEFAULT 'N' NOT NULL,
  sel_obg_id INT DEFAULT 1 NOT NULL
);
CREATE TABLE tctg_sem_selection_member (
  sem_sel_id INT NOT NULL,
  sem_type CHAR(1) NOT NULL,
  sem_member_id INT NOT NULL,
  PRIMARY KEY (sem_sel_id, sem_type, sem_member_id)
);
-- the module windows a user keeps in the left pane
CREATE TABLE tper_lft_leftnav (
  lft_window_id INT AUTO_INCREMENT PRIMARY KEY,
  lft_company_id INT NOT NULL,
  lft_user_id INT NOT NULL,
  lft_module_moniker VARCHAR(1024) NOT NULL,
  lft_window_maximized CHAR(1) DEFAULT 'Y' NOT NULL,
  lft_module_state VARCHAR(4000),
  lft_order INT DEFAULT 0 NOT NULL
);
-- alerts: what an alert is about (its event and condition), and the alerts (actionables) sent to recipients
CREATE TABLE tevt_ald_alert_description (
  ald_id INT AUTO_INCREMENT PRIMARY KEY,
  ald_company_id INT NOT NULL,
  ald_event_name VARCHAR(64) NOT NULL,
  ald_alert_description VARCHAR(1024) NOT NULL,
  ald_condition VARCHAR(4000)
);
CREATE TABLE tevt_act_actionables (
  act_id INT AUTO_INCREMENT PRIMARY KEY,
  act_company_id INT NOT NULL,
  act_type VARCHAR(32) NOT NULL,
  act_recipient_type VARCHAR(16) NOT NULL,
  act_recipient_id INT NOT NULL,
  act_event_group_name VARCHAR(64) NOT NULL,
  act_level VARCHAR(16) NOT NULL,
  act_desc_sub_id INT NOT NULL,
  act_text VARCHAR(4000),
  act_status VARCHAR(16) NOT NULL,
  act_timestamp TIMESTAMP NOT NULL
);
-- the user card: title, address, phone, fax and, for users of an LDAP directory, their entry and server
ALTER TABLE tsec_scu_user ADD (
  scu_title VARCHAR(64),
  scu_address VARCHAR(255),
  scu_phone VARCHAR(64),
  scu_fax VARCHAR(64),
  scu_ldap_flag CHAR(1) DEFAULT 'N' NOT NULL,
  scu_ldap_entry_dn VARCHAR(255),
  scu_ldap_server_url VARCHAR(255)
);
-- the catalog access privileges of a role: the catalogs and hierarchies (object type, id) it maps
CREATE TABLE tsec_cma_cap_role_object_map (
  cma_id INT AUTO_INCREMENT PRIMARY KEY,
  cma_role_id INT NOT NULL,
  cma_object_type INT NOT NULL,
  cma_object_id INT NOT NULL
);
-- named values of a role, e.g. its locales: ROLE_LOCALES[_CATALOG_<id>|_CATEGORY_TREE_<id>] = locales (comma separated)
CREATE TABLE tsec_rat_role_attributes (
  rat_role_id INT NOT NULL,
  rat_company_id INT NOT NULL,
  rat_name VARCHAR(128) NOT NULL,
  rat_value VARCHAR(4000),
  PRIMARY KEY (rat_role_id, rat_name)
);
-- the currencies of a company and the symbol it shows for each
CREATE TABLE tsec_cmc_company_currency (
  cmc_company_id INT NOT NULL,
  cmc_currency VARCHAR(3) NOT NULL,
  cmc_symbol VARCHAR(16) NOT NULL,
  PRIMARY KEY (cmc_company_id, cmc_currency)
);
-- the events that happened (queued for alerts and the audit log) and the event types a company's calendar tracks
CREATE TABLE tevt_evq_event_queue (
  evq_id INT AUTO_INCREMENT PRIMARY KEY,
  evq_company_id INT NOT NULL,
  evq_user_id INT NOT NULL,
  evq_event_name VARCHAR(64) NOT NULL,
  evq_object_name VARCHAR(255),
  evq_description VARCHAR(4000),
  evq_timestamp TIMESTAMP NOT NULL
);
CREATE TABLE tevt_ecp_event_company_pref (
  ecp_company_id INT NOT NULL,
  ecp_event_name VARCHAR(64) NOT NULL,
  PRIMARY KEY (ecp_company_id, ecp_event_name)
);
-- the export choice of a user in a company: the chosen types with their action (PARTIAL: only the
-- objects of tenv_eos_object_selection), and the chosen objects of those types with their action
CREATE TABLE tenv_ets_type_selection (
  ets_user_id INT NOT NULL,
  ets_company_id INT NOT NULL,
  ets_type VARCHAR(64) NOT NULL,
  ets_mode VARCHAR(32) NOT NULL,
  PRIMARY KEY (ets_user_id, ets_company_id, ets_type)
);
CREATE TABLE tenv_eos_object_selection (
  eos_user_id INT NOT NULL,
  eos_company_id INT NOT NULL,
  eos_type VARCHAR(64) NOT NULL,
  eos_name VARCHAR(1024) NOT NULL,
  eos_mode VARCHAR(32) NOT NULL,
  PRIMARY KEY (eos_user_id, eos_company_id, eos_type, eos_name)
);
-- personal pages: the modules a page may show and their parameters, the users' pages, the module
-- instances of a page in their order, and the parameter values of an instance
CREATE TABLE tper_mod_module (
  mod_id INT PRIMARY KEY,
  mod_name VARCHAR(255) NOT NULL
);
CREATE TABLE tper_mpa_module_param (
  mpa_module_id INT NOT NULL,
  mpa_name VARCHAR(64) NOT NULL,
  mpa_default VARCHAR(1024),
  PRIMARY KEY (mpa_module_id, mpa_name)
);
CREATE TABLE tper_pag_page (
  pag_id INT AUTO_INCREMENT PRIMARY KEY,
  pag_company_id INT NOT NULL,
  pag_user_id INT NOT NULL,
  pag_name VARCHAR(255) NOT NULL
);
CREATE TABLE tper_prf_preference (
  prf_instance_id INT AUTO_INCREMENT PRIMARY KEY,
  prf_page_id INT NOT NULL,
  prf_module_id INT NOT NULL,
  prf_order INT NOT NULL
);
CREATE TABLE tper_ipa_instance_param (
  ipa_instance_id INT NOT NULL,
  ipa_name VARCHAR(64) NOT NULL,
  ipa_value VARCHAR(1024),
  PRIMARY KEY (ipa_instance_id, ipa_name)
);
-- web services of a company (their WSDL, WSDD and script are documents of the document store); flags Y or N
CREATE TABLE twbs_wbs_webservice (
  wbs_id INT AUTO_INCREMENT PRIMARY KEY,
  wbs_company_id INT NOT NULL,
  wbs_name VARCHAR(255) NOT NULL,
  wbs_implclass VARCHAR(1024),
  wbs_desc VARCHAR(4000),
  wbs_protocol VARCHAR(32) NOT NULL,
  wbs_style VARCHAR(32) NOT NULL,
  wbs_store_incoming CHAR(1) DEFAULT 'N' NOT NULL,
  wbs_store_outgoing CHAR(1) DEFAULT 'N' NOT NULL,
  wbs_deployed CHAR(1) DEFAULT 'N' NOT NULL,
  wbs_auth_required CHAR(1) DEFAULT 'N' NOT NULL,
  wbs_skip_request_validation CHAR(1) DEFAULT 'N' NOT NULL,
  wbs_skip_response_validation CHAR(1) DEFAULT 'N' NOT NULL,
  UNIQUE (wbs_company_id, wbs_name)
);
-- catalog views: the named views of an object (object type CTG: a catalog); cvi_default Y marks the object's
-- default view; a view's sub-views (tabs) by screen type (ITEM_LOCATION: per hierarchy, cvs_ctr_id)
CREATE TABLE tsec_cvi_ctg_view (
  cvi_view_id INT AUTO_INCREMENT PRIMARY KEY,
  cvi_company_id INT NOT NULL,
  cvi_object_id INT NOT NULL,
  cvi_object_type VARCHAR(16) NOT NULL,
  cvi_view_name VARCHAR(255) NOT NULL,
  cvi_default CHAR(1) DEFAULT 'N' NOT NULL,
  UNIQUE (cvi_company_id, cvi_object_type, cvi_object_id, cvi_view_name)
);
CREATE TABLE tsec_cvs_ctg_sub_view (
  cvs_view_id INT NOT NULL,
  cvs_type VARCHAR(32) NOT NULL,
  cvs_ctr_id INT DEFAULT -1 NOT NULL,
  PRIMARY KEY (cvs_view_id, cvs_type, cvs_ctr_id)
);
-- collaboration areas: the entries of a catalog that go through a workflow
CREATE TABLE twfl_cla_collaboration_area (
  cla_id INT AUTO_INCREMENT PRIMARY KEY,
  cla_company_id INT NOT NULL,
  cla_name VARCHAR(255) NOT NULL,
  cla_wfl_id INT NOT NULL,
  cla_ctg_id INT NOT NULL,
  UNIQUE (cla_company_id, cla_name)
);
-- steps at path: a step of a workflow reached from a top workflow through the steps of nested workflows
-- (sap_path: the names of the steps, separated by '/'), the step itself being sap_wst_id
CREATE TABLE twfl_sap_step_at_path (
  sap_id INT AUTO_INCREMENT PRIMARY KEY,
  sap_wfl_id INT NOT NULL,
  sap_path VARCHAR(1024) NOT NULL,
  sap_wst_id INT NOT NULL,
  UNIQUE (sap_wfl_id, sap_path)
);
-- the hierarchies in which a step lets its performers see (VIEWABLE) or change (EDITABLE) an entry's location
CREATE TABLE twfl_sla_step_location_availability (
  sla_wst_id INT NOT NULL,
  sla_ctr_id INT NOT NULL,
  sla_availability VARCHAR(16) NOT NULL,
  PRIMARY KEY (sla_wst_id, sla_ctr_id)
);
-- distributions: where the output of exports and reports goes
CREATE TABLE tctg_dis_distribution (
  dis_id INT AUTO_INCREMENT PRIMARY KEY,
  dis_company_id INT NOT NULL,
  dis_name VARCHAR(255) NOT NULL,
  dis_type VARCHAR(32) NOT NULL,
  UNIQUE (dis_company_id, dis_name)
);
-- reports: a report script, the document of its input parameters (named as the report) and a distribution
CREATE TABLE trpt_rpi_report_instance (
  rpi_id INT AUTO_INCREMENT PRIMARY KEY,
  rpi_company_id INT NOT NULL,
  rpi_script_name VARCHAR(1024) NOT NULL,
  rpi_name VARCHAR(255) NOT NULL,
  rpi_distribution_id INT NOT NULL,
  rpi_job_id INT NOT NULL,
  UNIQUE (rpi_company_id, rpi_name)
);
-- specs: type (FILE_SPEC, PRIMARY_SPEC, SECONDARY_SPEC, LOOKUP_SPEC, DESTINATION_SPEC, SCRIPT_INPUT_SPEC...)
-- and file type; their attributes (spa: PRIMARY_KEY holds the id of the primary key node); their nodes (nod,
-- nod_name the path from the spec's name; the root node has type ROOTNODE, the others NODE), the nodes'
-- attributes (noa: TYPE, LOCALIZED, MIN_OCCURS, MAX_OCCURS, DESCRIPTION...) and the tree of nodes in order (noh)
CREATE TABLE tctg_spc_spec (
  spc_id INT AUTO_INCREMENT PRIMARY KEY,
  spc_company_id INT NOT NULL,
  spc_name VARCHAR(255) NOT NULL,
  spc_type VARCHAR(32) NOT NULL,
  spc_file_type VARCHAR(32),
  UNIQUE (spc_company_id, spc_name)
);
CREATE TABLE tctg_spa_spec_attribute (
  spa_spec_id INT NOT NULL,
  spa_name VARCHAR(64) NOT NULL,
  spa_value VARCHAR(4000),
  spa_version_id INT DEFAULT 0 NOT NULL,
  spa_next_version_id INT DEFAULT 999999999 NOT NULL
);
CREATE TABLE tctg_nod_node (
  nod_id INT AUTO_INCREMENT PRIMARY KEY,
  nod_spec_id INT NOT NULL,
  nod_name VARCHAR(1024) NOT NULL,
  nod_type VARCHAR(32) NOT NULL,
  nod_version_id INT DEFAULT 0 NOT NULL,
  nod_next_version_id INT DEFAULT 999999999 NOT NULL
);
CREATE TABLE tctg_noa_node_attribute (
  noa_node_id INT NOT NULL,
  noa_spec_id INT NOT NULL,
  noa_name VARCHAR(64) NOT NULL,
  noa_value VARCHAR(4000),
  noa_version_id INT DEFAULT 0 NOT NULL,
  noa_next_version_id INT DEFAULT 999999999 NOT NULL
);
CREATE TABLE tctg_noh_node_hierarchy (
  noh_spec_id INT NOT NULL,
  noh_parent_node_id INT NOT NULL,
  noh_child_node_id INT NOT NULL,
  noh_order INT NOT NULL,
  noh_version_id INT DEFAULT 0 NOT NULL,
  noh_next_version_id INT DEFAULT 999999999 NOT NULL
);
-- attribute groups: the nodes in a group (agd), and what was added to it (agn: a node of a spec included 'Y',
-- excluded 'N', or a whole spec included dynamically 'R')
CREATE TABLE tctg_agr_attribute_group (
  agr_attr_group_id INT AUTO_INCREMENT PRIMARY KEY,
  agr_company_id INT NOT NULL,
  agr_attr_group_name VARCHAR(255) NOT NULL,
  agr_type VARCHAR(32) DEFAULT 'GENERAL' NOT NULL,
  UNIQUE (agr_company_id, agr_attr_group_name)
);
CREATE TABLE tctg_agd_attribute_group_detail (
  agd_attr_group_id INT NOT NULL,
  agd_spec_id INT NOT NULL,
  agd_node_id INT NOT NULL,
  PRIMARY KEY (agd_attr_group_id, agd_node_id)
);
CREATE TABLE tctg_agn_attribute_group_node (
  agn_attr_group_id INT NOT NULL,
  agn_spec_id INT NOT NULL,
  agn_node_id INT NOT NULL,
  agn_included CHAR(1) NOT NULL,
  agn_version_id INT DEFAULT 0 NOT NULL,
  agn_next_version_id INT DEFAULT 999999999 NOT NULL
);
-- the short names of the spec tables that queries use
CREATE VIEW spc AS SELECT * FROM tctg_spc_spec;
CREATE VIEW spa AS SELECT * FROM tctg_spa_spec_attribute;
CREATE VIEW nod AS SELECT * FROM tctg_nod_node;
CREATE VIEW noa AS SELECT * FROM tctg_noa_node_attribute;
CREATE VIEW noh AS SELECT * FROM tctg_noh_node_hierarchy;
CREATE VIEW agr AS SELECT * FROM tctg_agr_attribute_group;
CREATE VIEW agd AS SELECT * FROM tctg_agd_attribute_group_detail;
CREATE VIEW agn AS SELECT * FROM tctg_agn_attribute_group_node;
-- search templates: the attributes (nodes of the catalog's primary spec, '|' separated ids) a catalog is searched by
CREATE TABLE tctg_stp_search_template (
  stp_id INT AUTO_INCREMENT PRIMARY KEY,
  stp_company_id INT NOT NULL,
  stp_name VARCHAR(255) NOT NULL,
  stp_ctg_id INT NOT NULL,
  stp_node_ids VARCHAR(4000) NOT NULL,
  UNIQUE (stp_company_id, stp_name)
);
-- groups of distributions, and the distributions in each
CREATE TABLE tctg_dgr_distribution_group (
  dgr_id INT AUTO_INCREMENT PRIMARY KEY,
  dgr_company_id INT NOT NULL,
  dgr_name VARCHAR(255) NOT NULL,
  UNIQUE (dgr_company_id, dgr_name)
);
CREATE TABLE tctg_dgm_distribution_group_member (
  dgm_group_id INT NOT NULL,
  dgm_distribution_id INT NOT NULL,
  PRIMARY KEY (dgm_group_id, dgm_distribution_id)
);
-- categorization maps: a file spec's records go into categories of a hierarchy by rules (cmd) over their
-- attributes (file_attr, '|' separated node ids; the map's deffile_attr when none); a rule's categories (cmc)
CREATE SEQUENCE tctg_ctm_seq;
CREATE TABLE tctg_ctm_categorization_map (
  ctm_company_id INT NOT NULL,
  ctm_categmap_id INT NOT NULL PRIMARY KEY,
  ctm_categmap_name VARCHAR(255) NOT NULL,
  ctm_filespec_id INT NOT NULL,
  ctm_cattree_id INT NOT NULL,
  ctm_deffile_attr VARCHAR(4000),
  ctm_status INT DEFAULT 1 NOT NULL
);
CREATE TABLE tctg_cmd_categmap_detail (
  cmd_company_id INT NOT NULL,
  cmd_detail_id INT AUTO_INCREMENT PRIMARY KEY,
  cmd_categmap_id INT NOT NULL,
  cmd_file_attr VARCHAR(4000),
  cmd_isregexp CHAR(1) DEFAULT 'N' NOT NULL,
  cmd_expression VARCHAR(4000) NOT NULL
);
CREATE TABLE tctg_cmc_categmap_categories (
  cmc_company_id INT NOT NULL,
  cmc_detail_id INT NOT NULL,
  cmc_category_id INT NOT NULL,
  PRIMARY KEY (cmc_detail_id, cmc_category_id)
);
-- requests for approval: requester, texts, dates and status (NEW, APPROVED, REJECTED, PENDING, NOT_NEEDED)
CREATE TABLE tapp_req_request (
  req_id INT AUTO_INCREMENT PRIMARY KEY,
  req_company_id INT NOT NULL,
  req_requester_id INT NOT NULL,
  req_request_date TIMESTAMP,
  req_request_txt VARCHAR(4000),
  req_response_txt VARCHAR(4000),
  req_response_date TIMESTAMP,
  req_status VARCHAR(32) NOT NULL
);
-- maps of a source object to a destination object (spec maps: source spec, destination spec)
CREATE TABLE tctg_obm_object_map (
  obm_id INT AUTO_INCREMENT PRIMARY KEY,
  obm_company_id INT NOT NULL,
  obm_name VARCHAR(255),
  obm_src_object_id INT NOT NULL,
  obm_dst_object_id INT NOT NULL,
  obm_version_id INT DEFAULT 0 NOT NULL,
  obm_next_version_id INT DEFAULT 999999999 NOT NULL
);
-- catalog-to-catalog exports: type (ITEM_ALL, ITEM_DIFF_VERSIONS, ITEM_DIFF_LASTSYN), source catalog, selection
-- (-1: the entire catalog) and version, spec map, destination catalog, script, parameters document, the job that
-- runs it (-1 before its first run) and its approval request (-1: none needed)
CREATE TABLE tctg_cce_ctlg_ctlg_export (
  cce_id INT AUTO_INCREMENT PRIMARY KEY,
  cce_company_id INT NOT NULL,
  cce_name VARCHAR(255) NOT NULL,
  cce_type VARCHAR(32) NOT NULL,
  cce_src_catalog_id INT NOT NULL,
  cce_src_selection_id INT DEFAULT -1 NOT NULL,
  cce_src_version_id INT DEFAULT -1 NOT NULL,
  cce_spec_map_id INT DEFAULT -1 NOT NULL,
  cce_dest_catalog_id INT NOT NULL,
  cce_script_path VARCHAR(1024),
  cce_params_doc_path VARCHAR(1024),
  cce_job_id INT DEFAULT -1 NOT NULL,
  cce_request_id INT DEFAULT -1 NOT NULL
);
