/*
 * Holds a fixed list of US state, district, territory and armed-forces postal codes with display
 * names, built once in a static initializer and handed out through getStates. Entries stay in
 * insertion order: the first fifty are alphabetical by name, followed by DC, the territories and
 * the armed-forces entries. State orders by name only, so sorting the list, for example with
 * Collections.sort, arranges it by display name and ignores the code. toString also returns the
 * name, so any widget that shows an object's toString shows the name.
 */
package com.telvatra.android.util;

import java.util.ArrayList;
import java.util.List;

public class States{
	/**
	 * Implements raw Comparable, so compareTo casts its argument; comparing against an object that
	 * is not a State throws ClassCastException.
	 */
	public static class State implements Comparable{
		private String code;
		private String name;
		
		public State(String code, String name){
			this.code = code;
			this.name = name;
		}

		/**
		 * String.compareTo is case-sensitive and ranks a prefix first, so "Washington" sorts
		 * before "Washington D.C.".
		 */
		public int compareName(State state){
			return this.name.compareTo(state.getName());
		}
		
		public String getName(){
			return this.name;
		}
		
		public String getCode(){
			return this.code;
		}
		
		@Override
		public int compareTo(Object arg0){
			return compareName((State)arg0);
		}
		
		public String toString(){
			return name;
		}
	}
	
	
	/**
	 * Shared mutable list; getStates returns this same instance, so a caller that sorts or edits
	 * it changes what every later caller sees.
	 */
	private static List<State> states = new ArrayList(); 
	  static {
		  states.add(new State("AL","Alabama"));
		  states.add(new State("AK","Alaska"));
		  states.add(new State("AZ","Arizona"));
		  states.add(new State("AR","Arkansas"));
		  states.add(new State("CA","California"));
		  states.add(new State("CO","Colorado"));
		  states.add(new State("CT","Connecticut"));
		  states.add(new State("DE","Delaware"));
		  states.add(new State("FL","Florida"));
		  states.add(new State("GA","Georgia"));
		  states.add(new State("HI","Hawaii"));
		  states.add(new State("ID","Idaho"));
		  states.add(new State("IL","Illinois"));
		  states.add(new State("IN","Indiana"));
		  states.add(new State("IA","Iowa"));
		  states.add(new State("KS","Kansas"));
		  states.add(new State("KY","Kentucky"));
		  states.add(new State("LA","Louisiana"));
		  states.add(new State("ME","Maine"));
		  states.add(new State("MD","Maryland"));
		  states.add(new State("MA","Massachusetts"));
		  states.add(new State("MI","Michigan"));
		  states.add(new State("MN","Minnesota"));
		  states.add(new State("MS","Mississippi"));
		  states.add(new State("MO","Missouri"));
		  states.add(new State("MT","Montana"));
		  states.add(new State("NE","Nebraska"));
		  states.add(new State("NV","Nevada"));
		  states.add(new State("NH","New Hampshire"));
		  states.add(new State("NJ","New Jersey"));
		  states.add(new State("NM","New Mexico"));
		  states.add(new State("NY","New York"));
		  states.add(new State("NC","North Carolina"));
		  states.add(new State("ND","North Dakota"));
		  states.add(new State("OH","Ohio"));
		  states.add(new State("OK","Oklahoma"));
		  states.add(new State("OR","Oregon"));
		  states.add(new State("PA","Pennsylvania"));
		  states.add(new State("RI","Rhode Island"));
		  states.add(new State("SC","South Carolina"));
		  states.add(new State("SD","South Dakota"));
		  states.add(new State("TN","Tennessee"));
		  states.add(new State("TX","Texas"));
		  states.add(new State("UT","Utah"));
		  states.add(new State("VT","Vermont"));
		  states.add(new State("VA","Virginia"));
		  states.add(new State("WA","Washington"));
		  states.add(new State("WV","West Virginia"));
		  states.add(new State("WI","Wisconsin"));
		  states.add(new State("WY","Wyoming"));
		  // DC and Protectorates
		  states.add(new State("DC","Washington D.C."));
		  states.add(new State("FM","Federated States of Micronesia"));
		  states.add(new State("GU","Guam"));
		  states.add(new State("MH","Marshall Islands"));
		  states.add(new State("MP","Northern Mariana Islands"));
		  states.add(new State("PW","Palau"));
		  states.add(new State("PR","Puerto Rico"));
		  states.add(new State("VI","Virgin Islands"));
		  // Several entries share the code AE, so a code alone does not pick out a single entry;
		  // only the name tells them apart.
		  states.add(new State("AE","Armed Forces Africa"));
		  states.add(new State("AA","Armed Forces Americas"));
		  states.add(new State("AP","Armed Forces Pacific"));
		  states.add(new State("AE","Armed Forces Europe"));
		  states.add(new State("AE","Armed Forces Canada"));
		  states.add(new State("AE","Armed Forces Middle East"));
		  states.add(new State("AS","American Samoa"));
	  }

	public static List<State> getStates() {
		return states;
		
	}
	
}
