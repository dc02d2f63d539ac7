/*
 * Parses channel-description XML into chan_descriptions, and DAQ server requests and replies into
 * daq_xml_request and daq_xml_reply. Each is written back to XML and parsed again, checking that
 * its fields come through the round trip. The parse methods return 0 on success. fields flattens a
 * chan_descr into one string, so a whole channel can be compared with one assertEquals.
 */
package daq;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Vector;

import org.junit.jupiter.api.Test;

/** Channel-description XML, and the DAQ server request/reply XML. */
class XmlTest {
    /**
     * The first channel sets every element once, with one bit, and one dimension holding one
     * statistic. The second carries only a name and a dtype, so missing elements are parsed too.
     */
    static final String XML = "<CHANDESCRIPTIONS><CHANNEL><NAME>A/B/C/D</NAME><PROP>A/B/C/D.P</PROP><EVTYPE>2</EVTYPE>"
        + "<STREAM>1</STREAM><DTYPE>6</DTYPE><COUNT>5</COUNT><SIZE>64</SIZE><DESC>position</DESC><UNITS>mm</UNITS>"
        + "<SB_NAME>SVR</SB_NAME><SUBSYSTEM>BPM</SUBSYSTEM><SETPOINT>1</SETPOINT><DB_KEY>7</DB_KEY>"
        + "<BIT>3<BIT_NAME>ok</BIT_NAME><BIT_DESCR>valid</BIT_DESCR></BIT>"
        + "<DIM>0<DIM_NAME>X</DIM_NAME><DIM_DESCR>x pos</DIM_DESCR><DIM_UNITS>mm</DIM_UNITS>"
        + "<STAT>2<STAT_NAME>MEAN</STAT_NAME><STAT_DESCR>mean</STAT_DESCR><STAT_UNITS>mm</STAT_UNITS></STAT></DIM>"
        + "</CHANNEL><CHANNEL><NAME>E/F/G/H</NAME><DTYPE>33</DTYPE></CHANNEL></CHANDESCRIPTIONS>";

    /**
     * The order is daq_name, prop_name, ev_type, stream, dtype, count, max_size, prop_desc, units,
     * sb_name, subsystem, set_point and db_key. After them comes '|' and each bit, then each
     * dimension followed by its statistics.
     */
    static String fields(chan_descr c) {
        String s = c.daq_name + c.prop_name + c.ev_type + c.stream + c.dtype + c.count + c.max_size + c.prop_desc + c.units
            + c.sb_name + c.subsystem + c.set_point + c.db_key;
        if (c.bits != null) for (bit_descr b : c.bits) s += "|" + b.bit + b.bit_name + b.bit_desc;
        if (c.dims != null) for (dim_descr d : c.dims) {
            s += "|" + d.dim + d.dim_name + d.dim_desc + d.units;
            for (stat_descr t : d.stats) s += "|" + t.stat + t.stat_name + t.stat_desc + t.units;
        }
        return s;
    }

    @Test
    void channelDescriptionsParseAndWriteBack() {
        chan_descriptions cd = new chan_descriptions(XML);
        assertEquals(0, cd.parse_chan_descr());
        assertEquals(2, cd.chans.size());
        chan_descr a = cd.FindChannel("A/B/C/D");
        // Trace: A/B/C/D and A/B/C/D.P come first. Then 2, 1, 6, 5 and 64 run together as 216564,
        // followed by position, mm, SVR, BPM, SETPOINT 1 read as true, and 7. Last come bit 3,
        // dimension 0 and statistic 2.
        assertEquals("A/B/C/DA/B/C/D.P216564positionmmSVRBPMtrue7|3okvalid|0Xx posmm|2MEANmeanmm", fields(a));
        // The XML written with argument -1 is parsed again, and both channels must flatten to the
        // same strings.
        chan_descriptions back = new chan_descriptions(cd.write_to_xmlstring(-1));
        assertEquals(0, back.parse_chan_descr());
        for (int i = 0; i < 2; i++) assertEquals(fields(cd.chans.get(i)), fields(back.chans.get(i)));
    }

