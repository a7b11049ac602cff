/*
 * Shows a contact form with labelled text fields for name, occupation, street, city, region and
 * phone, plus a "search by cantons" checkbox, all placed on JGoodies FormLayout grids whose odd
 * rows and columns are filled with fixed spacers. Ticking the checkbox clears and locks the region
 * field, loads a canton list from a properties resource and opens a CantonSelectionHandler dialog
 * on this panel. That dialog hands the chosen cantons back through setSelectedItems, which writes
 * them into the region field, or on cancel unticks the box and unlocks the field. The getters let
 * the focus binder and the dialog reach the same component instances that were laid out.
 */
package com.caldador.ui.localcontact;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;
import com.caldador.i18n.Messages;
import com.caldador.update.ApplicationUtils;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Properties;

import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.apache.log4j.Logger;

public class LocalContactPanel extends JPanel {
	
	/**
	 * Used only to record a failure to read the canton list.
	 */
	private static final Logger log = Logger.getLogger(LocalContactPanel.class);

	private static final long serialVersionUID = 1L;
    
    /**
     * Package-private so the listener and same-package helpers can use them directly; the
     * instances created here are the ones added to the layout in createContactPanel.
     */
    JLabel nameLabel = new JLabel();
    JTextField nameText = new JTextField();
    JLabel occupationLabel = new JLabel();
    JTextField occupationText = new JTextField();
    JLabel streetLabel = new JLabel();
    JTextField streetText = new JTextField();
    JLabel cityZipLabel = new JLabel();
    JTextField cityText = new JTextField();
    JLabel regionCantonLabel = new JLabel();
    JTextField regionText = new JTextField();
    JLabel phoneLabel = new JLabel();
    JTextField phoneText = new JTextField();
    JCheckBox cantonCheckBox = new JCheckBox();
    /**
     * Null until the canton dialog validates a selection; the dialog's cancel path resets it to
     * null.
     */
    private Object[] selectedItems=null;
    
    public LocalContactPanel() {
        super();
        buildLayout();
        this.bindCantonCheckBox();
    }
    
    /**
     * Method for binding the event occurring when
     * the user clicks on the "Search by cantons" checkbox
     */
    private void bindCantonCheckBox()
    {
        this.cantonCheckBox.addActionListener(
        	   new ActionListener(){
        	       public void actionPerformed(ActionEvent e){
	        	      // Clearing happens on every toggle, so both ticking and unticking throw away
	        	      // whatever the region field held, whether typed by hand or written by
	        	      // setSelectedItems.
	        	      regionText.setText("");
	        	      // The field is editable only while the box is unticked, so hand-typed
	        	      // regions and the canton list never share the field.
	        	      regionText.setEditable(! cantonCheckBox.isSelected());
	        	      Properties ourCantons=new Properties();
	        	      try
		              {
	        	         // The file is looked up relative to the listener's own package,
	        	         // com/caldador/ui/localcontact. It is reloaded on every click, including
	        	         // when the box is unticked.
	        	         try (InputStream in = this.getClass().getResourceAsStream("cantons.properties")) {
	        	            // If the resource cannot be found, getResourceAsStream returns null
	        	            // and load throws NullPointerException, which the IOException handler
	        	            // below does not catch.
	        	            ourCantons.load(in);
	        	         }
	        	         // The dialog opens only when the box has just been ticked; unticking only
	        	         // clears and unlocks the field.
	        	         if(cantonCheckBox.isSelected())
	        	        	 new CantonSelectionHandler(LocalContactPanel.this,ourCantons);
		              } 
	  			      catch(IOException ie)
	  			      {
	  			    	  // On a read error the box stays ticked and the region field stays
	  			    	  // read-only, because both were set before the load.
	  			    	  log.error(ie);
	  			    	  ApplicationUtils.showMessage(ie.getMessage(), ApplicationUtils.errorType, null);
	  			      } 

        	      }
        	   }
        );
    }
    
