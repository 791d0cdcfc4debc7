/*
 * Constructor settings stay fixed after construction, and toDB is the single entry point that uses
 * them. toDB parses the file, picks the top element and walks its children depth-first, adding
 * each child as a node under its parent before storing the spec. A schema is walked by
 * addSchemaChildren and addParticles calling each other, resolving type and ref attributes against
 * the schema element's top-level declarations through global. A sample document is walked by
 * addDocumentChildren. Both walks begin at depth 1 for the top element's children and add nothing
 * deeper than maxDepth.
 */
package com.ibm.ccd.content.impexp;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

import com.ibm.ccd.common.context.AustinContext;
import com.ibm.ccd.common.error.AustinException;
import com.ibm.ccd.common.locale.ResourceList;
import com.ibm.ccd.common.util.StringUtils;
import com.ibm.ccd.common.util.XMLUtils;
import com.ibm.ccd.element.common.Spec;

/**
 * Reads an XML schema (its top element's tree of elements) or a sample XML document (its document element's
 * tree) into a new spec: an element with elements below it becomes a GROUPING node, any other one a leaf
 * whose TYPE comes from its schema type (STRING for a sample document).
 */
public class XMLDBBridge {

  private static final String XS = "http://www.w3.org/2001/XMLSchema";

  private final AustinContext ctx;
  private final String path;
  private final boolean schema;
  private final String specName;
  private final String specType;
  private final String primaryKeyPath;
  private final int maxDepth;
  private final String topLevelNamespace;
  private final String topLevelName;

  XMLDBBridge(AustinContext ctx, String path, String fileType, String specName, String specType, String primaryKeyPath,
      String maxAncestors, String topLevelNamespace, String topLevelName) {
    this.ctx = ctx;
    this.path = path;
    // Without a fileType, the extension decides, so "a.XSD" is read as a schema; with one, only
    // "XSD" in any case means a schema.
    this.schema = fileType == null ? path.toLowerCase().endsWith(".xsd") : "XSD".equalsIgnoreCase(fileType);
    this.specName = StringUtils.checkString(specName, "").trim();
    this.specType = StringUtils.isEmpty(specType) ? "FILE_SPEC" : specType;
    this.primaryKeyPath = StringUtils.isEmpty(primaryKeyPath) ? null : primaryKeyPath;
    // 20 is the fallback handed to checkInt for the depth limit.
    this.maxDepth = StringUtils.checkInt(maxAncestors, 20);
    this.topLevelNamespace = StringUtils.isEmpty(topLevelNamespace) ? null : topLevelNamespace;
    this.topLevelName = StringUtils.isEmpty(topLevelName) ? null : topLevelName;
  }

  /** Stores the spec the file describes; an error when the file is not well-formed or describes nothing. */
  public void toDB() throws AustinException {
    if (specName.isEmpty()) throw new AustinException(ctx.getMessage(ResourceList.getId("SPEC_ERROR_NO_NAME")));
    Document doc;
    try {
      doc = XMLUtils.read(new InputSource(new File(path).toURI().toString()), false, true);
    } catch (AustinException e) {
      // The parse failure's message goes into the localized message, and initCause keeps the
      // original exception in the chain.
      AustinException a = new AustinException(ctx.getMessage(ResourceList.getId("SPEC_ERROR_FILE_NOT_READ"), new Object[] { e.getMessage() }));
      a.initCause(e);
      throw a;
    }
    Spec spec = new Spec(ctx, specName, specType, schema ? "XSD" : "XML");
    spec.setPrimaryKeyPath(primaryKeyPath);
    // In a schema the document element is xs:schema itself, so the top element is chosen among its
    // children.
    Element top = schema ? topElement(doc.getDocumentElement()) : doc.getDocumentElement();
    if (top == null) throw new AustinException(ctx.getMessage(ResourceList.getId("SPEC_ERROR_NO_TOP_ELEMENT")));
    // Children of the top element get depth 1, so with maxDepth 20 the spec holds nodes down to 20
    // levels below the root.
    if (schema) addSchemaChildren(spec, spec.getRoot(), top, doc.getDocumentElement(), 1);
    else addDocumentChildren(spec, spec.getRoot(), top, 1);
    spec.toDB(1);
  }

  /** The schema's top element of the name asked for, else its first one. */
  private Element topElement(Element schemaElement) {
    // getAttribute gives "" for a missing attribute, so a namespace that is asked for never
    // matches a schema without targetNamespace.
    if (topLevelNamespace != null && !topLevelNamespace.equals(schemaElement.getAttribute("targetNamespace"))) return null;
    for (Node n = schemaElement.getFirstChild(); n != null; n = n.getNextSibling()) {
      // Only direct children are searched, and the first match wins, so without a name the first
      // top-level declaration is chosen.
      if (isXs(n, "element") && (topLevelName == null || topLevelName.equals(((Element) n).getAttribute("name")))) {
        return (Element) n;
      }
    }
    return null;
  }

  private static boolean isXs(Node n, String localName) {
    return n instanceof Element && XS.equals(n.getNamespaceURI()) && localName.equals(n.getLocalName());
  }

