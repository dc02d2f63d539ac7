/*
 * Shows the five channel interpretations as icons in an editable combo box and maps the chosen
 * entry back to a DOOCSChannel.Interpretation. Each icon is added in the same order as its value
 * is stored in the parallel array, so a list index doubles as an array index. Icons are loaded
 * through the class loader from the choiceIcons folder.
 */
package CyvoTec.utils;

import CyvoTec.DOOCSChannel;

import javax.swing.ImageIcon;
import javax.swing.JComboBox;

public class InterpretationComboBox extends JComboBox <ImageIcon>{

    int selectedItem = -1;
    /**
     * Indexed like the combo's items: slot 0 holds Standard and slot 4 holds Q.
     */
    private final DOOCSChannel.Interpretation [] interpretation;
    public InterpretationComboBox(){
        interpretation = new DOOCSChannel.Interpretation[5];
        ImageIcon interpretationStdIcon = new ImageIcon(this.getClass().getClassLoader().
                getResource("icons/choiceIcons/Standard.gif"));
        this.addItem(interpretationStdIcon);
        interpretation[0] = DOOCSChannel.Interpretation.Standard;
        ImageIcon interpretationAmplitudeIcon = new ImageIcon(this.getClass().getClassLoader().getResource("icons/choiceIcons/Amplitude.gif"));
        this.addItem(interpretationAmplitudeIcon);
        interpretation[1] = DOOCSChannel.Interpretation.Amplitude;
        ImageIcon interpretationPhaseIcon = new ImageIcon(this.getClass().getClassLoader().getResource("icons/choiceIcons/Phase.gif"));
        this.addItem(interpretationPhaseIcon);
        interpretation[2] = DOOCSChannel.Interpretation.Phase;
        ImageIcon interpretationIIcon = new ImageIcon(this.getClass().getClassLoader().getResource("icons/choiceIcons/I.gif"));
        this.addItem(interpretationIIcon);
        interpretation[3] = DOOCSChannel.Interpretation.I;
        ImageIcon interpretationQIcon = new ImageIcon(this.getClass().getClassLoader().getResource("icons/choiceIcons/Q.gif"));
        this.addItem(interpretationQIcon);
        interpretation[4] = DOOCSChannel.Interpretation.Q;
        this.setEditable(true);

    }
    public DOOCSChannel.Interpretation getStyle() {
        // With nothing selected, or with typed text that matches no item, the index is -1 and
        // Standard is returned instead.
        int i = this.getSelectedIndex();
        if (i>=0) return interpretation[this.getSelectedIndex()];
        else return interpretation[0];
    }

}
