/*
 * Wraps the wire list that WireListAdapter reads; getWires returns the held list itself, not a
 * copy.
 */
package com.telvatra.godough.core.wires.model;

import com.telvatra.godough.annotations.TypeAnnotation;
import com.telvatra.godough.core.model.GoDoughType;

import java.util.List;

@TypeAnnotation
public class WiresList implements GoDoughType {

	@SuppressWarnings("unused")
	private List<Wire> wires;
	
	public List<Wire> getWires(){
		return wires;
	}
	
}
