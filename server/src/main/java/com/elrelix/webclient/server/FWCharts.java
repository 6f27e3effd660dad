package com.elrelix.webclient.server;

import com.elrelix.webclient.shared.FWChart;
import com.elrelix.webclient.shared.FWChartData;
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
 * Chart.
 * 
 *         External class should only use static method getChartList().
 * 
 */
public final class FWCharts {
    // Prevent the class from being instantiated
    private FWCharts() {

    }

    // cache version will increment each time the chart list is fetched successfully
    private static int cacheVersion = -1;

    /**
     * Cache read by the no-argument getChartList(). It stays empty until a fetch succeeds and is
     * only ever replaced as a whole.
     */
    private static List<FWChart> chartList = new ArrayList<FWChart>();

    // it will return the current cache version.
    public static int getCacheVersion() {
        // -1 until the first successful fetch, which makes it 0.
        return cacheVersion;
    }

    // it will return FWChart list from cache.
    public static List<FWChart> getChartList() {
        // Returns the cached list object itself, not a copy.
        return chartList;
    }

    // it will fetch FWChart list from data source and cache it as well as return.
    public static List<FWChart> getChartList(String sessionId,
                                             String authToken) throws IOException,
                                                                      SAXException,
                                                                      ParserConfigurationException,
                                                                      XmlException {

        // true if isError is returned from data source on reading FWChart data.
        boolean isError = false;
        // true if data source reports that the session is expired.
        boolean isExpiredSession = false;

        // error message is returned from data source on reading FWChart data.
        String errorMsg = null;

        FWConnect connect = new FWConnect(authToken);

        // Request XML sent to the data source.
        String xml =
            "<?xml version=\"1.0\" encoding=\"utf-8\"?>" + "<Body>" +
            "<Request>GetCharts</Request>" + "<sessionID>" + escapeXml(sessionId) +
            "</sessionID>" + "</Body>";

        // FWChart data received from data source set in xmlText as string.
        // The elements read from it look like:
        /*
        * <Body>
        * <isError>false</isError>
        * <error>Server returns error here</error>
        * <isExpiredSession>true or false</isExpiredSession>
        * <Chart>
        * <chartId>1</chartId>
        * <chartName>ASSET UTILIZATION</chartName>
        * <chartType>bar or pie</chartType>
        * <ChartDataPoint>
        * <label>...</label>
        * <value>1.385</value>
        * </ChartDataPoint>
        * ......
        * </Chart>
        * ..............
        * </Body>
        */
        String xmlText = connect.post(xml);

        Reader reader = new CharArrayReader(xmlText.toCharArray());
        Document doc = FWConnect.createDoc(reader);
        // This local list shadows the static cache. The cache changes only through the qualified
        // FWCharts.chartList assignment below.
        List<FWChart> chartList = new ArrayList<FWChart>();
        NodeList list = doc.getElementsByTagName("*");
        int length = list.getLength();
        // Status values are only acted on after the loop, so their position relative to the Chart
        // elements does not matter.
        for (int i = 0; i < length; i++) {
            Node node = list.item(i);
            if (node.getNodeType() == Node.ELEMENT_NODE) {
                if (node.getNodeName().equals("isError")) {
                    // The element must contain text, and the last isError element wins.
                    isError =
                            FWTypesHelper.getBoolean(node.getFirstChild().getNodeValue());
                } else if (node.getNodeName().equals("isExpiredSession")) {
                    isExpiredSession =
                            FWTypesHelper.getBoolean(node.getFirstChild().getNodeValue());
                } else if (node.getNodeName().equals("error")) {
                    // Text is required here too, and the last error element wins.
                    errorMsg = node.getFirstChild().getNodeValue();
                } else if (node.getNodeName().equals("Chart")) {
                    Element element = (Element)node;

                    String chartId = XMLHelper.getNodeValue(element, "chartId");
                    String chartName =
                        XMLHelper.getNodeValue(element, "chartName");
                    String chartType =
                        XMLHelper.getNodeValue(element, "chartType");

                    // Collects ChartDataPoint elements at any depth under this Chart, in document
                    // order.
                    NodeList chartDataNodes =
                        element.getElementsByTagName("ChartDataPoint");
                    List<FWChartData> chartDataPoints =
                        new ArrayList<FWChartData>();
                    for (int j = 0; j < chartDataNodes.getLength(); j++) {
                        Element chartDataElem = (Element)chartDataNodes.item(j);
                        if (null != chartDataElem) {
                            String label =
                                XMLHelper.getNodeValue(chartDataElem, "label");
                            double value =
                                FWTypesHelper.getDouble(XMLHelper.getNodeValue(chartDataElem,
                                                                               "value"));

                            FWChartData chartDataPoint = new FWChartData();
                            chartDataPoint.setLabel(label);
                            chartDataPoint.setValue(value);
                            chartDataPoints.add(chartDataPoint);
                        }

                    }

                    FWChart chart = new FWChart();
                    chart.setId(chartId);
                    chart.setChartName(chartName);
                    chart.setChartType(chartType);
                    chart.setChartDataPoints(chartDataPoints);
                    chartList.add(chart);
                }


            }
        }
        reader.close();

        // Throws only when isError is true and an error text exists, leaving the cache and version
        // unchanged. Otherwise the complete list becomes the cache in one assignment.
        if (isError && errorMsg != null) {
            throw new XmlException(errorMsg, isExpiredSession);
        } else {
            // set chartList with retrieved values.
            FWCharts.chartList = chartList;
            // increment cache version.
            cacheVersion++;
            // Returns the local list, which is now the same object as the cache.
            return chartList;
        }

    }

    // Escapes a value for use as XML text content.
    private static String escapeXml(String value) {
        // A null session id is sent as the text "null".
        String text = String.valueOf(value);
        // "&" goes first so that entities added by later replacements are not escaped twice.
        // Example: a<b&c becomes a&lt;b&amp;c.
        return text.replace("&", "&amp;").replace("<", "&lt;")
            .replace(">", "&gt;").replace("\"", "&quot;").replace("'", "&apos;");
    }
}
