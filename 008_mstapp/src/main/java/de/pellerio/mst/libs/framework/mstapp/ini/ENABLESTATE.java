/*
 * Fixed enablement patterns for a row of exactly three check boxes. Each constant holds one flag
 * per box and applies the flags to the box models in order.
 */
package de.pellerio.mst.libs.framework.mstapp.ini;

import javax.swing.JCheckBox;

class ENABLESTATE {
  public static ENABLESTATE ALL = new ENABLESTATE("ALL", true, true, true);
  public static ENABLESTATE TO = new ENABLESTATE("TO", false, true, true);
  public static ENABLESTATE FROM = new ENABLESTATE("FROM", true, false, false);

  private final boolean[] state;
  private final String name;

  public ENABLESTATE(String name, boolean... state) {
    // setEnablement reads boxes by these three positions, so the array passed there needs at least
    // three entries.
    if (state.length != 3) { throw new IllegalArgumentException("bad state"); }
    this.name = name;
    this.state = state;
  }

  @Override
  public String toString() {
    return name;
  }

  public void setEnablement(JCheckBox[] boxes) {
    for (int i = 0; i < state.length; i++) {
      boxes[i].getModel().setEnabled(state[i]);
    }
  }

}
