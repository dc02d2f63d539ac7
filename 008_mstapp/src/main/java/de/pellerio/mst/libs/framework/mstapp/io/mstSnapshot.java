/*
 * Captures a rectangle of the default screen device in screen pixels with a Robot and returns it
 * as an image.
 */
package de.pellerio.mst.libs.framework.mstapp.io;

import de.pellerio.mst.libs.framework.mstapp.logging.Logger;

import java.awt.AWTException;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.image.BufferedImage;


public class mstSnapshot
{
    public BufferedImage captureWindow(int x, int y, int width, int height)
    {
        BufferedImage image = null;
        GraphicsEnvironment environment = GraphicsEnvironment.getLocalGraphicsEnvironment();
        GraphicsDevice screen = environment.getDefaultScreenDevice();

        try
        {
        	Robot robot = new Robot( screen );
            image = robot.createScreenCapture( new Rectangle(x, y, width, height) );
        }
        catch (AWTException ex)
        {
        	Logger.SWFW.warn(ex);
        }
        return image;
    }
}
