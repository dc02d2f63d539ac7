/*
 * Keeps the editing state of one panel and turns mouse gestures and menu commands into changes of
 * its widget tree. The mouse adapter is hooked to every widget through listen. It resolves a hit
 * with pick, then selects, starts a drag or a rubber band, or adds a widget, and on release
 * commits a drag through setBounds. The commands work on selection and report their changes as
 * SetProperty, AddRemoveComp or MoveComp lists to the matching listeners. updateInspectorTree then
 * hooks new widgets and republishes the selection. Alignment and distribution are worked out in
 * canvas coordinates and converted back into each widget's parent before they are stored.
 */
package editor;

import JSVNBrowser.JSVNFileInfo;

import JalveZo.DOOCSComponent;
import JalveZo.DOOCSDynamicIncludes;
import JalveZo.DOOCSGroup;
import JalveZo.DOOCSIncludeComponent;
import JalveZo.DOOCSLayeredPane;
import JalveZo.DOOCSParameter;
import JalveZo.DOOCSTab;
import JalveZo.DOOCSTabbedPane;

import editor.dialogs.ReplaceAddressDialog;
import editor.events.DOOCSSelectEvent;
import editor.events.DOOCSUpdateTreeEvent;
import editor.events.UNDOAddComponentEvent;
import editor.events.UNDOGroupComponentsEvent;
import editor.events.UNDOMoveComponentEvent;
import editor.events.UNDOPropertyChangeEvent;
import editor.events.UNDORemoveComponentEvent;
import editor.undo.AddRemoveComp;
import editor.undo.MoveComp;
import editor.undo.SetProperty;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

import javax.swing.JLayeredPane;
import javax.swing.Scrollable;
import javax.swing.SwingUtilities;
import javax.swing.event.MouseInputAdapter;

import layoutmanager.ScaleConstraints;

import org.w3c.dom.Document;

import xmlparser.DOOCSParser;

/**
 * The editor's canvas: the panel being edited. A click selects a widget (shift or ctrl adds to the
 * selection; a click into a group or include selects the group or include), dragging moves the
 * selection on the grid, dragging on the empty canvas selects by a rubber band, the right button
 * opens the EditorPanelPopup. With add set, the next click puts a new widget of the class
 * addClassName there. Every change is reported to the UNDO* listeners as the undoable step it is;
 * selection and structure changes go to the DOOCSSelectEvent and DOOCSUpdateTreeEvent listeners.
 */
public class EditorPanel extends DOOCSLayeredPane implements DOOCSSelectEvent, Scrollable {

    /** The selected widgets (never the canvas itself). */
    public ArrayList<Component> selection = new ArrayList<>();
    /** The widget clicked or selected last; the canvas itself when the tree selects the panel. */
    public Component selectionComponent = null;
    /** The clipboard: the XML of the widgets copied last, shared by all tabs. */
    public Object cutComponent = null;
    /** Whether the next click adds a widget of class addClassName. */
    public boolean add = false;
    /** The class (full name) of the widgets added. */
    String addClassName = null;

    /**
     * Whether paintComponent draws a dot at each grid point; set from the start parameters and by
     * setShowGrid.
     */
    private boolean showGrid;
    /**
     * Grid spacing in pixels, kept at least 1 by setGrid; used to snap new widgets and drag
     * offsets and to draw the dots.
     */
    private int gridX = 10;
    private int gridY = 10;
    /**
     * The band in canvas coordinates while it is dragged, else null; mouseDragged and
     * mouseReleased tell a band from a move by it.
     */
    private Rectangle rubberBand = null;

    /**
     * Each kind of listener has its own list, and the listeners are called in the order they were
     * added.
     */
    private final ArrayList<DOOCSSelectEvent> selectionListener = new ArrayList<>();
    private final ArrayList<DOOCSUpdateTreeEvent> updateTreeListener = new ArrayList<>();
    private final ArrayList<UNDOPropertyChangeEvent> propertyListener = new ArrayList<>();
    private final ArrayList<UNDOAddComponentEvent> addListener = new ArrayList<>();
    private final ArrayList<UNDORemoveComponentEvent> removeListener = new ArrayList<>();
    private final ArrayList<UNDOMoveComponentEvent> moveListener = new ArrayList<>();
    private final ArrayList<UNDOGroupComponentsEvent> groupListener = new ArrayList<>();

    /** The widgets that already report their mouse events to the canvas. */
    private final Set<Component> listened = Collections.newSetFromMap(new WeakHashMap<>());

    public EditorPanel() {
        setEditMode(true);
        showGrid = StartParameters.getInstance().getDefaultGrid();
        String[] grid = StartParameters.getInstance().getGridXY().split(",");
        // The grid comes as "x,y" and the values may be fractional: "7.6,10" gives 8 by 10. A
        // missing part or a non-number throws, is reported, and the 10 by 10 default stays.
        try {
            setGrid(Math.round(Float.parseFloat(grid[0])), Math.round(Float.parseFloat(grid[1])));
        } catch (RuntimeException ex) {
            System.out.println("EditorPanel: grid " + StartParameters.getInstance().getGridXY() + " not used: " + ex);
        }
        // Focusable so that mousePressed can take the keyboard focus for the canvas.
        setFocusable(true);
        // Hooks the canvas and any widgets already in it to the mouse handler.
        listen(this);
    }

    // ---------------------------------------------------------------- listeners

    public void addDOOCSSelectionListener(DOOCSSelectEvent l) {
        selectionListener.add(l);
    }

    public void addDOOCSUpdateTreeListener(DOOCSUpdateTreeEvent l) {
        updateTreeListener.add(l);
    }

    public void addUNDOPropertyChangeListener(UNDOPropertyChangeEvent l) {
        propertyListener.add(l);
    }

    public void addUNDOAddComponentListener(UNDOAddComponentEvent l) {
        addListener.add(l);
    }

    public void addUNDORemoveComponentListener(UNDORemoveComponentEvent l) {
        removeListener.add(l);
    }

    public void addUNDOMoveComponentListener(UNDOMoveComponentEvent l) {
        moveListener.add(l);
    }

