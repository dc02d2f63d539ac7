/*
 * Saves and restores the bounds of one component under its name as a preferences entry. All
 * instances share the static map in Encoder, so one save string holds the bounds of every named
 * component. Opening the panel copies the current bounds into the map and marks the container
 * changed. getSaveString encodes the whole map with XMLCoder, and onNewSaveString decodes it and
 * applies the stored bounds.
 */
package de.pellerio.mst.libs.framework.mstapp.util.gui;

import de.pellerio.mst.libs.framework.mstapp.logging.Logger;
import de.pellerio.mst.libs.framework.mstapp.preferences.IPrefContainer;
import de.pellerio.mst.libs.framework.mstapp.preferences.IPreferences;
import de.pellerio.mst.libs.framework.mstapp.preferences.PrefSpeicherMode;
import de.pellerio.mst.libs.framework.mstapp.preferences.helper.APrefClientPanel;
import de.pellerio.mst.libs.framework.mstapp.preferences.helper.APreferences;
import de.pellerio.mst.libs.framework.mstapp.util.xml.XMLCoder;

import java.awt.Component;
import java.awt.Rectangle;
import java.util.HashMap;
import java.util.Map;

public class PrefPosition extends APreferences {

	private static final String TITLE = "Programm Position und Größe";

	private static final String[] KEYWORDS = { "Position", "Größe", "Resize" };

	private final Component component;

	/** Wegen der Assoziation der Bounds mit den konkreten Fenster mit Namen */
	private final String name;

	public PrefPosition(String name, Component component, IPreferences parent) {
		super(name.trim() + " " + TITLE, parent, KEYWORDS);
		// The trimmed name is used in the title, but the untrimmed one is the map key; a null name
		// already fails at trim() above.
		if (component == null) throw new NullPointerException("Die component darf nicht null sein.");
		this.component = component;
		this.name = name;
	}

	@Override
	public APrefClientPanel createPrefClientPanel(IPrefContainer prefContainer) {
		// Snapshots the current bounds just before the panel is created, so a save stores the size
		// the window has now.
		Encoder.setRectangle(name, component);
		return new PrefPositionPanel(component, prefContainer);
	}

	@Override
	public void onNewSaveString(String saveString) {
		Encoder.decode(saveString);
		// A name missing from the map yields the current bounds, so setBounds then leaves the
		// component unchanged.
		Rectangle rectangle = Encoder.getRectangle(name, component);
		component.setBounds(rectangle);
	}

	private class PrefPositionPanel extends APrefClientPanel {

		private static final long serialVersionUID = 1L;

		public PrefPositionPanel(Component component, IPrefContainer prefContainer) {
			super(prefContainer);
			// Marks the container changed at once so the snapshot is saved without any edit in the
			// panel.
			prefContainer.setChanged(true);
		}

		@Override
		public void onDispose() {
		}

		@Override
		public String getSaveString() {
			return Encoder.encode();
		}

		@Override
		public PrefSpeicherMode getSpeicherMode() {
			return PrefSpeicherMode.APPLOCAL;
		}

		@Override
		public void onReset() {
		}

		@Override
		public void onSet() throws Exception {
		}
	}

	private static class Encoder {

		private static Map<String, Rectangle> map = new HashMap<String, Rectangle>();

		static void decode(String saveString) {
			final String msgPref = "PrefPosition: Kann den gespeicherten Wert" + "nicht dekodieren. Ignorier ihn.";
			final String msgSuff = " Original String: '" + saveString + "'";
			try {
				Object object = XMLCoder.stringToBean(saveString);
				// A decoded value that is not a Map, or a parse failure, is logged and the
				// previous map is kept.
				if (!(object instanceof Map)) {
					String msg = msgPref + " Erwarte ein Objekt vom Typ Map." + msgSuff;
					Logger.SWFW.warn(msg);
					return;
				}
				// Unchecked cast: values that are not Rectangle surface in getRectangle, whose
				// catch then falls back to the current bounds.
				map = (Map<String, Rectangle>) object;
			} catch (Exception e) {
				String msg = msgPref + msgSuff;
				Logger.SWFW.warn(msg, e);
			}
		}

		static void setRectangle(String name, Component component) {
			map.put(name, component.getBounds());
		}

		/** @return Objekt, welches gespeichert werden kann */
		static String encode() {
			Map<String, Rectangle> map = Encoder.map;
			return XMLCoder.beanToStringStripped(map);
		}

		static Rectangle getRectangle(String name, Component component) {
			try {
				Rectangle rectangle = map.get(name);
				return rectangle == null ? component.getBounds() : rectangle;
			} catch (Exception e) {
				String msg = "PrefPosition.Encoder: Problem mit Rectangle von '" + name + "'.";
				Logger.SWFW.warn(msg, e);
				return component.getBounds();
			}
		}
	}
}
