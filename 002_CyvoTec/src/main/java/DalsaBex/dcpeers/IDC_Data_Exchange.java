package DalsaBex.dcpeers;

/**
 * Both answers and takes parameter values.
 */
public interface IDC_Data_Exchange extends IDC_Data_Source, IDC_Data_Drain {
}
