/*
 * Reverses or replays the addition of components to layered or tabbed panes, recorded as
 * AddRemoveComp entries that hold the component, its parent pane and its constraints. Undo takes
 * each component out of its pane and clears the selection. Redo puts each component back and
 * selects all of them. Registered selection listeners are told after every undo or redo.
 */
package editor.undo;

import JalveZo.DOOCSComponent;
import JalveZo.DOOCSLayeredPane;
import JalveZo.DOOCSTab;
import JalveZo.DOOCSTabbedPane;

import editor.events.DOOCSSelectEvent;

import java.util.ArrayList;

import javax.swing.undo.AbstractUndoableEdit;

public class UndoableAddComponent extends AbstractUndoableEdit {

	protected ArrayList<DOOCSSelectEvent> selectionListener = new ArrayList<DOOCSSelectEvent>();
	protected ArrayList<AddRemoveComp> m_change;

	public UndoableAddComponent(ArrayList<AddRemoveComp> change) {
		super();
		this.m_change = change;
	}

	public String getPresentationName() {
		return "DOOCSComponent Addition";
	}

	public void undo() {
		// The superclass checks that undo is allowed, throwing CannotUndoException otherwise, and
		// updates its state, so it has to run before any pane is changed.
		super.undo();

		for (int i = 0; i < m_change.size(); i++) {
			if(m_change.get(i).panel instanceof DOOCSLayeredPane)  {
				((DOOCSLayeredPane)m_change.get(i).panel).remove(m_change.get(i).comp);
			}
			if(m_change.get(i).panel instanceof DOOCSTabbedPane)  {
				((DOOCSTabbedPane)m_change.get(i).panel).remove(m_change.get(i).comp);
			}
		}

		for (int i = 0; i < selectionListener.size(); i++) {
			// An empty array tells listeners that nothing is selected, since the added components
			// have just left their panes.
			selectionListener.get(i).DOOCSObjectSelected(new DOOCSComponent[0]);
		}
	}

	public void redo() {
		super.redo();

		DOOCSComponent array[] = new DOOCSComponent[m_change.size()];

		for (int i = 0; i < m_change.size(); i++) {
			// The cast requires every recorded component to be a DOOCSComponent; any other type
			// stops redo with a ClassCastException partway through the list.
			array[i] = (DOOCSComponent)m_change.get(i).comp;
			if(m_change.get(i).panel instanceof DOOCSLayeredPane)  {
				((DOOCSLayeredPane)m_change.get(i).panel).add(m_change.get(i).comp, m_change.get(i).constraints, 0);
			}
			if(m_change.get(i).panel instanceof DOOCSTabbedPane)  {
				((DOOCSTabbedPane)m_change.get(i).panel).add(m_change.get(i).comp, m_change.get(i).constraints);
				DOOCSTab tab = (DOOCSTab)m_change.get(i).comp;
				// Once the tab is back in its pane, its stored title and icon file are passed
				// through its setters again.
				tab.setDoocsTabTitle(tab.getDoocsTabTitle());
				tab.setDoocsIconFile(tab.getDoocsIconFile());
			}
		}

		for (int i = 0; i < selectionListener.size(); i++) {
			selectionListener.get(i).DOOCSObjectSelected(array);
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
