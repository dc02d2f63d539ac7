package JalveZo;

import editor.jddd;

import java.awt.Graphics;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;

import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;

import ttf.doocs.clnt.EqData;
import ttf.doocs.clnt.dIMH;

/**
 * <code>DOOCSCameraImage</code> shows the camera image of its address in run mode, scaled to its
 * size (grey levels; more than 8 bits per pixel are scaled down to 8). A double click, or the
 * popup's entry, opens the image in a window of its own.
 */
public class DOOCSCameraImage extends JComponent implements DOOCSWidget {

    /**
     * Widget state (address, run mode, monitor) lives here; the calls below rely on it.
     */
    private final WidgetSupport w = new WidgetSupport(this);
    /** The popup shown last (right button), null when none was opened. */
    public JPopupMenu popup = null;
    /**
     * Volatile so that paint sees the latest image the monitor callback stored.
     */
    private volatile BufferedImage image = null;

    public DOOCSCameraImage() {
        setOpaque(true);
        addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent e) {
                if (isRunMode() && e.getButton() == MouseEvent.BUTTON3) {
                    // Each right press builds a new popup; the field keeps only the last one, for
                    // getVisiblePopup.
                    popup = new JPopupMenu();
                    JMenuItem item = new JMenuItem("Show in window");
                    item.addActionListener(a -> DOOCSCameraImageWindow.showImage(getFullDoocsAddress(), DOOCSCameraImage.this));
                    popup.add(item);
                    popup.show(DOOCSCameraImage.this, e.getX(), e.getY());
                }
            }

            @Override
            public void mouseReleased(MouseEvent e) {
                // The double click is taken on release of the left button, so a right press never
                // opens a window.
                if (isRunMode() && e.getButton() == MouseEvent.BUTTON1 && e.getClickCount() == 2) {
                    DOOCSCameraImageWindow.showImage(getFullDoocsAddress(), DOOCSCameraImage.this);
                }
            }
        });
    }

    @Override
    public WidgetSupport support() {
        return w;
    }

    @Override
    public void runStarted() {
        w.monitor(data -> {
            image = toImage(data);
            repaint();
        });
    }

    /** The popup if it is showing, else null. */
    public JPopupMenu getVisiblePopup() {
        return popup != null && popup.isVisible() ? popup : null;
    }

    /** The grey image of an image reading, or null. */
    static BufferedImage toImage(EqData data) {
        dIMH hdr = data.get_image_header();
        byte[] pixels = data.get_image_bytes();
        // A failed or incomplete reading yields null, and paint then shows only the background.
        if (data.error() != 0 || hdr == null || pixels == null || hdr.width <= 0 || hdr.height <= 0) {
            return null;
        }
        // Bytes per pixel, at least 1.
        int bytes = Math.max(1, hdr.bpp);
        // Keeps the top 8 significant bits, e.g. ebitpp 12 gives shift 4, so 4095 becomes 255;
        // with no ebitpp, bpp 2 gives shift 8.
        int shift = Math.max(0, (hdr.ebitpp > 0 ? hdr.ebitpp : 8 * bytes) - 8);
        BufferedImage img = new BufferedImage(hdr.width, hdr.height, BufferedImage.TYPE_BYTE_GRAY);
        // A buffer shorter than width*height pixels ends the loop early, leaving the rest black.
        for (int i = 0; i < hdr.width * hdr.height && (i + 1) * bytes <= pixels.length; i++) {
            int v = 0;
            // Little endian: bytes {0x34, 0x12} give 0x1234.
            for (int b = bytes - 1; b >= 0; b--) {
                v = v << 8 | pixels[i * bytes + b] & 0xff;
            }
            // Clamped because values may exceed ebitpp bits.
            img.getRaster().setSample(i % hdr.width, i / hdr.width, 0, Math.min(255, v >> shift));
        }
        return img;
    }

    @Override
    protected void paintComponent(Graphics g) {
        g.setColor(getBackground());
        g.fillRect(0, 0, getWidth(), getHeight());
        // Read once so the null check and the draw use the same image.
        BufferedImage img = image;
        if (img != null) {
            // Stretched to the component; the aspect ratio is not kept.
            g.drawImage(img, 0, 0, getWidth(), getHeight(), null);
        }
    }

    @Override
    public DOOCSParameter[] getDOOCSParameterList() {
        return WidgetSupport.list(WidgetSupport.p("adr", jddd.ParameterTypes.DOOCSADDRESS),
                WidgetSupport.p("updateTime", jddd.ParameterTypes.FLOAT));
    }
}
