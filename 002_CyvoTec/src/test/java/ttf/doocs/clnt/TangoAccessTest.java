/*
 * Checks that TangoAccess, without the class it loads by name, reports error 101 with a message in
 * the EqData it is given. It does so from its constructor, from get_connect and from name_connect,
 * which also returns null.
 */
package ttf.doocs.clnt;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

/** The partner classes TangoAccess loads by name are another product's: absent here, every call reports 101. */
class TangoAccessTest {

    @Test
    void absentPartnerReportsError101() {
        EqAdr adr = new EqAdr("TANGO/sys/tg_test/1/double_scalar");
        EqData out = new EqData();
        TangoAccess ta = new TangoAccess(adr, new ENSinfo(), out);
        assertEquals(101, out.error());
        assertEquals("Cannot load the tangoatk.jdoocs.TangoToDoocs class", out.get_string());

        EqData got = new EqData();
        ta.get_connect(new EqData(), got);
        assertEquals(101, got.error());
        assertEquals("Tango access not initialised!", got.get_string());

        EqData ens = new EqData();
        assertNull(TangoAccess.name_connect(adr, new ENSinfo(), ens));
        assertEquals(101, ens.error());
    }
}
