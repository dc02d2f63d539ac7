// Stand-in of the outside control-system library (de.pellerio.tine.*): a spectrum with a comment and header values.
package de.pellerio.tine.types;

public class ASPECTRUM extends TCompoundDataObject {
  public String comment = "";
  public float[] d_spect_array;
  private int v0, v2, v3;
  private float v1;

  public ASPECTRUM(int size) {
    d_spect_array = new float[Math.max(size, 0)];
  }

  private ASPECTRUM() {
    this(0);
  }

  public void setValues(int v0, float v1, int v2, int v3) {
    this.v0 = v0;
    this.v1 = v1;
    this.v2 = v2;
    this.v3 = v3;
  }

  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder(comment).append(" [").append(v0).append(", ").append(v1).append(", ")
        .append(v2).append(", ").append(v3).append("]:");
    for (float f : d_spect_array)
      sb.append(' ').append(f);
    return sb.toString();
  }
}
