/*
 * Describes the nine columns a log table shows for a LogMsg, with each column given as a field
 * that reads one value from the message and brings its own filter editor and parsing rules.
 * createFieldMap builds every field once, in column order, and the AMsgModel constructor receives
 * that map. The typed getters then fetch a field by its name constant and cast it to the value
 * type used when it was registered. One shared instance is created when the class loads. Each row
 * is coloured by its message's log level.
 */
package de.pellerio.mst.libs.framework.mstapp.logging.gui;

import de.pellerio.mst.libs.framework.mstapp.logging.LogLvl;
import de.pellerio.mst.libs.framework.mstapp.logging.LogMsg;
import de.pellerio.mst.libs.framework.mstapp.logging.Logger;
import de.pellerio.mst.libs.framework.mstapp.util.gui.AppColor;

import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

/** Die Logeintrags-Felder von MstLog. */
class MsgModel_MstLog extends AMsgModel<LogMsg> {
    /**
     * Each name constant is used twice: as the key under which createFieldMap stores a field, and
     * as the key a getter passes to getField. Both sides must use the same constant.
     */
    static final String NR_NAME =  "Nr";
    static final String LEVEL_NAME =  "Grad";
    static final String KATEGORIE_NAME = "Kategorie";
    static final String MSG_NAME =  "Eintrag";
    static final String THROWABLE_NAME = "Throwable";
    static final String APP_NAME_NAME =  "Applikation";
    static final String PC_NAME_NAME =  "PC Name";
    static final String RUN_ID_NAME = "Lauf Id";
    static final String DATE_NAME = "Date";

    /**
     * Passed as the length argument of the message string field; the application name field gets
     * APP_NAME_LEN the same way.
     */
    private static final int MSG_LEN = 30;
    
    private final static int APP_NAME_LEN = 12;
    
    /**
     * Derived from the length of a sample PC name, so the value is 8.
     */
    private static final int PC_NAME_LEN = "MstXpWs2".length();


    // Singleton
    private final static MsgModel_MstLog instance = new MsgModel_MstLog();
    public static MsgModel_MstLog getInstance() { return instance; }
    /**
     * Every construction builds a fresh field map through createFieldMap.
     */
    MsgModel_MstLog() {
        super(createFieldMap());
    }


    //**********// Core fields


    public AField<Long, LogMsg> getNrField() {
        // The unchecked cast holds only because createField_Nr registers an AField<Long, LogMsg>
        // under NR_NAME. The other getters rely on the same pairing of name and value type.
        return (AField<Long, LogMsg>) getField(NR_NAME);
    }
    
    public AField<LogLvl, LogMsg> getLevelField() {
        return (AField<LogLvl, LogMsg>) getField(LEVEL_NAME);
    }

    public AField<Logger, LogMsg> getKategorieField() {
        Object field = getField(KATEGORIE_NAME);
        return (AField<Logger, LogMsg>)field;
    }

    @Override
    public AField<Date, LogMsg> getDateField() {
        return (AField<Date, LogMsg>) getField(DATE_NAME);
    }

    public AField<String, LogMsg> getMsgField() {
        return (AField<String, LogMsg>) getField(MSG_NAME);
    }
        
    @Override
    public AField<?, LogMsg> getCoreInfoField() {
        return getMsgField();
    }

    //**********// Optional Fields

    public AField<Throwable, LogMsg> getThrowableField() {
        return (AField<Throwable, LogMsg>) getField(THROWABLE_NAME);
    }

    public AField<String, LogMsg> getApplicationField() {
        return (AField<String, LogMsg>) getField(APP_NAME_NAME);
    }


    public AField<UUID, LogMsg> getRunIDField() {
        return (AField<UUID, LogMsg>) getField(RUN_ID_NAME);
    }


    public AField<String, LogMsg> getPCNameField() {
        return (AField<String, LogMsg>) getField(PC_NAME_NAME);
    }


    @Override
    public AppColor getAppColor(LogMsg message, int spalte) {
        // The colour depends only on the message's level, so every column of a row gets the same
        // colour and spalte is not used.
        return message.getLevel().getAppColor();
    }


    //**********// Feld Erzeugung


