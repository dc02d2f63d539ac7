package daq;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.List;
import java.util.TimeZone;
import java.util.Vector;
import java.util.zip.Deflater;

import org.anarres.lzo.LzoCompressor1x_1;
import org.anarres.lzo.lzo_uintp;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;

/**
 * Builds the small inputs the tests read: raw DAQ files (old and 2010 layout), catalog records.
 * Layouts as in the README (all ints big-endian).
 */
final class DaqFiles {
    private DaqFiles() {
    }

    static final int ZIP_NONE = 0, ZIP_ZLIB = 1, ZIP_LZO = 2;

    /** Base of the tests that read files by time: CET is the default time zone while they run. */
    abstract static class InCet {
        /**
         * TimeZone.setDefault is JVM-wide, so the previous default is kept here and restored after
         * the class.
         */
        static TimeZone saved;

        @BeforeAll
        static void cet() {
            // the readers take file times as CET; a CET default keeps them from shifting the window
            saved = TimeZone.getDefault();
            TimeZone.setDefault(TimeZone.getTimeZone("CET"));
        }

        @AfterAll
        static void back() {
            TimeZone.setDefault(saved);
        }
    }

    /** Big-endian byte builder. */
    static final class Bytes {
        final ByteArrayOutputStream bo = new ByteArrayOutputStream();
        final DataOutputStream out = new DataOutputStream(bo);

