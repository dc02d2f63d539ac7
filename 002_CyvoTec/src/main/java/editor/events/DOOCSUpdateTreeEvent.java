package editor.events;

/**
 * Implemented by whoever shows the structure of a panel and must redraw it after components were
 * added, removed or moved.
 */
public interface DOOCSUpdateTreeEvent {
	/**
	 * No arguments are passed; listeners reread the whole panel structure.
	 */
	public void DOOCSPanelStructureChanged();
}
