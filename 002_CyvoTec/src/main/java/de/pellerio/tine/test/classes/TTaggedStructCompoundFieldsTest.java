/*
 * Defines a DUMPSWEEPER tagged structure of 32 single-element compound fields, 19 FLTINT and 13
 * INTINT, each with a getter. Its main only builds one and wraps it in a TDataType. The
 * constructor registers every array in turn through addField and then calls initDone, and the
 * getters read element 0 of those same arrays. Since nothing else is done, a run shows only
 * whether construction and wrapping complete without throwing.
 */
package de.pellerio.tine.test.classes;

import de.pellerio.tine.dataUtils.TDataType;
import de.pellerio.tine.structUtils.TTaggedStructure;
import de.pellerio.tine.types.FLTINT;

public class TTaggedStructCompoundFieldsTest {

    /**
     * Unlike the local structures in TLinkStructTest, this one is a static nested class and names
     * itself through the base constructor.
     */
    static class DumpSweeperData extends TTaggedStructure {
        /**
         * Each field is a final one-element array: final keeps the reference handed to addField
         * fixed, and Java leaves slot 0 null until a value is stored there.
         */
        private final de.pellerio.tine.types.INTINT[] sysStatusWord = new de.pellerio.tine.types.INTINT[1];
        private final FLTINT[] ps1Voltage = new FLTINT[1];
        private final FLTINT[] ps1Current = new FLTINT[1];
        private final FLTINT[] ps2Voltage = new FLTINT[1];
        private final FLTINT[] ps2Current = new FLTINT[1];
        private final FLTINT[] ps3Voltage = new FLTINT[1];
        private final FLTINT[] ps3Current = new FLTINT[1];
        private final FLTINT[] dcLinkVoltage = new FLTINT[1];
        private final FLTINT[] dcLinkCurrent = new FLTINT[1];
        private final FLTINT[] acVoltageR = new FLTINT[1];
        private final FLTINT[] acCurrentR = new FLTINT[1];
        private final FLTINT[] acPower = new FLTINT[1];
        private final FLTINT[] currentRefOut1Set = new FLTINT[1];
        private final FLTINT[] currentRefOut2Set = new FLTINT[1];
        private final FLTINT[] psFrequencyMeas = new FLTINT[1];
        private final FLTINT[] psFrequencySet = new FLTINT[1];
        private final FLTINT[] temperaturePs1 = new FLTINT[1];
        private final FLTINT[] temperaturePs2 = new FLTINT[1];
        private final FLTINT[] temperaturePs3 = new FLTINT[1];
        private final FLTINT[] temperatureAfe = new FLTINT[1];
        /**
         * From here on the alarm words, like sysStatusWord, use INTINT, while the measurements and
         * set points above use FLTINT.
         */
        private final de.pellerio.tine.types.INTINT[] ps1AlarmW1 = new de.pellerio.tine.types.INTINT[1];
        private final de.pellerio.tine.types.INTINT[] ps1AlarmW2 = new de.pellerio.tine.types.INTINT[1];
        private final de.pellerio.tine.types.INTINT[] ps2AlarmW1 = new de.pellerio.tine.types.INTINT[1];
        private final de.pellerio.tine.types.INTINT[] ps2AlarmW2 = new de.pellerio.tine.types.INTINT[1];
        private final de.pellerio.tine.types.INTINT[] ps3AlarmW1 = new de.pellerio.tine.types.INTINT[1];
        private final de.pellerio.tine.types.INTINT[] ps3AlarmW2 = new de.pellerio.tine.types.INTINT[1];
        private final de.pellerio.tine.types.INTINT[] plcAlarmW1 = new de.pellerio.tine.types.INTINT[1];
        private final de.pellerio.tine.types.INTINT[] plcAlarmW2 = new de.pellerio.tine.types.INTINT[1];
        private final de.pellerio.tine.types.INTINT[] plcAlarmW3 = new de.pellerio.tine.types.INTINT[1];
        private final de.pellerio.tine.types.INTINT[] plcAfeW1 = new de.pellerio.tine.types.INTINT[1];
        private final de.pellerio.tine.types.INTINT[] plcAfeW2 = new de.pellerio.tine.types.INTINT[1];
        /**
         * sysCmdWord is the last field declared and the last one registered.
         */
        private final de.pellerio.tine.types.INTINT[] sysCmdWord = new de.pellerio.tine.types.INTINT[1];

