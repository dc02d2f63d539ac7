/*
 * Shows three radio buttons for debug levels 1 to 3 plus an "abspeichern?" check box, and serves
 * as the IPrefClient that applies the choice to the TineAnbindung connection. The constructor
 * reads the connection's current level, builds the widgets and selects the matching button. Each
 * button's listener moves the previous level into oldLevel and, on a real change, flags the
 * container as changed. onSet pushes debugLevel to the connection, onReset steps back to oldLevel,
 * getSaveString renders the level as key=value, and the check box chooses between local storage
 * and memory only.
 */
package de.pellerio.mst.libs.framework.mstapp.preferences.implementation.optionPanels;

import de.pellerio.mst.libs.framework.mstapp.MstApp;
import de.pellerio.mst.libs.framework.mstapp.logging.Logger;
import de.pellerio.mst.libs.framework.mstapp.preferences.IPrefClient;
import de.pellerio.mst.libs.framework.mstapp.preferences.IPrefContainer;
import de.pellerio.mst.libs.framework.mstapp.preferences.PrefSpeicherMode;
import de.pellerio.mst.libs.framework.mstapp.util.gui.GUIFactory;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.SwingConstants;
import javax.swing.border.TitledBorder;

@Deprecated
public class PrefDebugLevelPanel 
	extends JPanel
	implements IPrefClient {
	private static final long       serialVersionUID  = 4568663259196637290L;
	private JRadioButton            jRadioButton1     = null;
	private JRadioButton            jRadioButton2     = null;
	private JRadioButton            jRadioButton3     = null;
	private ButtonGroup             buttonGroup       = null;
	private JPanel                  jPnlDebugLevel    = null;
	private int debugLevel=1;
	private int oldLevel=1;
	private boolean isChanged=false;
	private IPrefContainer          prefContainer=null;
	private JCheckBox               jCheckBox = null;
	private MstApp.TineAnbindung tine=null;

	/*--------------------------------------------------------------------------------/
	/ Construction
	/--------------------------------------------------------------------------------*/

	public PrefDebugLevelPanel(MstApp.TineAnbindung mapper,  IPrefContainer prefContainer, int debugLevel) {
		this.tine=mapper;
		this.prefContainer=prefContainer;
		// The starting level comes from the connection, so the panel opens on its live value.
		this.debugLevel=tine.getDebugLevel();
		initialize();
	}

	private JRadioButton getJRadioButton1() {
		if(jRadioButton1 == null) {
			jRadioButton1 = new JRadioButton();
			jRadioButton1.setFont(GUIFactory.createButtonFont());
			jRadioButton1.setText(      "Debug Level 1");
			// Button 1 starts selected; initialize then moves the selection when the connection's
			// level is 2 or 3.
			jRadioButton1.setSelected(true);
			jRadioButton1.addActionListener(new ActionListener() { 
				public void actionPerformed(ActionEvent e) {   
					oldLevel=debugLevel;
					debugLevel=1;
					Logger.SWFW.info("PrefDebugLevelPnl, actionPerformed(),RadioButton1 debugLevel="+debugLevel+",  oldLevel="+oldLevel);
					// Clicking the already selected button leaves oldLevel equal to debugLevel, so
					// nothing is flagged; a real change, say 1 to 3, sets isChanged and marks the
					// container.
					if(oldLevel!=debugLevel){
						isChanged=true;
						prefContainer.setChanged(isChanged);
					}
				}
			});
		}

		return jRadioButton1;
	}

	private JRadioButton getJRadioButton2() {
		if(jRadioButton2 == null) {
			jRadioButton2 = new JRadioButton();
			jRadioButton2.setFont(GUIFactory.createButtonFont());
			jRadioButton2.setText("DebugLevel 2");
			jRadioButton2.addActionListener(new ActionListener() { 
				public void actionPerformed(ActionEvent e) {  

					// Same bookkeeping as button 1, for level 2.
					oldLevel=debugLevel;
					debugLevel=2;
					Logger.SWFW.info("PrefDebugLevelPnl, actionPerformed(),RadioButton2 debugLevel="+debugLevel+",  oldLevel="+oldLevel);
					if(oldLevel!=debugLevel){
						isChanged=true;
						prefContainer.setChanged(isChanged);
					}
				}
			});

		}
		return jRadioButton2;
	}

	private JRadioButton getJRadioButton3() {
		if(jRadioButton3 == null) {
			jRadioButton3 = new JRadioButton();
			jRadioButton3.setFont(GUIFactory.createButtonFont());
			jRadioButton3.setText("Debug Level 3");
			jRadioButton3.addActionListener(new ActionListener() { 
				public void actionPerformed(ActionEvent e) {    
					// Same bookkeeping as button 1, for level 3.
					oldLevel=debugLevel;
					debugLevel=3;
					Logger.SWFW.info("PrefDebugLevelPnl, actionPerformed(),RadioButton3 debugLevel="+debugLevel+",  oldLevel="+oldLevel);
					if(oldLevel!=debugLevel){
						isChanged=true;
						prefContainer.setChanged(isChanged);
					}
				}
			});

		}
		return jRadioButton3;
	}

	private void initialize(){
		this.setSize(126, 200);
		// Building the level panel first creates all three buttons, so the group below wraps those
		// same instances.
		this.add(getJPnlDebugLevel(), null);
		buttonGroup = new ButtonGroup();
		buttonGroup.add(this.getJRadioButton1());
		buttonGroup.add(this.getJRadioButton2());
		buttonGroup.add(this.getJRadioButton3());
		// oldLevel starts equal to the current level so an immediate onReset changes nothing.
		oldLevel=debugLevel;
	Logger.SWFW.info("PrefDebugLevelPnl() debugLevel="+debugLevel+",  oldLevel="+oldLevel);
		// Selecting programmatically does not fire the buttons' action listeners, so the container
		// is not flagged as changed at startup.
		this.setButtonGroupSelectedValue(debugLevel);  // sets the active DebugLevel onto the Panel

	}

	private JPanel getJPnlDebugLevel(){

		if(jPnlDebugLevel == null) {
			jPnlDebugLevel = new JPanel();
			jPnlDebugLevel.setLayout(new BoxLayout(jPnlDebugLevel, BoxLayout.Y_AXIS));
			jPnlDebugLevel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createLineBorder(Color.gray, 1), "Debug Level w\u00e4hlen", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, new Font("Dialog", Font.BOLD, 13), null));
			Component vertGlue1=Box.createVerticalGlue() ;
			// A fixed 20-pixel gap above the buttons, while the glue below them takes spare height
			// and pushes the check box toward the bottom.
			Component vertGlue2=Box.createVerticalStrut(20);

			jPnlDebugLevel.add(vertGlue2);
			jPnlDebugLevel.add(getJRadioButton1());
			jPnlDebugLevel.add(getJRadioButton2());
			jPnlDebugLevel.add(getJRadioButton3());
			jPnlDebugLevel.add(vertGlue1);		
			jPnlDebugLevel.add(getJCheckBox());
			 jPnlDebugLevel.setPreferredSize(new Dimension(300, 200));

		}

		return jPnlDebugLevel;
	}

	public void setButtonGroupSelectedValue(int debugLevel) {

		// Values outside 1 to 3 leave the selection unchanged; the debugLevel field and the
		// changed flag are not touched here, since the parameter shadows the field and no listener
		// fires.
		switch (debugLevel) {
		case 1:
			getJRadioButton1().setSelected(true); 
			break;
		case 2: 
			getJRadioButton2().setSelected(true);
			break;
		case 3: 
			getJRadioButton3().setSelected(true);
			break;
		default: break;
		}
	}

	public String getSaveString() {
Logger.SWFW.info("PrefDebugLevelPnl getSaveString ");
			// For example level 2 gives "DebugLevel=2".
			return "DebugLevel=" + debugLevel;
	}
	
	public void onReset() {
		// oldLevel is the level before the latest click, not the opening one: starting at 1,
		// clicking 2 then 3 leaves oldLevel 2, so reset returns to 2.
		debugLevel = oldLevel;
Logger.SWFW.info("PrefDebugLevelPnl, onReset() debugLevel="+debugLevel+",  oldLevel="+oldLevel);
		this.setButtonGroupSelectedValue(debugLevel);
	}
	
	/**
	 * @throws Exception – if something went wrong during setting preferences
	 */
	public void onSet() 
	throws Exception {
Logger.SWFW.info("PrefDebugLevelPnl onSet "+debugLevel);
		// Only the connection's level is set here; the save string and storage mode are read
		// through the other IPrefClient methods.
		tine.setDebugLevel(debugLevel);
		
	}

	private JCheckBox getJCheckBox() {
		if(jCheckBox == null) {
			jCheckBox = new JCheckBox();
			jCheckBox.setHorizontalAlignment(SwingConstants.LEFT);
			jCheckBox.setPreferredSize(new Dimension(200, 21));
			jCheckBox.setText("abspeichern?");
			jCheckBox.setMaximumSize(new Dimension(200,24));
			jCheckBox.setMinimumSize(new Dimension(200,24));
			jCheckBox.setVerticalAlignment(SwingConstants.BOTTOM);
			// This second horizontal alignment call replaces the LEFT set above, so the box ends
			// up right-aligned.
			jCheckBox.setHorizontalAlignment(SwingConstants.RIGHT);
	}
		return jCheckBox;
	}

	public PrefSpeicherMode getSpeicherMode() {
		// Ticked means APPLOCAL, unticked MEMORYONLY; the box exists once the constructor has run
		// initialize.
		return jCheckBox.getModel().isSelected() ? PrefSpeicherMode.APPLOCAL : PrefSpeicherMode.MEMORYONLY;
	}
}
