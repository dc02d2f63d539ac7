// Stand-in for org.jallavia.Int (the LZO library's length box), with the members 001_daq calls.
package org.jallavia;

public class Int {

    int value;

    public Int() {
    }

    public int intValue() {
        return value;
    }
}
