/*
 * Loader that fetches the full payee list from a new P2PService on each background load and
 * returns whatever the service gives.
 */
package com.telvatra.godough.core.p2p;

import android.content.Context;

import com.telvatra.godough.core.p2p.model.P2PPayees;
import com.telvatra.godough.core.tasks.AbstractGoDoughLoader;

public class P2PPayeesLoader extends AbstractGoDoughLoader<P2PPayees> {

	public P2PPayeesLoader(Context context) {
		super(context);
	}

	@Override
	protected P2PPayees onBackgroundLoad() {

		P2PService service = new P2PService();
		return service.getPayees();

	}

}
