/*
 * Extends AbstractDialog by supplying its hooks: the main panel with a numeric field and a
 * two-part status bar, an icon path, an empty static reset and a finish action that prints the
 * value. The constructor sets the inherited status text, builds the components and UI, enables
 * Finish and sizes the dialog. main creates the modal dialog on the event thread. setVisible
 * blocks until the dialog closes, after which the chosen option is printed and the dialog
 * disposed.
 */
import de.pellerio.md.swingx.AbstractDialog;
import de.pellerio.md.swingx.JTextFieldInt;
import de.pellerio.md.swingx.StatusBar;
import de.pellerio.md.swingx.StatusBarPanel;

import java.awt.BorderLayout;
import java.awt.Component;
import java.text.ParseException;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

/**
 * Example of 005_md: a dialog with a numeric field (0..100) and a status bar.
 * Type a number and press Finish; the value is printed. With an argument N the dialog closes
 * itself after N seconds (for runs without a user).
 */
public class NumberDialogExample extends AbstractDialog
{
	private JTextFieldInt field;

	NumberDialogExample()
	{
		// No owner, the title, and modal; being modal is what makes setVisible block in main.
		super(null, "Number (0..100)", true);
		statusText = "Enter a number between 0 and 100.";
		createComponents();
		createUI();
		// Finish is enabled from the start, so invalid text can be submitted too; onFinish reports
		// it.
		finishButton.setEnabled(true);
		pack();
		setLocationRelativeTo(null);
	}

	@Override
	protected Component createMainPanel()
	{
		field = new JTextFieldInt(42, 0, 100, 8);
		StatusBarPanel left = new StatusBarPanel();
		left.add(new JLabel("Right-click the field for Copy/Cut/Paste"));
		StatusBarPanel right = new StatusBarPanel();
		right.add(new JLabel("range 0..100"));

		JPanel panel = new JPanel(new BorderLayout(4, 4));
		panel.add(field, BorderLayout.NORTH);
		panel.add(new StatusBar(new StatusBarPanel[] { left, right }), BorderLayout.SOUTH);
		return panel;
	}

	@Override
	protected String getIconLocation()
	{
		return "/de/pellerio/md/swingx/icons/warn.png";
	}

	@Override
	public void resetStaticValues()
	{
	}

	@Override
	protected void onFinish()
	{
		// The parent's finish handling runs first; getValue then throws ParseException or
		// NumberFormatException for text that is no valid number.
		super.onFinish();
		try
		{
			System.out.println("value = " + field.getValue());
		}
		catch (ParseException | NumberFormatException e)
		{
			System.out.println("no valid value: " + e.getMessage());
		}
	}

	public static void main(String[] args) throws Exception
	{
		SwingUtilities.invokeAndWait(() -> {
			NumberDialogExample dialog = new NumberDialogExample();
			if (args.length > 0)
			{
				// The argument counts in seconds: 5 gives 5000 ms, after which Finish is clicked
				// once, since the timer does not repeat.
				Timer timer = new Timer(Integer.parseInt(args[0]) * 1000, e -> dialog.finishButton.doClick());
				timer.setRepeats(false);
				timer.start();
			}
			// Inside invokeAndWait the modal dialog runs its own event loop, so the timer still
			// fires while this call blocks.
			dialog.setVisible(true);
			System.out.println("selected option = " + dialog.getSelectedOption());
			dialog.dispose();
		});
	}
}
