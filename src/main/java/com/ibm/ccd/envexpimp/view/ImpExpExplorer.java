package com.ibm.ccd.envexpimp.view;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

import com.ibm.ccd.common.context.AustinContext;
import com.ibm.ccd.common.context.common.DBContext;
import com.ibm.ccd.common.enums.gen.ExportTypeEnum;
import com.ibm.ccd.common.locale.ResourceList;
import com.ibm.ccd.common.util.XMLUtils;
import com.ibm.ccd.envexpimp.common.ObjTypeAndNames;
import com.ibm.ccd.envexpimp.common.ValidActionModeForType;

/**
 * Export and import of a company's environment: lists the company's objects of each type, keeps the user's
 * export choice (tenv_ets_type_selection: the chosen types and their action; tenv_eos_object_selection: the
 * chosen objects of a type whose action is PARTIAL), finds what the chosen objects require and writes the
 * export script. On import it unzips an uploaded environment and reads its control file.
 * <p>
 * Document store objects are paths; a directory ends with / and stands for every document under it.
 */
public class ImpExpExplorer {

  /** The action of a type of which only some objects are chosen. */
  private static final String PARTIAL = "PARTIAL";

  /** The name of the control file of an environment archive. */
  private static final String CONTROL_FILE = "ImportEnvControl.xml";

  private final AustinContext ctx;

  /** The document store directory listed last. */
  private String currentDir = "/";

  /** @param direction EXPORT or IMPORT: both list the same types */
  public ImpExpExplorer(AustinContext ctx, String direction) {
    // direction is not kept.
    this.ctx = ctx;
  }

  public AustinContext getContext() {
    return ctx;
  }

  /** The types of objects that are exported, in export order. */
  public ArrayList getObjectTypes() {
    // A new list on every call, so callers may change it.
    return new ArrayList<>(Arrays.asList(ExportTypeEnum.getDbNames()));
  }

  /** The name of the type in the user's language. */
  public String getTranslatedObjectType(String type) {
    return ctx.getMessage(ResourceList.getId("EXPORTTYPEENUM_ENUM_STR_" + type));
  }

  /** Says that the chosen objects of the type were saved. */
  public String getTranslatedObjectSaveStatus(String type) {
    return getTranslatedObjectType(type) + ": " + ctx.getMessage(ResourceList.ENVEXPIMP_JAVASCRIPT_SELECTED_OBJECT_NAMES_SAVED);
  }

  // ---- the company's objects

  /** The names of the company's objects of a type (the document store: every document path). */
  private List<String> names(String type) throws SQLException {
    int company = ctx.getCompanyId();
    String sql;
    // The parameter is the company id, except for MYSETTINGS, which lists the user's own settings.
    Object param = company;
    if (ExportTypeEnum.COMPANYATTR_ENUM.db.equals(type)) {
      // This type has a single object: the company's code.
      sql = "SELECT cmp_code FROM tsec_cmp_company WHERE cmp_id = ?";
    } else if (ExportTypeEnum.MYSETTINGS_ENUM.db.equals(type)) {
      sql = "SELECT ust_name FROM tsec_ust_user_setting WHERE ust_user_id = ? ORDER BY 1";
      param = ctx.getSecurityContext().getUserId();
    } else if (ExportTypeEnum.ROLES_ENUM.db.equals(type)) {
      sql = "SELECT rol_name FROM tsec_rol_role WHERE rol_company_id = ? ORDER BY 1";
    } else if (ExportTypeEnum.USERS_ENUM.db.equals(type)) {
      sql = "SELECT scu_username FROM tsec_scu_user WHERE scu_company_id = ? ORDER BY 1";
    } else if (ExportTypeEnum.DOCSTORE_ENUM.db.equals(type)) {
      sql = "SELECT doc_path FROM tdoc_doc_document WHERE doc_company_id = ? ORDER BY 1";
    } else if (ExportTypeEnum.HIERARCHY_ENUM.db.equals(type)) {
      sql = "SELECT ctr_name FROM tctg_ctr_category_tree WHERE ctr_company_id = ? ORDER BY 1";
    } else if (ExportTypeEnum.CATALOG_ENUM.db.equals(type)) {
      sql = "SELECT ctg_name FROM tctg_ctg_catalog WHERE ctg_company_id = ? ORDER BY 1";
    } else if (ExportTypeEnum.DATASOURCES_ENUM.db.equals(type)) {
      sql = "SELECT dso_name FROM tctg_dso_data_source WHERE dso_company_id = ? ORDER BY 1";
    } else if (ExportTypeEnum.FEEDS_ENUM.db.equals(type)) {
      sql = "SELECT fee_name FROM tctg_fee_feed WHERE fee_company_id = ? ORDER BY 1";
    } else if (ExportTypeEnum.QUEUES_ENUM.db.equals(type)) {
      sql = "SELECT que_name FROM tque_que_queue WHERE que_company_id = ? ORDER BY 1";
    } else if (ExportTypeEnum.WORKFLOWS_ENUM.db.equals(type)) {
      sql = "SELECT wfl_name FROM twfl_wfl_workflow WHERE wfl_company_id = ? ORDER BY 1";
    } else if (ExportTypeEnum.JOBS_ENUM.db.equals(type)) {
      // Jobs are named by their description. Jobs sharing a description are one object, and jobs
      // without one are never listed.
      sql = "SELECT DISTINCT job_description FROM tsch_job_job WHERE job_company_id = ? AND job_description IS NOT NULL ORDER BY 1";
    } else {
      // An unknown type throws.
      throw new IllegalArgumentException("not an export type: " + type);
    }
    List<String> names = new ArrayList<>();
    for (String[] row : ctx.getDBContext().executeQuery(sql, param)) names.add(row[0]);
    return names;
  }

