/*
 * Reverses or replays a grouping or ungrouping as two lists of pane changes: entries that were
 * removed from their panes and entries that were added to them. Undo takes the added entries out
 * and puts the removed ones back. Redo removes the removed entries again and then re-adds the
 * added ones. Either way, listeners then receive a selection array sized by the added list.
 */
package editor.undo;

import JalveZo.DOOCSComponent;
import JalveZo.DOOCSLayeredPane;
import JalveZo.DOOCSTabbedPane;

import editor.events.DOOCSSelectEvent;

import java.util.ArrayList;

import javax.swing.undo.AbstractUndoableEdit;

public class UndoableGroupComponents extends AbstractUndoableEdit {

	protected ArrayList<DOOCSSelectEvent> selectionListener = new ArrayList<DOOCSSelectEvent>();
	protected ArrayList<AddRemoveComp> m_changeRem;
	protected ArrayList<AddRemoveComp> m_changeAdd;

	public UndoableGroupComponents(ArrayList<AddRemoveComp> changeRem, ArrayList<AddRemoveComp> changeAdd) {
		super();
		this.m_changeRem = changeRem;
		this.m_changeAdd = changeAdd;
	}

	public String getPresentationName() {
		return "JalveZo Grouping and Ungrouping";
	}

	public void undo() {
		super.undo();

		// The selection array holds the added list's components and is filled in the same loop
		// that takes them out of their panes.
		DOOCSComponent array[] = new DOOCSComponent[m_changeAdd.size()];
		for (int i = 0; i < m_changeAdd.size(); i++) {
			array[i] = (DOOCSComponent)m_changeAdd.get(i).comp;
			if(m_changeAdd.get(i).panel instanceof DOOCSLayeredPane)  {
				((DOOCSLayeredPane)m_changeAdd.get(i).panel).remove(m_changeAdd.get(i).comp);
			}
			if(m_changeAdd.get(i).panel instanceof DOOCSTabbedPane)  {
				((DOOCSTabbedPane)m_changeAdd.get(i).panel).remove(m_changeAdd.get(i).comp);
			}
		}

		// Removed entries are put back using only their constraints, with no layer index, unlike
		// in the addition and removal edits.
		for (int i = 0; i < m_changeRem.size(); i++) {
			if(m_changeRem.get(i).panel instanceof DOOCSLayeredPane)  {
				((DOOCSLayeredPane)m_changeRem.get(i).panel).add(m_changeRem.get(i).comp, m_changeRem.get(i).constraints);
			}
			if(m_changeRem.get(i).panel instanceof DOOCSTabbedPane)  {
				((DOOCSTabbedPane)m_changeRem.get(i).panel).add(m_changeRem.get(i).comp, m_changeRem.get(i).constraints);
			}
		}

		for (int i = 0; i < selectionListener.size(); i++) {
			selectionListener.get(i).DOOCSObjectSelected(array);
		}
	}

	public void redo() {
		// This is the same superclass check as in undo; redo throws CannotRedoException unless the
		// edit was undone first.
		super.redo();

		DOOCSComponent array[] = new DOOCSComponent[m_changeAdd.size()];
		// Removals run before additions, the reverse of undo, so a component listed in both ends
		// up in the pane from the added list; undo leaves it in the pane from the removed list.
		for (int i = 0; i < m_changeRem.size(); i++) {
			if(m_changeRem.get(i).panel instanceof DOOCSLayeredPane)  {
				((DOOCSLayeredPane)m_changeRem.get(i).panel).remove(m_changeRem.get(i).comp);
			}
			if(m_changeRem.get(i).panel instanceof DOOCSTabbedPane)  {
				((DOOCSTabbedPane)m_changeRem.get(i).panel).remove(m_changeRem.get(i).comp);
			}
		}

		for (int i = 0; i < m_changeAdd.size(); i++) {
			array[i] = m_changeAdd.get(i).panel;
			if(m_changeAdd.get(i).panel instanceof DOOCSLayeredPane)  {
				((DOOCSLayeredPane)m_changeAdd.get(i).panel).add(m_changeAdd.get(i).comp, m_changeAdd.get(i).constraints);
			}
			if(m_changeAdd.get(i).panel instanceof DOOCSTabbedPane)  {
				((DOOCSTabbedPane)m_changeAdd.get(i).panel).add(m_changeAdd.get(i).comp, m_changeAdd.get(i).constraints);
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
