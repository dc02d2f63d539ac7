/*
 * Reverses or replays the removal of components from layered or tabbed panes. At construction it
 * replaces each entry's constraints with ScaleConstraints built from the component's current
 * bounds. Undo puts every component back and selects all of them; redo removes them again and
 * clears the selection. Listeners are told after each undo or redo.
 */
package editor.undo;

import JalveZo.DOOCSComponent;
import JalveZo.DOOCSLayeredPane;
import JalveZo.DOOCSTab;
import JalveZo.DOOCSTabbedPane;

import editor.events.DOOCSSelectEvent;

import java.util.ArrayList;

import javax.swing.ImageIcon;
import javax.swing.undo.AbstractUndoableEdit;

import layoutmanager.ScaleConstraints;

public class UndoableRemoveComponent extends AbstractUndoableEdit {

	protected ArrayList<DOOCSSelectEvent> selectionListener = new ArrayList<DOOCSSelectEvent>();
	protected ArrayList<AddRemoveComp> m_change;

	public UndoableRemoveComponent(ArrayList<AddRemoveComp> change) {
		super();
		this.m_change = change;

		// The bounds are read when the edit is built, so undo restores that position and size. For
		// example, a component at (10, 20) sized 100 by 30 gets ScaleConstraints(10, 20, 100, 30).
		for(int i = 0; i < m_change.size(); i++) {
			int x, y, width, height ;

		    x = m_change.get(i).comp.getX();
		    y = m_change.get(i).comp.getY();
		    width = m_change.get(i).comp.getWidth();
		    height = m_change.get(i).comp.getHeight();

			Object m_constraints = new ScaleConstraints(x,y,width,height);
			m_change.get(i).constraints = m_constraints;
		}
	}

	public String getPresentationName() {
		return "DOOCSComponent Removement";
	}

	public void undo() {
		super.undo();

		DOOCSComponent array[] = new DOOCSComponent[m_change.size()];
		for (int i = 0; i < m_change.size(); i++) {
			array[i] = (DOOCSComponent)m_change.get(i).comp;
			if(m_change.get(i).panel instanceof DOOCSLayeredPane)  {
				((DOOCSLayeredPane)m_change.get(i).panel).add(m_change.get(i).comp, m_change.get(i).constraints, 0);
			}
			if(m_change.get(i).panel instanceof DOOCSTabbedPane)  {
				// Tabs are not placed by constraints but at their own stored index, and they are
				// inserted with an empty title and a blank ImageIcon.
				DOOCSTab comp = (DOOCSTab)m_change.get(i).comp;
				((DOOCSTabbedPane)m_change.get(i).panel).add(comp, comp.getIndex(), "", new ImageIcon(), true);
				// After insertion, the title and icon setters are called with the tab's stored
				// values.
				comp.setDoocsTabTitle(comp.getDoocsTabTitle());
				comp.setDoocsIconFile(comp.getDoocsIconFile());
			}
		}
			
		for (int i = 0; i < selectionListener.size(); i++) {
			selectionListener.get(i).DOOCSObjectSelected(array);
		}
	}

	public void redo() {
		super.redo();


		for (int i = 0; i < m_change.size(); i++) {

				if(m_change.get(i).panel instanceof DOOCSLayeredPane)  {
					((DOOCSLayeredPane)m_change.get(i).panel).remove(m_change.get(i).comp);
				}
				if(m_change.get(i).panel instanceof DOOCSTabbedPane)  {
					((DOOCSTabbedPane)m_change.get(i).panel).remove(m_change.get(i).comp);
				}
				
		}
		for (int i = 0; i < selectionListener.size(); i++) {
			// An empty array clears the selection, because the removed components are no longer in
			// their panes.
			selectionListener.get(i).DOOCSObjectSelected(new DOOCSComponent[0]);
		}
	}
	
	/**
	 * This method register a event which will be informed
	 * immediately after the selection is finished.
	 *
	 * @param  dse  The interface which will be informed
	 *              about the changed selection.
	 */
	public void addDOOCSSelectionListener(DOOCSSelectEvent dse) {
		selectionListener.add(dse);
	}
}
