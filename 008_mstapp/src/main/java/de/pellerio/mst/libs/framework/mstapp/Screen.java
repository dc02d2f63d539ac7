/*
 * Fixed window placements, computed once from the reference screen size that ScreenIni holds when
 * this class is first loaded. Each placement is a Screen with a name, an index and bounds, and
 * every constructed Screen registers itself by index in a static map that getValues reads. The
 * tiles leave a header band at the top and a taskbar band at the bottom, and center places a
 * window inside that same usable area.
 */
package de.pellerio.mst.libs.framework.mstapp;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.Window;
import java.util.HashMap;
import java.util.Map;

/**
 * Definiert verschiedene Konstenten für das Fenster layout auf dem Bildschirm<br>
 */
public final class Screen {
	/**
	 * Referenz-Bildschirmgröße, nach der die Fenster angeordnet werden.<br>
	 */
	private static final Dimension DIMENSION = ScreenIni.getReferenceScreenSize();

	/**
	 * The usable area is the reference height minus these two bands. With the default 1280 x 1024
	 * reference, HEIGHT is 1024 - 41 - 28 = 955, HALF_WIDTH is 640 and HALF_HEIGHT is 477, because
	 * integer division drops the odd pixel. All of these are fixed at class load, so a later
	 * ScreenIni setter call does not move existing placements.
	 */
	private static final int HEADER_HEIGHT = 41;
	private static final int TASKBAR_HEIGHT = 28;
	private static final int WIDTH = DIMENSION.width;
	private static final int HEIGHT = DIMENSION.height - HEADER_HEIGHT - TASKBAR_HEIGHT;
	private static final int HALF_WIDTH = WIDTH / 2;
	private static final int HALF_HEIGHT = HEIGHT / 2;

	/**
	 * This map must stay declared before every Screen constant in this class, because the
	 * constructor puts into it; if it were declared later, it would still be null when FULL_SCREEN
	 * is built. A repeated index replaces the earlier entry.
	 */
	private static final Map<Integer, Screen> values = new HashMap<Integer, Screen>(10);

	/**
	 * Konstanten welche die Fenstergrößen wiederspiegeln<br>
	 */
	public static final class HALF {
		/**
		 * Lower tiles start at HALF_HEIGHT + HEADER_HEIGHT, so both halves stack under the header
		 * band: with defaults they sit at y 41 and y 518, each 477 high.
		 */
		public static final Screen UPPER = new Screen("UPPER_HALF", 1, 0, HEADER_HEIGHT, WIDTH, HALF_HEIGHT);
		public static final Screen LOWER = new Screen("LOWER_HALF", 2, 0, HALF_HEIGHT + HEADER_HEIGHT, WIDTH, HALF_HEIGHT);
		public static final Screen LEFT = new Screen("LEFT_HALF", 3, 0, HEADER_HEIGHT, HALF_WIDTH, HEIGHT);
		public static final Screen RIGHT = new Screen("RIGHT_HALF", 4, HALF_WIDTH, HEADER_HEIGHT, HALF_WIDTH, HEIGHT);
		private HALF(){};
	}

	/**
	 * Konstanten welche die Fenstergrößen wiederspiegeln<br>
	 */
	public static final class QUARTER {
		public static final Screen TOP_LEFT = new Screen("TOP_LEFT", 5, 0, HEADER_HEIGHT, HALF_WIDTH, HALF_HEIGHT);
		public static final Screen TOP_RIGHT = new Screen("TOP_RIGHT", 6, HALF_WIDTH, HEADER_HEIGHT, HALF_WIDTH, HALF_HEIGHT);
		public static final Screen BOTTOM_LEFT = new Screen("BOTTOM_LEFT", 7, 0, HALF_HEIGHT + HEADER_HEIGHT, HALF_WIDTH, HALF_HEIGHT);
		public static final Screen BOTTOM_RIGHT = new Screen("BOTTOM_RIGHT", 8, HALF_WIDTH, HALF_HEIGHT + HEADER_HEIGHT, HALF_WIDTH, HALF_HEIGHT);
		private QUARTER(){};
	}

