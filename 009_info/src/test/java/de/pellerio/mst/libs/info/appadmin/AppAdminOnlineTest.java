/*
 * Runs every test against one broker started on this machine before all tests and stopped after
 * them. The statistics reader is opened in startBroker, before AppAdmin is first used, so it also
 * sees the application start. The tests check delivery of an update to its callback on the event
 * dispatch thread, the properties of an exception message read from its queue, selection of a test
 * message by the test filter, and the order and entries of the life-cycle statistics.
 */
package de.pellerio.mst.libs.info.appadmin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.jms.Message;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** AppAdmin online (AppAdminContext.setOffline(false)) against the real broker on this machine. */
class AppAdminOnlineTest {
    static {
        // The hosts file must be written before the first name lookup, so this runs in the static
        // initializer.
        LocalBroker.pointBrokerHostAt("127.0.0.1");
    }

    private static LocalBroker broker;
    /** Everything the code sends as life-cycle statistic, read from the topic since before AppAdmin's first use. */
    private static final List<_Msg> statistics = new CopyOnWriteArrayList<>();

    @BeforeAll
    static void startBroker() throws Exception {
        broker = LocalBroker.start();
        // Going online happens before the topic reader is made and before any AppAdmin call, so
        // AppAdmin's first use already sends.
        AppAdminContext.setOffline(false);
        // Only messages matching the life-cycle statistic filter are kept, each turned into a _Msg
        // by _JMS2InternalMsg.
        new _MsgReaderJMSTopic(AppAdminContext.getInstance().getJMSTopicName(),
                new _JMS2InternalMsg(statistics::add), _SystemEntry.LIFECYCLE_STATISTIC.getJMSFilter());
    }

    @AfterAll
    static void stopBroker() throws Exception {
        broker.stop();
    }

    @Test
    void updateNotificationReachesRegisteredCallbackOnTheEDT() throws Exception {
        final LinkedBlockingQueue<String> received = new LinkedBlockingQueue<>();
        // The callback records whether it ran on the event dispatch thread, together with the name
        // it got.
        AppAdmin.UpdateNotification.register(name -> received.add(SwingUtilities.isEventDispatchThread() + " " + name));

        AppAdmin.UpdateNotification.fireNewUpdate("MasterTable");

        // poll waits up to ten seconds and returns null on timeout, which then fails the
        // comparison.
        assertEquals("true MasterTable", received.poll(10, TimeUnit.SECONDS));
    }

    @Test
    void exceptionEntryIsReadBackFromTheExceptionQueue() throws Exception {
        AppAdmin.ExceptionNotification.fireNewException("java.lang.IllegalStateException: boom");

        final LinkedBlockingQueue<Message> received = new LinkedBlockingQueue<>();
        // The consumer is opened only after firing, so the message must wait in the queue until it
        // is read.
        final Runnable close = JMSUtil.scrapQueueToMsgListener(AppAdminContext.getInstance().getJMSExcQueueName(), received::add, null);
        final Message m = received.poll(10, TimeUnit.SECONDS);
        close.run();

        assertNotNull(m);
        assertEquals("java.lang.IllegalStateException: boom", m.getStringProperty("Exception"));
        // Besides the exception text, the message carries entries that are added to it: isTest
        // "false", the run id, the user name, the host address from the hosts file, a positive Nr
        // and a Time within a minute of now.
        assertEquals("false", m.getStringProperty("isTest"));
        assertEquals(_RunIDEntry.RUNID_ENTRY.getValue(), m.getStringProperty("RunId"));
        assertEquals(System.getProperty("user.name"), m.getStringProperty("computerUser"));
        assertEquals("127.0.0.1", m.getStringProperty("hostAddress"));
        assertTrue(Long.parseLong(m.getStringProperty("Nr")) > 0);
        assertTrue(Math.abs(System.currentTimeMillis() - Long.parseLong(m.getStringProperty("Time"))) < 60_000);
    }

    @Test
    void testMessageIsMarkedAndSelectedByTheTestFilter() throws Exception {
        final String queue = AppAdminContext.getInstance().getJMSExcTestQueueName();
        JMSUtil.fireATestMessage(queue, "probe");

        final LinkedBlockingQueue<Message> received = new LinkedBlockingQueue<>();
        // Reading with _TEST_MSG_FILTER must still select the message that fireATestMessage sent,
        // so that message carries the test marking.
        final Runnable close = JMSUtil.scrapQueueToMsgListener(queue, received::add, _Msg._TEST_MSG_FILTER);
        final Message m = received.poll(10, TimeUnit.SECONDS);
        close.run();

        assertEquals("probe", m.getStringProperty("Exception"));
    }

    @Test
    void lifeCycleStatisticsAreSentWithTheirEntries() throws Exception {
        final AppAdmin.ILifeCycleStatistic panels = AppAdmin.Statistic.getPanelStatistic();
        panels.fireStarted("SettingsPanel", 7L);
        panels.fireStopped("SettingsPanel", 7L);
        AppAdmin.Statistic.fireApplicationStopped(); // what the shutdown hook of the sender calls

        final long end = System.currentTimeMillis() + 10_000;
        // Waits up to ten seconds for four statistic messages: the application start plus the
        // three fired above.
        while (statistics.size() < 4 && System.currentTimeMillis() < end) {
            Thread.sleep(50);
        }
        final StringBuilder seen = new StringBuilder();
        for (_Msg m : statistics) {
            seen.append(m.getString("LifeCycleStatisticOf")).append(' ').append(m.getString("Event")).append(' ')
                    .append(m.getString("Name")).append(' ').append(m.getString("LongTag")).append('\n');
        }
        // Application events carry the name ###APP### and the tag -123, and panel events carry the
        // panel name and 7; the lines must come in the order they were sent.
        assertEquals("Application started ###APP### -123\n"
                + "Panel started SettingsPanel 7\n"
                + "Panel stopped SettingsPanel 7\n"
                + "Application stopped ###APP### -123\n", seen.toString());
    }
}
