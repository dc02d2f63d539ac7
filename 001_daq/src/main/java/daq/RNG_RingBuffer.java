/*
 * Holds a ring buffer's capacity and used byte count behind read-only accessors.
 */
package daq;

public class RNG_RingBuffer{
 int size=0;
 int used=0;
 public int size(){return size;}
 public int bytesUsed(){return used;}
}
