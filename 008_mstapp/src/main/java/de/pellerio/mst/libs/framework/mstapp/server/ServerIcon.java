/*
 * A Swing icon of fixed size that draws one given image at the position the caller passes. The
 * image and both dimensions are set once in the constructor and never change.
 */
package de.pellerio.mst.libs.framework.mstapp.server;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Image;

import javax.swing.Icon;

/**
 * Zeigt das Bild des Server-Frames, skaliert auf die Breite und Hoehe des Icons.
 */
public class ServerIcon implements Icon {

    private final Image image;
    private final int width;
    private final int height;

    public ServerIcon(Image image, int width, int height) {
        this.image = image;
        this.width = width;
        this.height = height;
    }

    @Override
    public void paintIcon(Component c, Graphics g, int x, int y) {
        // The image is stretched or shrunk to the icon's width and height. The component is the
        // image observer, so it repaints as image data arrives.
        g.drawImage(image, x, y, width, height, c);
    }

    @Override
    public int getIconWidth() {
        return width;
    }

    /**
     * Width and height come from the constructor, not from the image, so layouts reserve exactly
     * this space.
     */
    @Override
    public int getIconHeight() {
        return height;
    }
}
