// Stand-in of the outside control-system library (de.pellerio.tine.*): a filter "/CTX/SRV[PROP]=value" that re-reads the
// property from the stand-in store every second and tells whether its value equals the given one.
package de.pellerio.tine.client;

import de.pellerio.tine.stub.StubStore;

import java.util.concurrent.TimeUnit;

public class TFilterLink {
  private final String expression;
  private volatile Boolean matches;

  public TFilterLink(String expression) {
    this.expression = expression;
    int eq = expression.indexOf('=');
    String key = StubStore.key(eq < 0 ? expression : expression.substring(0, eq));
    String value = eq < 0 ? "" : expression.substring(eq + 1).trim();
    TLink.TIMER.scheduleWithFixedDelay(() -> {
      Object v = StubStore.get(key);
      matches = v == null ? null : StubStore.text(v).trim().equals(value);
    }, 0, 1000, TimeUnit.MILLISECONDS);
  }

  @Override
  public String toString() {
    return expression + (matches == null ? " (not found)" : matches ? " (true)" : " (false)");
  }
}
