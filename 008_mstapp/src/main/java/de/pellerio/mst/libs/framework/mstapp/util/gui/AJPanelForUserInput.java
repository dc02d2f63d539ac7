/*
 * Abstract base for input panels. Content goes in the centre of a BorderLayout, and the south area
 * holds four standard buttons. Subclasses implement onSet and onReset: OK and apply call onSet,
 * reset and cancel call onReset. OK and cancel then close the enclosing window, or hide the panel
 * if there is none, while apply and reset keep it open and disable the buttons again. The dirty
 * state is not a separate flag but the enabled state of OK, apply and reset: subclasses call
 * setDirty() on edits, and mightBeDirty() reads that state back.
 */
package de.pellerio.mst.libs.framework.mstapp.util.gui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.border.BevelBorder;

public abstract class AJPanelForUserInput extends JPanel {
   private static final long serialVersionUID = 1L;

   private final Window enclosingWindow;
   
   /**
    * These initialisers run before the constructor body sets enclosingWindow; that is harmless
    * because the listeners read it only when clicked.
    */
   private final JButton okButton= createOKButton();
   private final JButton applyButton= createAnwendenButton();
   private final JButton resetButton= createResetButton();
   private final JButton cancelButton= createCancelButton();

   /**
    * Cancel is left out, so it stays enabled whether or not there are changes.
    */
   private final JComponent[] dirtySensitiveComponents= { okButton, applyButton, resetButton };
   
   public AJPanelForUserInput( Window enclosingWindow ) {
      this.enclosingWindow= enclosingWindow;
      setLayout( new BorderLayout() );
      // Places the button bar explicitly in SOUTH; the single-argument add below is redirected to
      // CENTER.
      super.add( createPnlStdBtns(), BorderLayout.SOUTH );
      // The panel starts clean, with OK, apply and reset disabled until setDirty() is called.
      resetDirty();
   }
   
   public abstract void onSet( ActionEvent evt );
   public abstract void onReset( ActionEvent evt );

   /**
    * Redirects the plain add(Component) to the centre. BorderLayout holds one component per
    * region, so a second call replaces the first visually.
    */
   @Override
  public Component add( Component comp ) {
      super.add( comp, BorderLayout.CENTER );
      return comp;
   }
   
   public final void setDirty() {
      setDirty( true );
   }

   /**
    * Relies on OK being first in the array and on setDirty switching all three buttons together.
    */
   public final boolean mightBeDirty() {
      return dirtySensitiveComponents[0].isEnabled();
   }

   private final void resetDirty() {
      setDirty( false );
   }
   
   private final void setDirty( boolean isDirty ) {
      for (JComponent cmp : dirtySensitiveComponents) {
         cmp.setEnabled( isDirty );
      }
   }

   private final Window getEnclosingWindow() {
      return enclosingWindow;
   }

   private final JButton getOkButton() {
      return okButton;
   }

   private final JButton getApplyButton() {
      return applyButton;
   }

   private final JButton getResetButton() {
      return resetButton;
   }

   private final JButton getCancelButton() {
      return cancelButton;
   }

   
   private JButton createOKButton() {
      // onSet runs before dispose, so the subclass can still read its inputs.
      JButton but= new NiceButton( "OK", new ActionListener() {
         public void actionPerformed( ActionEvent evt ) {
            onSet( evt );
            dispose();
         }
      });
      return but;
   }
   
   private JButton createAnwendenButton() {
      // Applies changes without closing, then clears the dirty state.
      JButton but= new NiceButton( "anwenden", new ActionListener() {
         public void actionPerformed( ActionEvent evt ) {
            onSet( evt );
            resetDirty();
         }
      });
      return but;
   }
   
   private JButton createResetButton() {
      JButton but= new NiceButton( "zurücksetzen", new ActionListener() {
         public void actionPerformed( ActionEvent evt ) {
            onReset( evt );
            resetDirty();
         }
      });
      return but;
   }
   
   private JButton createCancelButton() {
      JButton but=new NiceButton( "abbrechen", new ActionListener() {
         public void actionPerformed( ActionEvent evt ) {
            // Cancel reverts through onReset before closing, giving the subclass a chance to
            // discard edits.
            onReset( evt );
            dispose();
         }
      });
      return but;
   }
   
   
   private JPanel createPnlStdBtns() {
      JPanel pnlStdBtns= new JPanel();
      pnlStdBtns.setLayout( new BoxLayout(pnlStdBtns, BoxLayout.X_AXIS) );
      // With the 25-pixel preferred button height, the strut is 50 pixels, which sets the bar's
      // minimum height.
      int prefHeight = 2*getOkButton().getPreferredSize().height;
      pnlStdBtns.add( Box.createVerticalStrut( prefHeight ) );
      // Cancel and reset sit on the left; the glue pushes apply and OK to the right edge.
      pnlStdBtns.add( getCancelButton() ); 
      pnlStdBtns.add( getResetButton() );
      pnlStdBtns.add( Box.createGlue() );
      pnlStdBtns.add( getApplyButton() );
      pnlStdBtns.add( getOkButton() );
      return pnlStdBtns;
   }
   

   /**
    * Closes the whole window when one was given, otherwise only hides this panel.
    */
   private void dispose() {
      if ( getEnclosingWindow() != null ) {
         getEnclosingWindow().dispose();
      } else { 
         setVisible( false );
      }
   }


   /**
    * Fixing preferred, minimum and maximum size at 85x25 stops BoxLayout from stretching the
    * buttons.
    */
   private class NiceButton extends JButton {
      private static final long serialVersionUID = 1L;
      
      public NiceButton( String text, ActionListener lst ){
         super();
         super.setText( text );
         super.addActionListener( lst );
         setBackground( new Color( 210, 210, 210 ) );
         setBorder(BorderFactory.createBevelBorder( BevelBorder.RAISED ));
         setFont( new Font( "Dialog", Font.BOLD, 12 ) );                 
         setPreferredSize( new Dimension( 85,25 ) );                     
         setMaximumSize  ( new Dimension( 85,25 ) );                     
         setMinimumSize  ( new Dimension( 85,25 ) );                                    
      }
   }

}
