package com.telvatra.godough.core.p2p;

/**
 * Resource ids used by the P2P dialogs. Every constant is the aapt-made {@link R} field of the
 * same name.
 */
public final class P2PResources {

	private P2PResources() {
	}

	public static final class Layouts {
		public static final int p2p_payee_dialog = R.layout.p2p_payee_dialog;
	}

	public static final class Views {
		public static final int listView = R.id.listView;
	}
}
