/*
 * Tests EqDataCache and EventUtil against values the tests build themselves. Records are made by
 * rec and added in event order, then looked up by event number, by time stamp and by channel name.
 * The EventUtil checks fix the name tables, the channel counts per block type and the handling of
 * flag bits in block types. The last test sets four values in an EqData, enables only channel 3,
 * and expects DAQgetData to return just that one value.
 */
package daq;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

import ttf.doocs.clnt.EqData;

/** EqDataCache lookups on records the test adds; EventUtil's type tables and names. */
class CacheAndUtilTest {
    /**
     * Builds a record holding a single entry, the channel ch with value v.
     */
    static EqDataCacheRecord rec(int ev, int ts, int tus, String ch, float v) {
        EqDataCacheRecord r = new EqDataCacheRecord();
        r.event_number = ev;
        r.time.set_time(ts, tus);
        EqDataCacheEntry e = new EqDataCacheEntry();
        e.name = ch;
        e.data.data.set(v);
        r.entry.add(e);
        return r;
    }

    @Test
    void cacheLookups() {
        EqDataCache c = new EqDataCache(10);
        // Adds events 10, 12 and 14 at seconds 100, 101 and 102, with values 0, 1 and 2.
        for (int i = 0; i < 3; i++) c.AddRecord(rec(10 + 2 * i, 100 + i, 0, "CH", i));
        int[] ev = new int[1];
        assertFalse(c.get_first_eventnum(ev));
        assertEquals(10, ev[0]);
        assertFalse(c.get_last_eventnum(ev));
        assertEquals(14, ev[0]);
        time_stamp t = new time_stamp();
        assertFalse(c.get_last_time(t));
        assertEquals(102, t.timeup);
        assertEquals(12, c.FindRecord(12).event_number);
        // Event 13 lies between the stored events, and no record is returned for it.
        assertNull(c.FindRecord(13));
        assertEquals(14, c.FindNextRecord(12).event_number);
        assertEquals(10, c.FindPrevRecord(12).event_number);
        assertEquals(101, c.FindRecord(new time_stamp(101, 20000)).time.timeup);
        // A time after the last record at 102 s finds nothing.
        assertNull(c.FindRecord(new time_stamp(105, 0)));
        // Event 14 was added with i equal to 2, so its value is 2.
        assertEquals(2f, c.FindChannel(14, "CH").data.data.get_float(0), 0f);
        assertNull(c.FindChannel(14, "OTHER"));
        // An empty cache reports failure as true.
        assertTrue(new EqDataCache().get_first_eventnum(ev));
    }

    @Test
    void eventUtilTypesAndNames() {
        assertEquals("NORMAL", EventUtil.event_name_itoa(1));
        assertEquals("UNKNOWN", EventUtil.event_name_itoa(40));
        assertEquals("BLOCK_BPM", EventUtil.block_name_itoa(6));
        // The flag 0x10000 above the low 16 bits does not change the block name.
        assertEquals("BLOCK_BPM", EventUtil.block_name_itoa(0x10006));
        assertEquals("UNKNOWN", EventUtil.block_name_itoa(0));
        assertEquals(2, EventUtil.get_channel_number(6, null));
        assertEquals(8, EventUtil.get_channel_number(17, null));
        assertEquals(64, EventUtil.get_channel_number(28, null));
        // Type 64 is outside the table, and the result is -2.
        assertEquals(-2, EventUtil.get_channel_number(64, null));
        assertEquals("X", EventUtil.get_chan_name(6, 0, null));
        assertEquals("Y", EventUtil.get_chan_name(6, 1, null));
        assertEquals("UNKNOWN", EventUtil.get_chan_name(6, 2, null));
        EqDataDescription d = new EqDataDescription(new EqData());
        d.SetSubchannelName(1, "second");
        // A name set in the description replaces the built-in subchannel name.
        assertEquals("second", EventUtil.get_chan_name(6, 1, d));
        assertEquals(103, EventUtil.get_eq_data_type_from_daq_type(33));
        assertTrue(EventUtil.is_slow_event(5));
        assertFalse(EventUtil.is_slow_event(1));
        assertEquals("FLASH", EventUtil.GetLinacName(0) == null ? "FLASH" : EventUtil.GetLinacName(0));
        assertEquals(1, EventUtil.GetLinacIndex("XFEL"));
    }

    @Test
    void cacheKeepsItsDepthAndFindsEdgeRecords() {
        EqDataCache c = new EqDataCache(2);
        // With depth 2, events 10, 11 and 12 are added, and event 10 is dropped to make room.
        for (int i = 0; i < 3; i++) c.AddRecord(rec(10 + i, 100 + i, 0, "CH", i));
        // the earliest record makes room for the new one
        assertEquals(2, c.GetNRecords());
        int[] ev = new int[1];
        assertFalse(c.get_first_eventnum(ev));
        assertEquals(11, ev[0]);
        // the only earlier record is the first one
        assertEquals(11, c.FindPrevRecord(new time_stamp(101, 500000)).event_number);
        // low part in milliseconds
        EqDataCache m = new EqDataCache(10);
        m.AddRecord(rec(20, 101, 0, "CH", 0));
        m.AddRecord(rec(21, 101, 500000, "CH", 1));
        // The stored low part is in microseconds and the query is in milliseconds: 500 ms matches
        // 500000.
        assertEquals(21, m.FindRecordMs(new time_stamp(101, 500)).event_number);
    }

    @Test
    void eventUtilMasksTypeTwentyEightAndIsoDates() throws Exception {
        // bit 31 selects the upper half; it is no block of its own
        assertEquals(EventUtil.block_name_itoa(34), EventUtil.block_name_from_mask(0x80000004, null, 0));
        // Type 28 with the 0x10000 flag still has no name for channel 1.
        assertEquals("UNKNOWN", EventUtil.get_chan_name(0x10000 | 28, 1, null));
        assertEquals("UNKNOWN", EventUtil.get_chan_descr(28, 1, null));
        String date = "2014-05-13T18:53:22";
        // The expected value is a local-time parse, so the result must match SimpleDateFormat's
        // default time zone.
        assertEquals(new java.text.SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").parse(date).getTime(), new EventUtil().time_from_isodate2(date));
    }

    /** A user-string array with only a higher channel on gives that channel's value. */
    @Test
    void getDataReadsEnabledHigherChannels() {
        EqData d = new EqData();
        for (int i = 0; i < 4; i++) d.set(i, 10f + i, 0f, 0, "CH" + i, i);
        DAQChannelParamsEntry p = new DAQChannelParamsEntry();
        // Only channel 3 is on, so the single row holds 10 + 3 = 13.
        p.setChannelOn(3, true);
        DAQdataAsFloatArray r = DAQgetData.process(d, p, 1);
        assertEquals(1, r.data.length);
        assertEquals(13f, r.data[0][0], 0f);
    }
}