        DumpSweeperData() {
            // Passes the tag DUMPSWEEPER to the base constructor, which Java requires to run
            // before any addField call.
            super("DUMPSWEEPER");
            // The field arrays are already allocated here, since field initializers run right
            // after the super call and before this body.
            addField(sysStatusWord, "sysStatusWord");
            addField(ps1Voltage, "ps1Voltage");
            addField(ps1Current, "ps1Current");
            addField(ps2Voltage, "ps2Voltage");
            addField(ps2Current, "ps2Current");
            addField(ps3Voltage, "ps3Voltage");
            addField(ps3Current, "ps3Current");
            addField(dcLinkVoltage, "dcLinkVoltage");
            addField(dcLinkCurrent, "dcLinkCurrent");
            addField(acVoltageR, "acVoltageR");
            addField(acCurrentR, "acCurrentR");
            addField(acPower, "acPower");
            // The next four tags are free text with spaces and dots rather than the field names;
            // each getter still uses the Java field name.
            addField(currentRefOut1Set, "Ref. of OUT1 current");
            addField(currentRefOut2Set, "Ref. of OUT2 current");
            addField(psFrequencyMeas, "psFrequency meas.");
            addField(psFrequencySet, "psFrequency set");
            addField(temperaturePs1, "temperaturePs1");
            addField(temperaturePs2, "temperaturePs2");
            addField(temperaturePs3, "temperaturePs3");
            addField(temperatureAfe, "temperatureAfe");
            addField(ps1AlarmW1, "ps1AlarmW1");
            addField(ps1AlarmW2, "ps1AlarmW2");
            addField(ps2AlarmW1, "ps2AlarmW1");
            addField(ps2AlarmW2, "ps2AlarmW2");
            addField(ps3AlarmW1, "ps3AlarmW1");
            addField(ps3AlarmW2, "ps3AlarmW2");
            addField(plcAlarmW1, "plcAlarmW1");
            addField(plcAlarmW2, "plcAlarmW2");
            addField(plcAlarmW3, "plcAlarmW3");
            addField(plcAfeW1, "plcAfeW1");
            addField(plcAfeW2, "plcAfeW2");
            // Likewise, the command word is tagged "Sys cmd word", not sysCmdWord.
            addField(sysCmdWord, "Sys cmd word");
            // initDone follows the 32nd addField call; every TTaggedStructure in these tests ends
            // registration with it.
            initDone();
        }

        /**
         * Returns slot 0 as stored; the getter neither allocates nor copies, so it gives null
         * until the slot is filled.
         */
        public de.pellerio.tine.types.INTINT getSysStatusWord() {
            return sysStatusWord[0];
        }

        /**
         * The getters follow a different order from the declarations (ps2Voltage comes before
         * ps1Current), which matters only to readers, since each getter reads its own field.
         */
        public FLTINT getPs1Voltage() {
            return ps1Voltage[0];
        }

        public FLTINT getPs2Voltage() {
            return ps2Voltage[0];
        }

        public FLTINT getPs1Current() {
            return ps1Current[0];
        }

        public FLTINT getPs2Current() {
            return ps2Current[0];
        }

        public FLTINT getPs3Voltage() {
            return ps3Voltage[0];
        }

        public FLTINT getPs3Current() {
            return ps3Current[0];
        }

        public FLTINT getDcLinkVoltage() {
            return dcLinkVoltage[0];
        }

        public FLTINT getDcLinkCurrent() {
            return dcLinkCurrent[0];
        }

        public FLTINT getAcVoltageR() {
            return acVoltageR[0];
        }

        public FLTINT getAcCurrentR() {
            return acCurrentR[0];
        }

        public FLTINT getAcPower() {
            return acPower[0];
        }

        /**
         * The temperature getters cover the three supplies and temperatureAfe, matching the four
         * temperature fields.
         */
        public FLTINT getTemperaturePs1() {
            return temperaturePs1[0];
        }

        public FLTINT getTemperaturePs2() {
            return temperaturePs2[0];
        }

        public FLTINT getTemperaturePs3() {
            return temperaturePs3[0];
        }

        public FLTINT getTemperatureAfe() {
            return temperatureAfe[0];
        }

        /**
         * The six supply alarm getters read two words per supply, W1 and W2, for supplies 1 to 3.
         */
        public de.pellerio.tine.types.INTINT getPs1AlarmW1() {
            return ps1AlarmW1[0];
        }

        public de.pellerio.tine.types.INTINT getPs1AlarmW2() {
            return ps1AlarmW2[0];
        }

        public de.pellerio.tine.types.INTINT getPs2AlarmW1() {
            return ps2AlarmW1[0];
        }

        public de.pellerio.tine.types.INTINT getPs2AlarmW2() {
            return ps2AlarmW2[0];
        }

        public de.pellerio.tine.types.INTINT getPs3AlarmW1() {
            return ps3AlarmW1[0];
        }

        public de.pellerio.tine.types.INTINT getPs3AlarmW2() {
            return ps3AlarmW2[0];
        }

        /**
         * The PLC has three alarm words but two AFE words, plcAfeW1 and plcAfeW2.
         */
        public de.pellerio.tine.types.INTINT getPlcAlarmW1() {
            return plcAlarmW1[0];
        }

        public de.pellerio.tine.types.INTINT getPlcAlarmW2() {
            return plcAlarmW2[0];
        }

        public de.pellerio.tine.types.INTINT getPlcAlarmW3() {
            return plcAlarmW3[0];
        }

        public de.pellerio.tine.types.INTINT getPlcAfeW1() {
            return plcAfeW1[0];
        }

        public de.pellerio.tine.types.INTINT getPlcAfeW2() {
            return plcAfeW2[0];
        }

        /**
         * The set-point and frequency getters come last, though their fields sit between acPower
         * and the temperatures.
         */
        public FLTINT getCurrentRefOut1Set() {
            return currentRefOut1Set[0];
        }

        public FLTINT getCurrentRefOut2Set() {
            return currentRefOut2Set[0];
        }

        public FLTINT getPsFrequencyMeas() {
            return psFrequencyMeas[0];
        }

        public FLTINT getPsFrequencySet() {
            return psFrequencySet[0];
        }

        /**
         * The getter count matches the 32 registered fields, one getter per field.
         */
        public de.pellerio.tine.types.INTINT getSysCmdWord() {
            return sysCmdWord[0];
        }
    }

    public static void main(String[] args) {
        // The structure and its wrapper are discarded at once; no link is made and nothing is
        // printed.
        new TDataType(new DumpSweeperData());
    }
}
