/*
 * Interface for an address editor that exposes its address as strings, accepts AWT mouse, action
 * and window listeners, and can be shown or hidden.
 */
package daq;

import java.awt.event.ActionListener;
import java.awt.event.MouseListener;
import java.awt.event.WindowListener;

public interface IAddrEditor {
	public String getTextFieldAddr();
	public String getAddr();
	public void   setAddr(String addr) ;
	public void   addMouseListener(MouseListener l);
	public void   addActionListener(ActionListener a);
	public void   addWindowListener(WindowListener w);
	public void   setVisible(boolean show); 
}
