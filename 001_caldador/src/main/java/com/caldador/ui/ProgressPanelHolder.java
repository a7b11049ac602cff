/*
 * Lets code get the shared progress overlay panel from the object that owns it.
 */
package com.caldador.ui;

import net.java.swingfx.waitwithstyle.InfiniteProgressPanel;

public interface ProgressPanelHolder {

	public InfiniteProgressPanel getProgressPanel();

}