        /**
         * Each int is written as four bytes, most significant first.
         */
        Bytes i(int... v) {
            try {
                for (int x : v) out.writeInt(x);
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
            return this;
        }

        Bytes f(float... v) {
            try {
                for (float x : v) out.writeFloat(x);
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
            return this;
        }

        /** s NUL-padded to n bytes. */
        Bytes s(String s, int n) {
            byte[] b = new byte[n];
            byte[] src = s.getBytes();
            // At most n-1 bytes are copied, so the field always ends in at least one NUL. Longer
            // strings are cut off.
            System.arraycopy(src, 0, b, 0, Math.min(src.length, n - 1));
            return b(b);
        }

        Bytes b(byte[] b) {
            bo.write(b, 0, b.length);
            return this;
        }

        int size() {
            return bo.size();
        }

        byte[] get() {
            return bo.toByteArray();
        }
    }

    /** UPD data block: prop[80|256], status, t_s, t_us, value. */
    static byte[] upd(boolean l2010, String prop, int ts, int tus, float v) {
        return new Bytes().s(prop, l2010 ? 256 : 80).i(0, ts, tus).f(v).get();
    }

    static byte[] zip(int how, byte[] in) {
        if (how == ZIP_ZLIB) {
            Deflater d = new Deflater();
            d.setInput(in);
            d.finish();
            // The inputs here are a few hundred bytes. The extra 64 bytes leave room for deflate's
            // overhead on data that does not shrink. deflate returns the byte count, and the copy
            // keeps only that many.
            byte[] buf = new byte[in.length + 64];
            int n = d.deflate(buf);
            d.end();
            return java.util.Arrays.copyOf(buf, n);
        }
        // in.length + in.length/16 + 64 + 3 is the usual worst-case output size of LZO1X for input
        // that does not compress.
        byte[] buf = new byte[in.length + in.length / 16 + 64 + 3];
        lzo_uintp n = new lzo_uintp(buf.length);
        new LzoCompressor1x_1().compress(in, 0, in.length, buf, 0, n);
        return java.util.Arrays.copyOf(buf, n.value);
    }

    /**
     * A raw file with one UPD channel per name (dtype 1 old / 33 in 2010), one event of type 1 per
     * entry of evnos at times t0+i seconds; channel c of event i holds value c*1000+evnos[i]+0.5. zip: ZIP_*,
     * or any other positive number as an (unknown) compression flag.
     */
    static byte[] raw(boolean l2010, String[] chans, int[] evnos, int t0, int zip) {
        return raw(l2010, chans, evnos, t0, zip, false);
    }

    /** As above; with env the channels are ENV (dtype 3 old / 35 in 2010: idx, status, t_s, t_us, value). */
    static byte[] raw(boolean l2010, String[] chans, int[] evnos, int t0, int zip, boolean env) {
        // The low nibble of every basket marker carries the layout: 2 for the old layout, 3 for
        // 2010.
        int hx = l2010 ? 3 : 2;
        int svrName = l2010 ? 256 : 48, chName = l2010 ? 256 : 32, cdtName = l2010 ? 256 : 80;
        // Old layout: sbSize = 76 and chSize = 44. 2010 layout: both are 284 and 268. dtype is 1,
        // 3, 33 or 35.
        int sbSize = 28 + svrName, chSize = 12 + chName, dtype = (l2010 ? 33 : 1) + (env ? 2 : 0);
        int n = evnos.length, nch = chans.length;
        Bytes f = new Bytes();
        // event header basket
        int evhdb = f.size();
        f.i(0xEBAEBAF0 | hx, 8 + 36 * n);
        for (int i = 0; i < n; i++)
            f.i(l2010 ? 0xFFEEFFDD : 0xFFEEFFEE, 36 + sbSize, 1, t0 + i, 1000 * i, evnos[i], 1, 0, 0);
        // server block basket
        int srvbb = f.size();
        f.i(0xBBABBAF0 | hx, 8 + sbSize * n);
        for (int i = 0; i < n; i++)
            f.i(t0 + i, 1000 * i, sbSize, 0).s("TTF2.DAQ/SVR", svrName).i(1, 0, nch);
        // channel baskets
        int[][] chhd = new int[nch][n];
        int chanb = f.size();
        for (int c = 0; c < nch; c++) {
            Bytes body = new Bytes();
            // Add 8 because the basket's marker and length are written before body. chhd therefore
            // holds absolute file offsets.
            int start = f.size() + 8;
            for (int i = 0; i < n; i++) {
                float v = c * 1000 + evnos[i] + 0.5f;
                byte[] data = env ? new Bytes().i(c, 0, t0 + i, 1000 * i).f(v).get() : upd(l2010, chans[c], t0 + i, 1000 * i, v);
                chhd[c][i] = start + body.size();
                if (zip == 0) {
                    body.s(chans[c], chName).i(dtype, 0, chSize + data.length).b(data);
                } else {
                    // Any zip value other than ZIP_LZO is compressed with zlib, but the value
                    // itself is stored unchanged in the 12-byte zip header. Unknown flags
                    // therefore reach the reader as they are.
                    byte[] z = zip(zip == ZIP_LZO ? ZIP_LZO : ZIP_ZLIB, data);
                    // Bit 0x40000000 marks the entry as compressed. Its length covers the channel
                    // header, the zip header (flag, raw length, packed length) and the packed
                    // bytes.
                    body.s(chans[c], chName).i(dtype, 0x40000000, chSize + 12 + z.length).i(zip, data.length, z.length).b(z);
                }
            }
            f.i(0xCBACBAF0 | hx, 8 + body.size()).b(body.get());
        }
        // event index table
        int eit = f.size();
        f.i(0xEDAEDAF0 | hx, 1).i(1, t0, 0, t0 + n - 1, 1000 * (n - 1), evnos[0], evnos[n - 1], 32 + 16 * n);
        // Each index entry points just past the header basket's 8 bytes, at the event's own
        // 36-byte header.
        for (int i = 0; i < n; i++) f.i(t0 + i, 1000 * i, evnos[i], evhdb + 8 + 36 * i);
        // channel dictionary (old layout: 96-byte entries, length counted as 272 each)
        int cdt = f.size();
        f.i(0xDCADCAF0 | hx, 8 + 272 * nch);
        // Java already masks an int shift to its low five bits. The & 31 makes explicit that dtype
        // 33 sets bit 1 like dtype 1 (value 2), and 35 sets bit 3 like 3 (value 8).
        for (int c = 0; c < nch; c++) f.i(c + 1).s(chans[c], cdtName).i(2, 1 << (dtype & 31), n);
        // event/channel pointers
        int ecp = f.size();
        f.i(0xECAECAF0 | hx, 12 + 16 * nch * n, n);
        for (int c = 0; c < nch; c++)
            for (int i = 0; i < n; i++)
                f.i(evhdb + 8 + 36 * i, srvbb + 8 + sbSize * i, chhd[c][i], chhd[c][i] + chSize);
        int eidt = f.size();
        f.i(0xEEAEEAF0 | hx, 8);
        int xcd = f.size();
        byte[] xml = chan_xml(chans, dtype).getBytes();
        f.i(0xCDECDEF0 | hx, 8 + xml.length).b(xml);
        int ref = f.size();
        // The length 168 counts the marker, the length and eit (3 ints), 32 zero ints and 7
        // offsets: 42 ints × 4 bytes.
        f.i(0xFEAFEAF0 | hx, 168, eit);
        for (int i = 0; i < 32; i++) f.i(0);
        f.i(cdt, ecp, eidt, xcd, evhdb, srvbb, chanb);
        // The file ends with the reference table's offset and the end marker.
        f.i(ref, 0xDFEDFEF0 | hx);
        return f.get();
    }

    static String chan_xml(String[] chans, int dtype) {
        StringBuilder sb = new StringBuilder("<CHANDESCRIPTIONS>");
        for (String c : chans)
            sb.append("<CHANNEL><NAME>").append(c).append("</NAME><PROP>").append(c)
              .append("</PROP><DTYPE>").append(dtype).append("</DTYPE><EVTYPE>2</EVTYPE><UNITS>V</UNITS><DESC>test</DESC></CHANNEL>");
        return sb.append("</CHANDESCRIPTIONS>").toString();
    }

    /** File name as the writer makes it: exp_stream_runR_fileN_time.fid.raw */
    static String raw_name(String exp, String stream, int run, int file, String time) {
        return exp + "_" + stream + "_run" + run + "_file" + file + "_" + time + ".1.raw";
    }

    static File write(File f, byte[] b) throws IOException {
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), b);
        return f;
    }

