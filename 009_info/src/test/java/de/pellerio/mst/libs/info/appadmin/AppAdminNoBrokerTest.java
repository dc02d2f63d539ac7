/*
 * Runs AppAdmin online while the broker host resolves to an address where nothing listens. The
 * fire calls must return without throwing, the connection error goes to stderr, and the sender
 * factory yields the dummy sender.
 */
package de.pellerio.mst.libs.info.appadmin;

import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.jupiter.api.Test;

/** AppAdmin online with no broker reachable (the broker host points at 127.0.0.2, where nothing listens). */
class AppAdminNoBrokerTest {
    static {
        // The hosts file must be written before the JVM's first name lookup, so this runs in the
        // static initializer.
        LocalBroker.pointBrokerHostAt("127.0.0.2");
    }

    @Test
    void withNoBrokerTheErrorIsLoggedAndTheDummySenderTakesOver() {
        final ByteArrayOutputStream err = new ByteArrayOutputStream();
        final PrintStream stdErr = System.err;
        // stderr is captured because the connection failure is only logged there. It is restored
        // in finally, before the output is checked.
        System.setErr(new PrintStream(err, true));
        try {
            AppAdminContext.setOffline(false);
            AppAdmin.UpdateNotification.fireNewUpdate("MasterTable");
            AppAdmin.ExceptionNotification.fireNewException("java.lang.IllegalStateException: boom");

            assertInstanceOf(AppAdminContext._MstSenderDummy.class, AppAdminContext.getInstance().getMsgSenderFactory().create());
        } finally {
            System.setErr(stdErr);
        }
        assertTrue(err.toString().contains("SEVERE Msg: Can not create a JMS Connection. Messages will be ignored."), err.toString());
    }
}