  /** What one chosen object requires: [type, name, required type, required name]. */
  private String[][] requirements(String type) throws SQLException {
    int company = ctx.getCompanyId();
    if (ExportTypeEnum.USERS_ENUM.db.equals(type)) {
      // Each row means that a user requires one of its roles.
      return ctx.getDBContext().executeQuery("SELECT 'USERS', u.scu_username, 'ROLES', r.rol_name FROM tsec_scu_user u"
          + " JOIN tsec_urm_user_role_map m ON m.urm_user_id = u.scu_user_id JOIN tsec_rol_role r ON r.rol_id = m.urm_role_id"
          + " WHERE u.scu_company_id = ? ORDER BY 2, 4", company);
    }
    if (ExportTypeEnum.FEEDS_ENUM.db.equals(type)) {
      return ctx.getDBContext().executeQuery("SELECT 'FEEDS', f.fee_name, 'DATA_SOURCES', d.dso_name FROM tctg_fee_feed f"
          + " JOIN tctg_dso_data_source d ON d.dso_id = f.fee_data_src_id WHERE f.fee_company_id = ? ORDER BY 2", company);
    }
    if (ExportTypeEnum.JOBS_ENUM.db.equals(type)) {
      return ctx.getDBContext().executeQuery("SELECT DISTINCT 'JOBS', j.job_description, 'USERS', u.scu_username"
          + " FROM tsch_job_job j JOIN tsec_scu_user u ON u.scu_user_id = j.job_user_id"
          + " WHERE j.job_company_id = ? AND j.job_description IS NOT NULL ORDER BY 2, 4", company);
    }
    // Other types require nothing.
    return new String[0][];
  }

  // ---- the saved choice

  /** The chosen types and their actions; with nothing saved, every type with its default action. */
  private Map<String, String> typeModes() throws SQLException {
    Map<String, String> modes = new LinkedHashMap<>();
    String[][] rows = ctx.getDBContext().executeQuery("SELECT ets_type, ets_mode FROM tenv_ets_type_selection"
        + " WHERE ets_user_id = ? AND ets_company_id = ?", ctx.getSecurityContext().getUserId(), ctx.getCompanyId());
    // Defaults apply only when the user saved nothing: each type gets its first valid mode. Once
    // anything is saved, an unsaved type is absent, that is, not exported.
    if (rows.length == 0) {
      for (String type : ExportTypeEnum.getDbNames()) modes.put(type, ValidActionModeForType.getValidModesForType(type)[0]);
    }
    // The map follows enum order, so it keeps export order. Saved rows of types outside the enum
    // are dropped.
    for (String type : ExportTypeEnum.getDbNames()) {
      for (String[] row : rows) if (row[0].equals(type)) modes.put(type, row[1]);
    }
    return modes;
  }

