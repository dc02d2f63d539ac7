/*
 * Builds the right-click context menu for an EditorPanel, with each menu item wired to a listener
 * that calls the matching operation on that panel. The constructor first creates and wires every
 * item, then assembles the menu. Which items appear depends on the nosc count, the group flag and
 * the runtime type of epanel.selectionComponent. Cut, Copy and Paste also copy the panel's
 * cutComponent into the EditorPanel of every tab in the enclosing JTabbedPane, so all tabs share
 * one clipboard value.
 */
package editor;

import JalveZo.DOOCSDynamicIncludes;
import JalveZo.DOOCSIcon;
import JalveZo.DOOCSIncludeComponent;
import JalveZo.DOOCSLayeredPane;
import JalveZo.DOOCSParameter;

import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JSeparator;
import javax.swing.JTabbedPane;
import javax.swing.KeyStroke;

/**
 * The menu is built once per constructor call and holds no state beyond its items, so a new popup
 * must be built whenever the selection changes.
 */
public class EditorPanelPopup extends JPopupMenu {

    private final JMenu m_ArrangeMenu;
    private final JMenu m_AlignMenu;
    private final JMenu m_FlipMenu;
    private final JMenu m_RotateMenu;

    /**
     * Unlike the other items, this one is created in a field initializer, which runs after super()
     * and before the constructor body, so the listener setup below can use it. Icons are loaded
     * through the class loader, so each path is relative to the classpath root and has no leading
     * slash.
     */
    private final JMenuItem m_Edit_Cut = new JMenuItem("Cut", new ImageIcon(getClass().getClassLoader().getResource("icons/editor/edit-cut-small.png")));
    private final JMenuItem m_Edit_Copy;
    private final JMenuItem m_Edit_Paste;
    private final JMenuItem m_Edit_Duplicate;
    private final JMenuItem m_Edit_Delete;

    private final JMenuItem m_Arrange_MoveToBack;
    private final JMenuItem m_Arrange_MoveToFront;
    private final JMenuItem m_Arrange_MoveBackward;
    private final JMenuItem m_Arrange_MoveForward;

    private final JMenuItem m_Align_Left;
    private final JMenuItem m_Align_Right;
    private final JMenuItem m_Align_Top;
    private final JMenuItem m_Align_Bottom;
    private final JMenuItem m_Align_CenterH;
    private final JMenuItem m_Align_CenterV;
    private final JMenuItem m_Align_DistributeH;
    private final JMenuItem m_Align_DistributeV;

    private final JMenuItem m_Flip_Horizontal;
    private final JMenuItem m_Flip_Vertical;

    private final JMenuItem m_Rotate_Left;
    private final JMenuItem m_Rotate_Right;

    private final JMenuItem m_Edit_Group;
    private final JMenuItem m_Edit_LogicGroup;
    private final JMenuItem m_Edit_TimerGroup;
    private final JMenuItem m_Edit_Ungroup;

    private final JMenuItem m_orgSize;
    private final JMenuItem m_update;
    private final JMenuItem m_updateIcon;
    private final JMenuItem m_SelectAll;
    private final JMenuItem m_ReplaceAddress;

