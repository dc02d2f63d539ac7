/*
 * Registers a JLabel or AbstractButton for caption updates, and deregisters a previously
 * registered object.
 */
package de.pellerio.mst.libs.framework.mstapp.mode;

import javax.swing.AbstractButton;
import javax.swing.JLabel;

public interface IRegisterForCaption {
	public void registerForCaption(JLabel jLabel);

	public void registerForCaption(AbstractButton abstractButton);

	public void deregisterForCaption(Object object);
}
