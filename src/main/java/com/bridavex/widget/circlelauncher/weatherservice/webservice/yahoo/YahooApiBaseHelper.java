package com.bridavex.widget.circlelauncher.weatherservice.webservice.yahoo;

import java.io.StringReader;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.xml.sax.InputSource;

import com.bridavex.widget.circlelauncher.weatherservice.webservice.openweather.access.OpenWeatherApiBaseHelper;

/**
 * Plain HTTP access to the yahoo services, answers read as XML documents.
 */
public class YahooApiBaseHelper extends OpenWeatherApiBaseHelper {

	/**
	 * Answers come back as plain text through the HTTP access of the open weather helper.
	 */
	public String queryYahoo(String sUrl) throws Exception {
		return queryPlainHttp(sUrl);
	}

	/**
	 * Turns an answer into a DOM document; text that is not well-formed XML throws instead of
	 * giving a partial document.
	 */
	public Document convertStringToDocument(String sXml) throws Exception {
		DocumentBuilder oBuilder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
		// external entities and DTDs of an answer are read as empty, never from a file or another server
		oBuilder.setEntityResolver((sPublicId, sSystemId) -> new InputSource(new StringReader("")));
		return oBuilder.parse(new InputSource(new StringReader(sXml)));
	}
}
