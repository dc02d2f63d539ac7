/*
 * Holds a final record describing one table definition: its id, name and version, the Java table
 * and entry class names, the database table and query, a validity flag and the time of the last
 * data change. It has two keys, tbId through getKey and name through getKey2. Two value
 * comparisons are offered, one that includes lastDataChange and one that ignores it.
 */
package de.pellerio.mst.libs.framework.mstapp.tabellendaten.entry;

import java.util.Date;

public class TabellenEntry extends AEntry2<Integer, String> {
	public final int tbId;
	public final String name;
	public final int versionId;
	public final String javaTabelle;
	public final String javaEntry;
	public final String dbTabelle;
	public final String dbAbfrage;
	public final boolean validTable;
	/**
	 * May be null; inSeinenWertenGleich treats two nulls as equal.
	 */
	public final Date lastDataChange;
	
	public TabellenEntry(int tbId, String name, int versionId,
			String javaTabelle, String javaEntry, String dbTabelle,
			String dbAbfrage, boolean validTable, Date lastDataChange) {
		this.tbId = tbId;
		this.name = name;
		this.versionId = versionId;
		this.javaTabelle = javaTabelle;
		this.javaEntry = javaEntry;
		this.dbTabelle = dbTabelle;
		this.dbAbfrage = dbAbfrage;
		this.validTable = validTable;
		this.lastDataChange = lastDataChange;
	}

	/**
	 * Tolerates trailing extra arguments, which go to handleUnsupportedExtraParams after the
	 * nine-argument constructor has set every field.
	 */
	public TabellenEntry(
			int tbId, String name, int versionId,
			String javaTabelle, String javaEntry, String dbTabelle, String dbAbfrage,
			boolean validTable, Date lastDataChange,
			Object... unsupportedExtraParams

			) {
		this(tbId, name, versionId, javaTabelle, javaEntry, dbTabelle, dbAbfrage, validTable, lastDataChange );
		handleUnsupportedExtraParams(this, unsupportedExtraParams);
	}

	/**
	 * The secondary key is the table name; the primary key is the numeric tbId.
	 */
	@Override
	public String getKey2() {
		return getName();
	}

	@Override
	public Integer getKey() {
		return getTbId();
	}

	/**
	 * Only another TabellenEntry can match. The string fields of this entry must be non-null,
	 * while lastDataChange may be null on either side and then matches only another null.
	 */
	@Override
	public boolean inSeinenWertenGleich(AEntry<Integer> otherEntry) {
		if ( !( otherEntry instanceof TabellenEntry ) ){
			return false;
		}
		TabellenEntry other = (TabellenEntry) otherEntry;
		return this.tbId == other.tbId
				&& this.name.equals( other.name )
				&& this.versionId == other.versionId
				&& this.javaTabelle.equals( other.javaTabelle )
				&& this.javaEntry.equals( other.javaEntry )
				&& this.dbTabelle.equals( other.dbTabelle )
				&& this.dbAbfrage.equals( other.dbAbfrage )
				&& this.validTable == other.validTable
				&& ( this.lastDataChange == null ? other.lastDataChange == null : this.lastDataChange.equals( other.lastDataChange ) );				
	}
	
	/**
	 * Makes the same checks as inSeinenWertenGleich without the date, so entries that differ only
	 * in lastDataChange count as equal here.
	 */
	public boolean inSeinenWertenGleichAusserLastDataChange(AEntry<Integer> otherEntry) {
		if ( !( otherEntry instanceof TabellenEntry ) ){
			return false;
		}
		TabellenEntry other = (TabellenEntry) otherEntry;
		return this.tbId == other.tbId
				&& this.name.equals( other.name )
				&& this.versionId == other.versionId
				&& this.javaTabelle.equals( other.javaTabelle )
				&& this.javaEntry.equals( other.javaEntry )
				&& this.dbTabelle.equals( other.dbTabelle )
				&& this.dbAbfrage.equals( other.dbAbfrage )
				&& this.validTable == other.validTable;
				
	}	

	
	public final String getDbAbfrage() {
		return dbAbfrage;
	}

	
	public final String getDbTabelle() {
		return dbTabelle;
	}

	
	public final String getJavaEntry() {
		return javaEntry;
	}

	
	public final String getJavaTabelle() {
		return javaTabelle;
	}

	
	public final Date getLastDataChange() {
		return lastDataChange;
	}

	public final String getName() {
		return name;
	}

	
	public final int getTbId() {
		return tbId;
	}

	
	public final boolean isValidTable() {
		return validTable;
	}
	
	public final int getVersionId() {
		return versionId;
	}
	
}
