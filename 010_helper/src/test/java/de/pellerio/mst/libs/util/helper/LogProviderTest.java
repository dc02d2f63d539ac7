package de.pellerio.mst.libs.util.helper;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Field;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import java.util.logging.FileHandler;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import de.pellerio.mst.libs.util.helper.LogProvider.ELoggingProperty;

/** The handlers LogProvider puts on the root logger for the logging properties. */
class LogProviderTest {

    /** Asks LogProvider for its logger only once, in the test below. */
    static class McsAndFileLogged {
    }

    @Test
    void mcsBridgeStaysOnTheRootWhenFileStorageFollows(@TempDir Path dir) throws Exception {
        final Logger root = Logger.getLogger("");
        final List<Handler> before = List.of(root.getHandlers());
        // the base folder of the log files is fixed (/var/tmp/log); the test points it at a temp folder
        final Field base = LogProvider.class.getDeclaredField("PRE_PATH");
        base.setAccessible(true);
        // The old base folder is kept so the finally block can restore it for other tests.
        final Object basePath = base.get(null);
        base.set(null, dir.toString());
        try {
            // Both properties go in one call. The MCS bridge must still be on the root after
            // FILE_STORAGE has added its handlers.
            LogProvider.getLogger(McsAndFileLogged.class, Level.INFO, ELoggingProperty.MCS_LOGGING, ELoggingProperty.FILE_STORAGE);

            assertTrue(Arrays.stream(root.getHandlers()).anyMatch(LogProvider.MCSHandlerBridge.class::isInstance),
                    Arrays.toString(root.getHandlers()));
        } finally {
            base.set(null, basePath);
            // All handlers are removed and file handlers closed, then the earlier ones are put
            // back. Other tests then see the root as before.
            for (Handler h : root.getHandlers()) {
                root.removeHandler(h);
                if (h instanceof FileHandler) {
                    h.close();
                }
            }
            before.forEach(root::addHandler);
        }
    }
}