  /** The chosen objects of a type whose action is PARTIAL, with their actions. */
  private Map<String, String> objectModes(String type) throws SQLException {
    Map<String, String> modes = new LinkedHashMap<>();
    for (String[] row : ctx.getDBContext().executeQuery("SELECT eos_name, eos_mode FROM tenv_eos_object_selection"
        + " WHERE eos_user_id = ? AND eos_company_id = ? AND eos_type = ? ORDER BY eos_name",
        ctx.getSecurityContext().getUserId(), ctx.getCompanyId(), type)) {
      modes.put(row[0], row[1]);
    }
    return modes;
  }

  private void storeTypeModes(Map<String, String> modes) throws SQLException {
    DBContext db = ctx.getDBContext();
    int user = ctx.getSecurityContext().getUserId();
    int company = ctx.getCompanyId();
    // The user's saved types are replaced whole.
    db.executeUpdate("DELETE FROM tenv_ets_type_selection WHERE ets_user_id = ? AND ets_company_id = ?", user, company);
    for (Map.Entry<String, String> mode : modes.entrySet()) {
      db.executeUpdate("INSERT INTO tenv_ets_type_selection (ets_user_id, ets_company_id, ets_type, ets_mode) VALUES (?, ?, ?, ?)",
          user, company, mode.getKey(), mode.getValue());
      // Object rows are kept only for PARTIAL types. The rows of other types, and of types left
      // out, are cleared.
      if (!PARTIAL.equals(mode.getValue())) storeObjectModes(mode.getKey(), new HashMap<>());
    }
    for (String type : ExportTypeEnum.getDbNames()) {
      if (!modes.containsKey(type)) storeObjectModes(type, new HashMap<>());
    }
  }

  private void storeObjectModes(String type, Map<String, String> modes) throws SQLException {
    DBContext db = ctx.getDBContext();
    int user = ctx.getSecurityContext().getUserId();
    int company = ctx.getCompanyId();
    db.executeUpdate("DELETE FROM tenv_eos_object_selection WHERE eos_user_id = ? AND eos_company_id = ? AND eos_type = ?",
        user, company, type);
    for (Map.Entry<String, String> mode : modes.entrySet()) {
      db.executeUpdate("INSERT INTO tenv_eos_object_selection (eos_user_id, eos_company_id, eos_type, eos_name, eos_mode)"
          + " VALUES (?, ?, ?, ?, ?)", user, company, type, mode.getKey(), mode.getValue());
    }
  }

  /** name=ACTION pairs, URL-encoded and joined with &amp;; null when an action is not one the type takes. */
  private static Map<String, String> parseSelection(String selection, String type) throws UnsupportedEncodingException {
    Map<String, String> modes = new LinkedHashMap<>();
    // A null selection gives an empty map. Saving it as a type selection exports nothing.
    if (selection == null) return modes;
    for (String pair : selection.split("&")) {
      // Empty pairs, from "&&" or a trailing "&", are skipped.
      if (pair.isEmpty()) continue;
      int eq = pair.indexOf('=');
      // A pair without "=" gets the empty mode, accepted only if the type lists it as valid.
      String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
      String mode = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
      // With no type given, each name is itself a type; otherwise the names are objects of that
      // type.
      String objectType = type == null ? name : type;
      if (!Arrays.asList(ExportTypeEnum.getDbNames()).contains(objectType)) return null;
      // PARTIAL is always accepted. Any other mode must be valid for the type, and one wrong pair
      // rejects the whole selection before anything is stored.
      if (!PARTIAL.equals(mode) && !Arrays.asList(ValidActionModeForType.getValidModesForType(objectType)).contains(mode)) {
        return null;
      }
      // A repeated name keeps its last mode.
      modes.put(name, mode);
    }
    return modes;
  }

  /** Saves the chosen types (TYPE=ACTION pairs); a type left out is not exported. False when the choice is wrong. */
  public boolean saveTypeSelection(SelImpExpBean bean) throws SQLException, UnsupportedEncodingException {
    Map<String, String> modes = parseSelection(bean.getUserSelection(), null);
    if (modes == null) return false;
    Map<String, String> old = typeModes();
    for (Map.Entry<String, String> mode : modes.entrySet()) {
      // PARTIAL is only kept for a type already PARTIAL; saveObjSelection is what makes a type
      // PARTIAL.
      if (PARTIAL.equals(mode.getValue()) && !PARTIAL.equals(old.get(mode.getKey()))) return false;
    }
    storeTypeModes(modes);
    return true;
  }

