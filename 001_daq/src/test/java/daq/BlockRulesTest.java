package daq;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.List;
import java.util.Vector;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Block decoders on bytes the test builds; event header magic; an unknown compression flag. */
class BlockRulesTest {

    static DaqFiles.Bytes stats(DaqFiles.Bytes b, int n) {
        for (int c = 0; c < n; c++) {
            b.i(1 << 2); // MEAN
            for (int j = 0; j < 32; j++) b.f(j == 2 ? 10 * (c + 1) : 0);
        }
        return b;
    }

    @Test
    void normSpectrumBlock() {
        // header: start, inc, group_size 3, groups 1, group_inc; 2 statistics; 2 x 3 samples
        byte[] b = stats(new DaqFiles.Bytes().f(0.5f, 0.25f).i(3, 1).f(0), 2).f(1, 2, 3, 4, 5, 6).get();
        ttf2_norm_rf_block_2010 rf = new ttf2_norm_rf_block_2010();
        assertFalse(rf.fill(b));
        assertArrayEquals(new float[] {1, 2, 3, 4, 5, 6}, rf.data);
        assertEquals(20f, rf.statistics[1].val[2], 0f);
        assertTrue(rf.GetOnlyData(1, 2, 2, 0, 0).contains("[1]=2.0 [3]=4.0"));
        assertTrue(rf.GetDescriptionNoData(0).contains("[2]=20.0"));
        // fewer samples than the header announces
        assertTrue(new ttf2_norm_rf_block_2010().fill(stats(new DaqFiles.Bytes().f(0, 1).i(3, 1).f(0), 2).f(1).get()));
    }

    /** The spectrum parameters hand start, count and mean back to the caller. */
    @Test
    void spectrumParamsGiveTheMean() {
        // start, inc, mean, ndata 2, then 2 samples
        byte[] b = new DaqFiles.Bytes().f(0.5f, 0.25f, 7.5f).i(2).f(1, 2).get();
        ChannelHeader h = new ChannelHeader();
        h.dtype = 9;
        float[] start = new float[1];
        int[] ndata = new int[1];
        Object[] mean = new Object[1];
        assertFalse(EventUtil.get_spect_params_for_data_type(ByteBuffer.wrap(b), h, start, null, mean, ndata, 0));
        assertEquals(0.5f, start[0], 0f);
        assertEquals(2, ndata[0]);
        assertEquals(7.5f, mean[0]);
        ChannelHeader2010 h2010 = new ChannelHeader2010();
        h2010.dtype = 9;
        mean[0] = null;
        assertFalse(EventUtil.get_spect_params_for_data_type_2010(ByteBuffer.wrap(b), h2010, null, null, mean, ndata, null, null, null, 0));
        assertEquals(7.5f, mean[0]);
        // a 2010 spectrum hands back its statistics
        byte[] rf = stats(new DaqFiles.Bytes().f(0.5f, 0.25f).i(3, 1).f(0), 2).f(1, 2, 3, 4, 5, 6).get();
        h2010.dtype = 43;
        ttf2_spect_statistics_2010[][] stat = new ttf2_spect_statistics_2010[1][];
        assertFalse(EventUtil.get_spect_params_for_data_type_2010(ByteBuffer.wrap(rf), h2010, null, null, null, ndata, null, null, stat, 0));
        assertEquals(3, ndata[0]);
        assertEquals(20f, stat[0][1].val[2], 0f);
    }

    @Test
    void nameValueBlock() {
        // the fixed part is known before any block is built
        assertEquals(88, EventUtil.get_sizeof_struct_no_data(22));
        byte[] b = new DaqFiles.Bytes().i(9).s("settings", 80).i(2).s("GAIN", 80).f(1.5f).s("OFFSET", 80).f(-2f).get();
        ttf2_name_value_block nv = new ttf2_name_value_block();
        assertFalse(nv.fill(b));
        assertEquals(9, nv.id);
        assertEquals("OFFSET", new String(nv.data[1].name).trim());
        assertEquals(-2f, nv.data[1].value, 0f);
        // count larger than the bytes that follow
        assertTrue(new ttf2_name_value_block().fill(new DaqFiles.Bytes().i(9).s("x", 80).i(5).s("A", 80).f(1).get()));
        // each block keeps the data size of its own channels
        ttf2_name_value_block one = new ttf2_name_value_block();
        assertFalse(one.fill(new DaqFiles.Bytes().i(4).s("one", 80).i(1).s("GAIN", 80).f(3f).get()));
        assertEquals(2 * ttf2_name_value_channel.get_size_nodata(), nv.get_size_data());
        assertEquals(ttf2_name_value_channel.get_size_nodata(), one.get_size_data());
    }

