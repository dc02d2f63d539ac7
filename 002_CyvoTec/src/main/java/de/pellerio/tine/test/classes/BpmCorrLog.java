/*
 * A tagged structure named BPMCORRLOG that holds one BPM correction record: a 16-character name,
 * four single int values and a 128-character comment. The constructor creates every field before
 * registering it. The getters and setters then work on the same objects the structure registered.
 */
package de.pellerio.tine.test.classes;

import de.pellerio.tine.structUtils.TString;
import de.pellerio.tine.structUtils.TTaggedStructure;

public class BpmCorrLog extends TTaggedStructure {

	private TString name;
	/**
	 * Each int value sits in a one-element array, so the registered field and the accessors share
	 * one storage slot, with the value always at index 0.
	 */
	private int[] plane;
	private int[] difference;
	private int[] position;
	private int[] error;
	private TString comment;

	public BpmCorrLog() {
		super("BPMCORRLOG");
		name = new TString(16);
		name.set("init16");
		plane = new int[1];
		difference = new int[1];
		position = new int[1];
		error = new int[1];
		comment = new TString(128);
		comment.set("init128");

		addField(name, "BPM name");
		addField(plane, "plane");
		addField(difference, "difference");
		addField(position, "position");
		addField(error, "error");
		addField(comment, "comment");

		initDone(); // call this as last method in deriving constructor
	}

	@Override
	public String toString() {
		String s = "BPM name = " + this.name + "\n";
		// Plane 0 prints as HORIZONTAL; any other value, such as 1 or -1, prints as VERTICAL.
		s += "Plane = " + ((plane[0] == 0) ? "HORIZONTAL" : "VERTICAL") + "\n";
		s += "Position = " + this.position[0] + "\n";
		s += "Difference = " + this.difference[0] + "\n";
		s += "Error = " + this.error[0] + "\n";
		s += "Comment = " + this.comment + "\n";
		return s;
	}

	public TString getBpmName() {
		return this.name;
	}

	public int getPlane() {
		return this.plane[0];
	}

	public int getDifference() {
		return this.difference[0];
	}

	public int getPosition() {
		return this.position[0];
	}

	public int getError() {
		return this.error[0];
	}

	public TString getComment() {
		return this.comment;
	}

	public void setError(int e) {
		this.error[0] = e;
	}
	public void setComment(String text) {
		this.comment.set(text);
	}

}