    public void addUNDOGroupComponentsListener(UNDOGroupComponentsEvent l) {
        groupListener.add(l);
    }

    private void firePropertyChanged(ArrayList<SetProperty> change) {
        // An empty list means no value really changed, so no undo step is recorded, but the canvas
        // is still repainted.
        if (!change.isEmpty()) {
            propertyListener.forEach(l -> l.DOOCSPropertyChanged(change));
        }
        repaint();
    }

    /**
     * Sends the selection to the selection listeners and tells the tree listeners that the
     * structure may have changed; new widgets are hooked to the canvas' mouse handling first.
     */
    public void updateInspectorTree() {
        // Widgets added, pasted or regrouped are hooked before the tree listeners see them;
        // listened keeps each from getting a second listener.
        listen(this);
        updateTreeListener.forEach(DOOCSUpdateTreeEvent::DOOCSPanelStructureChanged);
        // The listeners get an array copy of the selection; every entry is expected to be a
        // DOOCSComponent.
        DOOCSComponent[] comps = new DOOCSComponent[selection.size()];
        for (int i = 0; i < comps.length; i++) {
            comps[i] = (DOOCSComponent) selection.get(i);
        }
        selectionListener.forEach(l -> l.DOOCSObjectSelected(comps));
        repaint();
    }

    /** Takes over a selection made elsewhere (the inspector tree, an undo). */
    @Override
    public void DOOCSObjectSelected(DOOCSComponent[] comps) {
        selection.clear();
        for (DOOCSComponent c : comps) {
            // The canvas itself and duplicates are left out of selection, yet the first entry
            // still becomes selectionComponent even when it is the canvas, which paste then treats
            // as a paste into the canvas.
            if (c != this && c instanceof Component && !selection.contains(c)) {
                selection.add((Component) c);
            }
        }
        selectionComponent = comps.length > 0 ? (Component) comps[0] : null;
        repaint();
    }

    // ---------------------------------------------------------------- grid

    /** The grid the widgets snap to, in pixels. */
    public void setGrid(int x, int y) {
        // Values below 1 are raised to 1, so snapX and snapY never divide by zero.
        gridX = Math.max(1, x);
        gridY = Math.max(1, y);
        repaint();
    }

    public void setShowGrid(boolean show) {
        showGrid = show;
        repaint();
    }

    private int snapX(int x) {
        // Rounds to the nearest grid line: with gridX 10, 14 gives 10, 15 gives 20 and -6 gives
        // -10.
        return Math.round((float) x / gridX) * gridX;
    }

    private int snapY(int y) {
        return Math.round((float) y / gridY) * gridY;
    }

    // ---------------------------------------------------------------- saving

    /** The panel is written as a DOOCSLayeredPane, the tag the parser and the viewer read. */
    @Override
    public StringBuffer getDOOCSXmlStructure() {
        // The superclass writes the element under this class's simple name. The leading
        // "<EditorPanel" and the closing tag are cut off, and what lies between, such as "
        // name=... >...", is put between DOOCSLayeredPane tags.
        String xml = super.getDOOCSXmlStructure().toString();
        String name = getClass().getSimpleName();
        xml = "<DOOCSLayeredPane" + xml.substring(name.length() + 1, xml.lastIndexOf("</" + name + ">")) + "</DOOCSLayeredPane>\n";
        return new StringBuffer(xml);
    }

    // ---------------------------------------------------------------- adding

    /**
     * Puts a new widget of class addClassName at x,y (snapped to the grid) into target (a panel,
     * or a tabbed pane, which gets a new tab), names it uniquely and makes it selectionComponent;
     * selectionComponent is null when no widget could be made.
     */
    public void addDoocsComponent(int x, int y, DOOCSComponent target) {
        // Cleared first, so mousePressed can tell from null that no widget was added.
        selectionComponent = null;
        if (addClassName == null) {
            return;
        }
        Component c;
        try {
            // The class needs an accessible no-argument constructor and must be a Component; if
            // creation fails this is only reported and nothing is added.
            c = (Component) Class.forName(addClassName).getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException | ClassCastException ex) {
            System.err.println("EditorPanel: cannot create " + addClassName + ": " + ex);
            return;
        }
        DOOCSComponent dc = (DOOCSComponent) c;
        // The name is the class name without "DOOCS", made unique: a second DOOCSLabel becomes
        // Label_1.
        dc.setDOOCSParameter("name", uniqueName(c.getClass().getSimpleName().replace("DOOCS", "")));
        // Only tabs go into a tabbed pane directly; any other widget goes into the layered pane
        // that getBgLayeredPane gives for it.
        if (target instanceof DOOCSTabbedPane && !(c instanceof DOOCSTab)) {
            target = DOOCSParameter.getBgLayeredPane((Component) target);
        }
        if (target instanceof DOOCSTabbedPane) {
            DOOCSTabbedPane tp = (DOOCSTabbedPane) target;
            // A new tab gets the full width of the tabbed pane and its height less 20 pixels, but
            // at least 1.
            Rectangle r = new Rectangle(0, 0, tp.getWidth(), Math.max(1, tp.getHeight() - 20));
            dc.setDOOCSParameter("bounds", DOOCSParameter.getDoocsBounds(r));
            tp.add(c, tp.getTabCount(), c.getName(), null, true);
            ((DOOCSTab) c).setDoocsTabTitle(c.getName());
        } else {
            Dimension d = c.getPreferredSize();
            // Only the position is snapped. A preferred size of 0 or 1 in a direction is replaced,
            // so a widget with no size of its own starts at 100 by 50.
            Rectangle r = new Rectangle(snapX(x), snapY(y), d.width > 1 ? d.width : 100, d.height > 1 ? d.height : 50);
            dc.setDOOCSParameter("bounds", DOOCSParameter.getDoocsBounds(r));
            // Initial bounds and the ScaleConstraints come from the same rectangle. Adding at
            // index 0 puts the new widget in front of its siblings.
            dc.setInitialBounds(r);
            ((Container) target).add(c, new ScaleConstraints(r.x, r.y, r.width, r.height), 0);
        }
        ArrayList<AddRemoveComp> change = new ArrayList<>();
        change.add(new AddRemoveComp(c, target, null));
        // One undo step per added widget, reported once the widget is already in place.
        addListener.forEach(l -> l.DOOCSAddComponent(change));
        ((Container) target).repaint();
        selectionComponent = c;
    }