    @Test
    void imageExtBlock() {
        // 100-byte frame header (width 2, height 2, ..., length 4), then 4 pixel bytes
        DaqFiles.Bytes h = new DaqFiles.Bytes().i(2, 2, 2, 2, 0, 0, 1, 8, 1, 1, 0, 0, 3, 77).f(1, 1, 0, 0, 0, 0).i(0, 0, 0, 0, 4);
        ttf2_image_ext_block img = new ttf2_image_ext_block();
        assertFalse(img.fill(h.b(new byte[] {1, 2, 3, (byte) 200}).get()));
        assertEquals(77, img.fh.event);
        assertArrayEquals(new byte[] {1, 2, 3, (byte) 200}, img.data);
        assertTrue(img.GetOnlyData(0, 0, 1, 0, 0).contains("[3]=200.0"));
        DaqFiles.Bytes shortImg = new DaqFiles.Bytes().i(2, 2, 2, 2, 0, 0, 1, 8, 1, 1, 0, 0, 3, 77).f(1, 1, 0, 0, 0, 0).i(0, 0, 0, 0, 4);
        assertThrows(BufferUnderflowException.class, () -> new ttf2_image_ext_block().fill(shortImg.b(new byte[] {1}).get()));
    }

    @Test
    void eventHeaderMagic() {
        EventHeader h = new EventHeader();
        byte[] good = new DaqFiles.Bytes().i(0xFFEEFFDD, 400, 1, 100, 5, 42, 2, 0, 0).get();
        assertFalse(h.fill(good));
        assertEquals(42, h.event_number);
        assertEquals(2, h.num_svr_block);
        assertTrue(h.is_valid());
        assertFalse(h.fill(new DaqFiles.Bytes().i(0xFFEEFFEE, 400, 1, 100, 5, 43, 2, 0, 0).get()));
        assertTrue(h.fill(new DaqFiles.Bytes().i(0x12345678, 400, 1, 100, 5, 44, 2, 0, 0).get()));
        assertFalse(h.is_valid());
        assertTrue(h.fill(new byte[20]));
    }

    @Test
    void unknownCompressionFlagSkipsTheRecords(@TempDir File dir) throws Exception {
        File f = DaqFiles.write(new File(dir, "z.raw"), DaqFiles.raw(true, new String[] {RawFileTest.CH}, new int[] {1, 2}, 3000, 4));
        ttf2_daq_slicer_2010 slicer = new ttf2_daq_slicer_2010();
        assertEquals(0, slicer.init(new Vector<>(List.of(f.getPath())), DaqFiles.chan_params(RawFileTest.CH), 0));
        // flag 4 is neither zlib (bit 0) nor LZO (bit 1); the workers give up: the slicer finishes with nothing instead of waiting forever
        assertEquals(-1, slicer.start()); // no data
        slicer.clean_up();
    }

    @Test
    void imageAndNameValueStringBlocksWriteBackWhatTheyRead() {
        // frame header: w, h, bpp, compr, frame, event, length 4; then 4 pixel bytes
        byte[] img = new DaqFiles.Bytes().i(2, 2, 1, 0, 5, 77, 4).b(new byte[] {1, 2, 3, 4}).get();
        ttf2_image_block ib = new ttf2_image_block();
        assertFalse(ib.fill(img));
        byte[] imgOut = new byte[img.length];
        assertFalse(ib.fillout(imgOut));
        assertArrayEquals(img, imgOut);
        // id, comment[80], ndata 2, then two string channels of name[80] and value[80]
        byte[] nv = new DaqFiles.Bytes().i(3).s("settings", 80).i(2).s("MODE", 80).s("fast", 80).s("GAIN", 80).s("high", 80).get();
        ttf2_name_value_string_block sb = new ttf2_name_value_string_block();
        assertFalse(sb.fill(nv));
        byte[] nvOut = new byte[ttf2_name_value_string_block.get_size_nodata() + sb.get_size_data()];
        assertFalse(sb.fillout(nvOut));
        assertArrayEquals(nv, nvOut);
        // each block keeps the data size of its own channels
        ttf2_name_value_string_block one = new ttf2_name_value_string_block();
        assertFalse(one.fill(new DaqFiles.Bytes().i(4).s("one", 80).i(1).s("MODE", 80).s("slow", 80).get()));
        assertEquals(2 * ttf2_name_value_string_channel.get_size_nodata(), sb.get_size_data());
        assertEquals(ttf2_name_value_string_channel.get_size_nodata(), one.get_size_data());
    }
}
