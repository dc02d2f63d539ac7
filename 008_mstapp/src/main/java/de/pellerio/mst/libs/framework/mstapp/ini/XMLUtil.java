/*
 * Inspects the current call stack to tell whether java.beans XML encoding or decoding is running,
 * or whether a given class is a caller. Depending on the result it hides a value or throws
 * UnsupportedOperationException.
 */
package de.pellerio.mst.libs.framework.mstapp.ini;

import java.beans.Encoder;
import java.beans.XMLDecoder;

public class XMLUtil {

    public static <E> E filter(E property) {
        return filter(property, null);
    }

    /**
     * Returns defaultProperty, which is null in the one-argument form, while an Encoder or
     * XMLDecoder method is on the stack, so the encoder and decoder see the default instead of the
     * real value.
     */
    public static <E> E filter(E property, E defaultProperty) {
        return isForXMLEncoder() ? defaultProperty : property;
    }

    public static final boolean isForXMLEncoder() {
        return isCalledByClass(Encoder.class.getName()) || isCalledByClass(XMLDecoder.class.getName());
    }

    public static void checkCalledByXMLDecoder()  {
        if (! isForXMLEncoder()) {
            throw new UnsupportedOperationException("Zugriff nur dem XMLDecoder erlaubt.");
        }
    }

    // Sucht die Klasse im aktuellen Stacktrace.
    public static final boolean isCalledByClass(String className) {
        // The exception is created only to capture the stack trace and is never thrown.
        Exception exception = new Exception("Dummy Exception only");
        StackTraceElement[] stackTrace = exception.getStackTrace();
        return classNameIsInStackTrace(className, stackTrace);
    }

      
    public static void checkIsCalledByClass(String className) throws UnsupportedOperationException {
        if (! isCalledByClass(className))  {
            throw new UnsupportedOperationException("Zugriff nur '" + className + "' erlaubt.");
        }
    }

    private static final boolean classNameIsInStackTrace(String className, StackTraceElement[] stackTrace) {
        for (StackTraceElement element : stackTrace) {
            if (classNameIsInStackTraceElement(className, element)) {
                return true;
            }
        }
        return false;
    }

    private static final boolean classNameIsInStackTraceElement(String className, StackTraceElement element) {
        // Matches the fully qualified name exactly, so frames of a subclass's own methods do not
        // count.
        return className.equals(element.getClassName());
    }

}
