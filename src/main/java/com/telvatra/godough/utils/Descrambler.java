/*
 * Turns a hex string back into text: the first two hex digits give a shift, and each later group
 * of eight hex digits yields one character. descrambleAndJoin decodes two such strings and joins
 * the results in order.
 */
package com.telvatra.godough.utils;

import android.util.Log;

public class Descrambler {
	
	private static int invertShift(int cypher, int shift) {
		if (shift > 8){
            throw new ArithmeticException("shift must be less than or equal to 8");
        }
		
		// Shifts right, keeps the low byte, inverts its bits and masks the result to 0..255.
		return (byte)~((byte) (cypher >> shift)) & 0xFF;
	}
	
	public static String descramble(String cypher){
		String shiftString = cypher.substring(0, 2);
		int shift = Integer.parseInt(shiftString, 16);
		Log.d("Sec", "Shift Amount" + shift);
		
		if (shift > 8){
            throw new ArithmeticException("shift must be less than or equal to 8");
        }
		
		StringBuilder result = new StringBuilder();
		// The text after the two shift digits must have a length that is a multiple of eight, or
		// substring throws; each group's two four-digit halves give the high and low bytes of one
		// char.
		for (int i = 2; i < cypher.length(); i += 8) {
			int a = invertShift(Integer.parseInt(cypher.substring(i, i + 4), 16), shift);
			int b = invertShift(Integer.parseInt(cypher.substring(i + 4, i + 8), 16), shift);
			int c = (a << 8) | (b & 0xFF);	
			char d = Character.toChars(c)[0];
			result.append(d);
		}
		
		return result.toString();
	}
	
	public static String descrambleAndJoin(String clientSignature, String clientToken) {
		StringBuilder result = new StringBuilder();
		result.append(descramble(clientSignature));
		result.append(descramble(clientToken));
		String unScrambled = result.toString();
		return unScrambled;
	}
}
