/*
 * Callback through which changes of stacking position are passed on for undo.
 */
package editor.events;

import editor.undo.MoveComp;

import java.util.ArrayList;

public interface UNDOMoveComponentEvent {
	public void DOOCSMoveComponent(ArrayList<MoveComp> change);
}
