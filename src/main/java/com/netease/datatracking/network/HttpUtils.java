/*
 * Performs blocking HTTP POST and GET requests with HttpURLConnection and wraps the outcome in an
 * HttpResponse holding the status code, the body text or the caught IOException. Each request path
 * first returns null for a null URL, a negative retry count or missing network info. POST writes
 * its body plain or gzip-compressed before reading the status, and GET can append a query string
 * built from a map. Any status other than 200 or 206 is retried by recursion with the count
 * lowered by one. An IOException instead yields code -2 and is not retried.
 */
package com.netease.datatracking.network;

import android.text.TextUtils;

import com.netease.datatracking.ApplicationHolder;
import com.netease.datatracking.common.DeviceUtils;
import com.netease.datatracking.common.LogHelper;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.zip.GZIPOutputStream;

public class HttpUtils {
	
	/**
	 * Status code stored in an HttpResponse when an IOException ends a request; negative, unlike
	 * any real HTTP status.
	 */
	private static final int ERR_NETWORK = -2;
	private static final String TAG = "HttpUtils";
	/**
	 * Both timeouts are in milliseconds, as HttpURLConnection expects: 5 s to connect and 10 s for
	 * any single read.
	 */
	private static final int CONNECTION_TIMEOUT = 5000;
	private static final int READ_TIMEOUT = 10000;
	
