/*
 * Sends form-encoded POST requests and records the outcome in a PHPResult that the caller passes
 * in. Each call builds a fresh client from getClient, which applies fixed timeouts and the http
 * endpoint from GameProxy, then turns the parameter map into UTF-8 form fields. postURL also
 * parses the body as JSON and checks it for a server-reported error, while postXmlURL keeps the
 * raw body. Both block the calling thread during execute. Failures are recorded in result.code and
 * through setError rather than thrown, so callers check code after the call returns.
 */
package com.lanveria.entity.php;

import android.content.Context;
import android.util.Log;

import com.lanveria.engine.Game;
import com.lanveria.engine.made.APNUtil;
import com.lanveria.entity.core.GameProxy;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

public class PHPRequest {

	private static final String TAG = "PHPRequest：";

	/**
	 * 访问php,通过post方式发送数据，接收返回的json字串
	 * 
	 * @param url
	 * @param result
	 * @param param
	 * @param connTimeout
	 */
	public void postURL(String url, PHPResult result, Map<String, String> param, int connTimeout) {
		// A null result is only logged, and no request is sent.
		if (result == null) {
			Log.e(TAG, "null PHPResult");
			return;
		}

		result.reset();

		HttpClient client = getClient(connTimeout);
		HttpPost post = new HttpPost(url);

		try {
			List<NameValuePair> postParams = new ArrayList<NameValuePair>();
			// A null param map throws here, inside the try, and ends in the generic catch with
			// code -1.
			Iterator<java.util.Map.Entry<String, String>> it = param.entrySet().iterator();
			while (it.hasNext()) {
				Entry<String, String> next = it.next();
				postParams.add(new BasicNameValuePair(next.getKey(), next.getValue()));
			}

			UrlEncodedFormEntity formEntity = new UrlEncodedFormEntity(postParams, HTTP.UTF_8);
			post.setEntity(formEntity);
			HttpResponse response = client.execute(post);
			int responseCode = response.getStatusLine().getStatusCode();
			// Only status 200 keeps the body. Any other status, for example 404, sets code -1 with
			// the error text "404" and the body is never read. Because redirects are not followed,
			// a 302 also lands here.
			if (responseCode == HttpURLConnection.HTTP_OK) {
				result.json = EntityUtils.toString(response.getEntity());
				Log.d("PHP", "json=" + result.json);
			} else {
				result.code = -1;
				result.setError(responseCode + "");
			}

		} catch (MalformedURLException e) {
			Log.e("PHPPost", e.getMessage());
			result.code = -1;
			result.setError("MalformedURLException");
		} catch (ProtocolException e) {
			Log.e("PHPPost", e.getMessage());
			result.code = -1;
			result.setError("ProtocolException");
		} catch (ConnectTimeoutException e) {
			Log.e("PHPPost", e.getMessage());
			result.code = -1;
			result.setError("ConnectTimeoutException");
		} catch (IOException e) {
			Log.e("PHPPost", e.getMessage());
			result.code = -1;
			result.setError("IOException");
		} catch (Exception e) {
			Log.e("PHPPost", e.getMessage());
			result.code = -1;
			result.setError("IOException");
		}

		// The JSON stage runs only when code is 0 here; a request-stage failure has already set -1
		// and skips it. Codes then mean: -1 for a transport or HTTP status failure, -2 for a body
		// that will not parse, and -3 for a parsed body where JSONUtil.checkErrorType returned
		// non-blank text.
		if (result.code == 0) {
			// parse json
			result.obj = JSONUtil.parse(result.json);
			if (result.obj == null) {
				// json parse error
				result.code = -2;
				result.setError("parse json error");
			} else {
				// check error type  
				String strError = JSONUtil.checkErrorType(result.obj);
				// Error text made only of whitespace counts as no error.
				if (strError != null && strError.trim().length() > 0) {
					result.code = -3;
					result.setError(strError);
				}
			}
		}
	}

