/*
 * Declares the JMX management interface for a frame controller: readable and writable position,
 * size and state attributes, a read-only id, and operations to move, resize, set all four geometry
 * values, change window state and close.
 */
package de.pellerio.mst.libs.framework.mstapp.util.camInstrumentation;

public interface CAMframeControlMBean {
  // attribute getters/setters
  public int getX();
  public void setX(int pos);

  public int getY();
  public void setY(int pos);

  public int getWidth();
  public void setWidth(int pos);

  public int getHeight();
  public void setHeight(int pos);

  public void move(int x, int y);

  public void resize(int width, int height);

  public void close();

  public String getId();

  public void setGeometry(int x, int y, int width, int height);

  public int getState();

  public void setState(int state);

  public void windowState(int state);
}
