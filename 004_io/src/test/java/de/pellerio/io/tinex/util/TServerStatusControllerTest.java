/*
 * Checks that TServerStatusController marks each ServerStatusIO of a TServerStatusModel GOOD or
 * bad by reading /context/server/#0/APPVERSION. Entries present when scheduling starts wait for
 * the first scheduled pass. Entries added while the controller is scheduled are checked during the
 * add itself, so the last two tests assert right after adding, with a one-hour initial delay.
 */
package de.pellerio.io.tinex.util;

import static org.junit.jupiter.api.Assertions.*;

import de.pellerio.io.model.ServerStatusIO;
import de.pellerio.io.model.StatusIO;
import de.pellerio.io.tinex.model.TServerStatusModel;
import de.pellerio.tine.stub.StubStore;
import de.pellerio.tine.types.NAME64;

import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The liveness check reads /CTX/SRV/#0/APPVERSION of each server of the model (tine stand-in). */
class TServerStatusControllerTest {

	@BeforeAll
	static void seed() {
		StubStore.put("/STATUS/ALIVE/#0/APPVERSION", new NAME64[] { new NAME64("1.0") });
		StubStore.put("/STATUS/ALIVE2/#0/APPVERSION", new NAME64[] { new NAME64("2.0") });
	}

	/**
	 * Polls every 10 ms until no entry is unknown or 5 s have passed, and returns quietly on
	 * timeout so that the assertions report it.
	 */
	private static void awaitChecked(List<ServerStatusIO> entries) throws InterruptedException {
		long end = System.currentTimeMillis() + 5000;
		while (entries.stream().anyMatch(e -> e.getStatus().isUnknown()) && System.currentTimeMillis() < end)
			Thread.sleep(10);
	}

	@Test
	void scheduledCheckMarksSeededServerGoodAndMissingOneBad() throws Exception {
		TServerStatusModel model = new TServerStatusModel();
		TServerStatusController controller = new TServerStatusController("status", model);
		ServerStatusIO alive = new ServerStatusIO("/STATUS/ALIVE");
		ServerStatusIO missing = new ServerStatusIO("/STATUS/MISSING");
		model.getEntries().add(alive);
		model.getEntries().add(missing);
		// added before scheduling: left for the first scheduled pass
		assertTrue(alive.getStatus().isUnknown());
		assertTrue(missing.getStatus().isUnknown());

		controller.scheduleAtFixedRate();
		awaitChecked(model.getEntries());
		controller.close();
		controller.getExecutorService().shutdownNow();

		assertEquals(StatusIO.GOOD, alive.getStatus());
		assertTrue(missing.getStatus().isBad());
		// A missing server's message starts with the bracketed APPVERSION address, followed by
		// "Read failed".
		assertTrue(missing.getStatus().getMessage().startsWith("[/STATUS/MISSING/#0/APPVERSION] Read failed"),
				missing.getStatus().getMessage());
	}

	@Test
	void entriesAddedWhileScheduledAreCheckedAtOnce() {
		TServerStatusModel model = new TServerStatusModel();
		TServerStatusController controller = new TServerStatusController("status", model);
		// The one-hour initial delay keeps the scheduled pass from running during the test. The
		// unit is then set to seconds, which serves as the read timeout for the checks made on
		// add.
		controller.setInitialDelay(1);
		controller.setTimeUnit(TimeUnit.HOURS);
		controller.scheduleWithFixedDelay();
		controller.setTimeUnit(TimeUnit.SECONDS); // the read timeout

		// the listener gets (first index, last index) of the added range
		model.getEntries().add(new ServerStatusIO("/STATUS/ALIVE"));
		model.getEntries().add(new ServerStatusIO("/STATUS/MISSING"));
		model.getEntries().add(new ServerStatusIO("/STATUS/ALIVE2"));
		// Removing index 1 drops MISSING and leaves the two alive entries, each printed as address
		// -> status.
		model.getEntries().remove(1);
		controller.close();
		controller.getExecutorService().shutdownNow();

		assertEquals("[/STATUS/ALIVE -> GOOD, /STATUS/ALIVE2 -> GOOD]", model.getEntries().toString());
	}

	@Test
	void anAddressWithoutTheLeadingSlashIsCheckedToo() {
		TServerStatusModel model = new TServerStatusModel();
		TServerStatusController controller = new TServerStatusController("status", model);
		controller.setInitialDelay(1);
		controller.setTimeUnit(TimeUnit.HOURS);
		controller.scheduleWithFixedDelay();
		controller.setTimeUnit(TimeUnit.SECONDS);

		// Without the leading slash the address still reaches the seeded ALIVE entry and is marked
		// GOOD.
		ServerStatusIO alive = new ServerStatusIO("STATUS/ALIVE");
		model.getEntries().add(alive);
		controller.close();
		controller.getExecutorService().shutdownNow();

		assertEquals(StatusIO.GOOD, alive.getStatus());
	}
}
