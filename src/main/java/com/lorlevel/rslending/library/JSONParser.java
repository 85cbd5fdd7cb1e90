/*
 * Sends one request and returns the reply as a JSONObject. The pairs are URL-encoded into a POST
 * body, the reply is read whole into memory and decoded as UTF-8, and any failure along the way is
 * logged and turned into null. AppTest sets the server-address property before each test, so every
 * screen that calls this talks to the test server.
 */
package com.lorlevel.rslending.library;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONObject;

import android.util.Log;

/**
 * Posts the pairs form-encoded to the server and parses its reply as one JSON object. The system
 * property "rslending.server.url", when set, replaces the address that the caller gives.
 */
public class JSONParser {

	public JSONObject getJSONFromUrl(String url, List<NameValuePair> params) {
		try {
			StringBuilder body = new StringBuilder();
			for (NameValuePair pair : params) {
				// An '&' goes only between pairs, so an empty list sends an empty body.
				if (body.length() > 0) body.append('&');
				// A null value is sent as the text "null", because String.valueOf turns null into
				// that string.
				body.append(URLEncoder.encode(pair.getName(), "UTF-8")).append('=')
						.append(URLEncoder.encode(String.valueOf(pair.getValue()), "UTF-8"));
			}
			// When the property is set, it replaces the url argument.
			HttpURLConnection conn = (HttpURLConnection) new URL(
					System.getProperty("rslending.server.url", url)).openConnection();
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			OutputStream out = conn.getOutputStream();
			out.write(body.toString().getBytes("UTF-8"));
			out.close();
			// HttpURLConnection throws here on an error status, so the catch returns null instead
			// of the error body.
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream reply = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			// read returns -1 at the end of the stream, which stops the loop.
			for (int n; (n = in.read(buf)) > 0;) reply.write(buf, 0, n);
			in.close();
			conn.disconnect();
			// A reply that is empty, or is a JSON array, throws here and also ends as null.
			return new JSONObject(reply.toString("UTF-8"));
		} catch (Exception e) {
			Log.e("JSON Parser", "Error reaching the server " + e.toString());
			// Callers have to handle null. Search_All_Users, for example, turns it into "Server
			// Error!".
			return null;
		}
	}
}
