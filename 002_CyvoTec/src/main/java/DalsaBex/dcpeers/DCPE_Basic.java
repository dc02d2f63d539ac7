/*
 * Holds a component's name, layer, scale and bounds for its peer. Name and bounds live on the
 * component itself and are read or written only when a component is given, while layer and scale
 * are kept in this element. Reads answer null for any other parameter, so the peer asks its next
 * element; writes ignore other parameters, since the peer hands every write to every element.
 */
package DalsaBex.dcpeers;

import JalveZo.DOOCSParameter;

import editor.jddd;

import java.awt.Component;
import java.util.List;

/**
 * The parameters every component has: name, layer, scale and bounds.
 */
public class DCPE_Basic extends ADCPeerElement {

    private volatile String layer = "NONE";
    private volatile boolean scale = true;

    @Override
    public void addDoocsParameter(List<DOOCSParameter> paramLst, Component cmp) {
        paramLst.add(new DOOCSParameter("name", jddd.ParameterTypes.STRING, jddd.Levels.NORMAL));
        paramLst.add(new DOOCSParameter("layer", jddd.ParameterTypes.LAYER, jddd.Levels.EXPERT));
        paramLst.add(new DOOCSParameter("scale", jddd.ParameterTypes.BOOLEAN, jddd.Levels.SCALE));
        paramLst.add(new DOOCSParameter("bounds", jddd.ParameterTypes.BOUNDS, jddd.Levels.SCALE));
    }

    @Override
    public Object getDOOCSParameter(String parameter, Component dc, Object... ofArray) {
        // Without a component, name and bounds answer null, so the peer's read falls through to
        // later elements.
        if (parameter.equalsIgnoreCase("name") && dc != null) {
            return dc.getName();
        } else if (parameter.equalsIgnoreCase("bounds") && dc != null) {
            return DOOCSParameter.getDoocsBounds(dc.getBounds());
        } else if (parameter.equalsIgnoreCase("layer")) {
            return layer;
        } else if (parameter.equalsIgnoreCase("scale")) {
            return scale;
        }
        return null;
    }

    @Override
    public void setDOOCSParameter(String parameter, String value, Component dc) {
        if (parameter.equalsIgnoreCase("name") && dc != null) {
            dc.setName(value);
        } else if (parameter.equalsIgnoreCase("bounds") && dc != null) {
            dc.setBounds(DOOCSParameter.convertToBounds(value));
        } else if (parameter.equalsIgnoreCase("layer")) {
            layer = value;
        } else if (parameter.equalsIgnoreCase("scale")) {
            // Any text other than "true" (case ignored), null included, sets scale to false.
            scale = Boolean.parseBoolean(value);
        }
    }
}
