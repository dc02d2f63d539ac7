// Stand-in of the outside control-system library (de.pellerio.tine.*): the activity structure of a server.
package de.pellerio.tine.server;

import de.pellerio.tine.structUtils.TTaggedStructure;

public class TActivityStruct extends TTaggedStructure {
}
