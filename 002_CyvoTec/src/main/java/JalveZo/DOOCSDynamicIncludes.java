/*
 * Lays out copies of one included panel side by side or one above the other. Setting "file" builds
 * a single include for edit mode. Switching to run mode with an address rebuilds the area with one
 * include per expanded address and runs DOOCSParser.inherit before the base run mode starts. Each
 * build first leaves run mode and removes the old includes, and "direction" is only read at the
 * next build.
 */
package JalveZo;

import editor.jddd;

import java.util.List;

import layoutmanager.ScaleConstraints;

import ttf.doocs.clnt.EqAdr;

import xmlparser.DOOCSParser;

/**
 * The same panel file included once per address of a list: in run mode the address (for example
 * "F/D/[L1;L2;L3]/") is expanded by EqAdr.expandAdrString and each address gets an include of
 * "file", the includes sharing this component's area one after another, "vertical" (default) or
 * "horizontal". In edit mode one include shows the file. The includes are not written back.
 */
public class DOOCSDynamicIncludes extends DOOCSLayeredPane {

    /**
     * Returned as a clone, so callers cannot change the choices.
     */
    private static final String[] DIRECTIONS = {"vertical", "horizontal"};

    private String doocsFile = null;
    private String doocsDirection = "vertical";

    /** Replaces the includes by one per address (a single one for null). */
    private void build(List<String> addresses) {
        // Turns run mode off before the old includes are disposed and removed, so they are not
        // left running.
        super.setRunMode(false);
        DOOCSParameter.disposeFrame(this);
        removeAll();
        // With no file the area stays empty.
        if (doocsFile == null) {
            return;
        }
        // The area is cut into n slices, and each size is the difference of two rounded-down
        // positions so the slices tile the whole area. For example, w=100 and n=3 horizontal gives
        // x 0, 33, 66 and widths 33, 33, 34.
        int n = addresses == null ? 1 : addresses.size();
        // Uses the designed bounds when present, and falls back to the current size otherwise.
        int w = getInitialBounds() != null ? getInitialBounds().width : getWidth();
        int h = getInitialBounds() != null ? getInitialBounds().height : getHeight();
        for (int i = 0; i < n; i++) {
            DOOCSIncludeComponent inc = new DOOCSIncludeComponent();
            // Names the includes by index, for example "name_0", "name_1".
            inc.setName(getName() + "_" + i);
            ScaleConstraints sc = doocsDirection.equalsIgnoreCase("horizontal")
                    ? new ScaleConstraints(i * w / n, 0, (i + 1) * w / n - i * w / n, h)
                    : new ScaleConstraints(0, i * h / n, w, (i + 1) * h / n - i * h / n);
            inc.setBounds(sc.x, sc.y, sc.width, sc.height);
            add(inc, sc);
            // The address is given before the file, so the include already has it when
            // setIncludeDoocsXmlFile may load.
            if (addresses != null) {
                inc.setDoocsAddress(addresses.get(i));
            }
            inc.setIncludeDoocsXmlFile(doocsFile);
        }
        revalidate();
        repaint();
    }

    @Override
    public void setRunMode(boolean bRun) {
        // Without an address, the edit-mode include built when "file" was set stays. An address
        // like "F/D/[L1;L2;L3]/" yields three includes.
        if (bRun && getFullDoocsAddress() != null) {
            build(EqAdr.expandAdrString(getFullDoocsAddress()));
            // Runs on the fresh includes before super.setRunMode reaches them.
            DOOCSParser.inherit(this);
        }
        super.setRunMode(bRun);
    }

    @Override
    public DOOCSParameter[] getDOOCSParameterList() {
        DOOCSParameter[] base = super.getDOOCSParameterList();
        // Puts file and direction right after the first base parameter. This relies on the base
        // list being non-empty.
        DOOCSParameter[] param = new DOOCSParameter[base.length + 2];
        param[0] = base[0];
        param[1] = new DOOCSParameter("file", jddd.ParameterTypes.STRING, jddd.Levels.NORMAL);
        param[2] = new DOOCSParameter("direction", jddd.ParameterTypes.CHOICE, jddd.Levels.NORMAL);
        System.arraycopy(base, 1, param, 3, base.length - 1);
        return param;
    }

    @Override
    public String[] getDOOCSPropertyAllowedValues(String parameter) {
        return parameter.equalsIgnoreCase("direction") ? DIRECTIONS.clone() : null;
    }

    @Override
    public void setDOOCSParameter(String parameter, String value) {
        if (parameter.equalsIgnoreCase("file")) {
            doocsFile = value;
            // Rebuilds at once with one include and no address, whether or not run mode is on.
            build(null);
        } else if (parameter.equalsIgnoreCase("direction")) {
            doocsDirection = value;
        } else {
            super.setDOOCSParameter(parameter, value);
        }
    }

    @Override
    public Object getDOOCSParameter(String parameter) {
        if (parameter.equalsIgnoreCase("file")) {
            return doocsFile;
        }
        if (parameter.equalsIgnoreCase("direction")) {
            return doocsDirection;
        }
        return super.getDOOCSParameter(parameter);
    }

    @Override
    protected boolean isDefaultValue(String parameter, String value) {
        // "vertical" in any case counts as default.
        return super.isDefaultValue(parameter, value) || (parameter.equalsIgnoreCase("direction") && value.equalsIgnoreCase("vertical"));
    }

    /**
     * Left empty so the generated includes are not written into the panel's XML.
     */
    @Override
    protected void appendChildren(StringBuffer xml) {
    }
}
