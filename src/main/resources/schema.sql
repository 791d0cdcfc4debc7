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
-- the audit log: the events fired by users' actions; and the events a company's calendar shows by default
CREATE TABLE tevt_aud_audit_log (
  aud_id INT AUTO_INCREMENT PRIMARY KEY,
  aud_company_id INT NOT NULL,
  aud_user_id INT NOT NULL,
  aud_event_name VARCHAR(64) NOT NULL,
  aud_description VARCHAR(4000),
  aud_timestamp TIMESTAMP NOT NULL
);
CREATE TABLE tevt_ccp_calendar_company_pref (
  ccp_company_id INT NOT NULL,
  ccp_event_name VARCHAR(64) NOT NULL,
  PRIMARY KEY (ccp_company_id, ccp_event_name)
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
