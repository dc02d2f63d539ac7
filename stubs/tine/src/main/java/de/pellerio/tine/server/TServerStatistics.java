// Stand-in of the outside control-system library (de.pellerio.tine.*): statistics of a server. Building one registers
// the activity structure "AQS" with the layout the first server in the store's key order gives for it
// (/CTX/SRV/#0/STRUCTINFO?AQS).
package de.pellerio.tine.server;

import de.pellerio.tine.queryUtils.TQuery;
import de.pellerio.tine.structUtils.TStructRegistry;
import de.pellerio.tine.stub.StubStore;

public class TServerStatistics {
  private final Object source;

  public TServerStatistics(Object source) {
    this.source = source;
    for (String k : StubStore.keys())
      if (k.endsWith("/#0/STRUCTINFO?AQS") && !TStructRegistry.contains("AQS"))
        TQuery.AcquireAndRegisterStructInfo(StubStore.parts(k)[0], StubStore.parts(k)[1], "AQS");
  }
}