    @Test
    void requestAndReply() {
        // Runs 8955 to 8960, with both times set to -1.
        daq_xml_request req = new daq_xml_request(-1, -1, 8955, 8960, "GMD_DATA", "/d/", "/c/", 0, 0, 0, 0, null, "FLASH");
        req.add_channel("A/B/C/D", 6);
        req.add_channel("E/F/G/H@5@T1.5", 0);
        daq_xml_request back = new daq_xml_request("FLASH");
        assertEquals(0, back.parse_xml_request(req.get_xml_request()));
        assertEquals(8955, back.runfirst);
        assertEquals(8960, back.runlast);
        assertEquals("GMD_DATA", back.exp);
        assertEquals("/d/", back.data_dir);
        // chans must come back as a Vector itself, not some other List type.
        assertEquals(Vector.class, back.chans.getClass());
        assertEquals("A/B/C/D", back.chans.get(0));
        assertEquals(6, back.dtypes.get(0).intValue());
        // '@' parameters travel as attributes ('T' = time based); unset ones come back as -1
        assertTrue(req.get_xml_request().contains("<Chan name='E/F/G/H' start='5' tlength='1.5'/>"));
        assertTrue(back.get_xml_request().contains("<Chan name='E/F/G/H' start='5' tlength='1.5' inc='-1' func='-1'/>"));

        // The reply repeats the request, then adds Reply, Reason and Statistics elements and the
        // channel description XML.
        String rep = "<DAQREP>" + req.get_xml_request() + "<Reply port='4711' host='127.0.0.1'/><Reason com='none'/>"
            + "<Statistics><Events num='3'/><Files num='2'/><NFChan name='X/Y/Z/W'/></Statistics>" + XML + "</DAQREP>";
        daq_xml_reply r = new daq_xml_reply(null);
        assertEquals(0, r.parse_xml_reply(rep));
        assertEquals(4711, r.port);
        assertEquals("127.0.0.1", r.host);
        assertEquals("none", r.reason);
        assertEquals(3, r.events);
        assertEquals(2, r.files);
        assertEquals("X/Y/Z/W", r.nf_chan_list.get(0));
        assertEquals(8955, r.request.runfirst);
        assertEquals(2, r.chan_descr.chans.size());
        // Writing the reply keeps the event count in the same single-quoted attribute form it was
        // parsed from.
        assertTrue(r.get_xml_reply().contains("<Events num='3'/>"));
        // the reply's own XML reads back with its port and start time
        r.t_start_sec = 1234;
        daq_xml_reply again = new daq_xml_reply(null);
        assertEquals(0, again.parse_xml_reply(r.get_xml_reply()));
        assertEquals(4711, again.port);
        assertEquals(1234, again.t_start_sec);
    }

    /** Every request type reads back as it was written. */
    @Test
    void requestTypeSurvivesTheXml() {
        for (int type = 1; type <= 3; type++) {
            // The request type is the tenth constructor argument. Each of 1 to 3 is written and
            // read back.
            daq_xml_request req = new daq_xml_request(-1, -1, 8955, 8955, "GMD_DATA", "/d/", "/c/", 0, 0, type, 0, null, "FLASH");
            daq_xml_request back = new daq_xml_request("FLASH");
            assertEquals(0, back.parse_xml_request(req.get_xml_request()));
            assertEquals(type, back.req_type);
        }
    }

    /** A second reply parsed by the same object shows only its own files and times. */
    @Test
    void replyParsedTwiceKeepsNothingOfTheFirst() {
        daq_xml_request req = new daq_xml_request(-1, -1, 8955, 8955, "GMD_DATA", "/d/", "/c/", 0, 0, 0, 0, null, "FLASH");
        req.add_channel("A/B/C/D", 6);
        String head = "<DAQREP>" + req.get_xml_request() + "<Statistics>";
        daq_xml_reply r = new daq_xml_reply(null);
        assertEquals(0, r.parse_xml_reply(head + "<TStart secs='1234'/><File name='f1.raw'/></Statistics>" + XML + "</DAQREP>"));
        assertEquals(1234, r.t_start_sec);
        assertEquals(2, r.chan_descr.chans.size());
        // The second reply has no TStart and no channel descriptions. t_start_sec drops to -1 and
        // chan_descr to null, instead of keeping the first reply's 1234 and its two channels.
        assertEquals(0, r.parse_xml_reply(head + "<File name='f2.raw'/></Statistics></DAQREP>"));
        // Only f2.raw is listed; the first parse's f1.raw must not carry over.
        assertEquals(1, r.file_list.size());
        assertEquals("f2.raw", r.file_list.get(0));
        assertEquals(-1, r.t_start_sec);
        assertNull(r.chan_descr);
        // a reason with an apostrophe is written as well-formed XML and reads back
        r.reason = "can't read f2.raw";
        daq_xml_reply again = new daq_xml_reply(null);
        assertEquals(0, again.parse_xml_reply(r.get_xml_reply()));
        assertEquals("can't read f2.raw", again.reason);
    }
}
