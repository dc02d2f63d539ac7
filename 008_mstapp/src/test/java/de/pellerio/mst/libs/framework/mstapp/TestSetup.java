package de.pellerio.mst.libs.framework.mstapp;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.prefs.Preferences;

import org.junit.platform.launcher.LauncherSession;
import org.junit.platform.launcher.LauncherSessionListener;

/**
 * Before any test: points the framework's home directory (Java preferences key "home_directory" of the node
 * /de/pellerio/mst/libs/framework/mstapp/ini, in the store that -Djava.util.prefs.userRoot names) at target/home,
 * so that no first-start directory dialog opens; and writes target/hosts (named by -Djdk.net.hosts.file), which
 * resolves this machine's name and the host names the code fixes to 127.0.0.1.
 */
public class TestSetup implements LauncherSessionListener {

	/**
	 * Resolved against the working directory the test run starts in, so the stored path stays
	 * fixed for the whole session.
	 */
	public static final Path HOME = Path.of("target", "home").toAbsolutePath();

	@Override
	public void launcherSessionOpened(LauncherSession session) {
		// The home directory is stored with a trailing separator.
		Preferences.userRoot().node("/de/pellerio/mst/libs/framework/mstapp/ini").put("home_directory",
				HOME + File.separator);
		try {
			// This is the Linux kernel's host name file. Where it cannot be read, the whole test
			// session fails through the UncheckedIOException.
			String host = Files.readString(Path.of("/proc/sys/kernel/hostname")).trim();
			// Overwritten on every session, so the file always matches this machine.
			Files.writeString(Path.of("target", "hosts"), "127.0.0.1 localhost " + host
					+ " tabdata.example config.example smtp.mailhost.example files.example ws2.example\n");
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}
}
