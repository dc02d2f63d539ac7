// 002_CyvoTec: plays the part of the web front end's host of runtime.jddd_HTML5 (that host is not in the tree):
// creates it with -file/-address/-params, writes the panel's image as PNG, sends a click and prints the reply.
// java -cp 002_CyvoTec/target/classes:$(cat 002_CyvoTec/target/classpath.txt) examples/HTML5Host.java [out.png [x y]]
import java.io.File;

import javax.imageio.ImageIO;
import javax.swing.SwingUtilities;

import runtime.jddd_HTML5;

public class HTML5Host {
    public static void main(String[] args) throws Exception {
        String png = args.length > 0 ? args[0] : "html5-panel.png";
        // x and y are taken only when both are given. Otherwise the click goes to 20,50.
        int x = args.length > 2 ? Integer.parseInt(args[1]) : 20, y = args.length > 2 ? Integer.parseInt(args[2]) : 50;
        // Swing is single-threaded: the host calls the panel on the event thread, one request at a time
        jddd_HTML5[] hp = new jddd_HTML5[1];
        SwingUtilities.invokeAndWait(() -> hp[0] = new jddd_HTML5(new String[]{"-file",
                new File("examples/html5-panel.xml").getAbsolutePath(), "-address", "FACILITY/DEVICE1/LOCATION/", "-params", "CH=3"}));
        // The one-element array carries the panel out of the lambda, which cannot assign a local
        // variable.
        jddd_HTML5 h = hp[0];
        SwingUtilities.invokeAndWait(() -> {
            try {
                ImageIO.write(h.createImage(), "png", new File(png));
            } catch (java.io.IOException e) {
                throw new java.io.UncheckedIOException(e);
            }
            System.out.println("image " + h.panelWidth + "x" + h.panelHeight + " written to " + png);
            System.out.println("reply to a click at " + x + "," + y + ": " + h.click(x, y, 0, "panel", false));
        });
        // The explicit exit ends the JVM even while the event thread is still alive.
        System.exit(0);
    }
}