    private static Map<String,AField<?,LogMsg>> createFieldMap() {
        // A LinkedHashMap keeps insertion order, so iterating the map follows the column order set
        // below. Its capacity of 9 matches the nine fields.
        Map<String,AField<?,LogMsg>> validMap = new LinkedHashMap<>(9);
        
        // The post-increment gives each field its position in call order: Nr 0, Level 1, Date 2,
        // Kategorie 3, Eintrag 4, Throwable 5, Applikation 6, Lauf Id 7, PC Name 8. Moving a call
        // changes both the field's index and its place in the map.
        int index = 0;
        createFieldMap_AddField(validMap, createField_Nr(index++));
        createFieldMap_AddField(validMap, createField_Level(index++));
        createFieldMap_AddField(validMap, createField_Date(index++));
        createFieldMap_AddField(validMap, createField_Kat(index++));
        createFieldMap_AddField(validMap, createField_Msg(index++));
        createFieldMap_AddField(validMap, createField_Throw(index++));
        createFieldMap_AddField(validMap,  createField_AppName(index++));
        createFieldMap_AddField(validMap, createField_RunId(index++));
        createFieldMap_AddField(validMap, createField_PCName(index++));
        
        // The read-only wrapper stops anyone adding or removing columns after construction.
        return Collections.unmodifiableMap(validMap);
    }

    
    private static AField<Long, LogMsg> createField_Nr(int index) {
        // Number filters are typed as free text. The field below sets ", " as the entry separator
        // and "-" as the range token for writing such entries.
        AFieldFilterGUIFactory<Long, LogMsg, MsgModel_MstLog> fieldFilterFactory = new AFieldFilterGUIFactory.AsJTextArea<Long, LogMsg, MsgModel_MstLog>("Erlaubte Nummern", "Z.B.: \"5, 7, 11, 25 - 33\"", false);
        AField<Long, LogMsg> field = new AField<Long, LogMsg>(index, NR_NAME, "Aufsteigende fortlaufende Nummer pro Applikationslauf.", Long.class, 100L, fieldFilterFactory) {
            /** for Serializable */
            private static final long serialVersionUID = 1L;
            
            private static final String RANGE_TOKEN = "-";

            @Override
            Long get(LogMsg logMsg) {
                return logMsg.getNr();
            }
           
            @Override
            public String getEntrySeparatorOutput() {
                return ", ";
            }
           

            // Orders numbers ascending, so the lower number counts as smaller.
            @Override
            public boolean lhsIsSmaller(Long lhs, Long rhs) {
                // lower numbers come first
                return lhs < rhs;
            }


            @Override
            public String getRangeToken() {
                return RANGE_TOKEN;
            }


            @Override
            public Long asValue(String numInput) {
                // Input is trimmed first. A blank string gives null, " 25 " gives 25, and
                // non-numeric text makes Long.valueOf throw NumberFormatException.
                String numInTrimmed = numInput.trim();
                return numInTrimmed.isEmpty() ? null : Long.valueOf(numInTrimmed);
            }


            @Override
            public Long getDefaultVon() {
                // Together with getDefaultBis this gives a default range from 0 to Long.MAX_VALUE,
                // which covers every non-negative number.
                return 0L;
            }


            @Override
            public Long getDefaultBis() {
                return Long.MAX_VALUE;
            }
            
        };
        return field;
    }
    
   
    private static AField<LogLvl, LogMsg> createField_Level(int index) {
        // The filter offers exactly the LogLvl constants as its choices.
        AFieldFilterGUIFactory<LogLvl, LogMsg, MsgModel_MstLog> fieldFilterFactory = new AFieldFilterGUIFactory.ForFixedValues<LogLvl, LogMsg, MsgModel_MstLog>("Erlaubte Grade.  ", "Wie ernst ist dieser Eintrag?", LogLvl.values());
        final String description = "Schweregrad (Level) des Eintrags (Debug, Info, Warn, Error, Fatal)";
        AField<LogLvl, LogMsg> field = new AField<LogLvl, LogMsg>(index, LEVEL_NAME, description, LogLvl.class, LogLvl.debug, fieldFilterFactory) {
            /** for Serializable */
            private static final long serialVersionUID = 1L;

            @Override
            LogLvl get(LogMsg logMsg) {
                return logMsg.getLevel();
            }
            
            @Override
            public boolean lhsIsSmaller(LogLvl lhs, LogLvl rhs) {
                // Returns true whenever lhs is not more serious than rhs, so equal levels also
                // count as smaller. For example, debug compared with debug gives true.
                return ! lhs.istErnsterAls(rhs);
            }
            
            @Override
            public AField<LogLvl, LogMsg>.FieldFilterSized createFieldFilter(LoggingTable<?, ?> table) {
                // The filter's size is the number of log levels.
                return new FieldFilterSized((LoggingTable<LogMsg, ?>) table, LogLvl.values().length);
            }


            @Override
            public boolean isDiscrete() {
                return true;
            }
            
        };
        return field;
    }
    
    
    private static AField<Date, LogMsg> createField_Date(int index) {
        AField<Date, LogMsg> field = new AField.ADateField<LogMsg, MsgModel_MstLog>(index, DATE_NAME, "Erlaubte Zeiten.") {
            /** for serializable */
            private static final long serialVersionUID = 1L;

            @Override
            Date get(LogMsg logMsg) {
                // Builds a new ISODate from the message date's millisecond time.
                return new ISODate(logMsg.getDate().getTime());
            }
        };
        return field;
    }

