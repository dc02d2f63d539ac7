// Stand-in of the outside control-system library (de.pellerio.tine.*): the statistics structure of a server.
package de.pellerio.tine.server;

import de.pellerio.tine.structUtils.TTaggedStructure;

public class TStatsStruct {
  public TTaggedStructure payload = new TTaggedStructure();
}
