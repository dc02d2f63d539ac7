package de.pellerio.mst.libs.framework.mstapp.util.gui;

import java.awt.FlowLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

/**
 * Reiterkopf einer {@link JTabbedPane}: zeigt den Titel des Reiters und einen Knopf, der den Reiter
 * schliesst.
 */
public class JTabbedPaneButton extends JPanel {

	private static final long serialVersionUID = 1L;

	private final JTabbedPane pane;

	/**
	 * The pane must be the one this header is installed in with setTabComponentAt. Until then, or
	 * once its tab is gone, the index is -1, so the title reads empty and the button does nothing.
	 */
	public JTabbedPaneButton(final JTabbedPane pane) {
		super(new FlowLayout(FlowLayout.LEFT, 0, 0));
		this.pane = pane;
		setOpaque(false);

		// Der Titel wird bei jedem Zeichnen vom Reiter gelesen, zu dem dieser Kopf gehoert.
		JLabel label = new JLabel() {
			private static final long serialVersionUID = 1L;

			@Override
			public String getText() {
				// The index is looked up on every call rather than stored, because removing or
				// inserting other tabs shifts it.
				int i = pane.indexOfTabComponent(JTabbedPaneButton.this);
				return i == -1 ? "" : pane.getTitleAt(i);
			}
		};
		label.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 5));
		add(label);

		JButton button = new JButton("x");
		button.setToolTipText("Reiter schliessen");
		button.setMargin(new Insets(0, 2, 0, 2));
		// A click on the non-focusable button leaves keyboard focus where it was.
		button.setFocusable(false);
		button.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// A second click, or one after the tab was removed elsewhere, finds -1 and removes
				// nothing.
				int i = pane.indexOfTabComponent(JTabbedPaneButton.this);
				if (i != -1) {
					pane.removeTabAt(i);
				}
			}
		});
		add(button);
	}
}
