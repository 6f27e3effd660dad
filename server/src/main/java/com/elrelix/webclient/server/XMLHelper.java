package com.elrelix.webclient.server;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * This class implements methods to read values from XML elements.
 */
public final class XMLHelper {
    // Prevent the class from being instantiated
    private XMLHelper() {

    }

    // it will return the text of the first element named tagName below the element, or null.
    public static String getNodeValue(Element element, String tagName) {
        Node node = element.getElementsByTagName(tagName).item(0);
        return node == null ? null : node.getTextContent();
    }
}
