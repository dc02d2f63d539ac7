/*
 * Callback through which the component changes of a removal are passed on for undo.
 */
package editor.events;

import editor.undo.AddRemoveComp;

import java.util.ArrayList;

public interface UNDORemoveComponentEvent {
	public void DOOCSRemoveComponent(ArrayList<AddRemoveComp> change);
}
