/*
 * Opens a PrintDialogForm for a component as its picture, setting a default Maschine only when one
 * is given, then shows it with or without a title.
 */
package de.pellerio.mst.libs.framework.mstapp.io;

import de.pellerio.mst.libs.framework.mstapp.mode.Maschine;

import java.awt.Component;

public class Utilities {
	public static void printFromActionPerformed(Component myComponent, Maschine myMaschine, String title)
	{
		PrintDialogForm myPrinter = new PrintDialogForm();
		myPrinter.setPicture(myComponent);
		if(myMaschine != null)
		{
			myPrinter.setDefaultMaschine(myMaschine);
		}
		myPrinter.showdialog(title);
	}
	
	public static void printFromActionPerformed(Component myComponent, Maschine myMaschine)
	{
		PrintDialogForm myPrinter = new PrintDialogForm();
		myPrinter.setPicture(myComponent);
		if(myMaschine != null)
		{
			myPrinter.setDefaultMaschine(myMaschine);
		}
		myPrinter.showdialog();
	}
}
