package DalsaBex.dcpeers;

import java.awt.Component;

/**
 * Answers the value of a named parameter.
 */
public interface IDC_Data_Source {

    /** The parameter's value, or null when this source does not have it. */
    Object getDOOCSParameter(String parameter, Component dc, Object... ofArray);
}
