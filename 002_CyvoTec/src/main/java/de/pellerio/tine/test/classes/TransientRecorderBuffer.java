package de.pellerio.tine.test.classes;

import de.pellerio.tine.structUtils.TString;
import de.pellerio.tine.structUtils.TTaggedStructure;

/**
 * One archived transient-recorder buffer: a header structure followed by the raw samples.
 * Fields are registered in this order, so field 1 is the sample array.
 */
public class TransientRecorderBuffer extends TTaggedStructure {

	/**
	 * The sample array always holds this many entries; numSamples in the header tells how many are
	 * valid.
	 */
	public static final int NUM_SAMPLES = 1024;

	/**
	 * Recorder name, time stamp of the trigger (UTC seconds), number of valid samples and the
	 * sample interval in seconds.
	 */
	public static class Header extends TTaggedStructure {
		private TString recorder = new TString(32);
		/**
		 * Scalars are held as one-element arrays; toString reads element 0.
		 */
		private double[] timestamp = new double[1];
		private int[] numSamples = new int[1];
		private float[] interval = new float[1];

		public Header() {
			super("TRBUFHDR");
			// The addField order is the field order, so reordering these calls changes the
			// structure.
			addField(recorder, "recorder");
			addField(timestamp, "timestamp");
			addField(numSamples, "numSamples");
			addField(interval, "interval");
			// initDone comes after every addField.
			initDone();
		}

		@Override
		public String toString() {
			return "recorder = " + recorder + ", timestamp = " + timestamp[0] + ", samples = " + numSamples[0]
					+ ", interval = " + interval[0];
		}
	}

	private Header header = new Header();
	private short[] data = new short[NUM_SAMPLES];

	public TransientRecorderBuffer() {
		super("TRBUF");
		addField(header, "header");
		// data is registered after header, which makes it field 1.
		addField(data, "data");
		initDone();
	}

	public Header getHeader() {
		return header;
	}

	public short[] getData() {
		return data;
	}
}
