/*
 * Full appender contract: the logging and flush operations of ILogAppenderKern and the XML
 * description, plus access to the main and bypass filters, the bypass switch, a display name, and
 * registration of the appender's preferences.
 */
package de.pellerio.mst.libs.framework.mstapp.logging.appender;

import de.pellerio.mst.libs.framework.mstapp.logging.filter.StdLogFilter;
import de.pellerio.mst.libs.framework.mstapp.preferences.IPrefManager;
import de.pellerio.mst.libs.framework.mstapp.preferences.IPreferences;
import de.pellerio.mst.libs.framework.mstapp.util.xml.IXmlBeschreibung;

public interface ILogAppender
    extends ILogAppenderKern, IXmlBeschreibung
{
////////////////////////////////////////////////////////////////////////////////////

    //Konstanten

    //Methoden

    //public getter/setter

    public StdLogFilter getFilter();
    public StdLogFilter getBypassFilter();
    public boolean isBypassFilterEnabled();
    public void setBypassFilterEnabled(final boolean val);
    public void registerPreference(final IPrefManager prefMgr, final IPreferences parent, final String appenderName);
    public String getName();

////////////////////////////////////////////////////////////////////////////////////
}
