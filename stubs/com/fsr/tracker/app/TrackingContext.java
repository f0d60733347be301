// Stand-in for the ForeSee survey SDK's tracking context: the state is kept in memory, only a
// test's own calls set the launch count and completion, and triggerInvitation just records the
// measure it was given.
package com.fsr.tracker.app;

import android.util.Log;

public final class TrackingContext {

	private static final TrackingContext instance = new TrackingContext();

	private State state = new State();
	private String lastInvitation = null;

	private TrackingContext() {
	}

	public static TrackingContext Instance() {
		return instance;
	}

	public State getState() {
		return state;
	}

	public void triggerInvitation(String measureId) {
		Log.v("TrackingContext", "Invitation: " + measureId);
		lastInvitation = measureId;
	}

	/**
	 * The measure given to the latest triggerInvitation, or null when none since the last reset.
	 */
	public String getLastInvitation() {
		return lastInvitation;
	}

	/**
	 * Starts over with a fresh state and no recorded invitation.
	 */
	public void reset() {
		state = new State();
		lastInvitation = null;
	}

	public static final class State {

		private int launchCount = 0;
		private boolean surveyCompleted = false;

		public int getLaunchCount() {
			return launchCount;
		}

		public void setLaunchCount(int launchCount) {
			this.launchCount = launchCount;
		}

		public boolean isSurveyCompleted() {
			return surveyCompleted;
		}

		public void setSurveyCompleted(boolean surveyCompleted) {
			this.surveyCompleted = surveyCompleted;
		}
	}
}