    /** name, or name_1, name_2, ... whichever no widget of the panel has yet. */
    private String uniqueName(String name) {
        // Names are collected from the whole tree under the canvas, nested panels and includes
        // too, so a new name is unique across the panel, not just in its target.
        Set<String> names = new HashSet<>();
        collectNames(this, names);
        if (!names.contains(name)) {
            return name;
        }
        // The first free suffix is taken, and gaps are reused: with Label and Label_2 taken, the
        // result is Label_1.
        int i = 1;
        while (names.contains(name + "_" + i)) {
            i++;
        }
        return name + "_" + i;
    }

    private static void collectNames(Container c, Set<String> names) {
        // Every named child counts, at any depth.
        for (Component child : c.getComponents()) {
            if (child.getName() != null) {
                names.add(child.getName());
            }
            if (child instanceof Container) {
                collectNames((Container) child, names);
            }
        }
    }

    // ---------------------------------------------------------------- clipboard

    public void doCut() {
        // Copy comes before delete, so the clipboard holds the widgets before their removal is
        // reported.
        doCopy();
        doDelete();
    }

    /** Puts the XML of the selected widgets into cutComponent. */
    public void doCopy() {
        // An empty selection leaves the previous clipboard as it was.
        if (selection.isEmpty()) {
            return;
        }
        // The widgets are wrapped in a layered pane element named clipboard, so that paste can
        // parse the text like a panel file.
        StringBuilder xml = new StringBuilder("<DOOCSLayeredPane name=\"clipboard\" bounds=\"0,0,1,1\">\n");
        for (Component c : selection) {
            xml.append(((DOOCSComponent) c).getDOOCSXmlStructure());
        }
        cutComponent = xml.append("</DOOCSLayeredPane>\n").toString();
    }

    /** Adds the widgets of cutComponent to the panel of the last selected widget (or the canvas). */
    public void doPaste() {
        paste(0);
    }

    /** Copies the selected widgets, 10 pixels to the right and down; the clipboard is kept. */
    public void doDuplicate() {
        // The clipboard is saved and restored, so Duplicate reuses copy and paste without
        // replacing what was copied last.
        Object clipboard = cutComponent;
        doCopy();
        paste(10);
        cutComponent = clipboard;
    }

    private void paste(int offset) {
        // Nothing is pasted until something has been copied; before that cutComponent is null.
        if (!(cutComponent instanceof String)) {
            return;
        }
        // The target is the pane getBgLayeredPane gives for the last selected widget. With nothing
        // selected, the canvas selected, or an include as that pane, the canvas is the target.
        DOOCSLayeredPane target = selectionComponent == null || selectionComponent == this ? null : DOOCSParameter.getBgLayeredPane(selectionComponent);
        if (target == null || target instanceof DOOCSIncludeComponent) {
            target = this;
        }
        DOOCSLayeredPane clipboard = new DOOCSLayeredPane();
        clipboard.setDoocsXmlFilePath(getDoocsXmlFilePath());
        DOOCSParser.parseStringBuffer(clipboard, ((String) cutComponent).getBytes(StandardCharsets.UTF_8));
        ArrayList<AddRemoveComp> change = new ArrayList<>();
        selection.clear();
        Component[] comps = clipboard.getComponents();
        // Children are walked from last to first, and each is inserted at index 0 and at the head
        // of selection. Children A, B, C therefore end up stacked A, B, C with A in front, and
        // selected in that order.
        for (int i = comps.length - 1; i >= 0; i--) {
            Component c = comps[i];
            DOOCSComponent dc = (DOOCSComponent) c;
            clipboard.remove(c);
            // Each pasted widget is already in the panel when the next one is named, so two pasted
            // widgets never share a name; a nameless one becomes comp, comp_1 and so on.
            dc.setDOOCSParameter("name", uniqueName(c.getName() == null ? "comp" : c.getName()));
            Rectangle r = c.getBounds();
            // Paste uses offset 0 and keeps the copied position. Duplicate uses 10, so bounds at
            // 20,30 become 30,40. The offset is not snapped.
            r.translate(offset, offset);
            dc.setDOOCSParameter("bounds", DOOCSParameter.getDoocsBounds(r));
            dc.setInitialBounds(r);
            ScaleConstraints sc = new ScaleConstraints(r.x, r.y, r.width, r.height);
            target.add(c, sc, 0);
            change.add(new AddRemoveComp(c, target, sc));
            selection.add(0, c);
        }
        if (!change.isEmpty()) {
            addListener.forEach(l -> l.DOOCSAddComponent(change));
        }
        // The first entry is the front-most pasted widget.
        selectionComponent = selection.isEmpty() ? null : selection.get(0);
        target.revalidate();
        updateInspectorTree();
    }

    /** Takes the selected widgets out of their panels. */
    public void doDelete() {
        ArrayList<AddRemoveComp> change = new ArrayList<>();
        // Only widgets whose parent is a DOOCSComponent are taken out; if none qualifies, nothing
        // changes, not even the selection.
        for (Component c : selection) {
            Container parent = c.getParent();
            if (parent instanceof DOOCSComponent) {
                change.add(new AddRemoveComp(c, (DOOCSComponent) parent, null));
            }
        }
        if (change.isEmpty()) {
            return;
        }
        // The removal is reported before the widgets are taken out, so listeners still find each
        // widget in its panel.
        removeListener.forEach(l -> l.DOOCSRemoveComponent(change));
        for (AddRemoveComp arc : change) {
            ((Container) arc.panel).remove(arc.comp);
            ((Container) arc.panel).repaint();
        }
        selection.clear();
        selectionComponent = null;
        updateInspectorTree();
    }

    // ---------------------------------------------------------------- bounds

