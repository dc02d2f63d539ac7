package de.pellerio.mst.libs.framework.mstapp.tabellendaten.generics;

import de.pellerio.mst.libs.framework.mstapp.logging.Logger;
import de.pellerio.mst.libs.framework.mstapp.tabellendaten.AlleTabellen;
import de.pellerio.mst.libs.framework.mstapp.tabellendaten.Tabelle;
import de.pellerio.mst.libs.framework.mstapp.tabellendaten.entry.AEntry;
import de.pellerio.mst.libs.framework.mstapp.util.reflection.ISpaltenInfo;

/**
 * Die allgemeinste Tabelle.
 * <p>
 * Wegen der 'String as Parameter'-Methodik ist der Key das {@link Long}.
 */
public class GEntryTabelle extends Tabelle<Long, GEntry>
{
   /**
    * Kommt in Verzeichnis-losen TabellenDuden vor<br>
    * Persistenz jedes einzelnen Eintrags.
    */
   public static final String ENTRY_PARAM       = "@entry";
   /**
    * Wert für {@link GEntryTabelle#ENTRY_PARAM}.
    */
   public static final String ENTRY_CLASS       = GEntry.class.getName();

   /**
    * Kommt in Verzeichnis-losen TabellenDuden vor<br>
    * Persistenz der Tabelle neben und als XAP.
    */
   public static final String COLLECTION_PARAM  = "@collection";
   /**
    * Wert für {@link GEntryTabelle#COLLECTION_PARAM}.
    */
   public static final String COLLECTION_CLASS  = GEntryTabelle.class.getName();

   /**
    * Der Tabellenname, an dem sich alle orientieren.
    */
   private String             tabName           = null;

   /**
    * Da im Verzeichnis vieles läuft geht auch vor allem der Tabellenname.
    * 
    * @param tabId
    *           Bezeichner.
    */
   public GEntryTabelle(final String tabId)
   {
      super(tabId);
   }

   /**
    * Wenn die tabId oder ID nicht gesetzt sind ist zumindest schon mal die
    * Klasse richtig vorbereitet.
    */
   public GEntryTabelle()
   {
      super();
   }

   /**
    * @param tabId
    *           ID der Tabelle
    * @return Dank konzentrierter Zugriffs-Methode ein Nachschlag.
    */
   public static GEntryTabelle getTabelle(final String tabId)
   {
      final Object tabelle = AlleTabellen.getTabelleAsObject(modifyTabId(tabId));
      // Throws ClassCastException if the table registered under this id is not a GEntryTabelle.
      final GEntryTabelle gEntryTabelle = (GEntryTabelle) tabelle;
      return gEntryTabelle;
   }

   /**
    * @return ein gesetzter oder ggt generierter Tabellenname
    */
   public String getTabName()
   {
      // Hier wird vor allem 'discoverey' durchgefuehrt.
      if (tabName == null) {
         // The guessed name is stored, so the guess and its log message happen only once unless
         // setTabName resets it to null.
         setTabName(guessTabName());
      }
      return tabName;
   }

   /**
    * @param tabName
    *           setzt this.tabName
    */
   public void setTabName(final String tabName)
   {
      this.tabName = tabName;
   }

   /**
    * Der Tabellenname ist so wichtig, dass GEntrySpaltenInfo verpflichtend ist.
    * 
    * @see de.pellerio.mst.libs.framework.mstapp.tabellendaten.Tabelle#createSpaltenInfo(java.lang.Class)
    */
   @Override
   protected ISpaltenInfo<GEntry> createSpaltenInfo(final Class<? extends AEntry> theClass)
   {
      // The table name is resolved, or guessed, at this point, so setTabName must be called before
      // the column info is created for it to take effect.
      return new GEntrySpaltenInfo(getTabName());
   }

   /**
    * @return spekulativer Tabellenname aus der tabId
    */
   protected String guessTabName()
   {
      final String tabId = this.getTabId();
      return guessTabName(tabId);
   }

   /**
    * @param tabId
    *           tabId
    * @return see {@link #guessTabName()}
    */
   static String guessTabName(final String tabId)
   {
      // The search runs on the upper-case copy but the cut is made on the original, so the case of
      // the result is kept; the markers are tried in order XML, "+", blank.
      final String TABID = tabId.toUpperCase();
      final String sXML = "XML";
      final String sPLUS = "+";
      final String sBLANK = " ";

      int index = -1;
      if (TABID.contains(sXML)) {
         index = TABID.indexOf(sXML);
      } else if (TABID.contains(sPLUS)) {
         index = TABID.indexOf(sPLUS);
      } else if (TABID.contains(sBLANK)) {
         index = TABID.indexOf(sBLANK);
      } else {
         index = TABID.length();
      }

      final String tabNameRaw = tabId.substring(0, index);
      final String suffix = "Verz";
      // Example: "Person+x" becomes "PersonVerz"; "KundenVerzXML" stays "KundenVerz", because the
      // suffix is already there.
      final String tabName = tabNameRaw + ((tabNameRaw.contains(suffix)) ? "" : suffix);

      final String msg = GEntryTabelle.class.getName() + ".guessTabName() " //
               + "Guessed the TabName to be '" + tabName + " from the tabId: '" + tabId + "', " //
               + "falls nicht korrekt bitte explizit via setTabName(...) setzen.";
      Logger.SWFW.info(msg);

      return tabName;
   }

   /**
    * Mögliche zu verwendende tabId-parameter haengen hinten an.
    * 
    * @param tabId
    *           Roh
    * @return Der roh sein, hinten angehängte Parameter sind aber da.
    */
   private static String modifyTabId(String tabId)
   {
      // Both parameters are appended only when missing, so a tabId that already carries them is
      // left as it is and the call can be repeated.
      tabId = conditionallyAppend(tabId, ENTRY_PARAM, ENTRY_CLASS);
      tabId = conditionallyAppend(tabId, COLLECTION_PARAM, COLLECTION_CLASS);

      return tabId;
   }

   /**
    * @param tabId
    *           Ausgangswert
    * @param paramName
    *           Name des Parameters principiell ohne '+'
    * @param paramValue
    *           Der Wert und was hinten angehaengt werden soll
    * @return der um das hinten angehängte Objekt zu erzeugende String; kann
    *         identisch mit dem Ursprungswert sein.
    */
   private static String conditionallyAppend(String tabId, final String paramName,
            final String paramValue)
   {
      if (tabId.contains(paramName)) {
         return tabId;
      }

      // A comma is added only when the id already contains parameters, marked by a "+" or a blank.
      // Example: "Tab" becomes "Tab+@entry='…'", and the second append adds ",+@collection='…'".
      final String separator = (tabId.contains("+") || tabId.contains(" ")) ? "," : "";
      return tabId + separator + "+" + paramName + "=" + decorate(paramValue);
   }

   /**
    * @param paramValue
    *           wert
    * @return richtig konditioniert
    */
   private static String decorate(final String paramValue)
   {
      // A value that already contains a quote is used as is and not trimmed; otherwise it is
      // trimmed and wrapped in single quotes.
      if (paramValue.contains("'")) {
         return paramValue;
      }
      return "'" + paramValue.trim() + "'";
   }
}
