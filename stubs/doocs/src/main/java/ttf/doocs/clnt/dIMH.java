// Stand-in for the outside control-system client library (package ttf.doocs.clnt): image header.
// No registry serves that library; this module replaces it for builds, runs and tests.
package ttf.doocs.clnt;

public class dIMH {
    public int width;
    public int height;
    public int aoi_width;
    public int aoi_height;
    public int x_start;
    public int y_start;
    public int bpp;
    public int ebitpp;
    public int hbin;
    public int vbin;
    public int source_format;
    public int image_format;
    public int frame;
    public int event;
    public float scale_x;
    public float scale_y;
    public float image_rotation;
    public float fspare2;
    public float fspare3;
    public float fspare4;
    public int image_flags;
    public int ispare2;
    public int ispare3;
    public int ispare4;
    public int length;
}
