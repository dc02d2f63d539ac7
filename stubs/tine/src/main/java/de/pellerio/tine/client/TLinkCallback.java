// Stand-in of the outside control-system library (de.pellerio.tine.*): callback of a monitored link.
package de.pellerio.tine.client;

public interface TLinkCallback {
  void callback(TLink link);
}
