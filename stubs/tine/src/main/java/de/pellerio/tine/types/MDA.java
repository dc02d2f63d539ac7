// Stand-in of the outside control-system library (de.pellerio.tine.*): a multi-dimensional float array with a comment;
// its axes (MDX) join it as they are made.
package de.pellerio.tine.types;

public class MDA {
  private String comment;
  private Object data;
  private final java.util.List<MDX> axes = new java.util.ArrayList<>();

  public class MDX {
    private int dimension, type, min, max;
    private String name, unit;

    public MDX(int dimension, int type, String name, String unit, int min, int max) {
      this.dimension = dimension;
      this.type = type;
      this.name = name;
      this.unit = unit;
      this.min = min;
      this.max = max;
      axes.add(this);
    }
  }

  public MDA(String comment, float[][][] data) {
    this.comment = comment;
    this.data = data;
  }

  private MDA() {
  }

  public String getComment() {
    return comment;
  }

  public Object getDataObject() {
    return data;
  }

  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder("MDA \"").append(comment).append("\"");
    for (Object d = data; d != null && d.getClass().isArray(); d = java.lang.reflect.Array.getLength(d) > 0
        ? java.lang.reflect.Array.get(d, 0) : null)
      sb.append(sb.indexOf("[") < 0 ? " [" : "x").append(java.lang.reflect.Array.getLength(d));
    if (sb.indexOf("[") >= 0)
      sb.append(']');
    for (MDX x : axes)
      sb.append("; axis ").append(x.dimension).append(' ').append(x.name).append(" [").append(x.unit).append("] ")
          .append(x.min).append("..").append(x.max).append(" (type ").append(x.type).append(')');
    return sb.toString();
  }
}