    /** The slicer's channel list: the one channel ch. */
    static Vector<ttf2_daq_chan_param> chan_params(String ch) {
        Vector<ttf2_daq_chan_param> chs = new Vector<>();
        ttf2_daq_chan_param p = new ttf2_daq_chan_param();
        p.name = ch;
        chs.add(p);
        return chs;
    }

    /** Adds the UPD value of each entry read (old layout) to out. */
    static void add_values(Vector<ttf2_channel_entry_long> res, List<Float> out) {
        for (ttf2_channel_entry_long e : res) {
            ttf2_upd_data_block upd = new ttf2_upd_data_block();
            upd.fill(e.data.elementAt(0));
            out.add(upd.upd_ch_data);
        }
    }

    /** Adds the UPD value of each entry read (2010 layout) to out. */
    static void add_values_2010(Vector<ttf2_channel_entry_long_2010> res, List<Float> out) {
        for (ttf2_channel_entry_long_2010 e : res) {
            ttf2_upd_data_block_2010 upd = new ttf2_upd_data_block_2010();
            upd.fill(e.data.elementAt(0));
            out.add(upd.upd_ch_data);
        }
    }

    /** One run-catalog record (92 bytes). */
    static byte[] ctl(int type, int year, String exp, String stream, int run, int files, int fid, int tstart, int tend) {
        return new Bytes().i(type, year).s(exp, 32).s(stream, 32).i(run, files, fid, tstart, tend).get();
    }

    /** One .idev record (156 bytes): filen, t_first, t_last, ev_first, ev_last, t_file, events, tevents[32]. */
    static byte[] idev(int filen, int tfirst, int tlast, int evfirst, int evlast, int tfile, int events) {
        Bytes b = new Bytes().i(filen, tfirst, tlast, evfirst, evlast, tfile, events);
        // Only tevents[1] holds the file's event count. All other slots are 0.
        for (int i = 0; i < 32; i++) b.i(i == 1 ? events : 0);
        return b.get();
    }

    /**
     * A run in a catalog tree under root: root/adm/ttf2runs.ctl (run 8955 of GMD_DATA/gmd_data,
     * year 2014, fid 1, times t0-5 .. t0+20), its index catalog
     * root/adm/2014/GMD_DATA/gmd_data/run8955/GMD_DATA_gmd_data_run8955.1.idev with two files
     * (events 100,101 at t0, t0+1 and 102,103 at t0+2, t0+3), and the raw files in root/data/.
     */
    static final int RUN_T0 = 1400000000;

    static void run_tree(File root, boolean l2010, String[] chans) throws IOException {
        int t0 = RUN_T0;
        // The catalog window t0-5 .. t0+20 covers all four event times t0 .. t0+3.
        write(new File(root, "adm/ttf2runs.ctl"), ctl(0, 2014, "GMD_DATA", "gmd_data", 8955, 2, 1, t0 - 5, t0 + 20));
        Bytes idx = new Bytes().b(idev(1, t0, t0 + 1, 100, 101, t0, 2)).b(idev(2, t0 + 2, t0 + 3, 102, 103, t0 + 2, 2));
        write(new File(root, "adm/2014/GMD_DATA/gmd_data/run8955/GMD_DATA_gmd_data_run8955.1.idev"), idx.get());
        IndexCtl ic = new IndexCtl(root.getPath() + "/adm/", "GMD_DATA", "gmd_data", 8955, 2014, 1);
        // The raw file names come from IndexCtl itself, so they match what the readers derive from
        // the catalog. The catalog must therefore be written first.
        ic.fill_catalog(0L, 0L);
        for (int k = 0; k < 2; k++)
            write(new File(root, "data/" + ic.get_files_names().elementAt(k)),
                  raw(l2010, chans, new int[] {100 + 2 * k, 101 + 2 * k}, t0 + 2 * k, ZIP_NONE));
    }
}
