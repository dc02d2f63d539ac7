/*
 * Checks how a _Msg travels through JMS string properties and how entries compare. The first test
 * fills an empty MessageImpl from a message of three entries and checks that each property holds
 * the text of its value. It then reads the JMS message back and checks what survives: the run id,
 * values as strings, an added FROM_JMS_MSG entry, and the system entry, which matches only by
 * value. The second test sets _Entry.equalByValue against equals.
 */
package de.pellerio.mst.libs.info.appadmin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import javax.jms.JMSException;
import javax.jms.Message;

import org.junit.jupiter.api.Test;

import com.sun.messaging.jmq.jmsclient.MessageImpl;

/** The message rules: _Msg/_Entry to and from JMS string properties, and equality by value. */
class MsgRulesTest {
    static {
        // This is a static initializer, so it runs once when the class loads, before either test.
        LocalBroker.pointBrokerHostAt("127.0.0.1");
    }

    @Test
    void msgTravelsAsJmsStringPropertiesAndComesBackAsStringEntries() throws JMSException {
        final _Msg sent = new _Msg(_SystemEntry.UPDATE_NOTIFICATION, new _NameEntry("MasterTable"), new _LongTagEntry(7L));
        // The anonymous MessageImpl subclass serves as an empty message for the filling to write
        // into.
        final Message jms = _MsgSenderJMS.fillJMSMsgWithMsg(new MessageImpl() {}, sent);

        for (_Entry<?> e : sent) {
            // Each key becomes a property name with ""+value as its text, so 7L arrives as "7";
            // the key doubles as the failure message.
            assertEquals("" + e.getValue(), jms.getStringProperty(e.getKey()), e.getKey());
        }
        assertEquals("7", jms.getStringProperty("LongTag"));
        // isTest was not passed to the constructor, yet the property exists and reads "false".
        assertEquals("false", jms.getStringProperty("isTest"));

        final _Msg back = new _JMSMessageWrapper(jms).getMsg();
        assertEquals("MasterTable", back.getString("Name"));
        assertEquals(sent.getRunId(), back.getRunId());
        assertEquals("7", back.getString("LongTag"));
        // getLong gives null because the value read back is the String "7", not a Long.
        assertNull(back.getLong("LongTag")); // every value comes back as a String
        assertTrue(back.contains(_ExternalSystemEntry.FROM_JMS_MSG));
        assertTrue(back.containsByValue(_SystemEntry.UPDATE_NOTIFICATION));
        // The entry read back equals UPDATE_NOTIFICATION by value but is another object, so
        // contains, which goes by equals, finds nothing.
        assertFalse(back.contains(_SystemEntry.UPDATE_NOTIFICATION));
        assertEquals("AppAdminSystem = 'UpdateNotification'", _UpdateNotification.FILTER);
    }

    @Test
    void equalByValueComparesKeyTypeAndValueWhileEqualsStaysIdentity() {
        final _NameEntry a = new _NameEntry("MasterTable");
        final _NameEntry b = new _NameEntry("MasterTable");

        assertTrue(_Entry.equalByValue(a, b));
        assertNotEquals(a, b);
        assertFalse(_Entry.equalByValue(a, new _NameEntry("Other")));
        assertFalse(_Entry.equalByValue(new _LongTagEntry(7L), new _TimeEntry(7L)));
        // The key "LongTag" is the same, but the entry type and the value type (Long 7 against
        // String "7") differ.
        assertFalse(_Entry.equalByValue(new _LongTagEntry(7L), new _StringEntry("LongTag", "7") {}));
        // toString renders key=value.
        assertEquals("Name=MasterTable", a.toString());
    }
}
