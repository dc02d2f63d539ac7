/*
 * Callback through which changes of component properties are passed on for undo.
 */
package editor.events;

import editor.undo.SetProperty;

import java.util.ArrayList;

public interface UNDOPropertyChangeEvent {
	public void DOOCSPropertyChanged(ArrayList<SetProperty> change);
}
