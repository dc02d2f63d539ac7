/*
 * Holds one untyped content root that can be read and replaced.
 */
package de.pellerio.mst.libs.framework.mstapp.ini;

public interface IIniFileRoot {
  Object getContentRoot();
  void setContentRoot(Object contentRoot);
}
