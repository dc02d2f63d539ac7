/*
 * Draws the icon image scaled in proportion to how far a reference component has grown or shrunk
 * since the icon was first painted. The first paint fixes the reference position and the
 * component's size, and each later paint scales against that baseline.
 */
package de.pellerio.mst.libs.framework.mstapp.util.applicationresizemanager.resizers;

import de.pellerio.mst.libs.framework.mstapp.util.Convert;
import de.pellerio.mst.libs.framework.mstapp.util.applicationresizemanager.managers.ApplicationResizeManager;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.geom.AffineTransform;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.SwingConstants;

public class IconResizer extends ImageIcon {

	private static final long serialVersionUID = 1L;

	private Image myIconImage = null;
	private double myIconReferenceXPos = 0;
	private double myIconReferenceYPos = 0;

	private double myIconReferenceWidth = 0;
	private double myIconReferenceHeight = 0;

	/**
	 * The first paintIcon call clears this flag after capturing the baseline, and nothing sets it
	 * again, so the baseline stays fixed.
	 */
	private boolean firstTime = true;

	private Component myIconReferenceComponent = null;

	public IconResizer(ApplicationResizeManager applicationResizeManager,
			Component referenceComponent) {
		
		this.myIconReferenceComponent = referenceComponent;

		firstTime = true;
	}

	@Override
	public synchronized void paintIcon(Component component, Graphics graphics,
			int x, int y) {

		double myXScale = 1;
		double myYScale = 1;

		int myXPos = 0;
		int myYPos = 0;

		Graphics2D myGraphics2D = null;

		myGraphics2D = (Graphics2D) graphics;
		myIconImage = this.getImage();

		// the first paint defines the reference position and size
		if (this.firstTime) {

			myIconReferenceXPos = x;
			myIconReferenceYPos = y;

			myIconReferenceWidth = myIconReferenceComponent.getWidth();
			myIconReferenceHeight = myIconReferenceComponent.getHeight();
			firstTime = false;
		}

		// Example: a reference width of 200 and a current width of 300 give an x scale of 1.5. The
		// image is drawn at the stored reference position, which the scale transform also
		// multiplies.
		myXScale = myIconReferenceComponent.getWidth() / myIconReferenceWidth;
		myYScale = myIconReferenceComponent.getHeight() / myIconReferenceHeight;

		myXPos = Convert.toInt(Math.round(myIconReferenceXPos));
		myYPos = Convert.toInt(Math.round(myIconReferenceYPos));

		((JLabel) component).setVerticalAlignment(SwingConstants.TOP);

		// Saving and restoring the prior transform keeps the scaling out of later painting on the
		// same Graphics.
		AffineTransform myOldTransform = myGraphics2D.getTransform();
		myGraphics2D.transform(AffineTransform.getScaleInstance(myXScale,
				myYScale));
		myGraphics2D.drawImage(myIconImage, myXPos, myYPos, component);
		myGraphics2D.setTransform(myOldTransform);
	}
}
