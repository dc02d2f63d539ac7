package JalveZo;

/**
 * Widgets grouped so that they are moved, scaled and addressed together. The group's address is
 * the base address of the widgets in it.
 */
public class DOOCSGroup extends DOOCSLayeredPane {
}