    /**
     * Add spaces...
     */
    void addSpacers(Container contentPanel, int[] usedX, int[] usedY) {
        // Every spacer is a fixed 10 by 10 pixel rigid area, which gives the empty grid rows and
        // columns their size.
        Dimension spacerDimension = new Dimension(10, 10);
        boolean spaceInCorner = false;
        CellConstraints cc = new CellConstraints();
        // Cell (1,1) gets a spacer once, only when both lists start with 1, so the two loops below
        // do not both fill it.
        if (usedX.length > 0 && usedY.length > 0 && usedX[0] == 1 &&
                usedY[0] == 1) {
            contentPanel.add(Box.createRigidArea(spacerDimension), cc.xy(1, 1));
            spaceInCorner = true;
        }
        // Row 1 gets a spacer under each listed column. For columns {1,2,3,4,5} and rows starting
        // at 1, the corner is already filled, so columns 2 to 5 are added here.
        for (int i = 0; i < usedX.length; i++) {
            if (usedX[i] != 1 || !spaceInCorner)  {
                contentPanel.add(Box.createRigidArea(spacerDimension), 
                                            cc.xy(usedX[i], 1));
            }
        }
        // Column 1 gets a spacer beside each listed row; with rows 1 to 15 and the corner filled,
        // rows 2 to 15 are added.
        for (int i = 0; i < usedY.length; i++) {
            if (usedY[i] != 1 || !spaceInCorner)  {
                contentPanel.add(Box.createRigidArea(spacerDimension), 
                                            cc.xy(1, usedY[i]));
            }
        }
    }
    
