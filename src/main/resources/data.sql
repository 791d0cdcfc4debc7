-- The first rows: the vendor's company (trigo), its administrator Admin (password trinitron) with a role
-- that grants every action in the default object group and the site map as start page, and locale en_US.
INSERT INTO tsec_cmp_company (cmp_code, cmp_name) VALUES ('trigo', 'Trigo');
INSERT INTO tsec_cml_company_locale (cml_company_id, cml_locale)
  SELECT cmp_id, 'en_US' FROM tsec_cmp_company WHERE cmp_code = 'trigo';
INSERT INTO tsec_scu_user (scu_company_id, scu_username, scu_password, scu_first_name, scu_last_name, scu_email)
  SELECT cmp_id, 'Admin', '37e8068ae2c4e09e88387b11d553b282406561b2fabfc7fe5d68e970c4c41e12', 'Admin', 'Trigo', 'admin@localhost'
  FROM tsec_cmp_company WHERE cmp_code = 'trigo';
INSERT INTO tsec_rol_role (rol_company_id, rol_name, rol_description)
  SELECT cmp_id, 'Admin', 'Every action' FROM tsec_cmp_company WHERE cmp_code = 'trigo';
INSERT INTO tsec_urm_user_role_map (urm_user_id, urm_role_id)
  SELECT u.scu_user_id, r.rol_id FROM tsec_scu_user u, tsec_rol_role r WHERE u.scu_username = 'Admin' AND r.rol_name = 'Admin';
INSERT INTO tsec_obg_object_group (obg_company_id, obg_name)
  SELECT cmp_id, 'Default' FROM tsec_cmp_company WHERE cmp_code = 'trigo';
INSERT INTO tsec_roa_role_object_action (roa_role_id, roa_obg_id, roa_oac_id)
  SELECT r.rol_id, g.obg_id, a.oac_id FROM tsec_rol_role r, tsec_obg_object_group g, tsec_oac_object_action a
  WHERE r.rol_name = 'Admin' AND g.obg_name = 'Default';
INSERT INTO tsec_ust_user_setting (ust_user_id, ust_name, ust_instance, ust_value)
  SELECT scu_user_id, 'TRIGO_APPLICATIONS_AS_START_PAGE', 'DEFAULT_INSTANCE', '/site_map.jsp' FROM tsec_scu_user WHERE scu_username = 'Admin';
INSERT INTO tsec_cmc_company_currency (cmc_company_id, cmc_currency, cmc_symbol)
  SELECT cmp_id, 'USD', '$' FROM tsec_cmp_company WHERE cmp_code = 'trigo';
-- the modules of personal pages, and the parameters they take
INSERT INTO tper_mod_module (mod_id, mod_name) VALUES (1, 'Alerts'), (2, 'Bookmarks'), (3, 'Last Visited'),
  (4, 'Selections'), (5, 'Custom Pages'), (6, 'Catalog Explorer'), (7, 'Collaboration Area Explorer');
INSERT INTO tper_mpa_module_param (mpa_module_id, mpa_name, mpa_default) VALUES (1, 'rows', '10'), (3, 'rows', '10'),
  (4, 'rows', '10');
