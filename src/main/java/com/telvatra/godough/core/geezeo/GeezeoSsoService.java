/*
 * Sends one POST to a full URL without following redirects and turns the raw reply into
 * GeezeoSsoSettings. executePost builds the request in createRequest, then hands it to
 * parseSsoResponse, which reads the status and headers and releases the message whatever the
 * outcome.
 */
package com.telvatra.godough.core.geezeo;

import com.telvatra.godough.core.GoDoughApp;
import com.telvatra.godough.core.geezeo.model.GeezeoSsoSettings;
import com.telvatra.godough.core.model.GoDoughNameValuePair;
import com.telvatra.godough.exception.GoDoughException;
import com.telvatra.godough.exception.ServerException;
import com.telvatra.godough.exception.SessionExpiredException;
import com.telvatra.godough.services.mobileapi.MobileApiClient;
import com.telvatra.godough.services.mobileapi.MobileApiMessage;
import com.telvatra.godough.services.mobileapi.converter.ResponseDecoder;
import com.telvatra.godough.utils.AppLog;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;

import lombok.SneakyThrows;

public class GeezeoSsoService extends MobileApiClient{
	
	private GeezeoSsoSettings parseSsoResponse(MobileApiMessage response) throws ServerException, SessionExpiredException {
		try {
			final int statusCode = response.getStatusCode();
			
			AppLog.logWarning("Status Code " + statusCode);
			
			// A 200 gives empty settings with no cookie or redirect; a 302 carries both in its
			// Location and Set-Cookie headers; any other status becomes a ServerException with
			// code 1000.
			switch(statusCode){
			case 200:
				AppLog.logWarning("Redirect not provided");
				GeezeoSsoSettings settings = new GeezeoSsoSettings();
				return settings;
			case 302: // 302 response for redirects
				
				String redirectDestination = response.getHeaderField("Location");
				AppLog.logWarning("Redirect Destination " + redirectDestination);
				String cookie = response.getHeaderField("Set-Cookie");
				
				AppLog.logWarning("Set-Cookie provided " + (cookie != null));
				GeezeoSsoSettings sso = new GeezeoSsoSettings(cookie, redirectDestination);
				return sso;
			default:
				throw new ServerException(GoDoughApp.getInstance().getString(GeezeoResources.GeezeoStringIds.geezeo_error), 1000);
			}
			
		}catch(IOException e){
			e.printStackTrace();
			// Read failures are reported as an expired session, not as a server error.
			throw new SessionExpiredException(e.getMessage());
		}finally{
			response.release();
		}
		
	}
	
	
	private MobileApiMessage createRequest(URL url,String method,String payload, GoDoughNameValuePair[] headers) throws GoDoughException {
		
		prepareRequest();

		MobileApiMessage request = null;
		try {
			AppLog.logVerbose("URL " + url.toString());
			request = MobileApiClient.getConnectionFactory().createMessage(url);
			request.setContentType(contentType);
			request.setAccept(accept);
			// Redirects must not be followed, or the 302 and its Set-Cookie header would never
			// reach parseSsoResponse.
			request.setFollowRedirects(false);
			request.setRequestMethod(method);
			
			// headers must be non-null; executePost only calls here when it is.
			for(GoDoughNameValuePair header:headers){
				request.addHeader(header.getName(), header.getValue());
				AppLog.logVerbose("Header " + header.getName());
			}
			
			// Only POST gets a body; for other methods the payload is ignored.
			if(method.equals("POST")){
				writePayload(request, method, payload);
			}
			return request;
		} catch (IOException e) {
			e.printStackTrace();
			// A partly built message is released before the failure is rethrown as
			// GoDoughException with code 1000.
			if (request != null) {
				request.release();
			}
			throw new GoDoughException(e.getMessage(),1000);
		}
	}

	@Override
	@SneakyThrows
	public Object executePost(String resource,
			ResponseDecoder resDecoder, String payload,
			GoDoughNameValuePair[] headers) {
		
		try {
			
			if(headers != null){
				return parseSsoResponse(createRequest(new URL(resource), "POST",payload, headers));
			}
			

		} catch (MalformedURLException e) {
			e.printStackTrace();
			throw new GoDoughException(e.getMessage(),1000);
		}
		
		return null;
	}
	

}
