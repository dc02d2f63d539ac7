/*
 * Kinds of server an entry can be; ServerList reports NONE for names it cannot find.
 */
package de.pellerio.mst.common.util.autoclient;

public enum EServerType {
    CDI_1, CDI_2, MAGSERV, NONE
}
