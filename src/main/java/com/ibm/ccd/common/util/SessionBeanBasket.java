/*
 * Keeps page beans in the user's session, one per kind and optional name or number. Each getter
 * builds a key, and the generic get looks it up under the prefix "SessionBeanBasket.". When
 * nothing is stored under that key, get makes the bean and saves it, so later calls in the same
 * session return that same object.
 */
package com.ibm.ccd.common.util;

import java.util.function.Supplier;

import com.ibm.ccd.common.austinBeans.CatalogBean;
import com.ibm.ccd.common.austinBeans.CatalogVersionBean;
import com.ibm.ccd.common.austinBeans.CategoryTreeBean;
import com.ibm.ccd.common.austinBeans.DiffTypeBean;
import com.ibm.ccd.common.austinBeans.InputParamsDocBean;
import com.ibm.ccd.common.austinBeans.ObjectGroupBean;
import com.ibm.ccd.common.austinBeans.ObjectTypeBean;
import com.ibm.ccd.common.austinBeans.ScriptBean;
import com.ibm.ccd.common.austinBeans.SelectionBean;
import com.ibm.ccd.common.austinBeans.SpecBean;
import com.ibm.ccd.common.context.AustinContext;
import com.ibm.ccd.connectivity.common.Distribution;

/** The session beans of the user's pages: one of each kind and name, made on first use. */
public class SessionBeanBasket {

  /**
   * The supplier runs only when the session holds null under the key, so a bean is made at most
   * once per key while it stays in the session.
   */
  private static <T> T get(AustinContext ctx, String key, Supplier<T> make) {
    Object bean = ctx.getSessionContext().getFromSession("SessionBeanBasket." + key);
    if (bean == null) {
      bean = make.get();
      ctx.getSessionContext().saveIntoSession("SessionBeanBasket." + key, bean);
    }
    // The cast is unchecked, so if something of another type was saved under this key, the caller
    // fails with a ClassCastException when it assigns the result.
    return (T) bean;
  }

  public static CatalogBean getCtg(AustinContext ctx) {
    return get(ctx, "ctg", CatalogBean::new);
  }

  public static CatalogVersionBean getCtgVer(AustinContext ctx) {
    // With the empty name the key is "ctgver.", so this returns the same bean as getCtgVer(ctx,
    // "").
    return getCtgVer(ctx, "");
  }

  public static CatalogVersionBean getCtgVer(AustinContext ctx, String which) {
    return get(ctx, "ctgver." + which, CatalogVersionBean::new);
  }

  public static CategoryTreeBean getCatTree(AustinContext ctx) {
    return getCatTree(ctx, "");
  }

  public static CategoryTreeBean getCatTree(AustinContext ctx, String which) {
    return get(ctx, "ctr." + which, CategoryTreeBean::new);
  }

  public static SelectionBean getSelectionBean(AustinContext ctx, String name) {
    return get(ctx, "sel." + name, SelectionBean::new);
  }

  public static ObjectGroupBean getObgBean(AustinContext ctx) {
    return get(ctx, "obg", ObjectGroupBean::new);
  }

  public static ObjectTypeBean getObtBean(AustinContext ctx) {
    return get(ctx, "obt", ObjectTypeBean::new);
  }

  /** The script bean of that number (each page that chooses a script uses its own). */
  public static ScriptBean getScriptBean(AustinContext ctx, int which) {
    // The bean keeps the context of whichever call made it; later calls with another context get
    // that same bean back.
    return get(ctx, "script." + which, () -> new ScriptBean(ctx));
  }

  public static InputParamsDocBean getInputParamsDocBean(AustinContext ctx) {
    return get(ctx, "params", InputParamsDocBean::new);
  }

  public static Distribution getDistribution(AustinContext ctx) {
    return get(ctx, "distribution", Distribution::new);
  }

  public static DiffTypeBean getDiffType(AustinContext ctx) {
    return get(ctx, "difftype", DiffTypeBean::new);
  }

  public static SpecBean getSpec(AustinContext ctx, String name) {
    return get(ctx, "spec." + name, SpecBean::new);
  }
}