    /** Gives each widget its new bounds as one undoable step. */
    private void setBounds(Map<Component, Rectangle> bounds) {
        ArrayList<SetProperty> change = new ArrayList<>();
        // Only widgets whose bounds text really changes get a SetProperty with the old and new
        // text, so a widget that ends where it started records nothing.
        for (Map.Entry<Component, Rectangle> e : bounds.entrySet()) {
            DOOCSComponent dc = (DOOCSComponent) e.getKey();
            // The old value is read from the current bounds before setDOOCSParameter changes them;
            // mouseReleased therefore puts dragged widgets back at their start first.
            String oldValue = DOOCSParameter.getDoocsBounds(e.getKey().getBounds());
            String newValue = DOOCSParameter.getDoocsBounds(e.getValue());
            if (!oldValue.equals(newValue)) {
                dc.setDOOCSParameter("bounds", newValue);
                // The initial bounds get their own copy of the rectangle from the map.
                dc.setInitialBounds(new Rectangle(e.getValue()));
                change.add(new SetProperty(dc, "bounds", oldValue, newValue));
            }
        }
        firePropertyChanged(change);
    }

    private interface BoundsRule {
        Rectangle apply(Rectangle r, Rectangle all);
    }

    /** Aligns each selected widget within the rectangle around all of them (in canvas coordinates). */
    private void align(BoundsRule rule) {
        // At least two widgets are needed; one alone would only be aligned to its own outline.
        if (selection.size() < 2) {
            return;
        }
        Rectangle all = null;
        for (Component c : selection) {
            // The widgets may sit in different panels, so each outline is converted to canvas
            // coordinates before the union is taken.
            Rectangle r = SwingUtilities.convertRectangle(c.getParent(), c.getBounds(), this);
            all = all == null ? r : all.union(r);
        }
        Map<Component, Rectangle> bounds = new LinkedHashMap<>();
        for (Component c : selection) {
            Rectangle r = SwingUtilities.convertRectangle(c.getParent(), c.getBounds(), this);
            // The rule moves a copy in canvas coordinates, and translate maps it back into the
            // parent. A widget at 5,5 in a group at 100,0 is 105,5 on the canvas; aligned to x 50,
            // it is stored as -50,5.
            Rectangle n = rule.apply(new Rectangle(r), all);
            n.translate(c.getX() - r.x, c.getY() - r.y);
            bounds.put(c, n);
        }
        setBounds(bounds);
    }

    public void doAlignLeft() {
        align((r, all) -> { r.x = all.x; return r; });
    }

    public void doAlignRight() {
        // A 30-wide widget in a union running from 10 to 110 gets x 80.
        align((r, all) -> { r.x = all.x + all.width - r.width; return r; });
    }

    public void doAlignTop() {
        align((r, all) -> { r.y = all.y; return r; });
    }

    public void doAlignBottom() {
        align((r, all) -> { r.y = all.y + all.height - r.height; return r; });
    }

    /** Same vertical centre line (the Align menu's group of horizontal positions). */
    public void doAlignCenterV() {
        // Halves round down: in a union at x 10 that is 101 wide, a 40-wide widget gets x 10 + 30
        // = 40.
        align((r, all) -> { r.x = all.x + (all.width - r.width) / 2; return r; });
    }

    /** Same horizontal centre line (the Align menu's group of vertical positions). */
    public void doAlignCenterH() {
        align((r, all) -> { r.y = all.y + (all.height - r.height) / 2; return r; });
    }

    /** Equal gaps between the selected widgets from left to right; the outer two stay. */
    public void doAlignDistributeV() {
        distribute(true);
    }

    /** Equal gaps between the selected widgets from top to bottom; the outer two stay. */
    public void doAlignDistributeH() {
        distribute(false);
    }

    private void distribute(boolean horizontal) {
        // At least three widgets are needed; with two there is no inner widget to move.
        if (selection.size() < 3) {
            return;
        }
        ArrayList<Component> sorted = new ArrayList<>(selection);
        // Sorted by left or top edge in canvas coordinates; the sort is stable, so ties keep their
        // selection order.
        sorted.sort(Comparator.comparingInt(c -> horizontal ? canvasBounds(c).x : canvasBounds(c).y));
        Rectangle first = canvasBounds(sorted.get(0));
        Rectangle last = canvasBounds(sorted.get(sorted.size() - 1));
        int sum = 0;
        for (Component c : sorted) {
            sum += horizontal ? c.getWidth() : c.getHeight();
        }
        // The outer span less the total size of the widgets, shared by n - 1 gaps. Widgets at 0
        // (width 10), 30 (width 20) and 90 (width 10) span 100 and use 40, so each gap is 30 and
        // the middle widget moves to 40. A negative gap makes the widgets overlap evenly.
        float gap = ((horizontal ? last.x + last.width - first.x : last.y + last.height - first.y) - sum) / (float) (sorted.size() - 1);
        Map<Component, Rectangle> bounds = new LinkedHashMap<>();
        // pos is a float, so fractional gaps do not pile up rounding errors; each position is
        // rounded only when it is stored.
        float pos = horizontal ? first.x : first.y;
        for (Component c : sorted) {
            Rectangle r = canvasBounds(c);
            Rectangle n = c.getBounds();
            if (horizontal) {
                // The shift is found in canvas coordinates and added to the bounds within the
                // parent, so widgets in other panels move by the same amount.
                n.x += Math.round(pos) - r.x;
                pos += c.getWidth() + gap;
            } else {
                n.y += Math.round(pos) - r.y;
                pos += c.getHeight() + gap;
            }
            bounds.put(c, n);
        }
        setBounds(bounds);
    }

    private Rectangle canvasBounds(Component c) {
        return SwingUtilities.convertRectangle(c.getParent(), c.getBounds(), this);
    }

    // ---------------------------------------------------------------- flip and rotate

    private interface Turn {
        ArrayList<SetProperty> apply(DOOCSComponent c, ArrayList<SetProperty> change);
    }

    private void turn(Turn t) {
        ArrayList<SetProperty> change = new ArrayList<>();
        for (Component c : selection) {
            // Every selected widget flips or rotates itself and appends its own SetProperty
            // entries; together they become one undoable step.
            t.apply((DOOCSComponent) c, change);
        }
        firePropertyChanged(change);
    }

    public void doFlipHorizontal() {
        turn(DOOCSComponent::flipHorizontal);
    }

