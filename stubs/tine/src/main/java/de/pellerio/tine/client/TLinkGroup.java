// Stand-in of the outside control-system library (de.pellerio.tine.*): a group of links.
package de.pellerio.tine.client;

public class TLinkGroup {
  private final TLink[] members;

  TLinkGroup(TLink... members) {
    this.members = members;
  }

  public TLink[] getMembers() {
    return members.clone();
  }
}
