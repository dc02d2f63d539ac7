package daq;

//Minimal container for the tail of a slow data event
public class EventTail
{
    /**
     * Only the length is kept; it is 0 until set.
     */
    public int event_length;

    public EventTail()
    {
        event_length=0;
    }
}
