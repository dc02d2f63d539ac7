/*
 * Swing combo box offering line drawing styles as icons. The constructor adds nine icons loaded
 * from the class path and fills a parallel array with the LineStyle for each, so a list index maps
 * straight to a style. getStyle reads the current index back through that array.
 */
package CyvoTec.utils;

import CyvoTec.DOOCSChannel.LineStyle;

import javax.swing.ImageIcon;
import javax.swing.JComboBox;

// This class is used for selecting style from list with icons 

public class StyleComboBox extends JComboBox<ImageIcon> {
	int selectedItem = -1;
	/**
	 * Index i holds the style of the icon at list position i, so any change here must keep the
	 * same order as the addItem calls.
	 */
	private final LineStyle[] styles = new LineStyle[9];

	public StyleComboBox() {

		super();

		// Icons are resolved through the class loader relative to the class-path root.
		ImageIcon styleNoLineIcon = new ImageIcon(getClass()
				.getClassLoader().getResource("icons/choiceIcons/NoLine.gif"));
		this.addItem(styleNoLineIcon);
		styles[0] = LineStyle.NoLine;

		ImageIcon styleLineIcon = new ImageIcon(getClass().getClassLoader()
				.getResource("icons/choiceIcons/Line.gif"));
		this.addItem(styleLineIcon);
		styles[1] = LineStyle.Line;

		ImageIcon styleBarIcon = new ImageIcon(getClass().getClassLoader()
				.getResource("icons/choiceIcons/LineFilled.gif"));
		this.addItem(styleBarIcon);
		styles[2] = LineStyle.LineFilled;

		ImageIcon styleLineFilledIcon = new ImageIcon(getClass()
				.getClassLoader().getResource("icons/choiceIcons/Bar.gif"));
		this.addItem(styleLineFilledIcon);
		styles[3] = LineStyle.Bar;

		ImageIcon styleBarFilledIcon = new ImageIcon(getClass()
				.getClassLoader().getResource("icons/choiceIcons/BarFilled.gif"));
		this.addItem(styleBarFilledIcon);
		styles[4] = LineStyle.BarFilled;

		ImageIcon styleVarBarIcon = new ImageIcon(getClass().getClassLoader()
				.getResource("icons/choiceIcons/VarBar.gif"));
		this.addItem(styleVarBarIcon);
		styles[5] = LineStyle.VarBar;

		ImageIcon styleCancleFullIcon = new ImageIcon(getClass()
				.getClassLoader().getResource("icons/choiceIcons/CandleStickFull.gif"));
		this.addItem(styleCancleFullIcon);
		styles[6] = LineStyle.CandleStickFull;
		
		ImageIcon styleCandleAvrIcon = new ImageIcon(getClass()
				.getClassLoader().getResource("icons/choiceIcons/CandleStickAvr.gif"));
		this.addItem(styleCandleAvrIcon);
		styles[7] = LineStyle.CandleStickAvr;

		ImageIcon styleStepLineIcon = new ImageIcon(getClass().getClassLoader()
				.getResource("icons/choiceIcons/StepLine.gif"));
		this.addItem(styleStepLineIcon);
		styles[8] = LineStyle.StepLine;
		
		this.setEditable(true);
	}

	/**
	 * Falls back to NoLine when getSelectedIndex gives -1, as it does when nothing is selected or
	 * when typed text in the editable box matches no list entry.
	 */
	public LineStyle getStyle() {
		final int i = this.getSelectedIndex();
		if (i >= 0)
			return styles[this.getSelectedIndex()];
		else
			return styles[0];
	}

}
