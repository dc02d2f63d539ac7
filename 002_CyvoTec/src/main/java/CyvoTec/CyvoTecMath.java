package CyvoTec;

/**
 * Marks the math function a channel shows (see CyvoTecSelection.MathType); the computation is
 * done by the channel's data container.
 */
public class CyvoTecMath {
}
