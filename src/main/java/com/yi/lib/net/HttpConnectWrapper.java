package com.yi.lib.net;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.util.Hashtable;
import java.util.Map;
import java.util.regex.Matcher;

/**
 * POSTs to the URL last given to initURL and hands back the reply stream.
 */
public class HttpConnectWrapper {

	private static final int TIME_OUT = 20000;
	private static final String BOUNDARY = "----HttpConnectWrapperBoundary";

	/** shared by all wrappers: set right before each post */
	private static String sUrl;

	private HttpURLConnection mConnection;

	public HttpConnectWrapper(Context context) {
	}

	/**
	 * The system property server.url (e.g. http://127.0.0.1:8080), when set, replaces the scheme,
	 * host and port of every URL, so both of the app's hosts reach one server.
	 */
	public static void initURL(String url) {
		String server = System.getProperty("server.url");
		if (server != null && server.length() > 0) {
			url = url.replaceFirst("^\\w+://[^/?]*",
					Matcher.quoteReplacement(server.replaceAll("/+$", "")));
		}
		sUrl = url;
	}

	public InputStream httpPost(byte[] body, Hashtable<String, String> heads) throws IOException {
		open(heads, "application/x-www-form-urlencoded");
		OutputStream out = mConnection.getOutputStream();
		out.write(body);
		out.close();
		return mConnection.getInputStream();
	}

	/**
	 * multipart/form-data: one text part from params ("name=value"), then one part per file,
	 * named by fileNames.
	 */
	public InputStream httpMultiPost(byte[] params, Hashtable<String, String> heads, File[] files,
			String[] fileNames) throws IOException {
		open(heads, "multipart/form-data; boundary=" + BOUNDARY);
		OutputStream out = mConnection.getOutputStream();
		int eq = 0;
		while (eq < params.length && params[eq] != '=') {
			eq++;
		}
		out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\""
				+ new String(params, 0, eq, "UTF-8") + "\"\r\n\r\n").getBytes("UTF-8"));
		out.write(params, Math.min(eq + 1, params.length), Math.max(params.length - eq - 1, 0));
		for (int i = 0; files != null && i < files.length; i++) {
			out.write(("\r\n--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\""
					+ fileNames[i] + "\"; filename=\"" + files[i].getName()
					+ "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
			InputStream in = new FileInputStream(files[i]);
			byte[] buf = new byte[8192];
			for (int n; (n = in.read(buf)) > 0;) {
				out.write(buf, 0, n);
			}
			in.close();
		}
		out.write(("\r\n--" + BOUNDARY + "--\r\n").getBytes("UTF-8"));
		out.close();
		return mConnection.getInputStream();
	}

	private void open(Hashtable<String, String> heads, String contentType) throws IOException {
		URL url = new URL(sUrl);
		try {
			// quotes the characters a raw query (JSON) may hold: braces, quotes, spaces, non-ASCII
			url = new URI(url.getProtocol(), url.getAuthority(), url.getPath(), url.getQuery(), null)
					.toURL();
		} catch (Exception e) {
			throw new IOException(e);
		}
		mConnection = (HttpURLConnection) url.openConnection();
		mConnection.setConnectTimeout(TIME_OUT);
		mConnection.setReadTimeout(TIME_OUT);
		mConnection.setRequestMethod("POST");
		mConnection.setDoOutput(true);
		mConnection.setRequestProperty("Content-Type", contentType);
		if (heads != null) {
			for (Map.Entry<String, String> e : heads.entrySet()) {
				mConnection.setRequestProperty(e.getKey(), e.getValue());
			}
		}
	}

	public String getContentEncoding() {
		return mConnection == null ? null : mConnection.getContentEncoding();
	}

	public void disconnect() {
		if (mConnection != null) {
			mConnection.disconnect();
		}
	}
}
