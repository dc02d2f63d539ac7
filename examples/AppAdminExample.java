import de.pellerio.mst.libs.info.appadmin.AppAdmin;
import de.pellerio.mst.libs.info.appadmin.AppAdminContext;
import de.pellerio.mst.libs.info.appadmin.JMSUtil;

import java.util.Collections;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.jms.Message;

/**
 * Example of 009_info: against the broker that the code names (mq-server.example:7676, pointed at a
 * local broker with -Djdk.net.hosts.file), send an update notification and an exception message,
 * and print what the listeners receive.
 */
public class AppAdminExample {
	@SuppressWarnings({"deprecation", "unchecked"}) // JMSUtil is deprecated; getPropertyNames is a raw Enumeration
	public static void main(String[] args) throws Exception {
		// online use must be chosen before AppAdmin is touched
		AppAdminContext.setOffline(false);
		// This counts the two receipts: the update callback and the exception queue listener.
		final CountDownLatch received = new CountDownLatch(2);

		AppAdmin.UpdateNotification.register(name -> {
			System.out.println("Update callback received: " + name);
			received.countDown();
		});
		final Runnable closeReader = JMSUtil.scrapQueueToMsgListener(
				AppAdminContext.getInstance().getJMSExcQueueName(), (Message m) -> {
					try {
						System.out.println("Exception queue listener received:");
						// All properties are printed, which shows the system entries the code adds
						// to each message.
						for (Object key : Collections.list(m.getPropertyNames())) {
							System.out.println("  " + key + " = " + m.getStringProperty((String) key));
						}
					} catch (Exception ex) {
						ex.printStackTrace();
					}
					received.countDown();
				}, null);

		AppAdmin.UpdateNotification.fireNewUpdate("MasterTable");
		AppAdmin.ExceptionNotification.fireNewException("java.lang.IllegalStateException: example");

		// The wait is capped at 10 seconds, so an unreachable broker still ends the example with a
		// message.
		System.out.println(received.await(10, TimeUnit.SECONDS) ? "Both messages received." : "Not all messages received.");
		closeReader.run();
		// AppAdmin's send thread never ends
		System.exit(0);
	}
}
