/*
 * Static helpers for Swing code: fonts built from one family and base size, buttons and icons
 * loaded as class-path resources below /resources/, a check box with a pale-yellow tooltip, a
 * titled border, a cursor set on a whole window, and two entry points that delegate a busy
 * indication to __LongActionIndication. createImageButton builds on createImageIcon, and when that
 * returns null for a missing resource the button gets no icon.
 */
package de.pellerio.mst.libs.framework.mstapp.util.gui;

import de.pellerio.mst.libs.framework.mstapp.logging.Logger;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionListener;
import java.net.URL;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JToolTip;
import javax.swing.border.TitledBorder;

/**
 * Einige Static-Methoden, um die Arbeit mit GUIs zu vereinfachen
 */
public class GUIFactory {
	
	public static final String FONTFAMILY = "Dialog"; //$NON-NLS-1$

	public static final String FONTFAMILY_MONOSPACED = "Monospaced"; //$NON-NLS-1$

	public static final int BASE_FONT_SIZE = 12;
	
	/**
	 * Always throws, so the class is used only through its static members.
	 */
	public GUIFactory() {
		final String msg = "THE 'GUIFactory' IS A PURE STATIC CLASS: CAN NOT INSTANCIATE OBJECTS."; //$NON-NLS-1$
		throw new IllegalStateException(msg);
	}
	
	/**
	 * Fuehrt runnable in einem eigenen Thread aus und zeigt dabei einen Busy-Dialog an.
	 * 
	 * @param refCmp dient zum Ermitteln des Fensters, ueber dem der Busy-Dialog gezeichnet werden soll
	 */
	public static Thread runInExtraThread_showingBusyDialog(final Runnable runnable, final Component refCmp, final String title, final boolean modal) {
		__LongActionIndication lai = new __LongActionIndication();
		return lai.runInExtraThread_showingBusyDialog(runnable,refCmp, title, modal);
	}
	
	public static JDialog createAndShowLongActionDialog(final JFrame owner, final String title, final boolean modal) {
		return new __LongActionIndication().show(owner,title, modal);
	}

	public static Font createButtonFont() {
		return new Font(FONTFAMILY, Font.PLAIN, BASE_FONT_SIZE);
	}

	public static Font createHeaderFont() {
		return new Font(FONTFAMILY, Font.BOLD, 14);
	}

	public static Font createFixedWidthFont() {
		return new Font(FONTFAMILY_MONOSPACED, Font.PLAIN, BASE_FONT_SIZE);
	}

	/**
	 * Keeps the name and size and replaces only the style, e.g. 12-point Dialog with Font.BOLD
	 * gives 12-point bold Dialog.
	 */
	public static Font createFont(final Font font, final int style) {
		return new Font(font.getName(), style, font.getSize());
	}

	public static JButton createImageButton(final String fileName, final String tooltip, final ActionListener listener, Class<?> classFromJar) {
		final JButton button = new JButton();
		button.setFont(createButtonFont());

		final ImageIcon imageIcon = createImageIcon(fileName, tooltip, classFromJar);
		// Without an icon the button keeps its default size; with one, preferred, minimum and
		// maximum size are all pinned to it, so a 24x24 image gives a 24x24 button that layouts
		// cannot stretch.
		if (imageIcon != null) {
			button.setIcon(imageIcon);
			final int iWidth = imageIcon.getIconWidth();
			final int iHeight = imageIcon.getIconHeight();
			final Dimension size = new Dimension(iWidth, iHeight);
			button.setPreferredSize(size);
			button.setMinimumSize(size);
			button.setMaximumSize(size);
		}
		button.setToolTipText(tooltip);

		button.addActionListener(listener);
		return button;
	}

	public static ImageIcon createImageIcon(final String fileName, final String toolTip, Class<?> classFromJar) {
		// The leading slash makes the path absolute, so 'save.png' resolves to /resources/save.png
		// whatever package the lookup class is in.
		final String resourceLocation = "/resources/" + fileName; //$NON-NLS-1$

		// A null classFromJar falls back to GUIFactory's own class for the lookup.
		Class<?> clazz = classFromJar == null ? GUIFactory.class : classFromJar;
		URL resource = clazz.getResource(resourceLocation);
		// A missing resource is logged as a warning and reported as null, not as an exception.
		if (resource == null) {
			Logger.SWFW.warn("GUIFactory.createImageIcon" + " kann das Image nicht laden" + " von: '" + resourceLocation + "'.");
			return null;
		}
		return new ImageIcon(resource, toolTip);
	}

	public static ImageIcon createImageIcon(final String fileName, Class<?> classFromJar) {
		return createImageIcon(fileName, "", classFromJar); //$NON-NLS-1$
	}

	public static JCheckBox createCheckBoxWithTooltip() {
		JCheckBox cb = new JCheckBox() {
			private static final long serialVersionUID = 1L;

			/**
			 * Der Tooltip wird heller eingefaerbt.
			 */
			@Override
			public JToolTip createToolTip() {
				JToolTip tip = super.createToolTip();
				tip.setBackground(new Color(255, 255, 200));
				tip.setForeground(Color.black);
				return tip;
			}
		};
		return cb;
	}

	public static TitledBorder createTitledBorder(final String text) {
		return BorderFactory
				.createTitledBorder(null, text, TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, new Font("Dialog", Font.BOLD, 12),
						new Color(51, 51, 51));
	}

	/**
	 * Setzt den Cursor am obersten Parent von cmp (z.B. den HOURGLASS-Cursor am ganzen Fenster).
	 * 
	 * @return der bisherige Cursor
	 */
	public static Cursor setCursor(Cursor newCursor, Component cmp) {
		// The cursor is set on the outermost ancestor so it shows over the whole window; the
		// returned old cursor lets the caller restore it.
		Component topParentCmp = getTopParentCmp(cmp);
		Cursor oldCursor = topParentCmp.getCursor();
		topParentCmp.setCursor(newCursor);
		return oldCursor;
	}

	/**
	 * Geht so lange hoch von cmp, bis parent null ist.
	 */
	public static Component getTopParentCmp(Component cmp) {
		// Recurses until getParent() is null and returns that last component; cmp itself must not
		// be null.
		Container parent = cmp.getParent();
		return parent == null ? cmp : getTopParentCmp(parent);
	}

}
