package de.pellerio.mst.libs.framework.mstapp.tabellendaten.generics;

import de.pellerio.mst.libs.framework.mstapp.tabellendaten.entry.AEntry;

/**
 * Genau genommen eine Hilfsklasse um Daten zu verwalten.
 */
public class ColumnInfo extends AEntry<Integer>
{
   /**
    * Der Name des Attributs in der Datenbank.
    */
   public static final String COL_ID = "colId";
   /**
    * Der Name des Attributs in der Datenbank.
    */
   public static final String NAME = "name";
   /**
    * Der Name des Attributs in der Datenbank.
    */
   public static final String X_TYPE = "xType";

   /**
    * Vereinfachung.
    */
   public final int    colId;
   /**
    * Vereinfachung.
    */
   public final String name;
   /**
    * Vereinfachung.
    */
   public final int    xType;

   /**
    * @param colId
    *           ueber this.colId
    * @param name
    *           ueber this.name
    * @param xType
    *           ueber this.xType
    */
   public ColumnInfo(final int colId, final String name, final int xType)
   {
      super();
      this.colId = colId;
      this.name = name;
      this.xType = xType;
   }

   /**
    * @param colId
    *           ueber this.colId
    * @param name
    *           ueber this.name
    * @param xType
    *           ueber this.xType
    * @param unsupportedExtraParams
    *           Ignored extra Parameters. Be aware that unknown extra parameters
    *           trigger at least a warning.
    */
   public ColumnInfo(final int colId, final String name, final int xType,
            final Object... unsupportedExtraParams)
   {
      // The three known fields are set first, so the handler for the extra parameters already sees
      // a complete entry.
      this(colId, name, xType);
      handleUnsupportedExtraParams(this, unsupportedExtraParams);
   }

   /**
    * @return ueber this.colId
    */
   public final int getColId()
   {
      return colId;
   }

   /**
    * @return ueber this.name
    */
   public final String getName()
   {
      return name;
   }

   /**
    * @return ueber this.xType
    */
   public final int getXType()
   {
      return xType;
   }

   /**
    * @return the {@link #getColId()} the unique key for the internal storage.
    */
   @Override
   public Integer getKey()
   {
      // Storage is keyed by colId alone, so two ColumnInfo objects with the same colId but
      // different name or xType compete for one slot.
      return getColId();
   }

   /**
    * Die Verknuepfung geschieht mit einem AND.
    * 
    * @return <code>true</code> wenn die uebergebenen Werte zu diesem Eintrag
    *         passen.
    */
   @Override
   public boolean inSeinenWertenGleich(final AEntry otherEntry)
   {
      // If equals already holds, the field comparison is skipped.
      if (this.equals(otherEntry)) {
         return true;
      }
      if (!(otherEntry instanceof ColumnInfo)) {
         return false;
      }
      // All three fields must match, but the name is compared ignoring case, so "Name" and "NAME"
      // count as equal; getName() must not be null here or the comparison throws.
      final ColumnInfo entry = (ColumnInfo) otherEntry;
      // @formatter:off
      return this.getColId()  == entry.getColId()
      && this.getName().equalsIgnoreCase(entry.getName())
      && this.getXType() == entry.getXType();
      // @formatter:on
   }
}
