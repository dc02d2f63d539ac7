/*
 * Callback that receives both the removed and the added component changes of a grouping, for undo.
 */
package editor.events;

import editor.undo.AddRemoveComp;

import java.util.ArrayList;

public interface UNDOGroupComponentsEvent {
	public void DOOCSGroupComponents(ArrayList<AddRemoveComp> changeRem, ArrayList<AddRemoveComp> changeAdd);
}