	/**
	 * Encodes with the platform default charset; null or empty content writes nothing, and closing
	 * the writer also closes the stream it was given.
	 */
	private static void writeStringToStream(String content, OutputStream stream) {
		if(TextUtils.isEmpty(content)|| stream == null) {
			return ;
		}
		BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(stream));
		try {
			writer.write(content);
			writer.flush();
		} catch (IOException e) {
			LogHelper.w(TAG, e.toString()); 
		} finally {
			try {
				writer.close();
			} catch (IOException e) {
				LogHelper.w(TAG, e.toString());
			}
		}

	}

	private static void writeStringToStreamWithGzip(String content, OutputStream stream) {
		if(TextUtils.isEmpty(content)|| stream == null) {
			return ;
		}
		BufferedWriter writer = null;

		try {
			// Closing the writer in finally also finishes the gzip stream and writes its trailer;
			// flush alone would leave the compressed body incomplete.
			writer = new BufferedWriter(new OutputStreamWriter(new GZIPOutputStream(stream)));
			writer.write(content);
			writer.flush();
		} catch (IOException e) {
			LogHelper.w(TAG, e.toString()); 
		} finally {
			try {
				if(writer != null) {
					writer.close();
				}
			} catch (IOException e) {
				LogHelper.w(TAG, e.toString());
			}
		}

	}
	/**
	 * Joins lines without their line breaks, so a multi-line body comes back as a single line;
	 * returns null if a read fails.
	 */
	private static String handleInputStream(InputStream stream) {
		if(stream == null) {
			return null;
		}
		BufferedReader reader = null;
		reader = new BufferedReader(new InputStreamReader(stream));
		StringBuilder response = new StringBuilder();
		String line = "";
		try {
			while((line = reader.readLine()) != null) {
				response.append(line);
			}
		} catch (IOException e) {
			LogHelper.w(TAG, e.toString());
			return null;
		} finally {
			try {
				reader.close();
			} catch (IOException e) {
				LogHelper.w(TAG, e.toString());
			}
		}
		return response.toString();
	}
	
	
	/**
	 * Default form: URL-encoded keys and values, no quotes around values.
	 */
	private static String buildRequestParams(Map<String, String> params) {
		return buildRequestParams(params, false, true);
	}
	
	/**
	 * Builds key=value pairs joined by & in the map's iteration order, skipping null keys; a null
	 * value leaves the bare key with no '='. For example {a: "x y", b: null} gives "a=x+y&b",
	 * since URLEncoder turns a space into '+'. A null map returns null, while an empty map returns
	 * the empty string.
	 */
	private static String buildRequestParams(Map<String, String> params, boolean quoteValue, boolean encode) {
		if(params != null) {
			StringBuilder requestParams = new StringBuilder();
			Set<String> set = params.keySet();
			if(set != null) {
				boolean first = true;
				for (String key : set) {
					if(key != null) {
						if(first) {
							first = false;
						} else {
							requestParams.append("&");
						}
						if(encode) {
							try {
								requestParams.append(URLEncoder.encode(key, "UTF-8"));
							} catch (UnsupportedEncodingException e) {
								e.printStackTrace();
							}
						} else {
							requestParams.append(key);
						}
						String value = params.get(key);
						if(value == null) {
							continue;
						}
						requestParams.append("=");
						if(quoteValue) {
							requestParams.append("\"");
						}
						if(encode) {
							try {
								requestParams.append(URLEncoder.encode(value, "UTF-8"));
							} catch (UnsupportedEncodingException e) {
								e.printStackTrace();
							}
						} else {
							requestParams.append(value);
						}
						if(quoteValue) {
							requestParams.append("\"");
						}
					}
				}
				return requestParams.toString();
			}
		}
		return null;
	}
	
	/**
	 * header must be non-null, because its entries are read without a check. A count of n allows
	 * up to n+1 attempts, e.g. 2 with repeated 500 responses makes three calls and returns 500
	 * with a null body.
	 */
	public static HttpResponse postHttpRequestSync(URL url, HashMap<String, String> header, String content,
												   boolean useGzip, int rertyCount) {
		if(url == null) {
			return null;
		}
		if(rertyCount < 0) {
			return null;
		}
		// With no network info the method returns null before opening any connection, so callers
		// get null rather than an error response.
		if(DeviceUtils.getNetworkInfo(ApplicationHolder.getInstance().get()) == null) {
			return null;
		}
		
		HttpURLConnection  conn = null;
		try {
			conn = (HttpURLConnection) url.openConnection();
			conn.setRequestMethod("POST");
			conn.setUseCaches(false);
			conn.setConnectTimeout(CONNECTION_TIMEOUT);
			conn.setReadTimeout(READ_TIMEOUT);
			conn.setDoInput(true);
			conn.setDoOutput(true);
			Set<Map.Entry<String, String>> entrys = header.entrySet();
			for (Map.Entry<String, String> entry : entrys) {
				conn.setRequestProperty(entry.getKey(), entry.getValue()); 
			}
			// getOutputStream already opens the connection to send the body, so the later
			// connect() call is ignored.
			OutputStream stream = conn.getOutputStream();
			if (useGzip) {
				writeStringToStreamWithGzip(content, stream);
			} else {
				writeStringToStream(content, stream);
			}
			conn.connect();
			int responseCode = conn.getResponseCode();
			if(responseCode == HttpURLConnection.HTTP_OK || responseCode == HttpURLConnection.HTTP_PARTIAL) { 
				return new HttpResponse(responseCode, handleInputStream(conn.getInputStream()), null);
			} else {
				if(rertyCount > 0) {
					// Each recursive call disconnects its own connection in finally, and the outer
					// one disconnects after the nested call returns.
					return postHttpRequestSync(url, header, content, useGzip, rertyCount - 1);
				}
				return new HttpResponse(responseCode, null, null);
			}
		} catch (IOException e) {
			// Timeouts are IOExceptions too, so they end the request here without a retry.
			return new HttpResponse(ERR_NETWORK, null, e);
		} finally {
			if(conn != null) {
				conn.disconnect();
			}
		}
	}

	/**
	 * Same flow as the POST path but with no body; unlike postHttpRequestSync this is an instance
	 * method.
	 */
	public HttpResponse getHttpRequestSync(URL url, int retryCount) {
		if(url == null) {
			return null;
		}
		if(retryCount < 0) {
			return null;
		}
		if(DeviceUtils.getNetworkInfo(ApplicationHolder.getInstance().get()) == null) {
			return null;
		}
		
		HttpURLConnection  conn = null;
		try {
			conn = (HttpURLConnection) url.openConnection();
			conn.setRequestMethod("GET");
			// Sends an explicit empty Accept-Encoding header in place of any value the connection
			// would add on its own.
			conn.setRequestProperty("Accept-Encoding", ""); 
			conn.setUseCaches(false);
			conn.setConnectTimeout(CONNECTION_TIMEOUT);
			conn.setReadTimeout(READ_TIMEOUT);
			conn.connect();
			int responseCode = conn.getResponseCode();
			if(responseCode == HttpURLConnection.HTTP_OK || responseCode == HttpURLConnection.HTTP_PARTIAL) {
				return new HttpResponse(responseCode, handleInputStream(conn.getInputStream()), null);
			} else {
				if(retryCount > 0) {
					return getHttpRequestSync(url, retryCount - 1);
				}
				return new HttpResponse(responseCode, null, null);
			}
		} catch (IOException e) {
			e.printStackTrace();
			return new HttpResponse(ERR_NETWORK, null, e);
		}  finally {
			if(conn != null) {
				conn.disconnect();
			}
		}
	}
	
	public HttpResponse getHttpRequestSync(URL url, Map<String, String> params, int retryCount) {
		if(url == null) {
			return null;
		}
		URL requestUrl = null;
		String requestParams = buildRequestParams(params);
		if(TextUtils.isEmpty(requestParams)) {
			requestUrl = url;
		} else {
			try {
				if(url.getQuery() == null) {
					requestUrl = new URL(url.toString() + "?" + requestParams);
				} else {
					requestUrl = new URL(url.toString() + "&" + requestParams);
				}
			} catch (MalformedURLException e1) {
				e1.printStackTrace();
			}
		}
		
		
		HttpResponse response = getHttpRequestSync(requestUrl, retryCount);
		return response;

	}
}
