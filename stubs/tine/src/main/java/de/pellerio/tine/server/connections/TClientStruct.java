// Stand-in of the outside control-system library (de.pellerio.tine.*): a connection entry of a server.
package de.pellerio.tine.server.connections;

public class TClientStruct {
}
