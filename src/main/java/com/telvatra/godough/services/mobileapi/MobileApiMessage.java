/*
 * Wraps one HttpURLConnection for a single request and its reply. Callers set the method and
 * headers, optionally write the body, then read the status, headers and body. The connection sends
 * the request on the first body write or status read, so every header has to be set before that.
 * release disconnects the connection.
 */
package com.telvatra.godough.services.mobileapi;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * One HTTP exchange with the mobile API: the request's headers and body out, the status, headers
 * and body back.
 */
public class MobileApiMessage {

	private final HttpURLConnection connection;

	public MobileApiMessage(HttpURLConnection connection) {
		this.connection = connection;
	}

	public void setRequestMethod(String method) throws IOException {
		connection.setRequestMethod(method);
	}

	public void setContentType(String contentType) {
		addHeader("Content-Type", contentType);
	}

	public void setAccept(String accept) {
		addHeader("Accept", accept);
	}

	public void setFollowRedirects(boolean follow) {
		connection.setInstanceFollowRedirects(follow);
	}

	public void addHeader(String name, String value) {
		// Adds rather than replaces, so setting the same header twice sends both values.
		connection.addRequestProperty(name, value);
	}

	public void writeBody(byte[] body) throws IOException {
		// Needed before getOutputStream, which otherwise refuses to give a stream.
		connection.setDoOutput(true);
		OutputStream out = connection.getOutputStream();
		try {
			out.write(body);
		} finally {
			out.close();
		}
	}

	public int getStatusCode() throws IOException {
		return connection.getResponseCode();
	}

	/** The response headers, by name in any case (HTTP header names are case-insensitive). */
	public Map<String, List<String>> getHeaders() {
		Map<String, List<String>> headers = new TreeMap<String, List<String>>(String.CASE_INSENSITIVE_ORDER);
		for (Map.Entry<String, List<String>> header : connection.getHeaderFields().entrySet()) {
			// The status line comes back under a null key. It is skipped because the
			// case-insensitive comparator cannot compare null.
			if (header.getKey() != null) {
				headers.put(header.getKey(), header.getValue());
			}
		}
		return headers;
	}

	public String getHeaderField(String name) {
		return connection.getHeaderField(name);
	}

	/** The response body, of a success or of an error. */
	public byte[] readBody() throws IOException {
		// Replies of 400 and up are read from the error stream. That stream may be null when there
		// is no body, and an empty array is returned then.
		InputStream in = getStatusCode() < 400 ? connection.getInputStream() : connection.getErrorStream();
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		if (in != null) {
			try {
				byte[] buffer = new byte[8192];
				for (int n; (n = in.read(buffer)) != -1; ) {
					bytes.write(buffer, 0, n);
				}
			} finally {
				in.close();
			}
		}
		return bytes.toByteArray();
	}

	public void release() {
		connection.disconnect();
	}
}
