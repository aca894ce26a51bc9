/*
 * Builds a URL-encoded query from name-value pairs. The query goes in the URL for GET or as a form
 * body for POST. The whole response is read as UTF-8 text and parsed as one JSON object. Any
 * exception, such as a malformed URL, an HTTP error status that makes getInputStream throw, or
 * non-JSON text, ends in the catch. Callers therefore have to treat a missing key as a failed
 * request.
 */
package com.example.wellcurelabs;

import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONObject;

/**
 * Sends a request to a backend script and returns its JSON answer, or an empty JSONObject when
 * the request or the parse fails.
 */
public class JSONParser {

	public JSONObject makeHttpRequest(String url, String method, List<NameValuePair> params) {
		try {
			StringBuilder query = new StringBuilder();
			for (NameValuePair p : params) {
				// Pairs are joined with '&' and both sides are encoded; a null value is sent
				// empty, so a null Remarks and a rating of 4 give "Remarks=&rating=4".
				if (query.length() > 0) query.append('&');
				query.append(URLEncoder.encode(p.getName(), "UTF-8")).append('=')
						.append(URLEncoder.encode(p.getValue() == null ? "" : p.getValue(), "UTF-8"));
			}
			// Any method other than "POST" is treated as GET and gets the query appended to the
			// URL.
			boolean post = method.equals("POST");
			HttpURLConnection con = (HttpURLConnection) new URL(post ? url : url + "?" + query).openConnection();
			con.setRequestMethod(method);
			if (post) {
				con.setDoOutput(true);
				con.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
				OutputStream os = con.getOutputStream();
				os.write(query.toString().getBytes("UTF-8"));
				os.close();
			}
			BufferedReader reader = new BufferedReader(new InputStreamReader(con.getInputStream(), "UTF-8"));
			StringBuilder sb = new StringBuilder();
			String line;
			while ((line = reader.readLine()) != null) {
				// readLine strips line endings, so a newline is added back after each line; JSON
				// parsing ignores this whitespace.
				sb.append(line).append('\n');
			}
			reader.close();
			return new JSONObject(sb.toString());
		} catch (Exception e) {
			Log.e("JSON Parser", "Error requesting " + url + ": " + e);
			return new JSONObject();
		}
	}
}