  /** The top-level schema component of that kind and name. */
  private static Element global(Element schemaElement, String kind, String qname) {
    // The prefix is dropped: "xs:Address" becomes "Address"; with no colon indexOf is -1, and the
    // whole name is kept.
    String name = qname.substring(qname.indexOf(':') + 1);
    for (Node n = schemaElement.getFirstChild(); n != null; n = n.getNextSibling()) {
      if (isXs(n, kind) && name.equals(((Element) n).getAttribute("name"))) return (Element) n;
    }
    return null;
  }

  /** Adds a node for each element declared in the content of the element declaration. */
  private void addSchemaChildren(Spec spec, Spec.Node parent, Element declaration, Element schemaElement, int depth) {
    if (depth > maxDepth) return;
    Element complex = null;
    for (Node n = declaration.getFirstChild(); n != null; n = n.getNextSibling()) {
      // The loop does not break, so the last inline complexType is the one used.
      if (isXs(n, "complexType")) complex = (Element) n;
    }
    String typeName = declaration.getAttribute("type");
    // Only top-level complexTypes are searched, so a built-in or simple type such as xs:string
    // yields no children.
    if (complex == null && !typeName.isEmpty()) complex = global(schemaElement, "complexType", typeName);
    if (complex != null) addParticles(spec, parent, complex, schemaElement, depth);
  }

  private void addParticles(Spec spec, Spec.Node parent, Element group, Element schemaElement, int depth) {
    for (Node n = group.getFirstChild(); n != null; n = n.getNextSibling()) {
      // Compositors and complexContent or extension wrappers are walked at the same depth, so
      // their elements become children of the same parent.
      if (isXs(n, "sequence") || isXs(n, "all") || isXs(n, "choice") || isXs(n, "complexContent") || isXs(n, "extension")) {
        addParticles(spec, parent, (Element) n, schemaElement, depth);
      } else if (isXs(n, "element")) {
        Element e = (Element) n;
        // Name and type come from the referenced global declaration, while maxOccurs below is read
        // from the local particle n.
        if (!e.getAttribute("ref").isEmpty()) e = global(schemaElement, "element", e.getAttribute("ref"));
        // A ref that names no top-level element adds no node.
        if (e == null) continue;
        Map<String, String> attributes = new LinkedHashMap<>();
        boolean grouping = hasElements(e, schemaElement);
        attributes.put("TYPE", grouping ? "GROUPING" : type(e.getAttribute("type")));
        String max = ((Element) n).getAttribute("maxOccurs");
        if (!max.isEmpty()) attributes.put("MAX_OCCURS", max);
        Spec.Node node = spec.addNode(parent, e.getAttribute("name"), attributes);
        // Only grouping nodes are descended into, one level deeper.
        if (grouping) addSchemaChildren(spec, node, e, schemaElement, depth + 1);
      }
    }
  }

  /** True when the element declares elements in its content. */
  private boolean hasElements(Element declaration, Element schemaElement) {
    Element complex = null;
    for (Node n = declaration.getFirstChild(); n != null; n = n.getNextSibling()) {
      if (isXs(n, "complexType")) complex = (Element) n;
    }
    if (complex == null && !declaration.getAttribute("type").isEmpty()) {
      complex = global(schemaElement, "complexType", declaration.getAttribute("type"));
    }
    // getElementsByTagNameNS searches all descendants, so an element declared inside a nested
    // sequence or choice also counts.
    return complex != null && complex.getElementsByTagNameNS(XS, "element").getLength() > 0;
  }

  /** The node type of a schema type. */
  private static String type(String schemaType) {
    // "xs:int" becomes "int" and maps to INTEGER; an empty or unlisted type falls to STRING.
    String t = schemaType.substring(schemaType.indexOf(':') + 1);
    switch (t) {
      case "int": case "integer": case "long": case "short": case "positiveInteger": case "nonNegativeInteger":
        return "INTEGER";
      case "decimal": case "double": case "float":
        return "NUMBER";
      case "date": case "dateTime":
        return "DATE";
      case "boolean":
        return "FLAG";
      default:
        return "STRING";
    }
  }

  /** Adds a node for each element name below the element of a sample document, in the order they first come. */
  private void addDocumentChildren(Spec spec, Spec.Node parent, Element element, int depth) {
    if (depth > maxDepth) return;
    Map<String, Element> seen = new LinkedHashMap<>();
    for (Node n = element.getFirstChild(); n != null; n = n.getNextSibling()) {
      // One entry per distinct name, keeping the first element of that name; the local name is
      // used when the parse gave namespaces, the node name otherwise.
      if (n instanceof Element) seen.putIfAbsent(n.getLocalName() == null ? n.getNodeName() : n.getLocalName(), (Element) n);
    }
    for (Map.Entry<String, Element> e : seen.entrySet()) {
      boolean grouping = false;
      // Any child element makes a grouping; text alone leaves a STRING leaf.
      for (Node n = e.getValue().getFirstChild(); n != null; n = n.getNextSibling()) grouping |= n instanceof Element;
      Map<String, String> attributes = new LinkedHashMap<>();
      attributes.put("TYPE", grouping ? "GROUPING" : "STRING");
      Spec.Node node = spec.addNode(parent, e.getKey(), attributes);
      // Recursion looks only at the first element seen for each name, one level deeper.
      if (grouping) addDocumentChildren(spec, node, e.getValue(), depth + 1);
    }
  }
}
