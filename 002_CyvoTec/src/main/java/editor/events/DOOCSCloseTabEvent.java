package editor.events;

/**
 * Implemented by whoever closes a tab when its close icon is clicked.
 */
public interface DOOCSCloseTabEvent {
	/**
	 * index is the position of the tab in its tabbed pane.
	 */
	public void DOOCSTabClosed(int index);
}
