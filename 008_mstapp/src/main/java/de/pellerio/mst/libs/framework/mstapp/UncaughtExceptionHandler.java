/*
 * Installs a process-wide default handler that sends each uncaught Throwable, from threads without
 * their own handler, to handleUncaughtException. That method logs it as fatal, gives detailed
 * feedback only for the first occurrence, and then ends the application with exit code 1. The
 * feedback text combines time, host, thread and formatted stack trace with a list of the libraries
 * reported by the automatically detected application information. A static flag chooses between a
 * Swing dialog and a mail. The counter and the flag are atomic, so handlers running on several
 * threads at once share them consistently.
 */
package de.pellerio.mst.libs.framework.mstapp;

import de.pellerio.mst.libs.framework.mstapp.appinf.ApplikationKind;
import de.pellerio.mst.libs.framework.mstapp.appinf.IApp;
import de.pellerio.mst.libs.framework.mstapp.appinf.ILib;
import de.pellerio.mst.libs.framework.mstapp.io.Mail;
import de.pellerio.mst.libs.framework.mstapp.logging.EinfacherLogFormatter;
import de.pellerio.mst.libs.framework.mstapp.logging.Logger;
import de.pellerio.mst.libs.framework.mstapp.security.MstSecurity;
import de.pellerio.mst.libs.framework.mstapp.util.MstDateFormat;

import java.awt.Component;
import java.util.Collection;
import java.util.Date;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import javax.swing.JOptionPane;

/**
 * Behandelt unbehandelte Fehler in der gesamten Applikation.
 * 
 */
class UncaughtExceptionHandler {

    /**
     * Counts handled uncaught exceptions across all threads; starting at 0, the first increment
     * yields 1, the only value that triggers detailed feedback.
     */
    private static final AtomicInteger nUncaughtExeptions = new AtomicInteger( 0 );
    /**
     * True by default, so feedback goes to a dialog; once set to false via setShowMsgBox, it goes
     * out as a mail instead.
     */
    private static final AtomicBoolean showMsgBox = new AtomicBoolean( true );


    /**
     * Install the unhandled Exception handler
     */
    static void createUncaughtExceptionHandler( final IMstAppKernel mstAppK ) {
        // The kernel is captured by the handler and passed to the dialog later, so a null is
        // rejected here rather than failing during crash handling.
        if ( mstAppK == null )
            throw new NullPointerException( "IMstAppKernel may not be null" );
        Thread.setDefaultUncaughtExceptionHandler( new Thread.UncaughtExceptionHandler() {

            @Override
            public void uncaughtException( final Thread t, final Throwable e ) {
                UncaughtExceptionHandler.handleUncaughtException( mstAppK, t, e );
            }
        } );
    }


    static void setShowMsgBox( final boolean doShow ) {
        showMsgBox.set( doShow );
    }


    static boolean showMsgBox() {
        return showMsgBox.get();
    }


    static void handleUncaughtException( final IMstAppKernel mstAppK, final Thread t, final Throwable e ) {
        try {
            // Incremented first so that concurrent crashes on different threads each get a
            // distinct number; for example, the second crash logs "(2)" and skips the feedback.
            final int count = nUncaughtExeptions.incrementAndGet();
            final String msg = "Main.uncaughtException (" + count + ")was called from '" + t.getName() + "' with '"
                    + e.getMessage() + "'";
            Logger.SWFW.fatal( msg, e );

            if ( count <= 1 ) {
                giveDetailedFeedback( mstAppK, t, e );
            }
        } catch ( final Exception e1 ) {
            // neuer Fehler in der Fehlerbehandlung -> stillschweigend ignorieren
        }
        // Runs even when logging or feedback failed, because the first try block swallows its own
        // exceptions, so every crash that reaches here ends the process with status 1 once the
        // dialog or mail call returns.
        try {
            Main.exit( 1 ); // Abschalten
        } catch ( final Exception e1 ) {
            // neuer Fehler in der Fehlerbehandlung -> stillschweigend ignorieren
        }
    }


    private static void giveDetailedFeedback( final IMstAppKernel mstAppK, final Thread t, final Throwable e ) {
        try {
            // Library info is appended after the formatted message and is empty when no
            // application information is available.
            final String msg = uncaughtExceptionFormatMsg( t, e ) + calcJarInfo();
            final String title = Main.calcAnnotatedTitle( "[Postmortem Informationen]" );
            if ( showMsgBox() )
                showUncaughtExceptionDialog( title, msg, mstAppK );
            else
                sendMail( title, msg );
        } catch ( final Exception ex ) {
            // Fallback for when building or showing the feedback fails: the failure's own stack
            // frames are logged one per line after a leading dot, and if dialogs are enabled a
            // plain error box with only this fixed text is shown.
            final String msg = "Exception in Exception Handling of Uncaught Exception.";
            final StackTraceElement[] stackTrace = ex.getStackTrace();
            final StringBuilder sb = new StringBuilder( "." );
            for ( final StackTraceElement el : stackTrace ) {
                sb.append( " \n" ).append( el.toString() );
            }
            Logger.SWFW.fatal( msg + sb.toString(), ex );
            if ( showMsgBox() )
                uncaughtExceptionShowMsgBox( msg );
        }
    }


