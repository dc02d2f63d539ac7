/*
 * Declares the single read-only JMX attribute FrameControllerCount offered by the manager.
 */
package de.pellerio.mst.libs.framework.mstapp.util.camInstrumentation;

public interface CAMframeControlManagerMBean {

  public int getFrameControllerCount();
}
