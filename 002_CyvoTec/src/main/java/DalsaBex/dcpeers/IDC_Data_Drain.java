package DalsaBex.dcpeers;

import java.awt.Component;

/**
 * Takes the new value of a named parameter.
 */
public interface IDC_Data_Drain {

    /**
     * The value arrives as text, and each receiver parses it itself (DCPE_Basic does this for
     * scale).
     */
    void setDOOCSParameter(String parameter, String value, Component dc);
}
