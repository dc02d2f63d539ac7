package editor.events;

import JalveZo.DOOCSComponent;

/**
 * Implemented by whoever follows the selection of components in the editor (canvas, inspector
 * tree, property editor).
 */
public interface DOOCSSelectEvent {
	/**
	 * comps may be empty; listeners must treat that as no selection.
	 */
	public void DOOCSObjectSelected(DOOCSComponent[] comps);
}
