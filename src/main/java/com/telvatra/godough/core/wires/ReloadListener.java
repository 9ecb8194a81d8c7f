/*
 * Callback that lets a host activity make a wires list reload.
 */
package com.telvatra.godough.core.wires;

public interface ReloadListener {
	
	public void onActivityTriggerReload();
}
