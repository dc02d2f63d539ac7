// Stand-in of the outside control-system library (de.pellerio.tine.*): an image: a source header and a frame buffer.
package de.pellerio.tine.types;

public class IMAGE {
  private SourceHeader sourceHeader = new SourceHeader();
  private byte[] frameBuffer;

  public static class SourceHeader {
    public long cameraPortId;
  }

  public IMAGE(int size) {
    frameBuffer = new byte[Math.max(size, 0)];
  }

  private IMAGE() {
    this(0);
  }

  public byte[] getImageFrameBuffer() {
    return frameBuffer;
  }

  public SourceHeader getSourceHeader() {
    return sourceHeader;
  }
}
