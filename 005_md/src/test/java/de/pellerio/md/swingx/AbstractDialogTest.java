/*
 * Builds a small dialog subclass and checks what AbstractDialog sets up from the default
 * application bundle: the button texts and the cancel mnemonic, a disabled finish button, and the
 * sizes of the header and error icons. It also checks that a dynamic action reaches a method of
 * the dialog by name, and which option the cancel button selects.
 */
package de.pellerio.md.swingx;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Component;
import java.awt.event.ActionEvent;

import org.junit.jupiter.api.Test;

class AbstractDialogTest
{
	static class NumberDialog extends AbstractDialog
	{
		private static final long serialVersionUID = 1L;

		ActionEvent pressed;

		/**
		 * The constructor calls createComponents and then createUI, so all buttons and icons exist
		 * before the test reads them.
		 */
		NumberDialog()
		{
			super(null, "Number", false);
			createComponents();
			createUI();
		}

		@Override
		protected Component createMainPanel()
		{
			return new JTextFieldInt(5, 0, 10, 4);
		}

		@Override
		public void resetStaticValues()
		{
		}

		@Override
		protected String getIconLocation()
		{
			return "/de/pellerio/md/swingx/icons/warn.png";
		}

		/**
		 * This is the target of the dynamic action "pressed". The action map calls it by name with
		 * the event, and it keeps the event for the assertSame below.
		 */
		void pressed(ActionEvent e)
		{
			pressed = e;
		}
	}

	@Test
	void dialogBuildsFromTheDefaultApplicationBundle()
	{
		NumberDialog dialog = new NumberDialog();
		try
		{
			assertEquals("Cancel", dialog.cancelButton.getText());
			assertEquals('C', dialog.cancelButton.getMnemonic());
			assertEquals("Finish", dialog.finishButton.getText());
			assertFalse(dialog.finishButton.isEnabled());
			// The header icon is checked at width 36, while the error icon stays at 16.
			assertEquals(36, dialog.iconLabel.getIcon().getIconWidth(), "header icon scaled to 36");
			assertEquals(16, dialog.errorIcon.getIconWidth());

			dialog.actionMap.putDynamicAction("pressed", ActionEvent.class);
			ActionEvent event = new ActionEvent(dialog, ActionEvent.ACTION_PERFORMED, "pressed");
			dialog.actionMap.get("pressed").actionPerformed(event);
			assertSame(event, dialog.pressed);

			dialog.cancelButton.doClick();
			// After clicking cancel, getSelectedOption returns 2.
			assertEquals(2, dialog.getSelectedOption());
		}
		finally
		{
			// Dispose runs in finally, so the window is released even when an assertion fails.
			dialog.dispose();
		}
	}
}