    private static AField<Logger, LogMsg> createField_Kat(int index) {
        AFieldFilterGUIFactory<Logger, LogMsg, MsgModel_MstLog> fieldFilterFactory = new AFieldFilterGUIFactory.ForMstKat("Erlaubte Kategorie", "Kategorien beinhalten Unterkategorien");
        
        AField<Logger, LogMsg> field = new AField<Logger, LogMsg>(index, KATEGORIE_NAME, "Kategorie des Eintrags (Hierarchisch geordnet)", Logger.class, Logger.Netzwerk, fieldFilterFactory) {
            /** for Serializable */
            private static final long serialVersionUID = 1L;


            @Override
            public Logger get(LogMsg logMsg) {
                return logMsg.getKategorie();
            }            
            
            @Override
            public boolean isDiscrete() {
                return true;
            }


            @Override
            public boolean supportsInverted() {
                return false;
            }

            // Null or empty input gives null. A leading "Kategorie: " is stripped by recursion, so
            // repeated prefixes are removed too. The rest goes to Logger.valueOf, which turns
            // "Kategorie: Netzwerk" into Logger.Netzwerk.
            @Override
            public Logger asValue(String katAsString) {
                if ((null == katAsString) || katAsString.isEmpty()) {
                    return null;
                }

                String KATEGORIE_TOKEN = "Kategorie: ";
                boolean kategorieTokenRemoved = katAsString.startsWith(KATEGORIE_TOKEN);
                if (kategorieTokenRemoved) {
                    return asValue(katAsString.substring(KATEGORIE_TOKEN.length()));
                }

                return Logger.valueOf(katAsString);
            }


            @Override
            public final AFFE<Logger, LogMsg> fromString(String entry) throws IllegalArgumentException {
                // The "nicht " prefix marks an inverted entry, which this field does not support,
                // in line with supportsInverted.
                if (entry.startsWith("nicht ")) {
                    throw new IllegalArgumentException("Kategorie unterstuetzt nicht inverted");
                }
                // Any failure while resolving the category is rethrown as an
                // IllegalArgumentException carrying the original message.
                try {
                    return new FFEKategorie(asValue(entry));
                } catch (Exception ex) {
                    throw new IllegalArgumentException(ex.getMessage());
                }
            }


            /** Der Filter beruecksichtigt auch die Unterkategorien der ausgewaehlten Kategorie. */
            @Override
            public FieldFilter createFieldFilter(LoggingTable<?, ?> table) {
                return new FieldFilter((LoggingTable<LogMsg, ?>) table) {
                    private static final long serialVersionUID = 1L;
                    // The category tree is built lazily and then kept by this filter instance.
                    private KategorieTreeModel kategorieTreeModel;
                
                    @Override
                    public boolean filtert() {
                        int ffeCount = getFFEs().size();
                        // The filter has an effect only when it holds at least one entry and the
                        // category tree's root does not pass.
                        return (0 < ffeCount) && !passes(getRoot());
                    }
                    
                    
                    private boolean passes(KategorieTreeModel.Kategorie kat) {
                        // A node passes if its own category passes. If not, a non-zero anzahl
                        // makes it fail. Otherwise it passes only when every child passes, so a
                        // node with no children and anzahl 0 passes. The result is that the filter
                        // counts as active when some category with a non-zero anzahl is excluded.
                        if (passes(kat.kat)) {
                            return true;
                        }
                        if (0 < kat.anzahl) {
                            return false;
                        }
                        for (KategorieTreeModel.Kategorie katChild : kat.children) {
                            if (!passes(katChild)) {
                                return false;
                            }
                        }
                        return true;
                    }
                    
                    
                    private KategorieTreeModel.Kategorie getRoot() {
                        AField<Logger, LogMsg> field = getField();
                        return getKategorieTreeModel(field).getRoot();
                    }


                    private KategorieTreeModel getKategorieTreeModel(AField<Logger, LogMsg> field) {
                        // The tree model is built on first use from the field info of the log
                        // source's Auswertung, and reused afterwards.
                        if (null == kategorieTreeModel) {
                            LoggingTable<LogMsg, MsgModel_MstLog> table = (LoggingTable<LogMsg, MsgModel_MstLog>) getTable();
                            final LoggingTableModel<LogMsg, MsgModel_MstLog> model = table.getModel();
                            kategorieTreeModel = new KategorieTreeModel(model.getLogSource().getAuswertung().getFieldInfo(field));
                        }
                        return kategorieTreeModel;
                    }


                    @Override
                    public boolean remove(AFFE<Logger, LogMsg> ffe) {
                        // An entry that is stored exactly as given is removed directly. An
                        // equality entry is turned into an FFEKategorie and removed through the
                        // hierarchy. Any other kind of entry goes to the superclass.
                        if (getFFEs().contains(ffe)) {
                            return super.remove(ffe);
                        }
                        if (ffe instanceof FFEValueEquality) {
                            return removeKatFFE(new FFEKategorie((FFEValueEquality) ffe));
                        }
                        return super.remove(ffe);
                        
                    }


                    private boolean removeKatFFE(FFEKategorie ffe) {
                        Logger refValue = ffe.getRefValue();
                        // If this category's entry is stored, or the category does not pass, the
                        // superclass removes it. Otherwise the category passes without its own
                        // entry, so the entry for its parent category is tried next, moving up the
                        // hierarchy.
                        if (getFFEs().contains(ffe) || ! passes(refValue)) {
                            return super.remove(ffe);
                        }
                        // mein Vorfahre existiert ...
                        FFEValueEquality<Logger, LogMsg> parentFFE = new FFEValueEquality<Logger, LogMsg>(ffe.getField(), refValue.parent, false);
                        return removeKatFFE(new FFEKategorie(parentFFE));
                    }
                    
                    
                    @Override
                    public boolean add(AFFE<Logger, LogMsg> ffe) {
                        // Equality entries are routed through addKat so that they are stored as
                        // FFEKategorie. Other entries are added unchanged.
                        if (ffe instanceof FFEValueEquality) {
                            return addKat((FFEValueEquality<Logger, LogMsg>)ffe);
                        }
                        return super.add(ffe);

                    }


                    private boolean addKat(FFEValueEquality<Logger, LogMsg> ffe) {
                        Logger refValue = ffe.getRefValue();
                        // A category that already passes is not added again, and false is
                        // returned. Otherwise the entry is wrapped as an FFEKategorie, which the
                        // filter uses for hierarchical matching.
                        if (passes(refValue)) {
                            return false;
                        }
                        return super.add(new FFEKategorie(ffe));
                    }
                    
                    
                };
            }

        };
        return field;
    }
    
    
    private static AField<String, LogMsg> createField_Msg(int index) {
        AField<String, LogMsg> field = new AField.AStringField<LogMsg, AMsgModel<LogMsg>>(index, MSG_NAME, "Eintrag (Message) selbst.", false, MSG_LEN, "Erlaubte Eintr\u00e4ge.", "Z.B.: (genauer Text der Meldung) \"dies ist die Meldung\" oder (regul\u00e4rer Ausdruck) \"a.*\" (.* ist eine beliebige Zeichenfolge). Es reicht dass ein Ausdruck in einer Zeile muss passt.", true) {
            /** for Serializable */
            private static final long serialVersionUID = 1L;
            
            
            @Override
            String get(LogMsg logMsg) {
                return logMsg.getMessage();
            }
        };
        return field;
    }


