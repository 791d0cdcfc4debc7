package com.ibm.ccd.element.common;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import com.ibm.ccd.common.context.AustinContext;
import com.ibm.ccd.common.error.AustinException;
import com.ibm.ccd.common.util.StringUtils;
import com.ibm.ccd.common.util.XMLUtils;

/**
 * Attributes chosen for an attribute group, read from XML: &lt;attributeSelection type="static|dynamic"&gt;
 * with a &lt;spec id=".."&gt; element per spec holding a &lt;node id=".."/&gt; per node chosen. A dynamic selection
 * whose specs hold no nodes chooses the specs whole, the nodes added to them later included.
 */
public class AttributeSelection {

  protected final AustinContext ctx;
  private final List<SpecNodeId> nodes = new ArrayList<>();
  private final List<Integer> specs = new ArrayList<>();

  public AttributeSelection(AustinContext ctx, String xml) throws AustinException {
    this.ctx = ctx;
    Element root = XMLUtils.read(new StringReader(xml), false, false).getDocumentElement();
    NodeList specElements = root.getElementsByTagName("spec");
    for (int i = 0; i < specElements.getLength(); i++) {
      Element spec = (Element) specElements.item(i);
      int specId = StringUtils.checkInt(spec.getAttribute("id"), -1);
      specs.add(specId);
      for (Node n = spec.getFirstChild(); n != null; n = n.getNextSibling()) {
        if (n instanceof Element && "node".equals(n.getNodeName())) {
          nodes.add(new SpecNodeId(specId, StringUtils.checkInt(((Element) n).getAttribute("id"), -1)));
        }
      }
    }
  }

  /** True when only whole specs are chosen. */
  public boolean isSpecOnly() {
    return nodes.isEmpty();
  }

  /** The ids of the specs of the selection. */
  public List<Integer> getSpecIds() {
    return specs;
  }

  /** The nodes chosen, in order. */
  public List<SpecNodeId> getSpecNodeIds() {
    return nodes;
  }
}
