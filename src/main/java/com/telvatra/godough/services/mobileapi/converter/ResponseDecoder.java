/*
 * Decodes a response given as bytes or as an object, failing with ServiceException.
 */
package com.telvatra.godough.services.mobileapi.converter;

import com.telvatra.godough.exception.ServiceException;

public interface ResponseDecoder {
	Object decode(byte[] in) throws ServiceException;
	Object decode(Object in) throws ServiceException;
}
