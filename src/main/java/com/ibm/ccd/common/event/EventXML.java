package com.ibm.ccd.common.event;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * The events of the product and their groups, read from events.xml. The arrays are parallel: event i is
 * eventName[i] of group eventGroup[i], described by the message eventDesc[i]; group g is groups[g], its form
 * field prefix groupsAbbr[g] and its message groupsIndex[g].
 */
public class EventXML {

  public static final String[] groups;
  public static final String[] groupsAbbr;
  public static final String[] groupsIndex;
  public static final String[] eventName;
  public static final String[] eventGroup;
  public static final String[] eventDesc;
  /** The events that raise alerts only and are not logged. */
  static final Set<String> notLogged = new HashSet<>();

  static {
    List<String> g = new ArrayList<>(), ga = new ArrayList<>(), gi = new ArrayList<>();
    List<String> en = new ArrayList<>(), eg = new ArrayList<>(), ed = new ArrayList<>();
    try (InputStream in = EventXML.class.getResourceAsStream("/events.xml")) {
      NodeList groupNodes = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in)
          .getDocumentElement().getElementsByTagName("group");
      for (int i = 0; i < groupNodes.getLength(); i++) {
        Element group = (Element) groupNodes.item(i);
        g.add(group.getAttribute("name"));
        ga.add(group.getAttribute("abbr"));
        gi.add(group.getAttribute("index"));
        NodeList events = group.getElementsByTagName("event");
        for (int j = 0; j < events.getLength(); j++) {
          Element event = (Element) events.item(j);
          en.add(event.getAttribute("name"));
          eg.add(group.getAttribute("name"));
          ed.add(event.getAttribute("desc"));
          if ("no".equals(event.getAttribute("fired"))) notLogged.add(event.getAttribute("name"));
        }
      }
    } catch (Exception e) {
      throw new ExceptionInInitializerError(e);
    }
    groups = g.toArray(new String[0]);
    groupsAbbr = ga.toArray(new String[0]);
    groupsIndex = gi.toArray(new String[0]);
    eventName = en.toArray(new String[0]);
    eventGroup = eg.toArray(new String[0]);
    eventDesc = ed.toArray(new String[0]);
  }

  /** The index of the event "export of a catalog to a destination". */
  public static final int DB_TO_MKT = getEventId("DB_TO_MKT");

  /** The index of the event of that name, -1 when there is none. */
  public static int getEventId(String name) {
    for (int i = 0; i < eventName.length; i++) {
      if (eventName[i].equals(name)) return i;
    }
    return -1;
  }
}