    public void doFlipVertical() {
        turn(DOOCSComponent::flipVertical);
    }

    public void doRotateLeft() {
        turn(DOOCSComponent::rotateLeft);
    }

    public void doRotateRight() {
        turn(DOOCSComponent::rotateRight);
    }

    // ---------------------------------------------------------------- stacking

    /** The place of c among its siblings: the tab index in a tabbed pane, else 0 = front. */
    private static int position(Component c) {
        // A tab's place is its tab index, so stacking commands reorder tabs rather than layered
        // children.
        if (c.getParent() instanceof DOOCSTabbedPane) {
            return ((DOOCSTabbedPane) c.getParent()).indexOfComponent(c);
        }
        if (c.getParent() instanceof JLayeredPane) {
            // The position within the widget's layer, where 0 is the front.
            return ((JLayeredPane) c.getParent()).getPosition(c);
        }
        return 0;
    }

    private static int count(Component c) {
        // The upper limit for move: the tab count in a tabbed pane, or else the number of children
        // of the parent.
        return c.getParent() instanceof DOOCSTabbedPane ? ((DOOCSTabbedPane) c.getParent()).getTabCount() : c.getParent().getComponentCount();
    }

    /**
     * Orders the selection so that moving its widgets one after another keeps their stacking:
     * for the front (toFront) the back-most first, for the back the front-most first.
     */
    public void sortSelection(boolean toFront) {
        // With toFront, higher positions (further back) come first: widgets at 0, 3 and 5 are
        // ordered 5, 3, 0.
        selection.sort(Comparator.comparingInt(c -> toFront ? -position(c) : position(c)));
    }

    private void move(ArrayList<Component> comps, java.util.function.ToIntFunction<Component> target, boolean record) {
        ArrayList<MoveComp> change = new ArrayList<>();
        // The widgets are moved in list order, and each one sees the positions that earlier moves
        // have already changed.
        for (Component c : comps) {
            if (c.getParent() == null) {
                continue;
            }
            int start = position(c);
            // Clamped, so Forward on the front widget (target -1) or Backward on the back one
            // stays in range; a widget already at its target is skipped.
            int stop = Math.max(0, Math.min(count(c) - 1, target.applyAsInt(c)));
            if (start == stop) {
                continue;
            }
            if (c.getParent() instanceof DOOCSTabbedPane) {
                ((DOOCSTabbedPane) c.getParent()).moveTab(start, stop);
            } else if (c.getParent() instanceof JLayeredPane) {
                ((JLayeredPane) c.getParent()).setPosition(c, stop);
            }
            change.add(new MoveComp(c, start, stop));
            c.getParent().repaint();
        }
        // With record false the move leaves no undo step; the tree is updated either way.
        if (record && !change.isEmpty()) {
            moveListener.forEach(l -> l.DOOCSMoveComponent(change));
        }
        updateInspectorTree();
    }

    /** Brings the selected widgets to the front; record makes it an undoable step. */
    public void doMoveToFront(boolean record) {
        // Every widget goes to 0 in list order, so the one moved last ends in front;
        // sortSelection(true) keeps their relative stacking.
        move(new ArrayList<>(selection), c -> 0, record);
    }

    public void doMoveToBack() {
        // Every widget goes to the back in list order, so the one moved last ends furthest back.
        move(new ArrayList<>(selection), c -> count(c) - 1, true);
    }

    public void doMoveForward() {
        ArrayList<Component> sorted = new ArrayList<>(selection);
        // Front-most first, so adjacent selected widgets move forward together: at 2 and 3 they
        // end at 1 and 2 instead of swapping with each other.
        sorted.sort(Comparator.comparingInt(EditorPanel::position));
        move(sorted, c -> position(c) - 1, true);
    }

    public void doMoveBackward() {
        ArrayList<Component> sorted = new ArrayList<>(selection);
        // Back-most first, for the same reason as in doMoveForward.
        sorted.sort(Comparator.comparingInt(c -> -position(c)));
        move(sorted, c -> position(c) + 1, true);
    }

    // ---------------------------------------------------------------- groups

    /**
     * Puts the selected widgets of one panel into a new DOOCSGroup of their outline. The tree
     * has no widget for a logic or timer group, so these are plain groups as well.
     */
    public void doGroup(boolean logic, boolean timer) {
        if (selection.isEmpty()) {
            return;
        }
        Container parent = selection.get(0).getParent();
        // Widgets from different panels are refused, since the group can have only one parent.
        for (Component c : selection) {
            if (c.getParent() != parent) {
                System.out.println("EditorPanel.doGroup: only widgets of one panel can be grouped");
                return;
            }
        }
        if (!(parent instanceof DOOCSLayeredPane)) {
            return;
        }
        DOOCSLayeredPane pane = (DOOCSLayeredPane) parent;
        ArrayList<Component> comps = new ArrayList<>(selection);
        // Sorted front to back, so the group takes the place of the front-most widget.
        comps.sort(Comparator.comparingInt(EditorPanel::position));
        Rectangle all = null;
        for (Component c : comps) {
            // The group's bounds are the union of the widgets' bounds in their panel: 10,10,20,20
            // and 40,5,10,10 give 10,5,40,25.
            all = all == null ? c.getBounds() : all.union(c.getBounds());
        }
        // Taken before the widgets are removed; the group is inserted at this index after they are
        // gone.
        int pos = position(comps.get(0));

        DOOCSGroup group = new DOOCSGroup();
        group.setDOOCSParameter("name", uniqueName("Group"));
        group.setDOOCSParameter("bounds", DOOCSParameter.getDoocsBounds(all));
        group.setInitialBounds(new Rectangle(all));
        ArrayList<AddRemoveComp> changeRem = new ArrayList<>();
        ArrayList<AddRemoveComp> changeAdd = new ArrayList<>();
        ScaleConstraints gsc = new ScaleConstraints(all.x, all.y, all.width, all.height);
        // changeAdd holds the group first and then each widget in it, and changeRem holds each
        // widget with its old constraints, so undo and redo can each rebuild their layout.
        changeAdd.add(new AddRemoveComp(group, pane, gsc));
        for (Component c : comps) {
            Rectangle r = c.getBounds();
            changeRem.add(new AddRemoveComp(c, pane, new ScaleConstraints(r.x, r.y, r.width, r.height)));
            pane.remove(c);
            // Bounds become relative to the group's corner: a widget at 40,5 in a group at 10,5 is
            // placed at 30,0.
            r.translate(-all.x, -all.y);
            changeAdd.add(new AddRemoveComp(c, group, reparent(c, r)));
            // The widget is added with the constraints just recorded for undo, so redo places it
            // the same way.
            group.add(c, changeAdd.get(changeAdd.size() - 1).constraints);
        }
        pane.add(group, gsc, pos);
        pane.revalidate();
        pane.repaint();
        // One event carries both lists, so grouping is one undoable step.
        groupListener.forEach(l -> l.DOOCSGroupComponents(changeRem, changeAdd));
        selection.clear();
        selection.add(group);
        selectionComponent = group;
        updateInspectorTree();
    }

