package com.telvatra.godough.core.wires;

/**
 * The wire list row's resources, by their aapt names.
 */
public final class WiresResourceIds {

	private WiresResourceIds() {
	}

	public static final class LayoutIds {
		public static final int list_item_wires = R.layout.list_item_wires;
	}

	public static final class ViewIds {
		public static final int line1 = R.id.line1;
		public static final int line2 = R.id.line2;
		public static final int line2_right = R.id.line2_right;
	}
}
