/*
 * Carries an integer action code and an integer extra value as one object. The codes are spaced by
 * ten from ACTION_UPDATE_WIDGETS to ACTION_RELOAD_BACKUP, with -1 for undefined.
 */
package de.bridavex.circleweather.base;

public class UpdateAction {
	
	public final static int ACTION_UNDEFINED=-1;
	public final static int ACTION_UPDATE_WIDGETS=10;
	public final static int ACTION_UPDATE_CACHE=20;
	public final static int ACTION_REBUILD_CACHE=30;
	public final static int ACTION_RELOAD_BACKUP=40;

	private int actionId = ACTION_UNDEFINED;

	private int additionalInfo = 0;

	/**
	 * Sets additionalInfo to 0. Neither constructor checks actionId against the listed constants.
	 */
	public UpdateAction(int actionId) {
		super();
		this.actionId = actionId;
		this.additionalInfo = 0;
	}

	public UpdateAction(int actionId, int additionalInfo) {
		super();
		this.actionId = actionId;
		this.additionalInfo = additionalInfo;
	}

	public int getActionId() {
		return actionId;
	}

	public void setActionId(int actionId) {
		this.actionId = actionId;
	}

	public int getAdditionalInfo() {
		return additionalInfo;
	}

	public void setAdditionalInfo(int additionalInfo) {
		this.additionalInfo = additionalInfo;
	}

	@Override
	public String toString() {
		return "UpdateAction [actionId=" + actionId + ", additionalInfo="
				+ additionalInfo + "]";
	}

}
