// Stand-in of the outside control-system library (de.pellerio.tine.*): a write-access entry of a server.
package de.pellerio.tine.server.equipment;

public class TWriteAccessInfo {
}
