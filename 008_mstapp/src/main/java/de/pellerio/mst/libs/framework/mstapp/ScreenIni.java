package de.pellerio.mst.libs.framework.mstapp;

import java.awt.Dimension;
import java.awt.Toolkit;

/**
 * Verwaltet die Referenz-Bildschirmgröße, nach der das Framework die Fenster anordnet.
 * Standardmäßig ist dies die BKR-Bildschirmgröße (1280 x 1024).
 */
public class ScreenIni {

	private static volatile Dimension referenceScreenSize;

	static {
		// The default size is set when the class loads, so Screen's static constants never see
		// null. Changing it later does not affect Screen, which reads the size once.
		ScreenIni.setReferenceScreenSizeToBKRScreenSize();
	}

	/**
	 * 
	 * @return Dimension
	 */
	public static Dimension getReferenceScreenSize() {
		return referenceScreenSize;
	}

	/**
	 * Setzt die ReferenceSize auf die BKR-Bildschirmgröße (1280 x 1024).
	 */
	public static void setReferenceScreenSizeToBKRScreenSize() {
		setReferenceScreenSize(new Dimension(1280, 1024));
	}

	/**
	 * Setzt die ReferenceSize auf die tatsächliche Bildschirmgröße.
	 */
	public static void setReferenceScreenSizeToTrueScreenSize() {
		setReferenceScreenSize(Toolkit.getDefaultToolkit().getScreenSize());
	}

	/**
	 * Setzt die ReferenceSize.
	 * 
	 * @param referenceScreenSize_ darf nicht null sein
	 */
	public static void setReferenceScreenSize(final Dimension referenceScreenSize_) {
		if (referenceScreenSize_ == null)
			throw new NullPointerException();
		ScreenIni.referenceScreenSize = referenceScreenSize_;
	}

}