    /**
     * nosc sets thresholds: at 1 or more, LogicGroup and TimerGroup are added; at 2 or more, the
     * Align menu and Group are added; at 3 or more, the two Distribute items are added; at exactly
     * 1, type-specific items are added. The group flag adds Ungroup. For example, nosc 2 with
     * group false gives Align without the Distribute items, then a separator, Group, LogicGroup
     * and TimerGroup, and no Select all item.
     */
    public EditorPanelPopup(EditorPanel epanel, int nosc, boolean group) {
        super();

        // Edit - Cut Menuitem
        m_Edit_Cut.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_X, InputEvent.CTRL_DOWN_MASK));
        m_Edit_Cut.addActionListener(evt -> {
            epanel.doCut();
            // Walks exactly four parents up from the panel to reach the tab pane. If the panel
            // sits at a different depth, this cast throws ClassCastException.
            JTabbedPane tpane = (JTabbedPane) epanel.getParent().getParent().getParent().getParent();
            // Each tab's EditorPanel is reached by three getComponent(0) steps down from the tab
            // component. The current tab is included, so its own cutComponent is simply reassigned
            // to itself.
            for (int i = 0; i < tpane.getTabCount(); i++)
                ((EditorPanel) ((JComponent) (((JComponent) ((JComponent) tpane.getComponentAt(i)).getComponent(0))).getComponent(0)).getComponent(0)).cutComponent = epanel.cutComponent;
        });

        // Edit - Copy Menuitem
        m_Edit_Copy = new JMenuItem("Copy", new ImageIcon(getClass().getClassLoader().getResource("icons/editor/edit-copy-small.png")));
        m_Edit_Copy.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_C, InputEvent.CTRL_DOWN_MASK));
        // The copy result is shared with all tabs in the same way as after Cut, so a Paste in
        // another tab sees it.
        m_Edit_Copy.addActionListener(evt -> {
            epanel.doCopy();
            JTabbedPane tpane = (JTabbedPane) epanel.getParent().getParent().getParent().getParent();
            for (int i = 0; i < tpane.getTabCount(); i++)
                ((EditorPanel) ((JComponent) (((JComponent) ((JComponent) tpane.getComponentAt(i)).getComponent(0))).getComponent(0)).getComponent(0)).cutComponent = epanel.cutComponent;
        });

        // Edit - Paste Menuitem
        m_Edit_Paste = new JMenuItem("Paste", new ImageIcon(getClass().getClassLoader().getResource("icons/editor/edit-paste-small.png")));
        m_Edit_Paste.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_V, InputEvent.CTRL_DOWN_MASK));
        // The sharing also runs after Paste, so every tab holds whatever cutComponent value
        // doPaste leaves behind.
        m_Edit_Paste.addActionListener(evt -> {
            epanel.doPaste();
            JTabbedPane tpane = (JTabbedPane) epanel.getParent().getParent().getParent().getParent();
            for (int i = 0; i < tpane.getTabCount(); i++)
                ((EditorPanel) ((JComponent) (((JComponent) ((JComponent) tpane.getComponentAt(i)).getComponent(0))).getComponent(0)).getComponent(0)).cutComponent = epanel.cutComponent;
        });

        // Edit - Duplicate Menuitem
        m_Edit_Duplicate = new JMenuItem("Duplicate", new DummyIcon(16));
        m_Edit_Duplicate.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_D, InputEvent.CTRL_DOWN_MASK));
        m_Edit_Duplicate.addActionListener(evt -> epanel.doDuplicate());

        // Edit - Delete Menuitem
        m_Edit_Delete = new JMenuItem("Delete", new ImageIcon(getClass().getClassLoader().getResource("icons/editor/edit-delete-small.png")));
        // A modifier mask of 0 binds the plain Delete key with no Ctrl.
        m_Edit_Delete.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0));
        m_Edit_Delete.addActionListener(evt -> epanel.doDelete());

        // Align - Left Menuitem
        m_Align_Left = new JMenuItem("Left", new ImageIcon(getClass().getClassLoader().getResource("icons/editor/align-left.png")));
        m_Align_Left.addActionListener(evt -> epanel.doAlignLeft());

        // Align - Right Menuitem
        m_Align_Right = new JMenuItem("Right", new ImageIcon(getClass().getClassLoader().getResource("icons/editor/align-right.png")));
        m_Align_Right.addActionListener(evt -> epanel.doAlignRight());

        // Align - Top Menuitem
        m_Align_Top = new JMenuItem("Top", new ImageIcon(getClass().getClassLoader().getResource("icons/editor/align-top.png")));
        m_Align_Top.addActionListener(evt -> epanel.doAlignTop());

        // Align - Bottom Menuitem
        m_Align_Bottom = new JMenuItem("Bottom", new ImageIcon(getClass().getClassLoader().getResource("icons/editor/align-bottom.png")));
        m_Align_Bottom.addActionListener(evt -> epanel.doAlignBottom());

        // Align - CenterH Menuitem
        m_Align_CenterH = new JMenuItem("CenterH", new ImageIcon(getClass().getClassLoader().getResource("icons/editor/align-centerH.png")));
        m_Align_CenterH.addActionListener(evt -> epanel.doAlignCenterH());

        // Align - CenterV Menuitem
        m_Align_CenterV = new JMenuItem("CenterV", new ImageIcon(getClass().getClassLoader().getResource("icons/editor/align-centerV.png")));
        m_Align_CenterV.addActionListener(evt -> epanel.doAlignCenterV());

        // Align - DistributeH Menuitem
        m_Align_DistributeH = new JMenuItem("DistributeH", new ImageIcon(getClass().getClassLoader().getResource("icons/editor/distributeH.png")));
        m_Align_DistributeH.addActionListener(evt -> epanel.doAlignDistributeH());

        // Align - DistributeV Menuitem
        m_Align_DistributeV = new JMenuItem("DistributeV", new ImageIcon(getClass().getClassLoader().getResource("icons/editor/distributeV.png")));
        m_Align_DistributeV.addActionListener(evt -> epanel.doAlignDistributeV());

        // Flip - Horizontal Menuitem
        m_Flip_Horizontal = new JMenuItem("Horizontal", new ImageIcon(getClass().getClassLoader().getResource("icons/editor/flip-horizontal.png")));
        m_Flip_Horizontal.addActionListener(evt -> epanel.doFlipHorizontal());

        // Flip - Vertical Menuitem
        m_Flip_Vertical = new JMenuItem("Vertical", new ImageIcon(getClass().getClassLoader().getResource("icons/editor/flip-vertical.png")));
        m_Flip_Vertical.addActionListener(evt -> epanel.doFlipVertical());

        // Rotate - Rotate Left Menuitem
        m_Rotate_Left = new JMenuItem("Left", new ImageIcon(getClass().getClassLoader().getResource("icons/editor/rotate-left.png")));
        m_Rotate_Left.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_L, InputEvent.CTRL_DOWN_MASK));
        m_Rotate_Left.addActionListener(evt -> epanel.doRotateLeft());

        // Rotate - Rotate Right Menuitem
        m_Rotate_Right = new JMenuItem("Right", new ImageIcon(getClass().getClassLoader().getResource("icons/editor/rotate-right.png")));
        m_Rotate_Right.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_R, InputEvent.CTRL_DOWN_MASK));
        m_Rotate_Right.addActionListener(evt -> epanel.doRotateRight());

        // Arrange - Move to front Menuitem
        m_Arrange_MoveToFront = new JMenuItem("Move to Front", new ImageIcon(getClass().getClassLoader().getResource("icons/editor/toFront.png")));
        // The string form gives Ctrl+Shift+F, which keeps this binding apart from Move Forward on
        // plain Ctrl+F below.
        m_Arrange_MoveToFront.setAccelerator(KeyStroke.getKeyStroke("ctrl shift F"));
        m_Arrange_MoveToFront.addActionListener(evt -> {
            // The selection is sorted before the move, with true here and false for Move to Back.
            // The move therefore acts on the order sortSelection leaves.
            epanel.sortSelection(true);
            epanel.doMoveToFront(true);
        });

        // Arrange - Move Forward Menuitem
        m_Arrange_MoveForward = new JMenuItem("Move Forward", new DummyIcon(16));
        m_Arrange_MoveForward.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F, InputEvent.CTRL_DOWN_MASK));
        m_Arrange_MoveForward.addActionListener(evt -> epanel.doMoveForward());

        // Arrange - Move to back Menuitem
        m_Arrange_MoveToBack = new JMenuItem("Move to Back", new ImageIcon(getClass().getClassLoader().getResource("icons/editor/toBack.png")));
        m_Arrange_MoveToBack.setAccelerator(KeyStroke.getKeyStroke("ctrl shift B"));
        m_Arrange_MoveToBack.addActionListener(evt -> {
            epanel.sortSelection(false);
            epanel.doMoveToBack();
        });

        // Arrange - Move Backward Menuitem
        m_Arrange_MoveBackward = new JMenuItem("Move Backward", new DummyIcon(16));
        m_Arrange_MoveBackward.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_B, InputEvent.CTRL_DOWN_MASK));
        m_Arrange_MoveBackward.addActionListener(evt -> epanel.doMoveBackward());

        // Edit - Group Menuitem
        m_Edit_Group = new JMenuItem("Group", new DummyIcon(16));
        m_Edit_Group.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_G, InputEvent.CTRL_DOWN_MASK));
        // The two doGroup flags pick the kind of group: (false, false) here, (true, false) for
        // LogicGroup and (false, true) for TimerGroup.
        m_Edit_Group.addActionListener(evt -> epanel.doGroup(false, false));

        // Edit - LogicGroup Menuitem
        m_Edit_LogicGroup = new JMenuItem("LogicGroup", new DummyIcon(16));
        m_Edit_LogicGroup.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_H, InputEvent.CTRL_DOWN_MASK));
        m_Edit_LogicGroup.addActionListener(evt -> epanel.doGroup(true, false));

        // Edit - TimerGroup Menuitem
        m_Edit_TimerGroup = new JMenuItem("TimerGroup", new DummyIcon(16));
        m_Edit_TimerGroup.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_T, InputEvent.CTRL_DOWN_MASK));
        m_Edit_TimerGroup.addActionListener(evt -> epanel.doGroup(false, true));

        // Edit - Ungroup Menuitem
        m_Edit_Ungroup = new JMenuItem("Ungroup", new DummyIcon(16));
        m_Edit_Ungroup.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_U, InputEvent.CTRL_DOWN_MASK));
        m_Edit_Ungroup.addActionListener(evt -> epanel.doUngroup());

        // Menuitem - update include components
        m_update = new JMenuItem("Update IncludeComponents", new DummyIcon(16));
        m_update.addActionListener(evt -> epanel.doUpdateIncludeComponents());

        // Menuitem - update icon
        m_updateIcon = new JMenuItem("Update Icon", new DummyIcon(16));
        m_updateIcon.addActionListener(evt -> epanel.doUpdateIcon());

        // Menuitem - IncludeComponent or Icon - Set to original size
        m_orgSize = new JMenuItem("Restore Original Size", new DummyIcon(16));
        // The two checks are separate ifs rather than else-if, so each type test is made on its
        // own. This item is only added for a single selected include component or icon.
        m_orgSize.addActionListener(evt -> {
            if (epanel.selectionComponent instanceof DOOCSIncludeComponent)
                epanel.setIncludeComponentOrgSize();
            if (epanel.selectionComponent instanceof DOOCSIcon)
                epanel.setIconOrgSize();

        });

        // Menuitem - select all components of the selected type in Base-Window
        m_SelectAll = new JMenuItem("", new DummyIcon(16));
        // Passes both the selected component and the background layered pane that
        // DOOCSParameter.getBgLayeredPane finds for it. The item's empty label is filled in
        // further down, only when nosc is 1.
        m_SelectAll.addActionListener(evt -> epanel.doSelectAllTypes(epanel.selectionComponent, DOOCSParameter.getBgLayeredPane(epanel.selectionComponent)));

        // replace addresses in Base-Window
        m_ReplaceAddress = new JMenuItem("Replace Address...",new DummyIcon(16));
        // The cast is only reached when the item has been added, which happens only when the
        // single selection is a DOOCSLayeredPane.
        m_ReplaceAddress.addActionListener(evt -> epanel.doReplaceAddress((DOOCSLayeredPane) epanel.selectionComponent));

        // construct context-menu
        m_ArrangeMenu = new JMenu("Arrange");
        m_ArrangeMenu.add(m_Arrange_MoveToFront);
        m_ArrangeMenu.add(m_Arrange_MoveForward);
        m_ArrangeMenu.add(m_Arrange_MoveToBack);
        m_ArrangeMenu.add(m_Arrange_MoveBackward);

        m_AlignMenu = new JMenu("Align");
        m_AlignMenu.add(m_Align_Left);
        m_AlignMenu.add(m_Align_Right);
        m_AlignMenu.add(m_Align_CenterV);
        // The vertical Distribute item appears only with three or more selected; the horizontal
        // one is handled the same way further down.
        if (nosc >= 3) m_AlignMenu.add(m_Align_DistributeV);
        m_AlignMenu.add(new JSeparator());
        m_AlignMenu.add(m_Align_Top);
        m_AlignMenu.add(m_Align_Bottom);
        m_AlignMenu.add(m_Align_CenterH);
        if (nosc >= 3) m_AlignMenu.add(m_Align_DistributeH);

        m_FlipMenu = new JMenu("Flip");
        m_FlipMenu.add(m_Flip_Horizontal);
        m_FlipMenu.add(m_Flip_Vertical);

        m_RotateMenu = new JMenu("Rotate");
        m_RotateMenu.add(m_Rotate_Left);
        m_RotateMenu.add(m_Rotate_Right);

        add(m_Edit_Cut);
        add(m_Edit_Copy);
        add(m_Edit_Paste);
        add(m_Edit_Duplicate);
        add(m_Edit_Delete);
        add(new JSeparator());
        add(m_ArrangeMenu);
        // Align is left out below two, while Flip and Rotate are always offered.
        if (nosc >= 2) add(m_AlignMenu);
        add(m_FlipMenu);
        add(m_RotateMenu);

        // This separator appears only when Group or Ungroup follows. With nosc 1 and group false,
        // LogicGroup and TimerGroup come straight after Rotate.
        if (nosc >= 2 || group) add(new JSeparator());
        if (nosc >= 2) add(m_Edit_Group);
        if (nosc >= 1) add(m_Edit_LogicGroup);
        if (nosc >= 1) add(m_Edit_TimerGroup);
        if (group) add(m_Edit_Ungroup);

        // select all components of the selected type in Base-Window
        if (nosc == 1) {
            // The test uses the simple class name and ignores case, so a subclass of
            // DOOCSIncludeComponent has another name and takes the else branch.
            String sComponent = epanel.selectionComponent.getClass().getSimpleName();
            if (sComponent.equalsIgnoreCase("DOOCSIncludeComponent")) {
                // Appends the include file in angle brackets, or " <no file>" when
                // getIncludeDoocsXmlFile returns null. A file "a.xml" gives the label "Select all:
                // IncludeComponent <a.xml>".
                String sFile = (((DOOCSIncludeComponent) epanel.selectionComponent).getIncludeDoocsXmlFile() != null) ? (" <" + ((DOOCSIncludeComponent) epanel.selectionComponent).getIncludeDoocsXmlFile() + ">") : " <no file>";
                m_SelectAll.setText("Select all: " + sComponent.replace("DOOCS", "") + sFile);
            } else {
                // The "DOOCS" part of the class name is removed for display, so DOOCSIcon gives
                // "Select all: Icon".
                m_SelectAll.setText("Select all: " + sComponent.replace("DOOCS", ""));
            }
            add(m_SelectAll);
        }

        // IncludeComponent - PopUp
        if (nosc == 1 && epanel.selectionComponent instanceof DOOCSIncludeComponent) {
            add(new JSeparator());
            add(m_update);
            add(m_orgSize);
        }
        // DynamicIncludes - PopUp
        if (nosc == 1 && epanel.selectionComponent instanceof DOOCSDynamicIncludes) {
            add(new JSeparator());
            add(m_update);
        }
        // Icon - PopUp
        if (nosc == 1 && epanel.selectionComponent instanceof DOOCSIcon) {
            add(new JSeparator());
            add(m_updateIcon);
            add(m_orgSize);
        }
        // Base-Window - PopUp
        if (nosc == 1 && epanel.selectionComponent instanceof DOOCSLayeredPane) {
            add(new JSeparator());
            add(m_ReplaceAddress);
        }
    }
}