    /**
     * Gives a widget that changes its panel the bounds r there; it is placed by the constraints
     * returned, which undo and redo give again, not by its initial bounds.
     */
    private static ScaleConstraints reparent(Component c, Rectangle r) {
        c.setBounds(r);
        ((DOOCSComponent) c).setInitialBounds(null);
        return new ScaleConstraints(r.x, r.y, r.width, r.height);
    }

    /** Puts the widgets of the selected group back into the group's panel. */
    public void doUngroup() {
        // Acts only when exactly one group is selected and it sits in a layered pane.
        if (selection.size() != 1 || !(selection.get(0) instanceof DOOCSGroup)
                || !(selection.get(0).getParent() instanceof DOOCSLayeredPane)) {
            return;
        }
        DOOCSGroup group = (DOOCSGroup) selection.get(0);
        DOOCSLayeredPane pane = (DOOCSLayeredPane) group.getParent();
        // The children take the group's place and the places after it, in the group's child order.
        int pos = position(group);
        Rectangle g = group.getBounds();
        ArrayList<AddRemoveComp> changeRem = new ArrayList<>();
        ArrayList<AddRemoveComp> changeAdd = new ArrayList<>();
        changeRem.add(new AddRemoveComp(group, pane, new ScaleConstraints(g.x, g.y, g.width, g.height)));
        pane.remove(group);
        selection.clear();
        // getComponents returns an array, so removing children inside the loop does not disturb
        // it.
        for (Component c : group.getComponents()) {
            Rectangle r = c.getBounds();
            changeRem.add(new AddRemoveComp(c, group, new ScaleConstraints(r.x, r.y, r.width, r.height)));
            group.remove(c);
            // Back to pane coordinates: a widget at 30,0 in a group at 10,5 comes out at 40,5.
            r.translate(g.x, g.y);
            ScaleConstraints sc = reparent(c, r);
            changeAdd.add(new AddRemoveComp(c, pane, sc));
            pane.add(c, sc, pos++);
            selection.add(c);
        }
        pane.revalidate();
        pane.repaint();
        groupListener.forEach(l -> l.DOOCSGroupComponents(changeRem, changeAdd));
        selectionComponent = selection.isEmpty() ? null : selection.get(0);
        updateInspectorTree();
    }

    // ---------------------------------------------------------------- includes and icons

    /** Reads the files of the selected include components again. */
    public void doUpdateIncludeComponents() {
        reload("file", DOOCSIncludeComponent.class, DOOCSDynamicIncludes.class);
    }

    /** Reads the files of the selected icons again. */
    public void doUpdateIcon() {
        // Both types are Component, so every selected widget with an iconFile parameter qualifies.
        reload("iconFile", Component.class, Component.class);
    }

    private void reload(String parameter, Class<?> type1, Class<?> type2) {
        for (Component c : selection) {
            if ((type1.isInstance(c) || type2.isInstance(c)) && hasParameter(c, parameter)) {
                Object file = ((DOOCSComponent) c).getDOOCSParameter(parameter);
                if (file != null) {
                    // The path is dropped from the cache both with forward slashes and as written,
                    // before the parameter is set again, so the file is read anew rather than
                    // taken from the cache.
                    DoocsCache.getInstance().removeFileInfo(file.toString().replace('\\', '/'));
                    DoocsCache.getInstance().removeFileInfo(file.toString());
                    ((DOOCSComponent) c).setDOOCSParameter(parameter, file.toString());
                }
            }
        }
        updateInspectorTree();
    }

    private static boolean hasParameter(Component c, String parameter) {
        for (DOOCSParameter p : ((DOOCSComponent) c).getDOOCSParameterList()) {
            if (p.parameter.equalsIgnoreCase(parameter)) {
                return true;
            }
        }
        return false;
    }

    /** Gives the selected include component the size of the panel it includes. */
    public void setIncludeComponentOrgSize() {
        if (!(selectionComponent instanceof DOOCSIncludeComponent)) {
            return;
        }
        DOOCSIncludeComponent inc = (DOOCSIncludeComponent) selectionComponent;
        if (inc.getIncludeDoocsXmlFile() == null) {
            return;
        }
        // The size comes from the bounds attribute of the included file's root element; a file
        // that cannot be found or parsed, or has no bounds, leaves the widget unchanged.
        JSVNFileInfo fInfo = DOOCSParameter.getDoocsFilePath(inc.getIncludeDoocsXmlFile(), inc);
        Document doc = fInfo == null ? null : DOOCSParser.parseXmlStringBuffer(fInfo.buf, false);
        if (doc == null || !doc.getDocumentElement().hasAttribute("bounds")) {
            return;
        }
        Rectangle size = DOOCSParameter.convertToBounds(doc.getDocumentElement().getAttribute("bounds"));
        // Only the size is taken; the widget keeps its location, and the change is one undoable
        // bounds step.
        resize(inc, size.getSize());
    }

    /** Gives the selected icon the size of its picture. */
    public void setIconOrgSize() {
        if (selectionComponent != null && hasParameter(selectionComponent, "iconFile")) {
            resize(selectionComponent, selectionComponent.getPreferredSize());
        }
    }

