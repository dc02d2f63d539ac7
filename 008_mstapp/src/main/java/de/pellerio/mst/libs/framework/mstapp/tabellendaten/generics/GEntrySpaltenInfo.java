package de.pellerio.mst.libs.framework.mstapp.tabellendaten.generics;

import de.pellerio.mst.libs.framework.mstapp.logging.Logger;
import de.pellerio.mst.libs.framework.mstapp.tabellendaten.AlleTabellen;
import de.pellerio.mst.libs.framework.mstapp.tabellendaten.Tabelle;
import de.pellerio.mst.libs.framework.mstapp.util.reflection.ISpaltenInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Implementation der speziellen Zugriffs-Möglichkeiten für spezielle Bedarfe.
 */
public class GEntrySpaltenInfo implements ISpaltenInfo<GEntry>
{
   /**
    * Der Tabellen-Name, wie er in der Datenbank gewählt ist, kann ""* sein.
    */
   public final String                          tabName;

   /**
    * Die Tabelle kann, muss aber nicht, geladen werden.
    */
   private final Tabelle<Integer, ColumnInfo>   columnInfoTabelle;

   /**
    * Default leerer Wert to prevent null-pointer exceptions.
    */
   private List<String>                         spaltenNamen = Collections.emptyList();

   /**
    * Da man das nicht jedes mal neu erfinden kann:
    * 
    * @param tabName
    *           Wert in this.tabName
    */
   public GEntrySpaltenInfo(final String tabName)
   {
      super();

      this.tabName = tabName;

      /*
       * Table may not exist, but should since when CREATING the instance.
       */
      columnInfoTabelle = createColumnInfoTabelle(tabName);
   }

   /**
    * @return true wenn die Werte leer sind.
    */
   @Override
   public boolean isTrivial()
   {
      // An empty table name or a failed column-table load both make the info trivial, and then no
      // column names are produced.
      return isTrivialString(tabName) || (null == columnInfoTabelle);
   }

   /**
    * @return Liste der Spaltennamen
    */
   @Override
   public List<String> getSpaltenNamen()
   {
      // An empty list means "not loaded yet", so a trivial info or a table without columns is
      // queried again on every call.
      if (spaltenNamen.size() == 0) {
         spaltenNamen = createSpaltenNamen();
      }
      return spaltenNamen;
   }

   /**
    * @return Liste mit Einträgen. Wenn der Feldname nicht klappt, dann wird
    *         eine Liste geliefert mit soviel Einträgen wie die Tabelle hat.
    */
   @Override
   public List<Object> getSpalte(final String id, /* name eigentlich unwichtig */
            final String spaltenName, final Iterable entryIterator)
   {
      final List<Object> spalte = new ArrayList<Object>();

      if (!hasSpalte(spaltenName)) {
         final String msg = getClass().getName() + ".getSpalte: " //
                  + "SpaltenName '" + spaltenName + "' unbekannt in Tabelle '" + this.tabName + "'.";
         Logger.SW.warn(msg);
         // An unknown column still gives one empty string per entry, so the result stays as long
         // as the table.
         fillWithEmptyStringsForEachIteratorEntry(entryIterator, spalte);

      } else {
         /*
          * Im allgemeinen Fall müssten wir alle Einträge besuchen und deren
          * Feld soweit möglich setzen. Allerdings wissen wir nicht ob alle
          * dasselbe Format haben. Nur wenn alle das selbe Format haben ist der
          * Weg über die Position ok. Und dann sollte fast auch klar sein, dass
          * man gleich die id als Position mitgeben kann.
          */
         final int iSpalte = getSpaltenNummer(spaltenName);

         // The same position is used for every entry; if the index is -1 or beyond an entry's
         // array, getParameter gives null for that row.
         for (final Object entry : entryIterator) {
            /*
             * entryIterator ist eigentlich im derzeitigen Aufruf immer
             * instanceof GEntry, insbesondere bei getMaxIndex(). Aber wenn eine
             * andere AEntry-Implementation verwendet wird ist das anders.
             */
            spalte.add((entry instanceof GEntry) ? //
                     ((GEntry) entry).getParameter(iSpalte) : "");
         }
      }
      return spalte;
   }

