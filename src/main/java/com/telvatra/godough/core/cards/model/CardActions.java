package com.telvatra.godough.core.cards.model;

import com.telvatra.godough.annotations.TypeAnnotation;
import com.telvatra.godough.core.model.GoDoughType;

/**
 * The actions the server allows for a card in its present state (PUT /Cards).
 */
@TypeAnnotation
public class CardActions implements GoDoughType {
	private static final long serialVersionUID = 1L;

	/**
	 * A card action. The server numbers them from 1 in this order.
	 */
	public enum Action {
		ACTIVATE("Activate Card"),
		REORDER("Reorder Card"),
		SUSPEND("Suspend Card"),
		REPORT("Report Lost or Stolen");

		private final String displayName;

		Action(String displayName) {
			this.displayName = displayName;
		}

		public String getDisplayName() {
			return displayName;
		}
	}

	private boolean canActivate;
	private boolean canReorder;
	private boolean canSuspend;
	private boolean canReport;

	public boolean canActivate() {
		return canActivate;
	}

	public boolean canReorder() {
		return canReorder;
	}

	public boolean canSuspend() {
		return canSuspend;
	}

	public boolean canReport() {
		return canReport;
	}
}