  /**
   * Saves the chosen objects among those listed last for the bean's type (name=ACTION pairs): the listed
   * objects left out are no longer exported, the others keep their choice. False when the choice is wrong.
   */
  public boolean saveObjSelection(SelImpExpBean bean) throws SQLException, UnsupportedEncodingException {
    String type = bean.getObjectType();
    Map<String, String> chosen = parseSelection(bean.getUserSelection(), type);
    if (chosen == null) return false;
    Map<String, String> types = typeModes();
    Map<String, String> objects = new LinkedHashMap<>();
    boolean docStore = ExportTypeEnum.DOCSTORE_ENUM.db.equals(type);
    // The starting point is the saved objects of a PARTIAL type. For the document store chosen
    // whole, it is "/" with the type's mode; otherwise nothing.
    if (PARTIAL.equals(types.get(type))) {
      objects.putAll(objectModes(type));
    } else if (types.containsKey(type) && docStore) {
      objects.put("/", types.get(type));
    }
    if (docStore) {
      // a chosen directory above the one listed is replaced by its entries, down to the listed one
      for (String dir : ancestors(currentDir)) {
        String mode = objects.remove(dir);
        if (mode != null) {
          for (String entry : entries(dir)) objects.put(entry, mode);
        }
      }
      // Choices deeper than the listed entries, such as "/a/b/c/d", stay.
      for (String entry : entries(currentDir)) objects.remove(entry);
    } else {
      // Every object of other types is listed at once, so the new choice replaces the old one
      // whole.
      objects.clear();
    }
    for (Map.Entry<String, String> object : chosen.entrySet()) {
      // A PARTIAL entry is a directory with some documents chosen below it. Its saved choices
      // stay, and it is not stored itself.
      if (!PARTIAL.equals(object.getValue())) objects.put(object.getKey(), object.getValue());
    }
    // The type becomes PARTIAL even with nothing chosen, in which case none of its objects are
    // exported.
    types.put(type, PARTIAL);
    // This runs before storeObjectModes because storeTypeModes also clears object rows.
    storeTypeModes(types);
    storeObjectModes(type, objects);
    return true;
  }

  /** The objects chosen for export, by type, with their actions. */
  private Map<String, Map<String, String>> chosenObjects() throws SQLException {
    Map<String, Map<String, String>> chosen = new LinkedHashMap<>();
    for (Map.Entry<String, String> type : typeModes().entrySet()) {
      Map<String, String> objects = new LinkedHashMap<>();
      if (PARTIAL.equals(type.getValue())) {
        objects.putAll(objectModes(type.getKey()));
      } else {
        // A type chosen whole gets every current object of that type, with the type's mode.
        for (String name : names(type.getKey())) objects.put(name, type.getValue());
      }
      chosen.put(type.getKey(), objects);
    }
    return chosen;
  }

  /** True when the object is chosen: by name or, in the document store, by one of its directories. */
  private static boolean isChosen(Map<String, String> objects, String name) {
    if (objects.containsKey(name)) return true;
    // "/a/b.txt" counts as chosen when "/" or "/a/" is.
    for (String dir : ancestors(name)) if (objects.containsKey(dir)) return true;
    return false;
  }

  /**
   * What the chosen objects require and is not chosen: by type, the requiring object's name mapped to the
   * required objects (ObjTypeAndNames).
   */
  public HashMap resolveDependency() throws SQLException {
    Map<String, Map<String, String>> chosen = chosenObjects();
    HashMap<String, HashMap<Object, ArrayList<ObjTypeAndNames>>> missing = new HashMap<>();
    for (Map.Entry<String, Map<String, String>> type : chosen.entrySet()) {
      for (String[] req : requirements(type.getKey())) {
        Map<String, String> required = chosen.get(req[2]);
        // The requiring object must be chosen by exact name. A requirement also chosen by exact
        // name is not missing.
        if (!type.getValue().containsKey(req[1]) || (required != null && required.containsKey(req[3]))) continue;
        // The result is grouped by requiring type, then requiring name, then required type; each
        // required name is added to that group.
        ArrayList<ObjTypeAndNames> needs = missing.computeIfAbsent(req[0], t -> new HashMap<>())
            .computeIfAbsent(req[1], n -> new ArrayList<>());
        ObjTypeAndNames names = needs.stream().filter(n -> n.getType().equals(req[2])).findFirst().orElse(null);
        if (names == null) {
          names = new ObjTypeAndNames(req[2]);
          needs.add(names);
        }
        names.getNames().add(req[3]);
      }
    }
    return missing;
  }

