package com.telvatra.godough.core.wires;

import com.telvatra.godough.core.tasks.PrecomputedTask;
import com.telvatra.godough.core.tasks.TaskCallback;
import com.telvatra.godough.core.wires.model.Wire;

/**
 * Submits one wire off the main thread. data is replaced by the result, which is the same wire
 * instance updated with its new status.
 */
public class WireSubmitTask extends PrecomputedTask<Wire> {

	private String action;
	
	public WireSubmitTask(Wire wire, String action, TaskCallback<Wire> callback) {
		super(wire, callback);
		this.action = action;
	}

	@Override
	protected Wire doInBackground(Void... voids) {
		data = new WiresService().submitWire(data, action);
		return data;
	}

}
