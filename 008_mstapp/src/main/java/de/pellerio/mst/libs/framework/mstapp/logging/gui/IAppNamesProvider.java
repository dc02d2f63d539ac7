/*
 * Supplies an array of application names; ISysInfosProvider extends it.
 */
package de.pellerio.mst.libs.framework.mstapp.logging.gui;

interface IAppNamesProvider {

    public String[] getAppNames();
}