    /**
     * Resolves the path against the class loader root, so it takes no leading slash; a missing
     * resource or any loading exception ends in IllegalArgumentException.
     */
    public ImageIcon loadImage(String path) {
        try {
            URL resource = getClass().getClassLoader().getResource(path);
            if (resource != null) {
                return new ImageIcon(resource);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        throw new IllegalArgumentException("Unable to load image: " + path);
    }
    
    /**
     * Builds a five-column, fifteen-row grid. Labels go in column 2 and fields in column 4, both
     * 250 pixels wide, on even rows 2 to 12. The canton checkbox panel sits in row 14, and every
     * other cell is sized by spacers.
     */
    public JPanel createContactPanel() {
        JPanel panel1 = new JPanel();
        
        FormLayout layout3 = new FormLayout("FILL:DEFAULT:NONE,FILL:250PX:NONE,FILL:DEFAULT:NONE,FILL:250PX:NONE,FILL:DEFAULT:NONE","CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE");
        CellConstraints cc = new CellConstraints();
        panel1.setLayout(layout3);
        
        nameLabel.setName("nameLabel");
        nameLabel.setText(Messages.getString("localCh.Name"));
        panel1.add(nameLabel,cc.xy(2,2));
        
        nameText.setName("nameText");
        panel1.add(nameText,cc.xy(4,2));
        
        occupationLabel.setName("occupationLabel");
        occupationLabel.setText(Messages.getString("localCh.Occupation"));
        panel1.add(occupationLabel,cc.xy(2,4));
        
        occupationText.setName("occupationText");
        panel1.add(occupationText,cc.xy(4,4));
        
        streetLabel.setName("streetLabel");
        streetLabel.setText(Messages.getString("localCh.Street"));
        panel1.add(streetLabel,cc.xy(2,6));
        
        streetText.setName("streetText");
        panel1.add(streetText,cc.xy(4,6));
        
        cityZipLabel.setName("cityZipLabel");
        cityZipLabel.setText(Messages.getString("localCh.CityZip"));
        panel1.add(cityZipLabel,cc.xy(2,8));
        
        cityText.setName("cityText");
        panel1.add(cityText,cc.xy(4,8));
        
        regionCantonLabel.setName("regionCantonLabel");
        regionCantonLabel.setText(Messages.getString("localCh.RegionCanton"));
        panel1.add(regionCantonLabel,cc.xy(2,10));
        
        regionText.setName("regionText");
        panel1.add(regionText,cc.xy(4,10));
        
        phoneLabel.setName("phoneLabel");
        phoneLabel.setText(Messages.getString("localCh.Phone"));
        panel1.add(phoneLabel,cc.xy(2,12));
        
        phoneText.setName("phoneText");
        panel1.add(phoneText,cc.xy(4,12));
        
        // Placed in the field column, so the checkbox lines up under the text fields.
        panel1.add(this.createCantonPanel(),cc.xy(4,14));
        
        addSpacers(panel1,new int[] {1,2,3,4,5},new int[] {1,2,3,4,5,6,7,8,9,10,11,12,13,14,15});
        
        return panel1;
    }
    
    /**
     * The checkbox sits alone in the centre cell of a three-by-three grid. Its 200 pixel column is
     * framed by spacer rows and columns.
     */
    public JPanel createCantonPanel() {
        JPanel panel1 = new JPanel();
        
        FormLayout layout3 = new FormLayout("FILL:DEFAULT:NONE,FILL:200PX:NONE,FILL:DEFAULT:NONE","CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE");
        CellConstraints cc = new CellConstraints();
        panel1.setLayout(layout3);
        
        cantonCheckBox.setText(Messages.getString("localCh.searchByCantons"));
        panel1.add(cantonCheckBox,cc.xy(2,2));
        
        addSpacers(panel1,new int[] {1,2,3},new int[] {1,2,3});
        
        return panel1;
    }
    
    protected void buildLayout() {
        // Create and populate the panel.
        
        add(createContactPanel());        

    }

	public JLabel getNameLabel() {
		return nameLabel;
	}

	/**
	 * Setters only swap the field reference; the component already added to the layout stays on
	 * screen and keeps any listeners.
	 */
	public void setNameLabel(JLabel nameLabel) {
		this.nameLabel = nameLabel;
	}

	public JTextField getNameText() {
		return nameText;
	}

	public void setNameText(JTextField nameText) {
		this.nameText = nameText;
	}

	public JLabel getOccupationLabel() {
		return occupationLabel;
	}

	public void setOccupationLabel(JLabel occupationLabel) {
		this.occupationLabel = occupationLabel;
	}

	public JTextField getOccupationText() {
		return occupationText;
	}

	public void setOccupationText(JTextField occupationText) {
		this.occupationText = occupationText;
	}

	public JLabel getStreetLabel() {
		return streetLabel;
	}

	public void setStreetLabel(JLabel streetLabel) {
		this.streetLabel = streetLabel;
	}

	public JTextField getStreetText() {
		return streetText;
	}

	public void setStreetText(JTextField streetText) {
		this.streetText = streetText;
	}

	public JLabel getCityZipLabel() {
		return cityZipLabel;
	}

	public void setCityZipLabel(JLabel cityZipLabel) {
		this.cityZipLabel = cityZipLabel;
	}

	public JTextField getCityText() {
		return cityText;
	}

	public void setCityText(JTextField cityText) {
		this.cityText = cityText;
	}

	public JLabel getRegionCantonLabel() {
		return regionCantonLabel;
	}

	public void setRegionCantonLabel(JLabel regionCantonLabel) {
		this.regionCantonLabel = regionCantonLabel;
	}

	public JTextField getRegionText() {
		return regionText;
	}

	public void setRegionText(JTextField regionText) {
		this.regionText = regionText;
	}

	public JLabel getPhoneLabel() {
		return phoneLabel;
	}

	public void setPhoneLabel(JLabel phoneLabel) {
		this.phoneLabel = phoneLabel;
	}

	public JTextField getPhoneText() {
		return phoneText;
	}

	public void setPhoneText(JTextField phoneText) {
		this.phoneText = phoneText;
	}

	public JCheckBox getCantonCheckBox() {
		return cantonCheckBox;
	}

	/**
	 * @return the selectedItems
	 */
	public Object[] getSelectedItems() {
		return selectedItems;
	}


	/**
	 * @param selectedItems the selectedItems to set
	 */
	public void setSelectedItems(Object[] selectedItems) {
		// The array is kept as given, not copied.
		this.selectedItems = selectedItems;
		// A null selection leaves the region text untouched; the cancel path clears that text
		// itself before passing null.
		if(this.selectedItems!=null)
		{
			StringBuilder cantonsBuild=new StringBuilder();
			// Each item is written with a trailing semicolon, so {"A","B"} becomes "A;B;" and an
			// empty array gives an empty field.
			for(int i=0;i<this.selectedItems.length;i++)
			{
				cantonsBuild.append(this.selectedItems[i]+";");
			}

			this.regionText.setText(cantonsBuild.toString());
		}
		
	}
}
