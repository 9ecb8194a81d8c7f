/*
 * Declares two static SecretKey fields and one static byte array, with no methods.
 */
package com.telvatra.godough.core.rda.model;

import com.telvatra.godough.core.model.GoDoughType;

import javax.crypto.SecretKey;

public class RDASettings implements GoDoughType{

	private static SecretKey rdacode;
	private static SecretKey rdacode2;

    private static byte[] rdaIV;

}
