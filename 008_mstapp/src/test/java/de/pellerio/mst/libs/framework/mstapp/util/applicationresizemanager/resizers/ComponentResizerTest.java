/*
 * Checks ComponentResizer on the event thread. At the frame size it was created with, a 12-point
 * label font must stay 12. After the frame doubles in both directions, the font must double to 24.
 */
package de.pellerio.mst.libs.framework.mstapp.util.applicationresizemanager.resizers;

import static org.junit.jupiter.api.Assertions.assertEquals;

import de.pellerio.mst.libs.framework.mstapp.util.applicationresizemanager.managers.ApplicationResizeManager;

import java.awt.Font;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

class ComponentResizerTest {

	@Test
	void fontsKeepTheirSizeAtTheReferenceSizeAndFollowAnEvenZoom() throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			JFrame frame = new JFrame();
			frame.setSize(400, 300);
			ApplicationResizeManager manager = new ApplicationResizeManager(frame);
			JLabel label = new JLabel("Text");
			label.setFont(new Font(Font.DIALOG, Font.PLAIN, 12));
			ComponentResizer resizer = new ComponentResizer(frame, label, manager);

			// At 400x300, the size the frame had when the resizer was built, the font must stay
			// 12.
			resizer.resizeComponent();
			assertEquals(12, label.getFont().getSize());

			// Width and height both double, from 400x300 to 800x600, so the zoom is 2 in each
			// direction and 12 points become 24.
			frame.setSize(800, 600);
			resizer.resizeComponent();
			assertEquals(24, label.getFont().getSize());
			frame.dispose();
		});
	}
}
