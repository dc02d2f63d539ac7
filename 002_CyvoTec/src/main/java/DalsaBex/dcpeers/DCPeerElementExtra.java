package DalsaBex.dcpeers;

/**
 * A peer element beyond the basic and the data connection ones, such as what a kind of
 * component shows.
 */
public abstract class DCPeerElementExtra extends ADCPeerElement {
}
