package com.caldador.search.ui;

import javax.swing.JCheckBox;

public class ActivityCheckBox extends JCheckBox {
	private static final long serialVersionUID = 1L;
	
	private String activityName;

	/**
	 * label is the displayed text. activityName is what getActivityName returns.
	 */
	public ActivityCheckBox(String activityName, String label) {
		super(label);
		this.activityName = activityName;
	}
	
	public String getActivityName() {
		return activityName;
	}

}
