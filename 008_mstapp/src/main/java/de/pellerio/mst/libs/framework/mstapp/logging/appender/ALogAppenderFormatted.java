package de.pellerio.mst.libs.framework.mstapp.logging.appender;

import de.pellerio.mst.libs.framework.mstapp.logging.ILogFormatter;
import de.pellerio.mst.libs.framework.mstapp.logging.filter.HauptLogFilter;

/** Ein LogAppender mit Formatter.
 *
 */
public abstract class ALogAppenderFormatted
    extends ALogAppender
{
////////////////////////////////////////////////////////////////////////////////////
//Var

    //commonly used/changed

    //rare used/changed

    //outstanding references

    //inside references

    private final ILogFormatter logFormatter;


////////////////////////////////////////////////////////////////////////////////////
//Konstanten

////////////////////////////////////////////////////////////////////////////////////
//Methoden

    //Cons & Ini

    //Template-Constructor

    public ALogAppenderFormatted(final ILogFormatter logFormat, final HauptLogFilter hauptLogFilter)
    {
        super(hauptLogFilter);

        // The formatter is stored as given, with no null check; subclasses must cope with a null
        // formatter themselves.
        this.logFormatter = logFormat;
    }


    public ALogAppenderFormatted(final ILogFormatter logFormat)
    {
       // Uses a new HauptLogFilter of its own, just like the ALogAppender default constructor.
       this(logFormat, new HauptLogFilter());
    }

    //Ende Cons & Ini

    //public

    //public child

    //public getter/setter

    //Ende public

    //protected
    //Template-Methoden (protected)

    //Overrided (protected)

    //XML static

    //Ende protected

    //Standards

    //Dangerous static

    //private

    //Ende private

    //Ende Dangerous

    //Intern

    //Ende Intern

//******************************************************************************************************
//lokale Klassen

    //private

    //public/global


    //public child

    public final ILogFormatter getLogFormatter()
    {
        // Subclasses format messages through this formatter before writing them.
        return this.logFormatter;
    }

    //Factory

//******************************************************************************************************

////////////////////////////////////////////////////////////////////////////////////
}
