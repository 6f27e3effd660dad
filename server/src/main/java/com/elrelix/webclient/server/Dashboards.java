package com.elrelix.webclient.server;

import com.elrelix.webclient.shared.Dashboard;
import com.elrelix.webclient.shared.FWGraph;
import com.elrelix.webclient.shared.FWGraphDataPoints;
import com.elrelix.webclient.shared.GraphGroup;
import com.elrelix.webclient.shared.exceptions.XmlException;

import java.io.CharArrayReader;
import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * This class implements methods to retrieve and cache data for
 * Dashboard.
 * 
 *         External class should only use static method getDashboardList().
 * 
 */
public class Dashboards {
    // cache version will increment each time the dashboard list is fetched successfully
    private static int cacheVersion = -1;

    // Prevent the class from being instantiated or extended
    private Dashboards() {

    }

    /**
     * Cache read by the no-argument getDashboardList(). It stays empty until a fetch succeeds.
     * This class replaces it as a whole and never adds to it afterwards.
     */
    private static List<Dashboard> dashboards = new ArrayList<Dashboard>();

    // it will return the current cache version.
    public static int getCacheVersion() {
        // -1 means no fetch has succeeded yet, and the first success makes it 0. Callers can
        // compare versions to tell whether a newer list has been cached.
        return cacheVersion;
    }

    // it will return dashboard list from cache.
    public static List<Dashboard> getDashboardList() {
        // Returns the cached list object itself, not a copy.
        return dashboards;
    }

