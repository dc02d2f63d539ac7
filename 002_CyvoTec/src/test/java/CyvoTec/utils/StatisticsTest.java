/*
 * Feeds points and line segments into the weighted statistics of the box from (0,0) to (10,10). It
 * checks the count, mean, standard deviation, slope and extremes.
 */
package CyvoTec.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

/** The weighted statistics of a selected box. */
class StatisticsTest {

    @Test
    void samplesOutsideTheBoxAreDroppedAndEachCountsOnce() {
        SDSampleWeighted s = new SDSampleWeighted(0, 0, 10, 10);
        s.add(1, 2, 0, 0);
        s.add(2, 4, 0, 0);
        s.add(20, 5, 0, 0);
        assertEquals(2, s.count);
        // The kept y values are 2 and 4. That gives mean 3, deviation sqrt((1 + 1) / 2) = 1 and
        // slope (4 - 2) / (2 - 1) = 2. The point at x 20 lies outside the box.
        assertEquals(3.0, s.mean(), 1e-12);
        assertEquals(1.0, s.sd(), 1e-12);
        assertEquals(2.0, s.slope(), 1e-12);
        assertEquals(4.0, s.max(), 0);
        assertEquals(2.0, s.maxX(), 0);
    }

    @Test
    void segmentsAreClippedToTheBoxAndWeightedByTheirLength() {
        SDXWeighted s = new SDXWeighted(0, 0, 10, 10);
        s.add(0, 0, 20, 20, 0, 0);
        s.add(5, 1, 5, 9, 0, 0);
        // the clipped piece runs from (0,0) to (10,10): mean 5, variance 10^2/12; the vertical one is dropped
        assertEquals(5.0, s.mean(), 1e-12);
        assertEquals(Math.sqrt(100.0 / 12), s.sd(), 1e-12);
        assertEquals(10.0, s.max(), 1e-12);
        s.add(10, 0, 20, 0, 0, 0);
        // This segment meets the box only at x = 10, so it adds no length and count stays at 1.
        assertEquals(1, s.count);
    }

    @Test
    void segmentExtremesKeepTheirPositionAndStatus() {
        SDXWeighted s = new SDXWeighted(0, 0, 10, 10);
        s.add(1, 2, 3, 4, 0, 5);
        assertEquals(2.0, s.min(), 0);
        assertEquals(1.0, s.minX(), 0);
        assertEquals(5, s.minStatus());
        assertEquals(4.0, s.max(), 0);
        assertEquals(3.0, s.maxX(), 0);
        assertEquals(5, s.maxStatus());
        // This segment runs right to left, yet min 1 still pairs with its own x 4 and max 8 with x
        // 6, both with status 7.
        s.add(6, 8, 4, 1, 0, 7);
        assertEquals(1.0, s.min(), 0);
        assertEquals(4.0, s.minX(), 0);
        assertEquals(7, s.minStatus());
        assertEquals(8.0, s.max(), 0);
        assertEquals(6.0, s.maxX(), 0);
        assertEquals(7, s.maxStatus());
    }
}