    private void resize(Component c, Dimension d) {
        Map<Component, Rectangle> bounds = new LinkedHashMap<>();
        bounds.put(c, new Rectangle(c.getLocation(), d));
        setBounds(bounds);
    }

    // ---------------------------------------------------------------- addresses and types

    /**
     * Asks for a text and its replacement (ReplaceAddressDialog) and replaces it in every address
     * parameter of pane and of the widgets in it, as one undoable step.
     */
    public void doReplaceAddress(DOOCSLayeredPane pane) {
        ReplaceAddressDialog dialog = ReplaceAddressDialog.getInstance();
        // Cancel or an empty search text does nothing; an empty text would be contained in every
        // address.
        if (dialog.showDialog(this) != ReplaceAddressDialog.OK_OPTION || dialog.getText1().isEmpty()) {
            return;
        }
        ArrayList<SetProperty> change = new ArrayList<>();
        replaceAddress(pane, dialog.getText1(), dialog.getText2(), change);
        firePropertyChanged(change);
        updateInspectorTree();
    }

    private static void replaceAddress(Component c, String find, String replace, ArrayList<SetProperty> change) {
        if (c instanceof DOOCSComponent) {
            DOOCSComponent dc = (DOOCSComponent) c;
            for (DOOCSParameter p : dc.getDOOCSParameterList()) {
                Object value = dc.getDOOCSParameter(p.parameter);
                // Only parameters typed as addresses change, at every occurrence of the text:
                // finding "A/B" and replacing it with "C/D" turns "A/B/X" into "C/D/X".
                if (p.type == jddd.ParameterTypes.DOOCSADDRESS && value != null && value.toString().contains(find)) {
                    String newValue = value.toString().replace(find, replace);
                    dc.setDOOCSParameter(p.parameter, newValue);
                    change.add(new SetProperty(dc, p.parameter, value.toString(), newValue));
                }
            }
        }
        // The walk stops at include components: their own address parameters are changed, but not
        // those of the widgets inside them.
        if (c instanceof Container && !(c instanceof DOOCSIncludeComponent) && !(c instanceof DOOCSDynamicIncludes)) {
            for (Component child : ((Container) c).getComponents()) {
                replaceAddress(child, find, replace, change);
            }
        }
    }

    /**
     * Selects every widget in pane of the class of type (for include components: that include the
     * same file).
     */
    public void doSelectAllTypes(Component type, DOOCSLayeredPane pane) {
        if (type == null || pane == null) {
            return;
        }
        selection.clear();
        selectTypes(pane, type);
        selectionComponent = selection.isEmpty() ? null : selection.get(0);
        updateInspectorTree();
    }

    private void selectTypes(Container parent, Component type) {
        for (Component c : parent.getComponents()) {
            // The class must match exactly, so subclasses are not selected. Two include components
            // match only when their file names are equal as text, two nulls counting as equal.
            if (c.getClass() == type.getClass() && (!(c instanceof DOOCSIncludeComponent)
                    || String.valueOf(((DOOCSIncludeComponent) c).getIncludeDoocsXmlFile()).equals(String.valueOf(((DOOCSIncludeComponent) type).getIncludeDoocsXmlFile())))) {
                selection.add(c);
            }
            // Like replaceAddress, the walk does not enter includes.
            if (c instanceof Container && !(c instanceof DOOCSIncludeComponent) && !(c instanceof DOOCSDynamicIncludes)) {
                selectTypes((Container) c, type);
            }
        }
    }

    // ---------------------------------------------------------------- mouse

    /** Hooks every widget in c (and c itself) to the canvas' mouse handling, once. */
    private void listen(Component c) {
        // listened.add is false for a widget already hooked, so each widget gets the listener
        // once; the weak set lets removed widgets be collected.
        if (c instanceof DOOCSComponent && listened.add(c)) {
            ((DOOCSComponent) c).addDOOCSMouseListener(mouse);
        }
        if (c instanceof Container) {
            for (Component child : ((Container) c).getComponents()) {
                listen(child);
            }
        }
    }

    /**
     * The widget a click on source selects: the widget itself, or the outermost group or include
     * around it; null for the canvas.
     */
    private Component pick(Component source) {
        Component c = source;
        // Climbs from the clicked Swing part to the first DOOCSComponent; the canvas, or no such
        // component, gives null.
        while (c != null && c != this && !(c instanceof DOOCSComponent)) {
            c = c.getParent();
        }
        if (c == null || c == this) {
            return null;
        }
        Component picked = c;
        for (Component a = c.getParent(); a != null && a != this; a = a.getParent()) {
            if (a instanceof DOOCSGroup || a instanceof DOOCSIncludeComponent || a instanceof DOOCSDynamicIncludes) {
                picked = a;
            }
        }
        return picked;
    }