    private static String calcJarInfo() {
        try {
            // Any failure arrives here as null and produces an empty string, so the report simply
            // lacks the library section; this includes the IllegalStateException that the kind
            // lookup throws when no factory applies.
            final IApp info = getAnLaApplicationInformation();
            if ( info == null )
                return "";
            final Collection<ILib> jars = info.getJars();
            if ( jars == null )
                return "";
            final StringBuilder sb = new StringBuilder( "\n\nVerwendete Bibliotheken:" );
            for ( final ILib jar : jars ) {
                // Each jar appends its own block: the name, "Datum: " with its date, and for
                // example "Version: 1.0.0" for major 1, minor 0, revision 0. A jar that throws
                // leaves its block partly written, and the loop continues.
                calcJarInfo( sb, jar );
            }
            return sb.toString();
        } catch ( final Throwable t ) {
            // This marker text replaces the whole section if anything outside the per-jar calls
            // throws.
            return "###UncaughtExceptionHandler.calcJarInfo() has no info###";
        }
    }


    private static IApp getAnLaApplicationInformation() {
        try {
            return ApplikationKind.Automatic.getApplicationInformation();
        } catch ( final Throwable e ) {
            return null;
        }
    }


    private static void calcJarInfo( final StringBuilder sb, final ILib jar ) {
        try {
            sb.append( "\n" ).append( "\n" ).append( jar.getName() ).append( "\n" ).append( "Datum: " )
                    .append( jar.getDate() ).append( "\n" ).append( "Version: " ).append( jar.getMajor() ).append( "." )
                    .append( jar.getMinor() ).append( "." ).append( jar.getRevision() );
        } catch ( final Throwable e ) {
            // ignore
        }
    }


    private static void sendMail( final String title, final String msg ) {
        final String entryAutor = "";
        final String[] to = null;
        final String from = null;
        new Mail().sendMail( title, msg, entryAutor, to, from );
    }


    private static void showUncaughtExceptionDialog( final String title, final String msg, final IMstAppKernel mstAppK ) {
        // The dialog is parented to the most recently created main frame known to Main.
        final UncaughtExceptionDialog uncaughtExceptionDialog = new UncaughtExceptionDialog( mstAppK,
                getLastCreatedFrame(), title, msg );
        uncaughtExceptionDialog.setVisible( true );
    }


    private static MstFrameMain getLastCreatedFrame() {
        return Main.getLastCreatedFrame();
    }


    static String uncaughtExceptionFormatMsg( final Thread t, final Throwable e ) {
        // A null thread or throwable is tolerated and rendered as the text null.
        final String threadName = ( t == null ) ? "null" : t.getName();
        final String threadGroupName = ( t == null || t.getThreadGroup() == null ) ? "null" : t.getThreadGroup()
                .getName();
        final String stackTrace = ( e == null ) ? "null" : new EinfacherLogFormatter().throwableFormat( e );

        // Adds a developer hint only when the formatted stack trace contains the main-frame
        // construction failure text.
        final String appInitMsg = stackTrace
                .contains( "Kann den Java Hauptframe nicht erzeugen (Konstrukor Problem?)." ) ? "\n\n"
                + "Symptome: ApplikationsFrame Initialisierungs Problem. Bitte an Applikationsentwickler wenden."
                : "";
        final String msg = "Ein Fehler ist unerwartet aufgetreten. Damit der Fehler von uns behoben werden kann, eventuell dieses Fenster in das Logbuch drucken.\nWann: "
                + decorate( MstDateFormat.ISO.format( new Date() ) )
                + "\nWo:   "
                + decorate( MstSecurity.get().getHostName() )
                + " f\u00fcr unsere IP'ler "
                + decorate( MstSecurity.get().getHostAddress() )
                + "\n\nIn welchem Thread: "
                + decorate( threadName )
                + " in der Gruppe: "
                + decorate( threadGroupName )
                + "\n\nStacktrace"
                + " von innen (Ursache)"
                + " nach Aussen (Folgen)" + ": \n" + stackTrace + appInitMsg;
        return msg;
    }


    private static String decorate( final String decoree ) {
        // Wraps a value in double quotes, so a host name h appears as "h" and a null value as
        // "null".
        return "\"" + decoree + "\"";
    }


    private static void uncaughtExceptionShowMsgBox( final String msg ) {
        try {
            Component parentComp = null; // parent Component (null = centered on screen)
            final int messageType = JOptionPane.ERROR_MESSAGE; // plain|information|warning|error|question
            final String title = Main.getAppName();
            JOptionPane.showMessageDialog( parentComp, msg, title, messageType );
        } catch ( final Exception ex ) {
            // Failures of the dialog itself are only logged and never rethrown, so the caller's
            // fallback path finishes.
            Logger.SWFW.fatal( "Exception in Exception Handling of Uncaught Exception (2).", ex );
        }
    }
}
