/*
 * A dialog that shows HTML, either loaded from a URI or given as a string, in a read-only editor
 * pane above a close button. The two static factories build the pane, wrap it in a modal dialog
 * and place it relative to a component. In both kinds of pane, clicking a link passes the link's
 * text to HelpMgr.show instead of navigating inside the pane. If loading a URI fails, a warning is
 * logged and a pane showing the error text is used instead. Protected constructors let subclasses
 * put any component in the centre and choose the modality.
 */
package de.pellerio.mst.libs.framework.mstapp.util.gui;

import de.pellerio.mst.libs.framework.mstapp.Screen;
import de.pellerio.mst.libs.framework.mstapp.hilfe.HelpMgr;
import de.pellerio.mst.libs.framework.mstapp.logging.Logger;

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
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

public class DialogShowingHTML extends JDialogWithCloseOnEscape {
	private static final long serialVersionUID = 1L;
   
   
   /**
    * Loading happens here, before the dialog exists; a failed load still yields a dialog showing
    * the error text.
    */
   public static DialogShowingHTML createDialogShowingURI( Component cmp, String title, String sUri ) {
      return createDialog( cmp, title, createEditorPaneFromSURI(sUri) );
   }

   public static DialogShowingHTML createDialogShowingHTML( Component cmp, String title, String sHTML ) {
      return createDialog( cmp, title, createEditorPaneFromSHTML(sHTML) );
   }
   
   private static DialogShowingHTML createDialog( Component cmp, String title, JEditorPane editorPane ) {
      DialogShowingHTML dialog= new DialogShowingHTML( title, editorPane );
      // Runs after the constructor has set bounds and centered the dialog, so the final position
      // is relative to cmp.
      dialog.setLocationRelativeTo( cmp );
      return dialog;
   }

	
	
	/**
	 * JEditorPane(String) loads the page at construction, which is where the IOException comes
	 * from.
	 */
	protected static JEditorPane createEditorPaneFromSURI( String sUri ) {
		try {
			JEditorPane editorPane = new JEditorPane( sUri );
			editorPane.setEditable( false );
			editorPane.addHyperlinkListener( new HyperlinkListener() {
				public void hyperlinkUpdate( HyperlinkEvent evt ) {
					// Only clicks count; hover enter and exit events are ignored.
					if (evt.getEventType() != HyperlinkEvent.EventType.ACTIVATED)
						return;
					// getDescription gives the href text as written, which also works for relative
					// links that cannot form a URL.
					String sUri= evt.getDescription();
					HelpMgr.show( sUri );
				}
			});
			// Logged only after the page has loaded successfully.
			Logger.SWFW.info( "Öffne Link: '" + sUri + "'.");
			editorPane.setToolTipText( "Link: " + sUri );
			return editorPane;
		} catch (IOException e) {
			String msg= "Kann nicht erzeugen: '" + sUri +"'";
			Logger.SWFW.warn( msg );
			// The error message is shown as HTML text, so the caller still gets a usable pane.
			return createEditorPaneFromSHTML( msg );
		}
	}
   
   
   private static JEditorPane createEditorPaneFromSHTML( String sHTML ) {
      JEditorPane editorPane= 
         new JEditorPane( "text/html", sHTML );
      editorPane.setEditable( false );
      editorPane.addHyperlinkListener( new HyperlinkListener() {
         public void hyperlinkUpdate( HyperlinkEvent evt ) {
            if (evt.getEventType() != HyperlinkEvent.EventType.ACTIVATED)
               return;
            String sUri = evt.getDescription();
            HelpMgr.show( sUri );
          }
      });
      return editorPane;
   }

	
   
   /**
    * Standardkonstruktor
    * @param title  Der Fenstertitel.
    * @param centralCmp  Die mittlere Komponente (oberhalb der Buttonleiste).
    * @param modal  Gleich true, wenn das Dialogfenster die Applikasation blockiert.
    */
	protected DialogShowingHTML( String title, Component centralCmp, boolean modal ) {
      // No owner frame; the title passed here is set again on the next line.
      super((JFrame)null,title,modal);
      setTitle( title );
      // Bounds are set first and centering runs afterwards on the dialog.
      Screen.QUARTER.BOTTOM_LEFT.setBoundsOnComponent( this );
      Screen.center( this );
      
      // Components go directly into the root pane, whose layout is replaced, not into the content
      // pane.
      Container pane= getRootPane();
      pane.setLayout( new BorderLayout() );
      pane.add( centralCmp, BorderLayout.CENTER );
      pane.add( createButtonPanel(), BorderLayout.SOUTH );
	}

   
   /**
    * Standardkonstruktor
    * @param title  Der Fenstertitel.
    * @param centralCmp  Die mittlere Komponente (oberhalb der Buttonleiste).
    */
   protected DialogShowingHTML( String title, Component centralCmp ) {
      this( title, centralCmp, false );
   }
	
   
   
   /**
	 * Standardkonstruktor
	 * @param title  Der Fenstertitel.
	 * @param editorPane
	 */
	private DialogShowingHTML( String title, JEditorPane editorPane ) {
	   // Dialogs built by the factories are always modal.
	   super((JFrame)null,title,true);
      setTitle( title );
      Screen.QUARTER.BOTTOM_LEFT.setBoundsOnComponent( this );
      Screen.center( this );
      // A vertical box puts the scrolling editor above the button bar.
      getRootPane().setLayout( new BoxLayout( getRootPane(), BoxLayout.Y_AXIS ) );
      getRootPane().add( createEditorPanel( editorPane ) );
      getRootPane().add( createButtonPanel() );
	}
	
	private JPanel createEditorPanel(JEditorPane jep) {
      JPanel panel = new JPanel( new BorderLayout() );
	   // Scroll bars appear only when the HTML is larger than the view.
	   JScrollPane scrollPane = new JScrollPane( jep,
            JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
            JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED );
      panel.add( scrollPane, BorderLayout.CENTER );
      return panel;
   }
	
	
	private Component createButtonPanel() {
	   JPanel pnlBtn = new JPanel();
	   pnlBtn.setLayout( new BoxLayout( pnlBtn, BoxLayout.X_AXIS ) );
	   // Alignment 1 places the bar and its button at the right within the vertical box.
	   pnlBtn.setAlignmentX( 1f );
      JButton btn= new JButton( "Schliessen (Zurück)" );
	   btn.setAlignmentX( 1f );
	   btn.addActionListener( new ActionListener() {
	      public void actionPerformed(ActionEvent e) {
	         // Disposing releases the dialog; for a modal dialog this also returns control to the
	         // code that showed it.
	         DialogShowingHTML.this.dispose();
	      }
	   });
	   pnlBtn.add( btn );
      return pnlBtn;
	}

}
