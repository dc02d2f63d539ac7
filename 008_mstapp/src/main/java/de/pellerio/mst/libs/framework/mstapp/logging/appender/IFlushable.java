package de.pellerio.mst.libs.framework.mstapp.logging.appender;

/** The interface for flushing.
 *
 */
public interface IFlushable
{
////////////////////////////////////////////////////////////////////////////////////

    //Konstanten

    //Methoden

    //Cons & Ini

    //Template-Constructor

    //public
    public void flush();
    //public child


    //public getter/setter

    //protected
    //Template-Methoden (protected)

    //private

    //Ende private

//******************************************************************************************************
//lokale Klassen

    //private

    //public/global


    //public child


    //Factory

//******************************************************************************************************

////////////////////////////////////////////////////////////////////////////////////
}
