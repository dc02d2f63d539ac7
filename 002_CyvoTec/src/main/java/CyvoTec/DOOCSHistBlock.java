/*
 * Holds one block of archiver data with its time range and request start. The data starts with
 * error code 603 and hasData false until filled, and cancel frees the data.
 */
package CyvoTec;

import CyvoTec.utils.msTime;

import ttf.doocs.clnt.EqData;

/**
 * For plotting archiver data
 */

public class DOOCSHistBlock {
    public EqData data;
    msTime tFrom;
    msTime tTo;
    msTime tFromRequest;
    boolean drawIt = false;

    boolean hasData;

    public DOOCSHistBlock() {
        data = new EqData();
        data.error(603);
        tFrom = new msTime();
        tTo = new msTime();
        tFromRequest = new msTime();
        hasData = false;
    }

    public void cancel() {
        data.free();
    }

    @Override
    public String toString() {
        return "From:" + tFrom.toString() + " To:" + tTo.toString() + " Length:" + data.length();
    }

}