	/**
	 * 访问php,通过post方式发送数据，接收返回的xml字串
	 * 
	 * @param url
	 * @param result
	 * @param param
	 * @param connTimeout
	 */
	public void postXmlURL(String url, PHPResult result, Map<String, String> param, int connTimeout) {
		// Follows the same request path as postURL but has no parsing stage. On status 200 the raw
		// body is left in result.json and code is not touched.
		if (result == null) {
			Log.e(TAG, "null PHPResult");
			return;
		}

		result.reset();

		HttpClient client = getClient(connTimeout);
		HttpPost post = new HttpPost(url);

		try {
			List<NameValuePair> postParams = new ArrayList<NameValuePair>();
			Iterator<java.util.Map.Entry<String, String>> it = param.entrySet().iterator();
			while (it.hasNext()) {
				Entry<String, String> next = it.next();
				postParams.add(new BasicNameValuePair(next.getKey(), next.getValue()));
			}

			UrlEncodedFormEntity formEntity = new UrlEncodedFormEntity(postParams, HTTP.UTF_8);
			post.setEntity(formEntity);
			HttpResponse response = client.execute(post);
			int responseCode = response.getStatusLine().getStatusCode();
			if (responseCode == HttpURLConnection.HTTP_OK) {
				result.json = EntityUtils.toString(response.getEntity());
				Log.d("PHP", "json=" + result.json);
			} else {
				result.code = -1;
				result.setError(responseCode + "");
			}

		} catch (MalformedURLException e) {
			Log.e("PHPPost", e.getMessage());
			result.code = -1;
			result.setError("MalformedURLException");
		} catch (ProtocolException e) {
			Log.e("PHPPost", e.getMessage());
			result.code = -1;
			result.setError("ProtocolException");
		} catch (ConnectTimeoutException e) {
			Log.e("PHPPost", e.getMessage());
			result.code = -1;
			result.setError("ConnectTimeoutException");
		} catch (IOException e) {
			Log.e("PHPPost", e.getMessage());
			result.code = -1;
			result.setError("IOException");
		} catch (Exception e) {
			Log.e("PHPPost", e.getMessage());
			result.code = -1;
			result.setError("IOException");
		}
	}

	/**
	 * A new client is built on every call, so no client state carries over between requests.
	 */
	private HttpClient getClient(int connTimeout) {
		HttpParams httpParams = new BasicHttpParams();

		// The timeout until a connection is established, in milliseconds.
		HttpConnectionParams.setConnectionTimeout(httpParams, 20000);

		// The socket timeout (SO_TIMEOUT) while waiting for data, in milliseconds.
		HttpConnectionParams.setSoTimeout(httpParams, 20000);

		// Size of the internal buffer used for socket reads and writes.
		HttpConnectionParams.setSocketBufferSize(httpParams, 8192);

		// Keep Nagle's algorithm enabled.
		HttpConnectionParams.setTcpNoDelay(httpParams, false);

		// Disable the stale connection check.
		HttpConnectionParams.setStaleCheckingEnabled(httpParams, false);

		// Do not follow redirects automatically.
		HttpClientParams.setRedirecting(httpParams, false);

		HttpClient client = new DefaultHttpClient(httpParams);

		// The proxy comes from whatever http endpoint GameProxy holds at this moment. A later
		// SetProxy affects only clients built afterwards.
		GameProxy.getInstance().setHttpProxy(client);
		// These keys are the ones HttpConnectionParams writes, so a positive connTimeout replaces
		// both 20000 ms defaults. For example, 5000 gives 5000 ms to connect and 5000 ms per read,
		// while 0 or a negative value keeps 20000.
		if (connTimeout > 0) {
			client.getParams().setParameter("http.connection.timeout", connTimeout);
			client.getParams().setParameter("http.socket.timeout", connTimeout);
		}
		return client;
	}

	@SuppressWarnings("deprecation")
	private static void setProxy(HttpClient client) {
		Context context = Game.getInstance();
		boolean useProxy = APNUtil.hasProxy(context);
		if (useProxy) {
			String proxyIP = APNUtil.getApnProxy(context);
			if (proxyIP == null)
				return;
			int proxyPort = APNUtil.getApnPortInt(context);
			HttpHost proxy = new HttpHost(proxyIP, proxyPort);
			client.getParams().setParameter("http.route.default-proxy", proxy);
		} else {
			client.getParams().setParameter("http.route.default-proxy", null);
		}
	}
}
