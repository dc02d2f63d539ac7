/*
 * Callback for new log sources and display texts, each given with a path.
 */
package de.pellerio.mst.libs.framework.mstapp.logging.gui;

interface ILogSourceListener {

    void onNewLogSource(ALogSource source, String name, String path);

    void onNewDisplayText(String key, String title, String displayText, String path);

}
