package editor.events;

import JSVNBrowser.JSVNFileInfo;

/**
 *
 * This interface shall be implemented if one wants to be informed
 * when an INCLUDE component is to be opened.
 *
 */
public interface DOOCSOpenIncludeComponentEvent {
	/**
	 * Called with the file that describes the INCLUDE component the listener should open.
	 */
	public void DOOCSOpenIncludeComponent(JSVNFileInfo jsvnfile);
}
