package de.pellerio.mst.libs.framework.mstapp.logging.appender;

/** Interface for writing a single element.
 *
 */
public interface IWriter<E>
{
////////////////////////////////////////////////////////////////////////////////////

    //Konstanten

    //Methoden

    //public
    void doWrite(final E element) throws NullPointerException;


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
