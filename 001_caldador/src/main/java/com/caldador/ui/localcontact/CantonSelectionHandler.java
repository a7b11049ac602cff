package com.caldador.ui.localcontact;

import com.caldador.ui.CheckListDialog;

import java.util.Properties;

import javax.swing.JPanel;

/**
 * Class for handling canton selection
 */
public class CantonSelectionHandler extends CheckListDialog 
{
	private static final long serialVersionUID=-8631368571513613579L;

    /**
     * Creates the canton selection dialog
     * @param panel : Associate panel
     * @param cantons : cantons
     */
    public CantonSelectionHandler(JPanel panel,Properties cantons) 
    {
    	super(panel,cantons);
    }
    
    
    /**
     * Validate the cantons selection
     */
    @Override
    public void onValidate() 
    {
    	((LocalContactPanel)this.getPanel()).setSelectedItems(this.getSelectedItems());       
        dispose();        
    }
    
    /**
     * Cancel the cantons selection
     */
    @Override
    public void onCancel() 
    {
    	// Cancelling undoes the checkbox tick. The dialog's panel must be a LocalContactPanel, or
    	// this cast throws ClassCastException.
    	LocalContactPanel panel=(LocalContactPanel)this.getPanel();
    	panel.getCantonCheckBox().setSelected(false);
    	panel.getRegionText().setEditable(true);
    	panel.getRegionText().setText("");
    	// A null selection leaves the region text untouched, which is why it is cleared explicitly
    	// just above.
    	panel.setSelectedItems(null);
        dispose();        
    }
}
