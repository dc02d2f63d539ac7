/*
 * A modal dialog that loads the page named by a URI string into a read-only JEditorPane, with a
 * close button below it. The constructor passes a null owner, then initialize sizes and centers
 * the window and stacks the scrollable content above the button row. Links activated inside the
 * page are not followed in the dialog. They are forwarded to HelpMgr.show, which opens them in the
 * desktop browser.
 */
package de.pellerio.mst.libs.framework.mstapp.hilfe;

import de.pellerio.mst.libs.framework.mstapp.Screen;
import de.pellerio.mst.libs.framework.mstapp.logging.Logger;
import de.pellerio.mst.libs.framework.mstapp.util.gui.JDialogWithCloseOnEscape;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

/** Realisiert den Dialog der die Hilfe weban in einem Framefenster anzeigt.
*/
@Deprecated

class DialogShowingURI extends JDialogWithCloseOnEscape{
	private static final long serialVersionUID = 1L;

	public DialogShowingURI(String title, String sUri) {
	// Erzeuge einen UNABHÄNGIGEN Frame der nur als modal Dialog operiert.
		super((JFrame)null, title, true);
		initialize(title, sUri);
	}

	private void initialize(String title, String sUri) {
		// Initialisiere den Dialog.
		setTitle(title);

		Screen.QUARTER.BOTTOM_LEFT.setBoundsOnComponent(this);
		Screen.center(this);

		// Baue den Inhalt des Dialoges.
		final Container pane = this.getContentPane();
		// Content and buttons are stacked vertically on the content pane.
		pane.setLayout(new BoxLayout(pane, BoxLayout.Y_AXIS));

		// Der Inhalt.
		pane.add(createContent(sUri));
		// Der Button Bereich.
		pane.add(createButtonPanel());

	}

	private Component createContent(String sUri){
		final JPanel panel = new JPanel(new BorderLayout());

		// ZEIGE den HTML
		JEditorPane editorPane;
		try {
			// The String constructor loads the page at sUri. If loading throws IOException, a
			// fallback pane shows the error text as HTML, so the dialog still opens with content.
			editorPane = new JEditorPane(sUri);
			Logger.SWFW.info("Öffne About/Info Link: '"+sUri+"'.");
		} catch (IOException e) {
			final String msg = "Kann nicht erzeugen: '"+sUri+"'";
			Logger.SWFW.warn(msg);
			editorPane = new JEditorPane("text/html", msg);
		}
		editorPane.setToolTipText("About (Info) Link: "+sUri);
		editorPane.setEditable(false);
		editorPane.addHyperlinkListener(new HyperlinkListener(){
			public void hyperlinkUpdate(HyperlinkEvent evt) {
				// Only activation counts; ENTERED and EXITED hover events return without action.
				if(evt.getEventType() != HyperlinkEvent.EventType.ACTIVATED){
					return;
				}
				// The description is the link target as written. HelpMgr.show turns it into a URI
				// and browses it; an unparsable string is only logged there.
				final String sUri = evt.getDescription();
				HelpMgr.show(sUri);
			}});
		final JScrollPane scrollPane = new JScrollPane(editorPane,
				ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED,
				ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		panel.add(scrollPane, BorderLayout.CENTER);
		return panel;
	}


	private Component createButtonPanel(){
		// Komponente für Schliess Button
		final JPanel panel = new JPanel();
		{
			panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));
			// Alignment 1.0 places the button row at the right edge within the content pane's
			// vertical BoxLayout.
			panel.setAlignmentX(1.0f);
			{
				final JButton button = new JButton("Schliessen (Zurück)");
				button.setAlignmentX(1.0f);
				button.addActionListener(new ActionListener(){
					public void actionPerformed(ActionEvent e) {
						// dispose hides the dialog and releases its window resources.
						dispose();
					}});
				panel.add(button);
			}
		}
		return panel;
	}
}
