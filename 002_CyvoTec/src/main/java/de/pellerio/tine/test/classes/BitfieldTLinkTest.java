/*
 * Exercises bitfield data over links in three stages. First, a monitored link's bitfield is dumped
 * after 30 seconds. Second, a bitfield is read once from a CDI address. Third, three links each
 * read one field of a status bitfield, and the third is attached only after five one-second
 * cycles. Every attached link reports to the single shared instance, whose callback prints the
 * link address and its data. The static short arrays f1, f2 and f3 are the data buffers handed to
 * the three field links.
 */
package de.pellerio.tine.test.classes;

import de.pellerio.tine.bitfieldUtils.TBitfield;
import de.pellerio.tine.bitfieldUtils.TField;
import de.pellerio.tine.client.TLink;
import de.pellerio.tine.client.TLinkCallback;
import de.pellerio.tine.dataUtils.TDataType;
import de.pellerio.tine.definitions.TErrorList;

public class BitfieldTLinkTest implements TLinkCallback {

    static BitfieldTLinkTest instance = new BitfieldTLinkTest();
    static TBitfield[] v = new TBitfield[1];
    static short[] f1 = new short[1];
    static short[] f2 = new short[1];
    static short[] f3 = new short[1];

    @SuppressWarnings("deprecation")
    public static void main(String[] args) {
        TBitfield[] bf = new TBitfield[1];
        bf[0] = new TBitfield("bf32", (short) 52);
        // Field definitions are fetched from the named device server before the bitfield is
        // wrapped in a TDataType. Each bitfield below follows the same order.
        bf[0].acquireAndRegisterFields("/PETRA/Frequenz");
        TLink lnk = new TLink("/PETRA/Frequenz/PETRA", "SynthesizerRegister", new TDataType(bf), null, (short) 1);
        lnk.attach((short) 3, instance, 1000);
        try {
            Thread.sleep(30000);
        } catch (Exception ex) {
        }
        // The bitfield text is printed only when this final call returns completion code 0.
        if (lnk.executeAndClose() == 0) {
            System.out.println(bf[0].toString());
        }

        TBitfield[] cdibf = new TBitfield[1];
        cdibf[0] = new TBitfield("KL1408", (short) 50);
        cdibf[0].acquireAndRegisterFields("/HARDWARE/MCSXPWU1.CDI");
        TDataType cdidt = new TDataType(cdibf);
        TLink cdilnk = new TLink("/HARDWARE/MCSXPWU1.CDI/Dint-1", "RECV", cdidt, null, (short) 1);
        int lnkcc = cdilnk.execute();
        if (lnkcc == 0) {
            System.out.println(cdidt.toString());
        } else {
            System.out.println("call returned : " + TErrorList.toString(lnkcc));
        }

        TField[] flds = null;
        TBitfield bf1 = new TBitfield("StsBits", (short) 51);
        bf1.acquireAndRegisterFields("/TEST/WinSineServer");
        flds = bf1.getFields();
        v[0] = bf1;

        TLink lnk1 = new TLink("/TEST/WinSineServer/SineGen0", "Status.field1", new TDataType(f1), null, (short) 1);
        lnk1.attach((short) 3, instance, 1000);
        System.out.println("attach link : " + lnk1.linkId);

        TLink lnk2 = new TLink("/TEST/WinSineServer/SineGen0", "Status.field2", new TDataType(f2), null, (short) 1);
        lnk2.attach((short) 3, instance, 1000);

        // lnk3 is created here but attached only in cycle 5 of the loop below. Six one-second
        // sleeps have passed by then, so its callbacks begin about six seconds after those of lnk1
        // and lnk2.
        TLink lnk3 = new TLink("/TEST/WinSineServer/SineGen0", "Status.field3", new TDataType(f3), null, (short) 1);

        try {
            // Runs for up to 1000 one-second cycles, then exits the JVM; an interrupt cuts the
            // loop short.
            for (int i = 0; i < 1_000; i++) {
                System.out.println("Cycle : " + i);
                Thread.sleep(1000);
                if (i == 5) {
                    lnk3.attach((short) 3, instance, 1000);
                }
            }
        } catch (InterruptedException ex) {
        }
        System.out.println("Terminating program");
        System.exit(0);

    }

    @Override
    public void callback(TLink link) {
        // Shared by every attached link; prints the link address, then the first bitfield of its
        // output, or the output data object itself when it holds no bitfield.
        System.out.println(link.getFullDeviceNameAndProperty());
        TBitfield[] bf = link.getOutputDataObject().getBitField();
        if (bf != null) {
            System.out.println(bf[0].toString());
        } else {
            System.out.println(link.getOutputDataObject().toString());
        }
    }

}