  /** The script that exports the chosen objects of the company to a zip archive of the document store. */
  public String generateScript() throws SQLException {
    String company = ctx.getDBContext().executeQuery("SELECT cmp_code FROM tsec_cmp_company WHERE cmp_id = ?",
        ctx.getCompanyId())[0][0];
    StringBuilder s = new StringBuilder();
    s.append("// export of the environment of company ").append(company).append('\n');
    s.append("var envObjList = new EnvObjectList();\n");
    Map<String, String> types = typeModes();
    for (Map.Entry<String, Map<String, String>> type : chosenObjects().entrySet()) {
      // The type's saved mode is written here, PARTIAL for a partial type.
      s.append("envObjList.setTypeExportMode(").append(quote(type.getKey())).append(", ")
          .append(quote(types.get(type.getKey()))).append(");\n");
      for (Map.Entry<String, String> object : type.getValue().entrySet()) {
        s.append("envObjList.addObjectByNameToExport(").append(quote(object.getKey())).append(", ")
            .append(quote(type.getKey())).append(", ").append(quote(object.getValue())).append(");\n");
      }
    }
    s.append("var sDocFilePath = ").append(quote("archives/" + company + "_environment.zip")).append(";\n");
    s.append("exportEnv(envObjList, sDocFilePath);\n");
    return s.toString();
  }

