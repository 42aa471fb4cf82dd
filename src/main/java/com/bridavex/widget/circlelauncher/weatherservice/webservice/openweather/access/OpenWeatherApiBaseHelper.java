/*
 * Fetches a URL over plain HTTP and returns the whole answer body as UTF-8 text; queryOpenWeather
 * only passes its URL on to queryPlainHttp. Answers with status 400 or higher are read from the
 * error stream instead of being thrown, so the caller gets the service's error body. Connecting
 * and reading each time out after 15 seconds.
 */
package com.bridavex.widget.circlelauncher.weatherservice.webservice.openweather.access;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Plain HTTP access to the web services, the body of the answer as text.
 */
public class OpenWeatherApiBaseHelper {

	private static final int TIMEOUT_MS = 15000;

	public String queryOpenWeather(String sUrl) throws IOException {
		return queryPlainHttp(sUrl);
	}

	public String queryPlainHttp(String sUrl) throws IOException {
		HttpURLConnection oConnection = (HttpURLConnection) new URL(sUrl).openConnection();
		oConnection.setConnectTimeout(TIMEOUT_MS);
		oConnection.setReadTimeout(TIMEOUT_MS);
		try {
			InputStream oIn = (oConnection.getResponseCode() < 400) ? oConnection.getInputStream() : oConnection.getErrorStream();
			ByteArrayOutputStream oBody = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			// A null error stream skips the loop, so an empty string comes back.
			for (int n; (oIn != null) && ((n = oIn.read(buffer)) > 0);)
				oBody.write(buffer, 0, n);
			return oBody.toString("UTF-8");
		}
		finally {
			oConnection.disconnect();
		}
	}
}
