/*
 * Pairs an event number with a two-part time stamp. clear zeroes all three values; copy copies
 * them field by field into this object's own time_stamp, so the two objects stay independent.
 */
package daq;

public class ttf2_time_id {
//ttf2_time_id:

  public int event_number = 0;
  public time_stamp time = new time_stamp();

  public void clear() {

    event_number = 0;
    time.timeup = 0;
    time.timelow = 0;
  }

  public void copy(ttf2_time_id orig) {
    this.event_number = orig.event_number;
    this.time.timeup = orig.time.timeup;
    this.time.timelow = orig.time.timelow;
  }

  public void print() {
    System.out.println("EventID: " + event_number);
    System.out.println("Time:" + time.timeup + ":" + time.timelow);
  }
}