    private final MouseInputAdapter mouse = new MouseInputAdapter() {
        // start is the press point in canvas coordinates; startBounds holds each selected widget's
        // bounds in its parent at the press, restored before a move is committed.
        private Point start = null;
        private final Map<Component, Rectangle> startBounds = new LinkedHashMap<>();
        private boolean moved = false;

        @Override
        public void mousePressed(MouseEvent e) {
            // Events come from any hooked widget, so the point is converted into canvas
            // coordinates first.
            Point p = SwingUtilities.convertPoint(e.getComponent(), e.getPoint(), EditorPanel.this);
            requestFocusInWindow();
            Component hit = pick(e.getComponent());
            if (add && SwingUtilities.isLeftMouseButton(e)) {
                // The new widget goes into the clicked panel itself when that is a plain layered
                // pane, else into the pane getBgLayeredPane gives for the hit, or into the canvas
                // for a click on empty space.
                Component target = hit instanceof DOOCSLayeredPane && !(hit instanceof DOOCSIncludeComponent) && !(hit instanceof DOOCSDynamicIncludes)
                        ? hit : hit != null ? DOOCSParameter.getBgLayeredPane(hit) : EditorPanel.this;
                // addDoocsComponent expects coordinates within the target.
                Point tp = SwingUtilities.convertPoint(EditorPanel.this, p, target);
                addDoocsComponent(tp.x, tp.y, (DOOCSComponent) target);
                selection.clear();
                if (selectionComponent != null) {
                    selection.add(selectionComponent);
                }
                // Add mode ends after one click, even when no widget could be made.
                add = false;
                updateInspectorTree();
                return;
            }
            if (hit == null) {
                // A click on empty space clears the selection unless shift or ctrl is held; with
                // them the band adds to it.
                if (!e.isShiftDown() && !e.isControlDown()) {
                    selection.clear();
                }
                // Only the left button starts a band; a right click opens the popup below.
                rubberBand = SwingUtilities.isLeftMouseButton(e) ? new Rectangle(p) : null;
            } else if (e.isShiftDown() || e.isControlDown()) {
                // Shift or ctrl toggles the widget in or out of the selection.
                if (!selection.remove(hit)) {
                    selection.add(hit);
                }
            } else if (!selection.contains(hit)) {
                // Only a click on an unselected widget replaces the selection; a click on a
                // selected one keeps it all, so all of it can be dragged.
                selection.clear();
                selection.add(hit);
            }
            selectionComponent = hit != null ? hit : selection.isEmpty() ? null : selection.get(0);
            updateInspectorTree();
            if (SwingUtilities.isRightMouseButton(e)) {
                boolean group = selection.size() == 1 && selection.get(0) instanceof DOOCSGroup;
                new EditorPanelPopup(EditorPanel.this, selection.size(), group).show(EditorPanel.this, p.x, p.y);
                return;
            }
            // Every selected widget's bounds are noted, so the whole selection moves with the
            // drag.
            start = p;
            moved = false;
            startBounds.clear();
            for (Component c : selection) {
                startBounds.put(c, c.getBounds());
            }
        }

        @Override
        public void mouseDragged(MouseEvent e) {
            Point p = SwingUtilities.convertPoint(e.getComponent(), e.getPoint(), EditorPanel.this);
            if (rubberBand != null) {
                // Rebuilt from the press point each time, so the band can shrink as well as grow.
                rubberBand = new Rectangle(start);
                rubberBand.add(p);
                repaint();
                return;
            }
            // Nothing moves after a right click, which leaves start unset, or when nothing is
            // selected.
            if (start == null || startBounds.isEmpty()) {
                return;
            }
            // The offset is snapped, not the position, so a widget off the grid stays off it: a
            // drag of 14 pixels on a 10 grid moves it 10.
            int dx = snapX(p.x - start.x);
            int dy = snapY(p.y - start.y);
            for (Map.Entry<Component, Rectangle> b : startBounds.entrySet()) {
                // While dragging, widgets are moved directly; nothing is recorded until release.
                b.getKey().setLocation(b.getValue().x + dx, b.getValue().y + dy);
            }
            moved = dx != 0 || dy != 0;
            repaint();
        }

        @Override
        public void mouseReleased(MouseEvent e) {
            if (rubberBand != null) {
                for (Component c : getComponents()) {
                    // Only direct children of the canvas lying wholly inside the band are
                    // selected; widgets inside groups or panels are not.
                    if (rubberBand.contains(c.getBounds()) && !selection.contains(c)) {
                        selection.add(c);
                    }
                }
                rubberBand = null;
                selectionComponent = selection.isEmpty() ? null : selection.get(0);
                updateInspectorTree();
            } else if (moved) {
                Map<Component, Rectangle> bounds = new LinkedHashMap<>();
                for (Map.Entry<Component, Rectangle> b : startBounds.entrySet()) {
                    // Each widget's new bounds are noted and the widget is put back at its press
                    // bounds, so setBounds sees the old value and records the drag as one undoable
                    // step.
                    bounds.put(b.getKey(), b.getKey().getBounds());
                    b.getKey().setBounds(b.getValue());
                }
                setBounds(bounds);
                updateInspectorTree();
            }
            start = null;
            moved = false;
            startBounds.clear();
        }
    };

    // ---------------------------------------------------------------- painting

    @Override
    protected void paintComponent(Graphics g) {
        super.paintComponent(g);
        if (showGrid) {
            g.setColor(Color.GRAY);
            // One dot per grid point, drawn as a line of one pixel.
            for (int x = 0; x < getWidth(); x += gridX) {
                for (int y = 0; y < getHeight(); y += gridY) {
                    g.drawLine(x, y, x, y);
                }
            }
        }
    }

    /** The widgets, then a red frame around each selected one and the rubber band. */
    @Override
    public void paint(Graphics g) {
        // Frames are drawn after the children, so they lie on top of the widgets.
        super.paint(g);
        Graphics2D g2 = (Graphics2D) g.create();
        g2.setColor(Color.RED);
        for (Component c : selection) {
            // Widgets that were removed or lie on a hidden tab get no frame.
            if (c.getParent() != null && c.isShowing()) {
                Rectangle r = canvasBounds(c);
                // The frame lies one pixel outside the widget's outline.
                g2.drawRect(r.x - 1, r.y - 1, r.width + 1, r.height + 1);
            }
        }
        if (rubberBand != null) {
            // Dashed: 4 pixels drawn, then 4 left out.
            g2.setStroke(new BasicStroke(1, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 1, new float[]{4, 4}, 0));
            g2.draw(rubberBand);
        }
        g2.dispose();
    }

    // ---------------------------------------------------------------- Scrollable: the canvas keeps its size in the scroll pane

    @Override
    public Dimension getPreferredScrollableViewportSize() {
        return getPreferredSize();
    }

    @Override
    public int getScrollableUnitIncrement(Rectangle visibleRect, int orientation, int direction) {
        return 10;
    }

    @Override
    public int getScrollableBlockIncrement(Rectangle visibleRect, int orientation, int direction) {
        // A block scroll moves by one visible height or width.
        return orientation == javax.swing.SwingConstants.VERTICAL ? visibleRect.height : visibleRect.width;
    }

    @Override
    public boolean getScrollableTracksViewportWidth() {
        // With neither tracks flag set, a canvas larger than the viewport scrolls instead of being
        // shrunk to fit.
        return false;
    }

    @Override
    public boolean getScrollableTracksViewportHeight() {
        return false;
    }
}