    // it will fetch dashboard list from data source and cache it as well as return.
    public static List<Dashboard> getDashboardList(String sessionId,
                                                   String authToken)
        throws IOException, SAXException, ParserConfigurationException,
               XmlException {

        // true if isError is returned from data source on reading dashboard data.
        boolean isError = false;
        // true if data source reports that the session is expired.
        boolean isExpiredSession = false;

        // error message is returned from data source on reading dashboard data.
        String errorMsg = null;

        // The auth token goes to the connection, while the session id travels inside the request
        // body.
        FWConnect connect = new FWConnect(authToken);

        // Request XML asking the data source for the dashboards.
        String xml =
            "<?xml version=\"1.0\" encoding=\"utf-8\"?>" + "<Body>" +
            "<Request>GetDashboards</Request>" + "<sessionID>" + escapeXml(sessionId) +
            "</sessionID>" + "</Body>";

        // dashboard data received from data source set in xmlText as string.
        // The elements read from it look like:
        /*
         * <Body>
         * <isError>false</isError>
         * <error>Server returns error here</error>
         * <isExpiredSession>true or false</isExpiredSession>
         * <Dashboard>
         * <dashboardId>1</dashboardId>
         * <dashboardName>ASSET UTILIZATION</dashboardName>
         * <Group>
         * <groupId>1</groupId>
         * <groupWidth>2.25</groupWidth>
         * <Graph>
         * <graphId>NM_1</graphId>
         * <graphName>Power</graphName>
         * <graphType>bar</graphType>
         * <GraphDataPoint>
         * <label>...</label>
         * <value>1.385</value>
         * </GraphDataPoint>
         * ......
         * </Graph>
         * ......
         * </Group>
         * ......
         * </Dashboard>
         * ......
         * </Body>
         */
        String xmlText = connect.post(xml);

        Reader reader = new CharArrayReader(xmlText.toCharArray());
        Document doc = FWConnect.createDoc(reader);
        List<Dashboard> dashboardList = new ArrayList<Dashboard>();
        // "*" yields every element at any depth, in document order. Status elements and Dashboard
        // elements are found wherever they sit. Group, Graph and other elements are also visited
        // but match no branch.
        NodeList list = doc.getElementsByTagName("*");
        int length = list.getLength();
        // Status values are only collected inside the loop and acted on after it, so isError and
        // error may come before or after the Dashboard elements.
        for (int i = 0; i < length; i++) {
            Node node = list.item(i);
            if (node.getNodeType() == Node.ELEMENT_NODE) {
                if (node.getNodeName().equals("isError")) {
                    // The element must contain text, because an empty isError has no first child.
                    // If several appear, the last one wins.
                    isError =
                            FWTypesHelper.getBoolean(node.getFirstChild().getNodeValue());
                } else if (node.getNodeName().equals("isExpiredSession")) {
                    isExpiredSession =
                            FWTypesHelper.getBoolean(node.getFirstChild().getNodeValue());
                } else if (node.getNodeName().equals("error")) {
                    // Same rule as isError: text is required and the last error element wins.
                    errorMsg = node.getFirstChild().getNodeValue();
                } else if (node.getNodeName().equals("Dashboard")) {
                    Element element = (Element)node;

                    String dashboardId =
                        XMLHelper.getNodeValue(element, "dashboardId");
                    String dashboardName =
                        XMLHelper.getNodeValue(element, "dashboardName");
                    // Searches all descendants, so Group elements nested deeper inside the
                    // Dashboard are collected too.
                    NodeList dashboardGroups =
                        element.getElementsByTagName("Group");
                    List<GraphGroup> groups = new ArrayList<GraphGroup>();
                    for (int j = 0; j < dashboardGroups.getLength(); j++) {
                        Element graphGroupElem =
                            (Element)dashboardGroups.item(j);
                        if (null != graphGroupElem) {
                            String groupId =
                                XMLHelper.getNodeValue(graphGroupElem,
                                                       "groupId");
                            double groupWidth =
                                FWTypesHelper.getDouble(XMLHelper.getNodeValue(graphGroupElem,
                                                                               "groupWidth"));
                            NodeList dashboardGraphs =
                                graphGroupElem.getElementsByTagName("Graph");

                            // A group with no Graph elements is still added, with an empty graph
                            // list.
                            List<FWGraph> graphs = new ArrayList<FWGraph>();
                            for (int k = 0; k < dashboardGraphs.getLength();
                                 k++) {
                                Element graphElem =
                                    (Element)dashboardGraphs.item(k);
                                if (null != graphElem) {
                                    String graphId =
                                        XMLHelper.getNodeValue(graphElem,
                                                               "graphId");
                                    String graphName =
                                        XMLHelper.getNodeValue(graphElem,
                                                               "graphName");
                                    String graphType =
                                        XMLHelper.getNodeValue(graphElem,
                                                               "graphType");
                                    NodeList graphDataPointList =
                                        graphElem.getElementsByTagName("GraphDataPoint");
                                    List<FWGraphDataPoints> graphDataPoints =
                                        new ArrayList<FWGraphDataPoints>();
                                    for (int l = 0;
                                         l < graphDataPointList.getLength();
                                         l++) {
                                        Element graphDataPointElem =
                                            (Element)graphDataPointList.item(l);
                                        if (null != graphDataPointElem) {
                                            String label =
                                                XMLHelper.getNodeValue(graphDataPointElem,
                                                                       "label");
                                            double value =
                                                FWTypesHelper.getDouble(XMLHelper.getNodeValue(graphDataPointElem,
                                                                                               "value"));

                                            FWGraphDataPoints graphDataPoint =
                                                new FWGraphDataPoints();
                                            graphDataPoint.setLabel(label);
                                            graphDataPoint.setValue(value);
                                            graphDataPoints.add(graphDataPoint);
                                        }

                                    }

                                    FWGraph graph = new FWGraph();
                                    graph.setId(graphId);
                                    graph.setName(graphName);
                                    graph.setType(graphType);
                                    graph.setGraphDataPoints(graphDataPoints);
                                    graphs.add(graph);
                                }

                            }

                            GraphGroup group = new GraphGroup();
                            group.setId(groupId);
                            group.setWidth(groupWidth);
                            group.setGraphs(graphs);
                            groups.add(group);
                        }
                    }

                    Dashboard dashboard = new Dashboard();
                    dashboard.setId(dashboardId);
                    dashboard.setName(dashboardName);
                    dashboard.setGraphGroups(groups);
                    // Dashboards keep the order in which they appear in the response.
                    dashboardList.add(dashboard);
                }


            }
        }
        reader.close();

        // Throws only when isError is true and an error text was found. An isError of true without
        // an error element falls through and caches the parsed list. When it throws, the cache and
        // version keep their previous values. Otherwise the cache is switched to the fully built
        // list in one assignment, so the no-argument getter never returns a half-filled list.
        if (isError && errorMsg != null) {
            throw new XmlException(errorMsg, isExpiredSession);
        } else {
            // set dashboards with retrieved values.
            dashboards = dashboardList;
            // increment cache version.
            cacheVersion++;
            // The returned list is the same object now held as the cache.
            return dashboards;
        }

    }

    // Escapes a value for use as XML text content.
    private static String escapeXml(String value) {
        // String.valueOf turns a null session id into the text "null" instead of failing.
        String text = String.valueOf(value);
        // "&" must be replaced first, or the "&" of entities added by later replacements would be
        // escaped again. Example: a<b&c becomes a&lt;b&amp;c.
        return text.replace("&", "&amp;").replace("<", "&lt;")
            .replace(">", "&gt;").replace("\"", "&quot;").replace("'", "&apos;");
    }
}
