/*
 * A JTabbedPane whose tabs each carry a CloseTabIcon, with titles padded by two trailing spaces.
 * Clicking inside the icon's bounds, or middle-clicking anywhere on a tab, passes that tab's index
 * to every close listener; the pane does not remove the tab itself. Mouse motion highlights the
 * icon under the pointer, and leaving the pane clears all highlights.
 */
package editor;

import editor.events.DOOCSCloseTabEvent;

import java.awt.Component;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.ArrayList;

import javax.swing.Icon;
import javax.swing.JTabbedPane;

public class JTabbedPaneWithCloseIcons extends JTabbedPane implements MouseListener, MouseMotionListener {

    public JTabbedPaneWithCloseIcons() {
        addMouseListener(this);
        addMouseMotionListener(this);
        closeTabListener = new ArrayList<>();
    }

    public void addTab(String title, Component component) {
        addTab(title, component, null, null);
    }

    public void addTab(String title, Component component, String tooltip) {
        addTab(title, component, null, tooltip);
    }

    public void addTab(String title, Component component, Icon extraIcon, String tooltip) {
        // Every tab added through these overloads gets a CloseTabIcon that starts unhighlighted.
        // The icon-reading handlers below cast to CloseTabIcon and need this to be so.
        super.addTab(title + "  ", new CloseTabIcon(extraIcon, false), component, tooltip);
    }

    public void setTitleAt(int index, String name) {
        // Padding here keeps renamed titles the same as titles set by addTab, so getTitleAt
        // returns the name with two spaces added.
        super.setTitleAt(index, name + "  ");
    }

    @Override
    public void mouseClicked(MouseEvent e) {
        int tabNumber = getUI().tabForCoordinate(this, e.getX(), e.getY());
        // tabForCoordinate returns -1 when the point is not on any tab.
        if (tabNumber < 0) {
            return;
        }
        Rectangle rect = ((CloseTabIcon) getIconAt(tabNumber)).getBounds();
        // BUTTON2 is the middle mouse button, which closes the tab wherever on it the click lands.
        if (rect.contains(e.getX(), e.getY()) || e.getButton() == MouseEvent.BUTTON2) {
            for (int i = 0; i < closeTabListener.size(); i++) {
                closeTabListener.get(i).DOOCSTabClosed(tabNumber);
            }
        }
    }

    @Override
    public void mouseMoved(MouseEvent e) {
        int tabNumber = getUI().tabForCoordinate(this, e.getX(), e.getY());
        if (tabNumber < 0) {
            return;
        }
        CloseTabIcon selIcon = (CloseTabIcon) getIconAt(tabNumber);
        Rectangle rect = ((CloseTabIcon) getIconAt(tabNumber)).getBounds();
        // Repainting happens only when the highlight state actually changes, not on every move.
        if (rect.contains(e.getX(), e.getY()) && !selIcon.isSelected()) {
            selIcon.setSelected(true);
            repaint();
        }
        if (!rect.contains(e.getX(), e.getY()) && selIcon.isSelected()) {
            selIcon.setSelected(false);
            repaint();
        }
    }

    @Override
    public void mouseExited(MouseEvent e) {
        // Each tab icon is reset, because the pointer may leave through any tab.
        for (int i = 0; i < getTabCount(); i++) {
            CloseTabIcon selIcon = (CloseTabIcon) getIconAt(i);
            selIcon.setSelected(false);
        }
        repaint();
    }

    @Override
    public void mouseDragged(MouseEvent e) {
    }

    @Override
    public void mouseEntered(MouseEvent e) {
    }

    @Override
    public void mousePressed(MouseEvent e) {
    }

    @Override
    public void mouseReleased(MouseEvent e) {
    }

    public ArrayList<DOOCSCloseTabEvent> closeTabListener;

    public void addDOOCSCloseTabListener(DOOCSCloseTabEvent dce) {
        closeTabListener.add(dce);
    }

}