   /**
    * Wenn es den Namen genau so gibt klappt das sofort und ist deutlich
    * schneller.
    * 
    * @param spaltenName
    *           Spaltenname, muss nicht exakt passen.
    * @return die Spaltennummer, manchmal -1.
    */
   protected int getSpaltenNummer(String spaltenName)
   {
      // The exact match is tried first, because it is a direct list lookup; only otherwise is the
      // list scanned ignoring case.
      return hasSpalteEnforceCase(spaltenName) //
               ? getSpaltenNamen().indexOf(spaltenName) //
               : getSpaltenNummerIgnoreCase(spaltenName);
   }

   /**
    * @param spaltenName
    *           Wert, muss nicht ganz genau zutreffen.
    * @return {@link #hasSpalteEnforceCase(String)} oder
    *         {@link #hasSpalteIgnoreCase(String)}
    */
   protected boolean hasSpalte(String spaltenName)
   {
      return hasSpalteEnforceCase(spaltenName) || hasSpalteIgnoreCase(spaltenName);
   }

   /**
    * @return Liste der Namen, oder Default.
    */
   private List<String> createSpaltenNamen()
   {
      if (isTrivial()) {
         return Collections.emptyList();
      }

      // The name column is cast unchecked; a non-String element would fail only later, when it is
      // used as a String.
      final List<?> spaltenNamen = columnInfoTabelle.getSpalte(ColumnInfo.NAME);

      /*
       * So richtig helfen tut diese Notation auch nicht...
       */
      return (List<String>) spaltenNamen;
   }

   /**
    * Fuegt fuer jeden Eintrag des Iterators einen leeren String an.
    * 
    * @param entryIterator
    *           Zugriff auf Inhalte
    * @param spalte
    *           Werte werden hier zugefügt.
    */
   private void fillWithEmptyStringsForEachIteratorEntry(final Iterable<Object> entryIterator,
                                                         final List<Object> spalte)
   {
      for (final Object o : entryIterator) {
         spalte.add("");
      }
   }

   /**
    * Aequivalent isTrivialString.
    * 
    * @param tabName
    *           Ein String
    * @return tabName == null || tabName.length() == 0
    */
   private boolean isTrivialString(final String tabName)
   {
      return tabName == null || tabName.length() == 0;
   }

   /**
    * Verwendet wird die Standard-Klasse.
    * 
    * @return vielleicht die Tabelle
    */
   private Tabelle<Integer, ColumnInfo> createColumnInfoTabelle(final String tabName)
   {
      Tabelle<Integer, ColumnInfo> columnInfoTabelle = null;
      try {
         // Any failure is logged and leaves the table null, which isTrivial then reports, so
         // construction itself does not fail.
         columnInfoTabelle = AlleTabellen.getColumnInfoTabelle(tabName);

      } catch (final Exception e) {
         // Und dann geht es eben grundlegend nicht...
         final String msg = "Can not create the ColumnInfoTable for: '" + tabName + "'.";
         Logger.SWFW.error(msg, e);
      }
      return columnInfoTabelle;
   }

   /**
    * @param spaltenName
    *           Wert, bisher nur exakt !
    * @return true wenn es den Namen gibt.
    */
   private boolean hasSpalteEnforceCase(String spaltenName)
   {
      return getSpaltenNamen().contains(spaltenName);
   }

   /**
    * @param spaltenName
    *           Wert
    * @return true wenn es den Namen gibt.
    */
   private boolean hasSpalteIgnoreCase(String spaltenName)
   {
      final List<String> spaltenNamen = getSpaltenNamen();
      for (final String name : spaltenNamen) {
         if (name != null && name.equalsIgnoreCase(spaltenName)) {
            return true;
         }
      }
      return false;
   }

   /**
    * Verwendet den String equalsIgnoreCase.
    * 
    * @param spaltenName
    *           Wert
    * @return speziell die Spaltenummer passend zum tatsählich gefundenen Namen.
    */
   private int getSpaltenNummerIgnoreCase(String spaltenName)
   {
      final List<String> spaltenNamen = getSpaltenNamen();
      for (final String name : spaltenNamen) {
         if (name != null && name.equalsIgnoreCase(spaltenName)) {
            // Recursion with the name as stored, which now matches exactly and so returns its
            // index directly.
            return getSpaltenNummer(name);
         }
      }
      return -1;
   }
}
