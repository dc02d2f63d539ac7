package de.pellerio.mst.libs.util.helper;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import org.junit.jupiter.api.Test;

/** The rules of reading a version from the annotations, on which the version dialog rests. */
class VersionTest {

    @AVersion(application = "Sample", major = 3, minor = 1, revision = 4, buildId = "b7", releaseDate = "2020/02/02", developers = {})
    static class NoDevelopers {
    }

    @Test
    void versionIsReadFromTheAnnotationOnly() {
        final Version version = new Version(NoDevelopers.class);
        assertEquals("Sample", version.application());
        assertEquals("3.1.4 [build ID:b7], date: 2020/02/02", version.toString());
        // The annotation sets no mailing list, so the default applies.
        assertEquals("developer@mcs.example", version.mailinglist());
        // no developers: one placeholder, and any index falls back to the first entry
        assertEquals(1, version.developers().size());
        assertEquals("unknown", version.developer(5).fullName());

        // A class without @AVersion is refused.
        assertThrows(AnnotationException.class, () -> new Version(VersionTest.class));
        assertThrows(NullPointerException.class, () -> new Version(null));
    }
}