  private static String quote(String s) {
    // Backslashes are escaped first so the escapes added after are not doubled: a"b gives "a\"b".
    return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"").replace("\n", "\\n").replace("\r", "\\r") + "\"";
  }

  // ---- listing

  /** The directories above a path, from the root down ("/" first); a directory path is its own last one. */
  private static List<String> ancestors(String path) {
    List<String> dirs = new ArrayList<>();
    // "/a/b/c.txt" gives "/", "/a/", "/a/b/", and so does "/a/b/". A path without '/' gives none.
    for (int i = path.indexOf('/'); i >= 0; i = path.indexOf('/', i + 1)) dirs.add(path.substring(0, i + 1));
    return dirs;
  }

  /** The documents and subdirectories right under a directory of the document store. */
  private List<String> entries(String dir) throws SQLException {
    TreeSet<String> entries = new TreeSet<>();
    for (String path : names(ExportTypeEnum.DOCSTORE_ENUM.db)) {
      // With "/a/b/c.txt" and "/a/d.txt", the entries of "/a/" are "/a/b/" and "/a/d.txt", sorted
      // and without duplicates. The directory itself is left out.
      if (!path.startsWith(dir) || path.length() == dir.length()) continue;
      int slash = path.indexOf('/', dir.length());
      entries.add(slash < 0 ? path : path.substring(0, slash + 1));
    }
    return new ArrayList<>(entries);
  }

  /**
   * The objects of the bean's type (ObjNameModeAndStatus), each with its action and whether it is chosen.
   * For the document store: the entries of the bean's directory (../ goes up), with ../ first below the root;
   * a directory with some chosen documents has the action PARTIAL.
   */
  public ArrayList getObjectNamesByType(SelImpExpBean bean) throws SQLException {
    String type = bean.getObjectType();
    Map<String, String> types = typeModes();
    String typeMode = types.get(type);
    Map<String, String> objects = PARTIAL.equals(typeMode) ? objectModes(type) : new HashMap<>();
    ArrayList<ObjNameModeAndStatus> list = new ArrayList<>();
    List<String> names;
    if (ExportTypeEnum.DOCSTORE_ENUM.db.equals(type)) {
      String dir = bean.getDirName();
      if ("../".equals(dir)) {
        // "../" from "/a/b/" gives "/a/"; from "/" it stays "/". Searching from length-2 skips the
        // trailing slash.
        dir = currentDir.length() > 1 ? currentDir.substring(0, currentDir.lastIndexOf('/', currentDir.length() - 2) + 1) : "/";
      } else if (dir == null || !dir.startsWith("/") || !dir.endsWith("/")) {
        dir = "/";
      }
      // Kept so that saveObjSelection knows which entries the user saw. Listing and saving must
      // therefore use the same explorer.
      currentDir = dir;
      bean.setDirName(dir);
      if (dir.length() > 1) list.add(new ObjNameModeAndStatus("../", null, false));
      names = entries(dir);
    } else {
      names = names(type);
    }
    for (String name : names) {
      // A type that is not chosen shows every object unchecked, without a mode.
      if (typeMode == null) {
        list.add(new ObjNameModeAndStatus(name, null, false));
      } else if (!PARTIAL.equals(typeMode)) {
        list.add(new ObjNameModeAndStatus(name, typeMode, true));
      } else if (isChosen(objects, name)) {
        String mode = objects.get(name);
        // An object's own mode comes first; failing that, it takes the mode of the highest chosen
        // directory above it.
        for (String dir : ancestors(name)) if (mode == null) mode = objects.get(dir);
        list.add(new ObjNameModeAndStatus(name, mode, true));
      } else {
        // A directory with chosen objects below it shows PARTIAL but stays unchecked.
        boolean some = name.endsWith("/") && objects.keySet().stream().anyMatch(o -> o.startsWith(name));
        list.add(new ObjNameModeAndStatus(name, some ? PARTIAL : null, false));
      }
    }
    return list;
  }

  // ---- import

  /**
   * Unzips an environment archive into the directory named after it (its path without the extension).
   * Returns that directory, then the files written.
   */
  public String[] unZip(String zipFile) throws IOException {
    int dot = zipFile.lastIndexOf('.');
    // "/tmp/env.zip" unzips into "/tmp/env"; a name without a dot gets "_files" appended.
    File dir = new File(dot < 0 ? zipFile + "_files" : zipFile.substring(0, dot));
    dir.mkdirs();
    List<String> written = new ArrayList<>();
    // The directory is always the first element of the result.
    written.add(dir.getPath());
    try (InputStream in = Files.newInputStream(new File(zipFile).toPath()); ZipInputStream zip = new ZipInputStream(in)) {
      for (ZipEntry entry = zip.getNextEntry(); entry != null; entry = zip.getNextEntry()) {
        File file = new File(dir, entry.getName());
        // An entry whose canonical path lies outside the directory, such as "../x", stops the
        // unzip with an IOException. Files written before it stay.
        if (!file.getCanonicalFile().toPath().startsWith(dir.getCanonicalFile().toPath())) {
          throw new IOException("the archive entry lies outside its directory: " + entry.getName());
        }
        if (entry.isDirectory()) {
          file.mkdirs();
          continue;
        }
        // Entries may come without their directory entries, so parent directories are created as
        // needed.
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
          zip.transferTo(out);
        }
        written.add(file.getPath());
      }
    }
    return written.toArray(new String[0]);
  }

  /**
   * Reads the control file of an unzipped environment:
   * &lt;ImportEnvControl&gt;&lt;Object type="CATALOG" action="CREATE_OR_UPDATE" file="CATALOG/x.xml"&gt;name&lt;/Object&gt;...
   * Returns, by type, its objects (ObjNameModeAndStatus): the name, the action and whether the archive
   * holds the object's file. Objects of types that are not exported are left out.
   */
  public HashMap parseControlFile(String dir, String controlFile) throws Exception {
    File file = new File(controlFile);
    if (!file.isFile()) throw new IOException("the archive holds no " + CONTROL_FILE);
    NodeList objects = XMLUtils.read(new InputSource(file.toURI().toString()), false, false).getDocumentElement()
        .getElementsByTagName("Object");
    HashMap<String, ArrayList<ObjNameModeAndStatus>> types = new HashMap<>();
    List<String> known = Arrays.asList(ExportTypeEnum.getDbNames());
    for (int i = 0; i < objects.getLength(); i++) {
      Element object = (Element) objects.item(i);
      String type = object.getAttribute("type");
      // Objects of unknown types are skipped without an error.
      if (!known.contains(type)) continue;
      String path = object.getAttribute("file");
      // An object counts as present only when its file attribute names an existing file under dir;
      // an empty attribute gives false.
      boolean present = !path.isEmpty() && new File(dir, path).isFile();
      types.computeIfAbsent(type, t -> new ArrayList<>())
          .add(new ObjNameModeAndStatus(object.getTextContent().trim(), object.getAttribute("action"), present));
    }
    return types;
  }
}