	/**
	 * Konstanten welche die Fenstergrößen wiederspiegeln<br>
	 */
	public static final class SERVER {
		public static final int ICON_SIZE = WIDTH / 7;
		public static final int NORMAL_WIDTH = 640;
		public static final int NORMAL_HEIGHT = 530;
		public static final int SERVICE_WIDTH = 515;
		public static final int SERVICE_HEIGHT = 770;

		public static final Rectangle calcIconRectangle(int serverNo) {
		    int line = (serverNo - 1) / 7;
		    int positionInLine = (serverNo - 1) - (line * 7);
		    int x = ICON_SIZE * positionInLine;
		    int y = ICON_SIZE * line;
		    return new Rectangle(x, y, ICON_SIZE, ICON_SIZE);
		}
		public static final Rectangle calcServiceRectangle(int xtraServiceWidth, int xtraServiceHeight) {
			return new Rectangle(0, 0, SERVICE_WIDTH + xtraServiceWidth, SERVICE_HEIGHT + xtraServiceHeight);
		}	
		public static final Rectangle calcNormalRectangle() {
			return new Rectangle(0, 0, NORMAL_WIDTH, NORMAL_HEIGHT);
		}
		private SERVER(){};
	}
	
	public static final Screen FULL_SCREEN = new Screen("FULL_SCREEN", 0, 0, HEADER_HEIGHT, WIDTH, HEIGHT);
	@Deprecated
	public static final Screen[] VALUES = new Screen[] { 
		FULL_SCREEN, HALF.UPPER, HALF.LOWER, HALF.LEFT,
		HALF.RIGHT, QUARTER.TOP_LEFT, QUARTER.TOP_RIGHT,
		QUARTER.BOTTOM_LEFT, QUARTER.BOTTOM_RIGHT };

	public final String name;
	public final int index;
	public final int x;
	public final int y;
	public final int width;
	public final int height;

	/**
	 * Constructor for Screen<br>
	 * @param name_
	 * @param index_
	 * @param x_
	 * @param y_
	 * @param width_
	 * @param height_
	 */
	private Screen(final String name_, int index_, final int x_, final int y_, final int width_, final int height_) {
		this.name = name_;
		this.index = index_;
		this.x = x_;
		this.y = y_;
		this.width = width_;
		this.height = height_;
		// Because registration happens in the constructor, a Screen is in the map only once the
		// class holding its constant has been initialised.
		values.put(index, this);
	}

	/**
	 * 
	 * @param component
	 */
	public void setBoundsOnComponent(final Component component) {
		component.setBounds(x, y, width, height);
	}

	/**
	 * 
	 * @return Screen[]
	 */
	public final static Screen[] getValues() {
		// HashMap gives no order, so callers that need index order must sort the returned array.
		return values.values().toArray(new Screen[] { });
	}

	/**
	 * Zentriert Fenster auf dem Bildschirm
	 * <br>
	 * @param window
	 */
	public static void center(final Window window) {
		final int height = window.getHeight();
		final int width  = window.getWidth();
		// Centres the window inside the usable area while keeping its width and height. With
		// defaults, an 800 x 600 window gets x = (1280 - 800) / 2 = 240 and y = 41 + (955 - 600) /
		// 2 = 218.
		final int x = (FULL_SCREEN.width - width) / 2;
		// Vertikale mitte + die Höhe der Titelleiste
		final int y = Screen.HEADER_HEIGHT +  ((FULL_SCREEN.height - height) / 2);
		window.setBounds(x, y, width, height);
	}

	/**
	 * 
	 * @return int
	 */
	public static int getHEADER_HEIGHT() {
		return HEADER_HEIGHT;
	}

}
