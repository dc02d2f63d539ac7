/*
 * Checks that StatusBar.setPanels replaces the bar's children: a second call with one panel leaves
 * only that panel, not four.
 */
package de.pellerio.md.swingx;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Component;

import org.junit.jupiter.api.Test;

class StatusBarTest
{
	@Test
	void setPanelsReplacesTheShownPanels()
	{
		StatusBar bar = new StatusBar();
		StatusBarPanel[] panels = { new StatusBarPanel(), new StatusBarPanel(), new StatusBarPanel() };
		bar.setPanels(panels);
		assertArrayEquals(panels, bar.getComponents());
		StatusBarPanel[] fewer = { new StatusBarPanel() };
		bar.setPanels(fewer);
		assertArrayEquals(new Component[] { fewer[0] }, bar.getComponents());
	}
}
