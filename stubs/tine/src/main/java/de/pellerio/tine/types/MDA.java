// Stand-in of the outside control-system library (de.pellerio.tine.*): a multi-dimensional float array with a comment.
package de.pellerio.tine.types;

public class MDA {
  private String comment;
  private Object data;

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
}