    private static AField<Throwable, LogMsg> createField_Throw(int index) {
        // The software error filter is shown as a list with a wide editor.
        AFieldFilterGUIFactory<Throwable, LogMsg, MsgModel_MstLog> fieldFilterFactory = new AFieldFilterGUIFactory.AsJList<Throwable, LogMsg, MsgModel_MstLog>("Erlaubte Software Fehler", "") {
            /** for Serializable */
            private static final long serialVersionUID = 1L;

            @Override
            public boolean isWideEditor() {
                return true;
            }
        };
        AField<Throwable, LogMsg> field = new AField<Throwable, LogMsg>(index, THROWABLE_NAME, "Ein geworfener Fehler (Throwable). Nur Software intern und nur im System Log selbst.", Throwable.class, NULL_THROWABLE, fieldFilterFactory) {
            /** for Serializable */
            private static final long serialVersionUID = 1L;
            
            
            @Override
            Throwable get(LogMsg logMsg) {
                Throwable throwable = logMsg.getThrowable();
                // A missing throwable is replaced by NULL_THROWABLE, so the column and its filter
                // always receive a value, and that value matches the field's default.
                if (null == throwable) { return NULL_THROWABLE; }
                return throwable;
            }
            

            @Override
            public boolean isDiscrete() {
                return true;
            }


            @Override
            public boolean mightBeMultiline() {
                return true;
            }
            
            @Override
            public boolean mightBeMultiline(Throwable data) {
                // Only a real throwable may span several lines. Null and the NULL_THROWABLE
                // placeholder are treated as single-line.
                return ((data != null) && (data != NULL_THROWABLE));
            }
            
        };
        return field;
    }
    

