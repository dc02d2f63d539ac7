/*
 * Reverses or replays changes of stacking position, where each MoveComp carries a component
 * together with its start and stop positions. Tabs are moved by tab index inside their parent
 * tabbed pane. Any other component is repositioned in the layered pane returned by
 * DOOCSParameter.getBgLayeredPane. Undo walks the list forward and moves each item to its start
 * position, while redo walks it backward and moves each item to its stop position. Both then
 * select the moved components.
 */
package editor.undo;

import JalveZo.DOOCSComponent;
import JalveZo.DOOCSLayeredPane;
import JalveZo.DOOCSParameter;
import JalveZo.DOOCSTab;
import JalveZo.DOOCSTabbedPane;

import editor.events.DOOCSSelectEvent;

import java.awt.Component;
import java.util.ArrayList;

import javax.swing.undo.AbstractUndoableEdit;

public class UndoableMoveComponent extends AbstractUndoableEdit {

	protected ArrayList<DOOCSSelectEvent> selectionListener = new ArrayList<DOOCSSelectEvent>();
	protected ArrayList<MoveComp> m_change;

	public UndoableMoveComponent(ArrayList<MoveComp> change) {
		super();
		this.m_change = change;
	}

	public String getPresentationName() {
		return "DOOCSComponent Moving toFront or toBack";
	}

	public void undo() {
		super.undo();

		DOOCSComponent array[] = new DOOCSComponent[m_change.size()];
		for (int i = 0; i < m_change.size(); i++) {
			Component comp = m_change.get(i).comp;

			array[i] = (DOOCSComponent)comp;

			if(comp instanceof DOOCSTab) {
				// The pane is taken from the tab's current parent rather than stored in the
				// change; a tab without a parent is not moved but still stays in the selection.
				DOOCSTabbedPane tpane = (DOOCSTabbedPane)comp.getParent();
				if(tpane != null) {
					// Undo moves a tab from its stop index back to its start index; for a change
					// with start 2 and stop 0, the tab at index 0 goes back to index 2.
					tpane.moveTab(m_change.get(i).stop, m_change.get(i).start);
				}
			}
			else {
				DOOCSLayeredPane background = DOOCSParameter.getBgLayeredPane(comp);
				background.setPosition(comp, m_change.get(i).start);
			}
		}

		for (int i = 0; i < selectionListener.size(); i++) {
			selectionListener.get(i).DOOCSObjectSelected(array);
		}
	}

	public void redo() {
		super.redo();

		DOOCSComponent array[] = new DOOCSComponent[m_change.size()];
		// Walking backward replays the moves in the opposite order to undo's forward pass, which
		// matters when several moves share one pane and their indexes depend on each other.
		for (int i = m_change.size() - 1; i >= 0; i--) {
			Component comp = m_change.get(i).comp;

			array[i] = (DOOCSComponent)comp;

			if(comp instanceof DOOCSTab) {
				DOOCSTabbedPane tpane = (DOOCSTabbedPane)comp.getParent();
				if(tpane != null) {
					tpane.moveTab(m_change.get(i).start, m_change.get(i).stop);
				}
			}
			else {
				DOOCSLayeredPane background = DOOCSParameter.getBgLayeredPane(comp);
				background.setPosition(comp, m_change.get(i).stop);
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
