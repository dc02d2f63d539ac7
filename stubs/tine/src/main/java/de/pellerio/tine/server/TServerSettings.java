// Stand-in of the outside control-system library (de.pellerio.tine.*): settings of a server.
package de.pellerio.tine.server;

public class TServerSettings {
}
