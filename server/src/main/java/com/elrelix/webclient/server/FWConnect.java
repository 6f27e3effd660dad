package com.elrelix.webclient.server;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * This class sends request XML to the FW data source and parses its answers.
 * 
 *         The data source's address is read from the system property fw.datasource.url at each
 *         connection.
 * 
 */
public class FWConnect {
    // auth token sent with each request in this header.
    private static final String AUTH_TOKEN_HEADER = "X-Auth-Token";

    private final String authToken;

    public FWConnect(String authToken) {
        this.authToken = authToken;
    }

    // it will post the request xml to the data source and return its response as text.
    public String post(String xml) throws IOException {
        URL url =
            new URL(System.getProperty("fw.datasource.url", "http://localhost:8088/"));
        HttpURLConnection connection = (HttpURLConnection)url.openConnection();
        try {
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
            connection.setRequestProperty(AUTH_TOKEN_HEADER, authToken);
            OutputStream out = connection.getOutputStream();
            out.write(xml.getBytes(StandardCharsets.UTF_8));
            out.close();
            // An HTTP error status makes getInputStream throw an IOException.
            InputStream in = connection.getInputStream();
            String text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            in.close();
            return text;
        } finally {
            connection.disconnect();
        }
    }

    // it will parse the xml read from the reader.
    public static Document createDoc(Reader reader) throws IOException, SAXException,
                                                           ParserConfigurationException {
        return DocumentBuilderFactory.newInstance().newDocumentBuilder()
            .parse(new InputSource(reader));
    }
}
