/*
 * Adds to the application names a lookup of system info summaries for one application name.
 */
package de.pellerio.mst.libs.framework.mstapp.logging.gui;

import de.pellerio.mst.libs.framework.mstapp.logging.map_tinelogsrv.MstLog4TineLog_Facade;

interface ISysInfosProvider extends IAppNamesProvider {

    public MstLog4TineLog_Facade.SystemInfoSummary[] getSISs(String appName);
}
