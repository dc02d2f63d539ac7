package de.pellerio.mst.libs.info.appadmin;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Test helper: the real message broker (org.glassfish.mq imqbroker 5.1) in a JVM of its own, with the
 * IMQ_HOME src/test/imq (its lib/props/broker/default.properties: 127.0.0.1:7676), and the hosts
 * file (-Djdk.net.hosts.file, set by the pom) that points the code's broker host at this machine.
 */
final class LocalBroker {
    private final Process process;

    private LocalBroker(Process process) {
        this.process = process;
    }

    /**
     * Writes the hosts file before the first name lookup of the JVM: the broker host of the code,
     * and this machine's own name (InetAddress.getLocalHost looks it up there too), both at ip.
     */
    static void pointBrokerHostAt(String ip) {
        try {
            // The machine name is read from /proc, so this helper works only on Linux.
            final String hostName = Files.readString(Path.of("/proc/sys/kernel/hostname")).trim();
            // The file is overwritten, not appended to. With jdk.net.hosts.file set, the JVM
            // resolves names from this file alone.
            Files.writeString(Path.of(System.getProperty("jdk.net.hosts.file")),
                    ip + " mq-server.example\n127.0.0.1 " + hostName + "\n");
        } catch (IOException ex) {
            throw new IllegalStateException(ex);
        }
    }

    /** Starts the broker with an empty store and waits until it is ready. */
    static LocalBroker start() throws Exception {
        final Path log = Path.of("target", "imq-broker.log");
        final String java = Path.of(System.getProperty("java.home"), "bin", "java").toString();
        final Process p = new ProcessBuilder(java,
                "--add-exports", "java.base/sun.security.action=ALL-UNNAMED",
                "-Dimq.home=src/test/imq", "-Dimq.varhome=target/imq-var",
                "-cp", Files.readString(Path.of("target", "classpath.txt")).trim(),
                "com.sun.messaging.jmq.jmsserver.Broker", "-name", "appadmin", "-reset", "store")
                .redirectErrorStream(true).redirectOutput(log.toFile()).start();
        // The log is checked up to 300 times, 100 ms apart, which is about 30 seconds. The loop
        // stops early if the broker process has died.
        for (int i = 0; i < 300; i++) {
            if (Files.readString(log).contains("[B1039]")) { // Broker "..." ready.
                return new LocalBroker(p);
            }
            if (!p.isAlive()) {
                break;
            }
            Thread.sleep(100);
        }
        p.destroyForcibly();
        final List<String> lines = Files.readAllLines(log);
        // Only the last 30 log lines go into the exception, or fewer if the log is shorter.
        throw new IllegalStateException("Broker not ready:\n" + String.join("\n", lines.subList(Math.max(0, lines.size() - 30), lines.size())));
    }

    void stop() throws InterruptedException {
        // destroy lets the broker shut down. The forcible kill follows only after 20 seconds
        // without an exit.
        process.destroy();
        if (!process.waitFor(20, TimeUnit.SECONDS)) {
            process.destroyForcibly();
        }
    }
}
