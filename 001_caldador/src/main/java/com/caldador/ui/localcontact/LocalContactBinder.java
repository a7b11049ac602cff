package com.caldador.ui.localcontact;

import com.caldador.focus.IndexedFocusPolicy;

import javax.swing.JPanel;

public class LocalContactBinder extends IndexedFocusPolicy {
	/**
	 * Constructor for the local contact panel focus binder
	 * @param panel : the associated panel 
	 */
	public  LocalContactBinder(JPanel panel)
	{
		// Only a LocalContactPanel is accepted; otherwise the cast throws. Indices 0 to 5 follow
		// the form's top-to-bottom order and leave the checkbox out.
		LocalContactPanel formPanel=(LocalContactPanel) panel;
		
		//Create the indexed list
		this.addComponent(formPanel.getNameText(), 0);
		this.addComponent(formPanel.getOccupationText(), 1);
		this.addComponent(formPanel.getStreetText(), 2);
		this.addComponent(formPanel.getCityText(), 3);
		this.addComponent(formPanel.getRegionText(), 4);
		this.addComponent(formPanel.getPhoneText(), 5);	
	}

}
