/*
 * Offers the nine plot mark shapes as icons in an editable combo box and maps the chosen entry
 * back to a DOOCSChannel.Marks value. Icons are added in the same order as the constants are
 * stored in the parallel array, so the combo's selected index picks the matching array slot in
 * getStyle. Each GIF is looked up through the class loader under icons/choiceIcons, so adding a
 * shape means adding the icon, the array slot and a larger array together.
 */
package CyvoTec.utils;

import CyvoTec.DOOCSChannel;

import javax.swing.ImageIcon;
import javax.swing.JComboBox;

public class MarksComboBox extends JComboBox <ImageIcon>{

    int selectedItem = -1;
    /**
     * Indexed like the combo's items: slot 0 holds None and slot 8 holds Diamond.
     */
    private final DOOCSChannel.Marks [] marks;
    public MarksComboBox(){
        marks = new DOOCSChannel.Marks[9];
        ImageIcon markNoneIcon = new ImageIcon(this.getClass().getClassLoader().
                getResource("icons/choiceIcons/None.gif"));
        this.addItem(markNoneIcon);
        marks[0] = DOOCSChannel.Marks.None;
        ImageIcon markDotIcon = new ImageIcon(this.getClass().getClassLoader().getResource("icons/choiceIcons/Dot.gif"));
        this.addItem(markDotIcon);
        marks[1] = DOOCSChannel.Marks.Dot;
        ImageIcon markCrossIcon = new ImageIcon(this.getClass().getClassLoader().getResource("icons/choiceIcons/Cross.gif"));
        this.addItem(markCrossIcon);
        marks[2] = DOOCSChannel.Marks.Cross;
        ImageIcon markCrossSmallIcon = new ImageIcon(this.getClass().getClassLoader().getResource("icons/choiceIcons/CrossSmall.gif"));
        this.addItem(markCrossSmallIcon);
        marks[3] = DOOCSChannel.Marks.CrossSmall;
        ImageIcon marksSquareIcon = new ImageIcon(this.getClass().getClassLoader().getResource("icons/choiceIcons/Square.gif"));
        this.addItem(marksSquareIcon);
        marks[4] = DOOCSChannel.Marks.Square;
        ImageIcon markCross45Icon = new ImageIcon(this.getClass().getClassLoader().getResource("icons/choiceIcons/Cross45.gif"));
        this.addItem(markCross45Icon);
        marks[5] = DOOCSChannel.Marks.Cross45;
        ImageIcon markCircleIcon = new ImageIcon(this.getClass().getClassLoader().getResource("icons/choiceIcons/Circle.gif"));
        this.addItem(markCircleIcon);
        marks[6] = DOOCSChannel.Marks.Circle;
        ImageIcon markTriangleIcon = new ImageIcon(this.getClass().getClassLoader().getResource("icons/choiceIcons/Triangle.gif"));
        this.addItem(markTriangleIcon);
        marks[7] = DOOCSChannel.Marks.Triangle;
        ImageIcon markDiamondIcon = new ImageIcon(this.getClass().getClassLoader().getResource("icons/choiceIcons/Diamond.gif"));
        this.addItem(markDiamondIcon);
        marks[8] = DOOCSChannel.Marks.Diamond;

        this.setEditable(true);

    }
    public DOOCSChannel.Marks getStyle() {
        // An index of -1, from no selection or typed text matching no item, falls back to None.
        int i = this.getSelectedIndex();
        if (i>=0) return marks[this.getSelectedIndex()];
        else return marks[0];
    }

}
