package com.caldador.scheduler;

/**
 * Manage pause mechanism. Notice to MailingJob that job have to be paused.
 */
public class PauseFlag {

	public PauseFlag() {

	}

	/**
	 * Each job has its own instance in its job data map, and it starts unpaused.
	 */
	private Boolean paused = Boolean.FALSE;

	public Boolean getPaused() {
		return paused;
	}

	public void setPaused(Boolean paused) {
		this.paused = paused;
	}
}
