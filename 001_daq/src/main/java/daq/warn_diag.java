/*
 * Shows a blocking message dialog whose title and icon come from a severity code: 1 gives a
 * warning, 2 gives an error, and anything else gives information.
 */
package daq;

import java.awt.Frame;

import javax.swing.JOptionPane;

public class warn_diag  {

    public warn_diag(Frame parent,boolean modal, String mes, int sev){

	String sevs;
	int sevss;
	switch(sev) {
	case 1:
			sevs = new String("WARNING");
			sevss = JOptionPane.WARNING_MESSAGE;
			break;
	case 2:
			sevs = new String("ERROR");
			sevss = JOptionPane.ERROR_MESSAGE;
			break;
	default:
			sevs = new String("INFO");
			sevss = JOptionPane.INFORMATION_MESSAGE;
			
	}

	// A single default option is offered, and the chosen result is not used.
	JOptionPane.showConfirmDialog(parent,mes,sevs,JOptionPane.DEFAULT_OPTION,sevss);

    }


}
