/*
 * Builds, once in the constructor, a map from screen names to tables that link each button action
 * to a step name: LoginActivity maps Login to Start and Cancel to Cancel, and
 * BillPayFragmentActivity maps Submit to Start and Cancel to Cancel. getFlows hands out this same
 * map object rather than a copy.
 */
package com.telvatra.godough.analytics.listeners;

import java.util.ArrayList;
import java.util.HashMap;

public class ScreenFlowConfig
{
	
	HashMap<String, HashMap<String, String>>	flows	= new HashMap<String, HashMap<String, String>>();
	
	
	public ScreenFlowConfig()
	{
		ArrayList<String[]> steps = new ArrayList<String[]>();
		steps.add(actionPair("Login", Step.Start.name()));
		steps.add(actionPair("Cancel", Step.Cancel.name()));
		registerFlow("LoginActivity", steps);
		
		steps = new ArrayList<String[]>();
		steps.add(actionPair("Submit", Step.Start.name()));
		steps.add(actionPair("Cancel", Step.Cancel.name()));
		registerFlow("BillPayFragmentActivity", steps);
	}
	
	private void registerFlow(String code, ArrayList<String[]> list)
	{
		HashMap<String, String> screenFlow = new HashMap<String, String>();
		for (int i = 0; i < list.size(); i++)
		{
			String[] array = list.get(i);
			// If an action repeats within one list, only its last step is kept.
			screenFlow.put(array[0], array[1]);
		}
		flows.put(code, screenFlow);
	}
	
	private String[] actionPair(String action, String valueName)
	{
		return new String[] { action, valueName };
	}
	
	public HashMap<String, HashMap<String, String>> getFlows()
	{
		return flows;
	}

	public enum Step
	{
		Start, Complete, Confirm, Cancel;
	}
}
