/*
 * Decodes response bytes as UTF-8 text and hands objects back unchanged.
 */
package com.telvatra.godough.services.mobileapi.converter;

import com.telvatra.godough.exception.ServiceException;

import java.io.UnsupportedEncodingException;

public class StringResponseDecoder implements ResponseDecoder {
	
	public Object decode(Object in) {
		// No conversion: the object is returned as given, null included.
		return in;
	}

	public Object decode(byte[] in) throws ServiceException {
		String out = null;
		try {
			// A null array throws NullPointerException here rather than ServiceException.
			out = new String(in, "UTF-8");
			return out;
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			throw new ServiceException( "Failed to read response", e);
		}
	}
	
	

}
