/*
 * Seeker whose execute runs scanRecords, then shows the result count or, unless cancelled, a
 * no-result message.
 */
package com.caldador.plugin;

import javax.swing.JPanel;

public abstract class StepSeeker<T,S> extends AbstractSeeker<T,S>  {

	public StepSeeker(
			JPanel panel) throws Exception {
		super(panel);
	}

	@Override
	public void execute() {
		scanRecords();
		showResultStatus();
	}

	protected abstract void scanRecords();
	

	
}
