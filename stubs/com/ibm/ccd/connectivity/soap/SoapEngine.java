// Stand-in for the SOAP engine (Apache Axis in the product) that hosts the web services: it checks WSDL and
// WSDD documents (well-formed XML, with the JDK's parser) and keeps the deployed services and their
// deployment descriptors in memory. It does not answer SOAP requests.
package com.ibm.ccd.connectivity.soap;

import java.io.StringReader;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import com.ibm.ccd.common.error.AustinException;
import com.ibm.ccd.common.util.XMLUtils;

/** The SOAP engine's services: deployed ones by name, their URLs, and checks of their documents. */
public class SoapEngine {

  private static final Map<String, String> DEPLOYED = new ConcurrentHashMap<>();

  /** Throws IllegalArgumentException, with the parser's message, when the document is not well-formed XML. */
  public static void checkXml(String document) {
    try {
      XMLUtils.read(new StringReader(document), false, true);
    } catch (AustinException e) {
      throw new IllegalArgumentException(e.getMessage(), e);
    }
  }

  /** Deploys (or redeploys) the service with its deployment descriptor. */
  public static void deploy(String service, String wsdd) {
    DEPLOYED.put(service, wsdd);
  }

  public static void undeploy(String service) {
    DEPLOYED.remove(service);
  }

  /** The URL (on this server) under which the engine serves the service. */
  public static String getServiceURL(String service) {
    return "/services/" + URLEncoder.encode(service, StandardCharsets.UTF_8);
  }
}
