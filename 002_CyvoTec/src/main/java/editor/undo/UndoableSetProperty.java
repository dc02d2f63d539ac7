/*
 * Reverses or replays property changes, where each SetProperty holds a component, a property name
 * and the old and new values. Undo writes every old value back and redo writes every new value,
 * both in list order. Both then select the affected components for the registered listeners.
 */
package editor.undo;

import JalveZo.DOOCSComponent;
import JalveZo.DOOCSParameter;

import editor.events.DOOCSSelectEvent;

import java.util.ArrayList;

import javax.swing.undo.AbstractUndoableEdit;

public class UndoableSetProperty extends AbstractUndoableEdit {

	protected ArrayList<DOOCSSelectEvent> selectionListener = new ArrayList<DOOCSSelectEvent>();
	protected ArrayList<SetProperty> m_change;

	public UndoableSetProperty(ArrayList<SetProperty> change) {
		super();
		this.m_change = change;
	}

	public String getPresentationName() {
		return "DOOCSComponent Property Setting";
	}

	public void undo() {
		super.undo();

		DOOCSComponent array[] = new DOOCSComponent[m_change.size()];
		for (int i = 0; i < m_change.size(); i++) {
			array[i] = m_change.get(i).comp;
			m_change.get(i).comp.setDOOCSParameter(m_change.get(i).property, m_change.get(i).oldValue);
			// The name is matched ignoring case, so "Bounds" also counts. For bounds, the value is
			// also converted by DOOCSParameter.convertToBounds and stored as the component's
			// initial bounds.
			if(m_change.get(i).property.equalsIgnoreCase("bounds")) {
				m_change.get(i).comp.setInitialBounds(DOOCSParameter.convertToBounds(m_change.get(i).oldValue));
			}
		}

		for (int i = 0; i < selectionListener.size(); i++) {
			selectionListener.get(i).DOOCSObjectSelected(array);
		}
	}

	public void redo() {
		super.redo();

		DOOCSComponent array[] = new DOOCSComponent[m_change.size()];
		for (int i = 0; i < m_change.size(); i++) {
			array[i] = m_change.get(i).comp;
			// This mirrors undo but uses the new value; when a component appears twice for the
			// same property, the later entry's value is the one left in place.
			m_change.get(i).comp.setDOOCSParameter(m_change.get(i).property, m_change.get(i).newValue);
			if(m_change.get(i).property.equalsIgnoreCase("bounds")) {
				m_change.get(i).comp.setInitialBounds(DOOCSParameter.convertToBounds(m_change.get(i).newValue));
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
