/*
 * Builds a jar in a temporary directory whose manifest holds only the manifest version. It then
 * checks that ServerApp, opened on that jar, returns an empty list from getJars.
 */
package de.pellerio.mst.libs.framework.mstapp.appinf.server;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.FileOutputStream;
import java.nio.file.Path;
import java.util.jar.Attributes;
import java.util.jar.JarFile;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ServerAppTest {

	@Test
	void aJarWhoseManifestHasNoClassPathHasNoLibraries(@TempDir Path dir) throws Exception {
		final Manifest manifest = new Manifest();
		manifest.getMainAttributes().put(Attributes.Name.MANIFEST_VERSION, "1.0");
		final Path jar = dir.resolve("app.jar");
		// Closing the stream at once leaves a jar with the manifest and no other entries.
		new JarOutputStream(new FileOutputStream(jar.toFile()), manifest).close();

		// The try-with-resources block closes the JarFile after the check, even when the assertion
		// fails.
		try (JarFile jarFile = new JarFile(jar.toFile())) {
			assertTrue(new ServerApp(jarFile).getJars().isEmpty());
		}
	}
}
