/*
 * Callback through which the component changes of an addition are passed on for undo.
 */
package editor.events;

import editor.undo.AddRemoveComp;

import java.util.ArrayList;

public interface UNDOAddComponentEvent {
	public void DOOCSAddComponent(ArrayList<AddRemoveComp> change);
}
