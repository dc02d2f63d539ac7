/*
 * Extends Color with a foreground color, a display name and a type, so one value can color both
 * the background (the inherited RGB) and the text of a component. The static constants are built
 * at class load through create, which also records each one in a name-keyed registry. Base colors
 * carry explicit pairs; symbolic ones copy a base color's pair under a new name. Colors made with
 * the public constructor are typed BENUTZER and are not registered. calcBaseName finds a base
 * color's name by RGB, and guessForeGround picks black or white text when no foreground is given.
 */
package de.pellerio.mst.libs.framework.mstapp.util.gui;

import java.awt.Color;
import java.awt.Component;
import java.io.Serializable;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Eine AppColor besteht aus einer Hintergrund- und einer Vordergrund-Farbe.
 * Daher erfolgt der Zugriff auf die Basisklasse, die ja nur die
 * Hintergrundfarbe kennt mit einem Überlagerten Zugriff.
 * Siehe {@link #getBackGround()} und {@link #getForeGround()}.
 */
public class AppColor extends Color {
   private static final long serialVersionUID = 1L;
   
   /**
    * BASIS_FARBE for base colors, SYMBOLISCH for named copies of them, BENUTZER for colors made
    * through the public constructor.
    */
   public static enum Typ implements Serializable { BASIS_FARBE, SYMBOLISCH, BENUTZER; } 
   
   /**
    * Must be declared before the constants: static initialisers run in source order, and create()
    * writes into this map. A repeated name would replace the earlier entry.
    */
   private final static Map<String,AppColor> vordefinierteFarben= new HashMap<String,AppColor>(); 


   public static final AppColor RED    = create( "Rot",  Color.RED,   Color.WHITE );

   public static final AppColor YELLOW = create( "Gelb", Color.YELLOW, Color.BLACK );

   public static final AppColor GREEN  = create( "Grün", Color.GREEN, Color.BLACK );

   public static final AppColor WHITE  = create( "Weiß", Color.WHITE, Color.BLACK );

   public static final AppColor BLACK  = create( "Schwarz", Color.BLACK, Color.WHITE );

   public static final AppColor GRAY   = create( "Grau", Color.GRAY, Color.WHITE );

   public static final AppColor BLUE   = create( "Blau", Color.BLUE, Color.WHITE );

   public static final AppColor LIGHT_BLUE = create("Hellblau", new Color( 216, 228, 248 ), Color.BLACK);


   public static final AppColor SELECTED_BLUE = create("Selection", new Color( 102, 153, 255 ), Color.WHITE);


   // Symbolische Farben, abgeleitet von den Basisfarben
   public static final AppColor _EIN_UND_OK = create( "Ein und OK", GREEN );
   
   public static final AppColor _FEHLER     = create( "Fehler", RED );
   
   public static final AppColor _WARNUNG    = create( "Warnung", YELLOW );
   
   public static final AppColor _AUS        = create( "Aus und OK", GRAY );

   public static final AppColor _Info      = create( "Information Data", WHITE );

   public static final AppColor _Service_Req      = create( "Service Request", BLUE );

   public static final AppColor _URL_REF      = create( "URL Reference", LIGHT_BLUE );

   public static final AppColor _UNDEFINIERT = create("Undefiniert", GRAY);

   public static final AppColor _SELECTED = create("Ausgewählt", SELECTED_BLUE);

   public static final AppColor _TABLEHEADER = create("TabTitel", LIGHT_BLUE);

   private final Color foreGround; 
   private final String name;
   private final Typ typ;


   /**
    * Pure reds use white from red 100 upward: (150,0,0) gives white, (50,0,0) black. Greys use
    * white up to 128: (128,128,128) white, (129,129,129) black, and (0,0,0) white. Any other color
    * is dark only if r+g+b <= 128: (0,0,100) gives white, (0,100,50) black.
    */
   static Color guessForeGround( Color backGround ) {
      final int rot   = backGround.getRed();
      final int gruen = backGround.getGreen();
      final int blau  = backGround.getBlue();

      // Reine Rottöne
      if ( gruen==0 && blau==0 && rot>0 ) {
         return (rot>=100 ? Color.WHITE : Color.BLACK);
      }

      // Grautöne
      if ( gruen==blau && blau==rot ) {
         return (rot<=128 ? Color.WHITE : Color.BLACK);
      }
      
      // Hier nutzen wir die Eigenschaft, dass ein heller Farbton
      // offensichtlich viel Weiss (255,255,255) im Farbton hat.
      final int helligkeit = rot + gruen + blau;
      final boolean istDunkel= helligkeit <= 128;
      return (istDunkel ? Color.WHITE : Color.BLACK);
   }
   
   /**
    * Every color built here is registered under its name, overwriting any earlier entry with that
    * name.
    */
   private static AppColor create( Typ typ, String name, Color backGround, Color foreGround ) {
      AppColor appColor= new AppColor( typ, name, backGround, foreGround );
      vordefinierteFarben.put( name, appColor );
      return appColor;
   }
   
   /**
    * Copies the base color's background and foreground values into a new object under the new name
    * and type.
    */
   private static AppColor create( String name, AppColor theAppColor ) {
      return create( Typ.SYMBOLISCH, name, theAppColor.getBackGround(), theAppColor.getForeGround() );
   }
   
   private static AppColor create( String name, Color backGround, Color foreGround ) {
      return create( Typ.BASIS_FARBE, name, backGround, foreGround );
   }

   
   /**
    * The returned map is read-only but backed by the registry, so it reflects later entries.
    */
   public static final Map<String,AppColor> getVordefinierteFarben() {
      return Collections.unmodifiableMap(vordefinierteFarben);
   }


   /**
    * Among the base colors each RGB value is distinct, so at most one matches and HashMap order
    * does not matter. Any other color falls back to Color.toString().
    */
   public static String calcBaseName( Color color ) {
      Collection<AppColor> appColors= getVordefinierteFarben().values();
      final int rgb= color.getRGB();
      for (AppColor appColor : appColors) {
         if (appColor.getRGB()==rgb && appColor.getTyp()==Typ.BASIS_FARBE)
               return appColor.getName();
      }
      
      // Ansonsten liefere das komplizierte Format.
      return color.toString();
   }

   
   public AppColor( String name, Color backGround, Color foreGround ) {
      this( Typ.BENUTZER, name, backGround, foreGround );
   }
   
   private AppColor(Typ typ, String name, Color backGround, Color foreGround) {
      // Color(int) builds an opaque color, so any alpha in the given background is dropped.
      super( backGround.getRGB() );
      
      // Checked after super() because the superclass call must come first.
      if (name==null) 
         throw new NullPointerException("The name must not be null.");

      this.typ= typ;
      this.name= name;
      // A null foreground is replaced by the guessed black or white.
      this.foreGround= (foreGround==null ? guessForeGround(backGround) : foreGround );
   }
   
   

   public final Typ getTyp() {
      return typ;
   }
   
   public final Color getForeGround() {
      return foreGround;
   }

   /**
    * Returns this object, because the background is the inherited RGB.
    */
   public final Color getBackGround() {
      return this;
   }
   
   public final String getName() {
      return name;
   }
   
   /**
    * A null component is ignored; otherwise both colors are applied.
    */
   public void set( Component component ) {
      if (component==null) return;
      component.setForeground( getForeGround() );
      component.setBackground( getBackGround() );
   }

}
