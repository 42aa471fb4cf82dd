package de.bridavex.circleweather;

import org.junit.rules.ExternalResource;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * Starts the weather service stand-in of stubs/ and points the JVM's http proxy at it;
 * as a class rule for the tests of a class.
 */
public class WeatherServiceStand extends ExternalResource {

	private static Process process;

	public static void start() throws IOException {
		// Uses the java of the JVM running the tests, not whichever one is on the path.
		String sJava = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
		// Error output is merged into normal output, so a failed start shows up as the first line
		// and in the exception below.
		process = new ProcessBuilder(sJava, "stubs/WeatherServiceStub.java", "0").redirectErrorStream(true).start();
		// Blocks until the stub prints its first line; null if it ends without printing.
		String sLine = new BufferedReader(new InputStreamReader(process.getInputStream())).readLine();
		if (sLine == null || !sLine.startsWith("listening on ")) {
			process.destroy();
			throw new IOException("weather service stand-in did not start: " + sLine);
		}
		// The rest of the line after the prefix is taken as the port without checking.
		useProxyPort(sLine.substring("listening on ".length()));
	}

	/** sends every plain http request to this port of this machine */
	public static void useProxyPort(String sPort) {
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", sPort);
	}

	public static void stop() {
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
		if (process != null) {
			process.destroy();
		}
	}

	@Override
	protected void before() throws IOException {
		start();
	}

	@Override
	protected void after() {
		stop();
	}
}
