package de.pellerio.md.swingx;

import java.awt.Component;
import java.awt.Image;
import java.io.IOException;
import java.net.URI;
import java.util.HashMap;
import java.util.Map;

import javax.imageio.ImageIO;

/**
 * Loads images once and keeps them, scaled to the sizes asked for.
 */
public class ImageCache
{

  private static final ImageCache instance = new ImageCache();

  /**
   * Both bounds are part of the key, so one location can be cached at several sizes. Access is
   * guarded by the synchronized getImage.
   */
  private final Map<String, Image> images = new HashMap<String, Image>();

  private ImageCache()
  {
  }

  /**
   * @return the image cache
   */
  public static ImageCache getInstance()
  {
    return instance;
  }

  /**
   * Returns the image at the location, scaled so that its larger side lies within minSize..maxSize
   * (a size of 0 sets no bound; 0 and 0 keep the image as it is).
   *
   * @param observer the component that shows the image
   * @param uri the location of the image
   * @param minSize the smallest length of the larger side, or 0
   * @param maxSize the greatest length of the larger side, or 0
   * @return the image, or null if it cannot be read
   */
  public synchronized Image getImage( Component observer, URI uri, int minSize, int maxSize )
  {
    // Example key: "file:/a/b.png|0|36".
    String key = uri + "|" + minSize + "|" + maxSize;
    Image image = this.images.get( key );

    if ( null == image )
    {
      try
      {
        // toURL throws IllegalArgumentException for a relative URI, and read returns null when no
        // reader knows the format. Failures are not cached, so the next call tries again.
        image = ImageIO.read( uri.toURL() );
      }
      catch ( IOException | IllegalArgumentException e )
      {
        return null;
      }

      if ( null == image )
      {
        return null;
      }

      int width = image.getWidth( observer );
      int height = image.getHeight( observer );
      int side = Math.max( width, height );
      int target = side;

      // maxSize wins when both bounds apply. A 100x50 image with max 36 becomes 36x18; a 16x8
      // image with min 32 becomes 32x16.
      if ( ( maxSize > 0 ) && ( side > maxSize ) )
      {
        target = maxSize;
      }
      else if ( ( minSize > 0 ) && ( side < minSize ) )
      {
        target = minSize;
      }

      // side > 0 avoids dividing by zero for an empty image.
      if ( ( target != side ) && ( side > 0 ) )
      {
        // Math.max(1, …) keeps a thin side at least one pixel: 1000x2 scaled to 36 gives 36x1, not
        // 36x0.
        image = image.getScaledInstance( Math.max( 1, width * target / side ), Math.max( 1, height * target / side ), Image.SCALE_SMOOTH );
      }

      this.images.put( key, image );
    }

    return image;
  }

}
