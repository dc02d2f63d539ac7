package DalsaBex.dcutil.dcswingutil;

import JalveZo.DOOCSComponent;

import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

/**
 * The context menu of a component: the menu items added, shown on the popup trigger while the
 * component is in run mode.
 */
public class ComponentPopupManager {

    private final JPopupMenu popup = new JPopupMenu();

    public void addMenuComponents(JMenuItem item) {
        popup.add(item);
    }

    /** Shows the menu on c's popup trigger (in run mode when c is a DOOCSComponent). */
    public void install(Component c) {
        c.addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent e) {
                // Both press and release are checked, because the popup trigger comes on either
                // one depending on the platform.
                show(e);
            }

            @Override
            public void mouseReleased(MouseEvent e) {
                show(e);
            }

            private void show(MouseEvent e) {
                // An empty menu is never shown. A component that is not a DOOCSComponent shows the
                // menu in any mode.
                if (e.isPopupTrigger() && popup.getComponentCount() > 0
                        && (!(c instanceof DOOCSComponent) || ((DOOCSComponent) c).isRunMode())) {
                    popup.show(c, e.getX(), e.getY());
                }
            }
        });
    }
}
