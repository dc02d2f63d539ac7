/*
 * Checks a RingBuffer of capacity 10 after it wraps and has its newest element removed, and checks
 * that reading its collection or iterator leaves the contents in place.
 */
package de.pellerio.mst.libs.util.helper;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

/** The ring buffer: newest element, order of the collection, and reading it. */
class RingBufferTest {

    @Test
    void elementAddedAfterRemoveOnAWrappedBufferIsTheNewestAndListedLast() {
        final RingBuffer<Integer> buffer = new RingBuffer<>(10);
        for (int i = 0; i < 12; i++) {
            // Twelve adds into ten slots drop the two oldest, which leaves 2..11.
            buffer.add(i); // 0 and 1 are overwritten
        }
        // remove takes the newest element, 11, not the oldest.
        assertEquals(11, buffer.remove());
        buffer.add(12);

        assertEquals(12, buffer.get());
        // The collection runs from oldest to newest, so 12 comes last, after 10.
        assertEquals(List.of(2, 3, 4, 5, 6, 7, 8, 9, 10, 12), new ArrayList<>(buffer.getCollection()));
    }

    @Test
    void readingTheCollectionKeepsTheBuffer() {
        final RingBuffer<String> buffer = new RingBuffer<>(10);
        buffer.add("a");
        buffer.add("b");
        buffer.add("c");

        assertEquals(List.of("a", "b", "c"), new ArrayList<>(buffer.getCollection()));
        assertEquals(3, buffer.size());
        // Draining the iterator must not consume elements; size stays 3.
        buffer.iterator().forEachRemaining(e -> { });
        assertEquals(3, buffer.size());
        assertEquals("c", buffer.get());
    }
}
