/*
 * Starts a real broker and listens on the topic and on the exception queue. In offline mode the
 * notification and statistic calls must return without any message arriving, and the sender
 * factory must give the dummy sender. The second test checks that the send thread is a daemon.
 */
package de.pellerio.mst.libs.info.appadmin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.jupiter.api.Test;

/** AppAdmin as used off-site, where it stays offline: a running broker gets nothing. */
class AppAdminOfflineTest {
    static {
        // The broker host points at this machine, so a broker started here would receive anything
        // that is sent.
        LocalBroker.pointBrokerHostAt("127.0.0.1");
    }

    @Test
    void offlineNothingIsSentAndTheCallsReturn() throws Exception {
        final LocalBroker broker = LocalBroker.start();
        try {
            assertTrue(AppAdminContext.isOffline()); // this machine is not on the site's network
            final List<Object> seen = new CopyOnWriteArrayList<>();
            // The topic reader and the queue scraper both add to seen; only the scraper returns a
            // Runnable that closes it.
            new _MsgReaderJMSTopic(AppAdminContext.getInstance().getJMSTopicName(), seen::add, null);
            final Runnable close = JMSUtil.scrapQueueToMsgListener(AppAdminContext.getInstance().getJMSExcQueueName(), seen::add, null);

            AppAdmin.UpdateNotification.fireNewUpdate("MasterTable");
            AppAdmin.ExceptionNotification.fireNewException("java.lang.IllegalStateException: boom");
            AppAdmin.Statistic.getPanelStatistic().fireStarted("SettingsPanel", 7L);
            // Any message gets 1.5 s to arrive before listening ends, and seen must still be empty
            // afterwards.
            Thread.sleep(1500);
            close.run();

            assertEquals(List.of(), seen);
            assertInstanceOf(AppAdminContext._MstSenderDummy.class, AppAdminContext.getInstance().getMsgSenderFactory().create());
        } finally {
            broker.stop();
        }
    }

    @Test
    void sendThreadIsADaemonSoTheJvmCanExitAfterMain() {
        AppAdmin.UpdateNotification.fireNewUpdate("MasterTable");

        final Thread send = Thread.getAllStackTraces().keySet().stream()
                .filter(t -> "AppAdminQueue SendThread".equals(t.getName())).findFirst().orElseThrow();
        assertTrue(send.isDaemon(), "the send thread keeps the JVM running");
    }
}
