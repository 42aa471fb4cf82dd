/*
 * Stand-in for the web services that Circle Weather asks: api.openweathermap.org (find by name and by position,
 * current weather, daily forecast), api.geonames.org (timezoneJSON) and www.earthtools.org (timezone). Those can't
 * be reached here. It answers as an HTTP proxy does: the app keeps its URLs and reaches it through the JVM's
 * http.proxyHost/http.proxyPort. Every answer is computed from the request and the cities in cities.txt.
 *
 * Start: java stubs/WeatherServiceStub.java [port [cities file]]   (port 0 takes a free one; the first line
 * printed is "listening on PORT")
 */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class WeatherServiceStub {

	static class City {
		String id, name, country, main, description, icon;
		double lat, lon, temp, min, max, pressure, humidity, windSpeed, windDeg;
		int offset, weatherId, clouds;
		LocalTime sunrise, sunset;
		List<String[]> days = new ArrayList<>();
	}

	static final List<City> cities = new ArrayList<>();

	public static void main(String[] args) throws IOException {
		int nPort = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
		for (String sLine : Files.readAllLines(Paths.get(args.length > 1 ? args[1] : "stubs/cities.txt"))) {
			if (!sLine.isBlank() && !sLine.startsWith("#"))
				cities.add(parse(sLine.split("\\|")));
		}
		HttpServer oServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), nPort), 0);
		oServer.createContext("/", WeatherServiceStub::handle);
		oServer.start();
		System.out.println("listening on " + oServer.getAddress().getPort());
	}

	static City parse(String[] f) {
		City c = new City();
		c.id = f[0];
		c.name = f[1];
		c.country = f[2];
		c.lat = Double.parseDouble(f[3]);
		c.lon = Double.parseDouble(f[4]);
		c.offset = Integer.parseInt(f[5]);
		c.sunrise = LocalTime.parse(f[6]);
		c.sunset = LocalTime.parse(f[7]);
		String[] w = f[8].split(",");
		c.weatherId = Integer.parseInt(w[0]);
		c.main = w[1];
		c.description = w[2];
		c.icon = w[3];
		String[] t = f[9].split(",");
		c.temp = Double.parseDouble(t[0]);
		c.min = Double.parseDouble(t[1]);
		c.max = Double.parseDouble(t[2]);
		String[] p = f[10].split(",");
		c.pressure = Double.parseDouble(p[0]);
		c.humidity = Double.parseDouble(p[1]);
		String[] wind = f[11].split(",");
		c.windSpeed = Double.parseDouble(wind[0]);
		c.windDeg = Double.parseDouble(wind[1]);
		c.clouds = Integer.parseInt(f[12]);
		for (String sDay : f[13].split(","))
			c.days.add(sDay.split("/"));
		return c;
	}

	static void handle(HttpExchange oExchange) throws IOException {
		String sPath = oExchange.getRequestURI().getPath();
		Map<String, String> q = query(oExchange.getRequestURI().getRawQuery());
		int nStatus = 200;
		String sBody;
		if (sPath.equals("/data/2.5/find")) {
			sBody = find(q);
		} else if (sPath.equals("/data/2.5/weather") || sPath.equals("/data/2.5/forecast/daily")) {
			City c = byId(q.get("id"));
			sBody = (c == null) ? "{\"cod\":\"404\",\"message\":\"Error: Not found city\"}"
					: sPath.endsWith("weather") ? weather(c) : forecast(c, q);
		} else if (sPath.equals("/timezoneJSON")) {
			City c = nearest(Double.parseDouble(q.get("lat")), Double.parseDouble(q.get("lng")));
			// All three offsets equal the city's single offset, unlike GeoNames, whose dstOffset
			// differs from gmtOffset in places with summer time.
			sBody = String.format(Locale.ROOT, "{\"countryCode\":\"%s\",\"gmtOffset\":%d,\"rawOffset\":%d,\"dstOffset\":%d,\"lat\":%s,\"lng\":%s}",
					c.country, c.offset, c.offset, c.offset, q.get("lat"), q.get("lng"));
		} else if (sPath.startsWith("/timezone/")) {
			String[] aLatLon = sPath.substring("/timezone/".length()).split("/");
			City c = nearest(Double.parseDouble(aLatLon[0]), Double.parseDouble(aLatLon[1]));
			sBody = "<timezone><version>1.0</version><location><latitude>" + aLatLon[0] + "</latitude><longitude>" + aLatLon[1]
					+ "</longitude></location><offset>" + c.offset + "</offset></timezone>";
		} else {
			nStatus = 404;
			sBody = "{\"cod\":\"404\",\"message\":\"Not found\"}";
		}
		byte[] aBody = sBody.getBytes(StandardCharsets.UTF_8);
		oExchange.sendResponseHeaders(nStatus, aBody.length);
		try (OutputStream oOut = oExchange.getResponseBody()) {
			oOut.write(aBody);
		}
	}

	static Map<String, String> query(String sRawQuery) {
		Map<String, String> q = new HashMap<>();
		for (String sPair : (sRawQuery == null ? "" : sRawQuery).split("&")) {
			int n = sPair.indexOf('=');
			if (n > 0)
				q.put(sPair.substring(0, n), URLDecoder.decode(sPair.substring(n + 1), StandardCharsets.UTF_8));
		}
		return q;
	}

	static String find(Map<String, String> q) {
		List<City> oFound = new ArrayList<>();
		String sMessage;
		if (q.containsKey("q")) {
			sMessage = "like";
			String sName = q.get("q").trim().toLowerCase(Locale.ROOT);
			for (City c : cities) {
				if (!sName.isEmpty() && c.name.toLowerCase(Locale.ROOT).startsWith(sName))
					oFound.add(c);
			}
		} else {
			sMessage = "accurate";
			double dLat = Double.parseDouble(q.get("lat"));
			double dLon = Double.parseDouble(q.get("lon"));
			oFound.addAll(cities);
			oFound.sort(Comparator.comparingDouble(c -> distance(c, dLat, dLon)));
		}
		int nCount = Math.min(oFound.size(), Integer.parseInt(q.getOrDefault("cnt", "10")));
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < nCount; i++) {
			City c = oFound.get(i);
			sb.append(i > 0 ? "," : "").append(String.format(Locale.ROOT,
					"{\"id\":%s,\"name\":\"%s\",\"coord\":{\"lon\":%s,\"lat\":%s},\"main\":{\"temp\":%s,\"temp_min\":%s,\"temp_max\":%s,"
							+ "\"pressure\":%s,\"humidity\":%s},\"dt\":%d,\"wind\":{\"speed\":%s,\"deg\":%s},\"sys\":{\"country\":\"%s\"},"
							+ "\"clouds\":{\"all\":%d},\"weather\":[%s]}",
					c.id, c.name, c.lon, c.lat, c.temp, c.min, c.max, c.pressure, c.humidity, now(), c.windSpeed, c.windDeg,
					c.country, c.clouds, condition(c.weatherId, c.main, c.description, c.icon)));
		}
		return "{\"message\":\"" + sMessage + "\",\"cod\":\"200\",\"count\":" + nCount + ",\"list\":[" + sb + "]}";
	}

	static String weather(City c) {
		LocalDate oToday = LocalDate.now(ZoneOffset.ofHours(c.offset));
		long lSunrise = oToday.atTime(c.sunrise).toEpochSecond(ZoneOffset.ofHours(c.offset));
		long lSunset = oToday.atTime(c.sunset).toEpochSecond(ZoneOffset.ofHours(c.offset));
		return String.format(Locale.ROOT,
				"{\"coord\":{\"lon\":%s,\"lat\":%s},\"sys\":{\"country\":\"%s\",\"sunrise\":%d,\"sunset\":%d},\"weather\":[%s],"
						+ "\"main\":{\"temp\":%s,\"humidity\":%s,\"pressure\":%s,\"temp_min\":%s,\"temp_max\":%s},"
						+ "\"wind\":{\"speed\":%s,\"deg\":%s},\"clouds\":{\"all\":%d},\"dt\":%d,\"id\":%s,\"name\":\"%s\",\"cod\":200}",
				c.lon, c.lat, c.country, lSunrise, lSunset, condition(c.weatherId, c.main, c.description, c.icon), c.temp,
				c.humidity, c.pressure, c.min, c.max, c.windSpeed, c.windDeg, c.clouds, now(), c.id, c.name);
	}

	static String forecast(City c, Map<String, String> q) {
		int nDays = Math.min(c.days.size(), Integer.parseInt(q.getOrDefault("cnt", "7")));
		long lNoon = LocalDate.now(ZoneOffset.UTC).atTime(12, 0).toEpochSecond(ZoneOffset.UTC);
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < nDays; i++) {
			String[] d = c.days.get(i);
			int nId = Integer.parseInt(d[0]);
			// Every day gets the icon "10d" whatever its condition id, and morn, eve and night
			// repeat min and max. The real service sends each day's own icon and part-of-day
			// temperatures.
			sb.append(i > 0 ? "," : "").append(String.format(Locale.ROOT,
					"{\"dt\":%d,\"temp\":{\"day\":%s,\"min\":%s,\"max\":%s,\"night\":%s,\"eve\":%s,\"morn\":%s},\"pressure\":%s,"
							+ "\"humidity\":%s,\"weather\":[%s],\"speed\":%s,\"deg\":%s,\"clouds\":%d}",
					lNoon + i * 86400L, d[2], d[1], d[2], d[1], d[2], d[1], c.pressure, c.humidity,
					condition(nId, main(nId), d[3], "10d"), c.windSpeed, c.windDeg, c.clouds));
		}
		return String.format(Locale.ROOT, "{\"cod\":\"200\",\"city\":{\"id\":%s,\"name\":\"%s\",\"coord\":{\"lon\":%s,\"lat\":%s},"
				+ "\"country\":\"%s\"},\"cnt\":%d,\"list\":[%s]}", c.id, c.name, c.lon, c.lat, c.country, nDays, sb);
	}

	static String condition(int nId, String sMain, String sDescription, String sIcon) {
		return String.format(Locale.ROOT, "{\"id\":%d,\"main\":\"%s\",\"description\":\"%s\",\"icon\":\"%s\"}", nId, sMain,
				sDescription, sIcon);
	}

	/** the group of an open weather condition id */
	static String main(int nId) {
		return nId >= 800 ? (nId == 800 ? "Clear" : "Clouds") : nId >= 600 ? "Snow" : nId >= 500 ? "Rain" : "Thunderstorm";
	}

	static City byId(String sId) {
		for (City c : cities) {
			if (c.id.equals(sId))
				return c;
		}
		return null;
	}

	static City nearest(double dLat, double dLon) {
		return cities.stream().min(Comparator.comparingDouble(c -> distance(c, dLat, dLon))).get();
	}

	/** great circle distance in km */
	static double distance(City c, double dLat, double dLon) {
		double p1 = Math.toRadians(c.lat), p2 = Math.toRadians(dLat);
		double dp = p2 - p1, dl = Math.toRadians(dLon - c.lon);
		double a = Math.sin(dp / 2) * Math.sin(dp / 2) + Math.cos(p1) * Math.cos(p2) * Math.sin(dl / 2) * Math.sin(dl / 2);
		return 6371.0 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
	}

	static long now() {
		return System.currentTimeMillis() / 1000L;
	}
}
