package com.telvatra.godough.core.wires;

import com.telvatra.godough.core.tasks.PrecomputedTask;
import com.telvatra.godough.core.tasks.TaskCallback;
import com.telvatra.godough.core.wires.model.Wire;

/**
 * Submits one wire off the main thread. result is replaced by the answer, which is the same wire
 * instance updated with its new status.
 */
public class WireSubmitTask extends PrecomputedTask<Wire> {

	private String action;
	
	public WireSubmitTask(Wire wire, String action, TaskCallback<Wire> callback) {
		super(wire, callback);
		this.action = action;
	}

	@Override
	protected Wire runInBackground(Void... voids) {
		result = new WiresService().submitWire(result, action);
		return result;
	}

}