    private static AField<String, LogMsg> createField_AppName(int index) {
        AField<String, LogMsg> field = new AField.AStringField<LogMsg, AMsgModel<LogMsg>>(index, APP_NAME_NAME, "Der Name der Applikation des Eintrags.", true, APP_NAME_LEN, "Erlaubte Applikationen.", "Name der Applikation die diese Message erzeugt hat.", false) {
            /** for Serializable */
            private static final long serialVersionUID = 1L;
            
            
            @Override
            String get(LogMsg logMsg) {
                return logMsg.getApplikation();
            }
        };
        return field;
    }


    private static AField<UUID, LogMsg> createField_RunId(int index) {
        AFieldFilterGUIFactory<UUID, LogMsg, MsgModel_MstLog> fieldFilterFactory = new AFieldFilterGUIFactory.AsJList<UUID, LogMsg, MsgModel_MstLog>("Erlaubte Applikations L\u00e4ufe", "Jeder einzelne Programmlauf hat eine einzigartige LaufId, die leider nicht besonders gut f\u00fcr Menschen zu lesen ist.");
        AField<UUID, LogMsg> field = new AField<UUID, LogMsg>(index, RUN_ID_NAME, "Jeder Lauf jeder Applikation hat eine eindeutige Lauf Id (RunId) im UUID Format.", UUID.class, LogMsg.THIS_RUN_RUNID, fieldFilterFactory) {
            /** for Serializable */
            private static final long serialVersionUID = 1L;
            
            
            @Override
            UUID get(LogMsg logMsg) {
                UUID runId = logMsg.getRunId();
                // A missing run id is mapped to NULL_RUNID, so every row has a value to filter on.
                return null == runId ? NULL_RUNID : runId;
            }
        
            @Override
            public boolean isDiscrete() {
                return true;
            }
        };
        return field;
    }
    

    private static AField<String, LogMsg> createField_PCName(int index) {
        // The PC name field's length argument comes from PC_NAME_LEN.
        AField<String, LogMsg> field = new AField.AStringField<LogMsg, AMsgModel<LogMsg>>(index, PC_NAME_NAME, "Name des Computers auf dem diese Message erzeugt wurde.", true, PC_NAME_LEN, "Erlaubte PC Namen.", "", false) {
            /** for Serializable */
            private static final long serialVersionUID = 1L;
            
            
            @Override
            String get(LogMsg logMsg) {
                return logMsg.getPcName();
            }
        };
        return field;
    }
    

}
