package com.telvatra.godough.services.mobileapi;

import com.telvatra.godough.core.GoDoughApp;
import com.telvatra.godough.core.model.GoDoughNameValuePair;
import com.telvatra.godough.environment.config.EnvironmentHolder;
import com.telvatra.godough.exception.ClientException;
import com.telvatra.godough.exception.DetailedException;
import com.telvatra.godough.exception.GoDoughException;
import com.telvatra.godough.exception.RetryableException;
import com.telvatra.godough.exception.ServerException;
import com.telvatra.godough.exception.ServiceException;
import com.telvatra.godough.exception.SessionExpiredException;
import com.telvatra.godough.services.mobileapi.converter.JsonRequest;
import com.telvatra.godough.services.mobileapi.converter.ResponseDecoder;
import com.telvatra.godough.services.mobileapi.converter.StringResponseDecoder;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import lombok.SneakyThrows;

/**
 * Sends the app's requests to the bank's mobile API: JSON in and out, the session cookie kept in
 * GoDoughApp's cookie manager, the FI code and security key in headers. A failed request throws,
 * undeclared, the GoDoughException that the error handlers expect for it: no connection and 401
 * SessionExpiredException, 403 RetryableException (not retryable), 409 DetailedException carrying
 * the redirect name, other 4xx ClientException, 5xx ServerException.
 */
public class MobileApiClient {

	/**
	 * Makes the messages of the exchanges.
	 */
	public static class ConnectionFactory {
		public MobileApiMessage createMessage(URL url) throws IOException {
			HttpURLConnection connection = (HttpURLConnection) url.openConnection();
			connection.setConnectTimeout(15000);
			connection.setReadTimeout(30000);
			connection.setUseCaches(false);
			return new MobileApiMessage(connection);
		}
	}

	private static final ConnectionFactory connectionFactory = new ConnectionFactory();

	protected String contentType = "application/json";
	protected String accept = "application/json";
	private final String environment;
	private String serviceUrl;
	private int fiCode;
	private String securityKey;
	private String userType;

	public MobileApiClient() {
		this(null);
	}

	/**
	 * @param environment the service URL to use instead of the app's own, or null
	 */
	public MobileApiClient(String environment) {
		this.environment = environment;
	}

	/**
	 * The user type sent with each request of this client (header X-UserType); null sends none.
	 */
	public void setUserType(String userType) {
		this.userType = userType;
	}

	public static ConnectionFactory getConnectionFactory() {
		return connectionFactory;
	}

	/**
	 * Reads the service URL, FI code and security key from the app's environment, once.
	 */
	protected void prepareRequest() {
		if (serviceUrl == null) {
			EnvironmentHolder holder = new EnvironmentHolder(GoDoughApp.getAppContext());
			serviceUrl = environment != null ? environment : holder.getServiceUrl();
			fiCode = holder.getFiCode();
			securityKey = holder.getSecurityKey();
		}
	}

	protected void writePayload(MobileApiMessage message, String method, String payload) throws IOException {
		if (payload != null) {
			message.writeBody(payload.getBytes(StandardCharsets.UTF_8));
		}
	}

	@SneakyThrows
	public <T> T get(String path, JsonRequest<T> request) {
		return (T) send("GET", path, request, null);
	}

	@SneakyThrows
	public <T> T post(String path, JsonRequest<T> request, String body) {
		return (T) send("POST", path, request, body);
	}

	@SneakyThrows
	public <T> T put(String path, JsonRequest<T> request, String body) {
		return (T) send("PUT", path, request, body);
	}

	@SneakyThrows
	public <T> T delete(String path, JsonRequest<T> request) {
		return (T) send("DELETE", path, request, null);
	}

	@SneakyThrows
	public String delete(String path) {
		return (String) send("DELETE", path, new StringResponseDecoder(), null);
	}

	@SneakyThrows
	public <T> T request(String path, JsonRequest<T> request) {
		return (T) send("GET", path, request, null);
	}

	@SneakyThrows
	public Object request(String path, ResponseDecoder decoder) {
		return send("GET", path, decoder, null);
	}

	public Object sendRequest(String path, ResponseDecoder decoder) {
		return request(path, decoder);
	}

	@SneakyThrows
	public <T> T executeGet(String path, JsonRequest<T> request) {
		return (T) send("GET", path, request, null);
	}

	/**
	 * Posts to a path of the API, or to a full URL, with extra headers.
	 */
	@SneakyThrows
	public Object executePost(String resourceOrUrl, ResponseDecoder decoder, String payload, GoDoughNameValuePair[] headers) {
		return send("POST", resourceOrUrl, decoder, payload, headers);
	}

	private Object send(String method, String path, ResponseDecoder decoder, String body) throws GoDoughException {
		return send(method, path, decoder, body, null);
	}

	private Object send(String method, String path, ResponseDecoder decoder, String body, GoDoughNameValuePair[] headers)
			throws GoDoughException {
		prepareRequest();
		MobileApiMessage message = null;
		try {
			URL url = new URL(path.startsWith("http") ? path : serviceUrl + path);
			CookieSyncer cookies = new CookieSyncer(url);
			message = getConnectionFactory().createMessage(url);
			message.setRequestMethod(method);
			message.setContentType(contentType);
			message.setAccept(accept);
			message.addHeader("X-FiCode", String.valueOf(fiCode));
			message.addHeader("X-SecurityKey", securityKey);
			if (userType != null) {
				message.addHeader("X-UserType", userType);
			}
			if (headers != null) {
				for (GoDoughNameValuePair header : headers) {
					message.addHeader(header.getName(), header.getValue());
				}
			}
			cookies.attachCookies(message);
			writePayload(message, method, body);
			int status = message.getStatusCode();
			cookies.storeCookies(message);
			byte[] response = message.readBody();
			if (status >= 200 && status < 300) {
				return decoder == null ? new String(response, StandardCharsets.UTF_8) : decoder.decode(response);
			}
			throw errorFor(status, new String(response, StandardCharsets.UTF_8));
		} catch (IOException e) {
			throw new SessionExpiredException(e.getMessage());
		} finally {
			if (message != null) {
				message.release();
			}
		}
	}

	private static GoDoughException errorFor(int status, String body) {
		String message = body;
		try {
			message = new JSONObject(body).optString("message", body);
		} catch (JSONException e) {
			// Not JSON: the body is the message.
		}
		switch (status) {
		case 401:
			return new SessionExpiredException(message);
		case 403:
			return new RetryableException(message, 403, false);
		case 409:
			return new DetailedException(message, 409);
		default:
			if (status >= 500) {
				return new ServerException(message, status);
			}
			if (status >= 400) {
				return new ClientException(message, status);
			}
			return new ServiceException(message, status);
		}
	}
}
