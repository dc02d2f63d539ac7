/*
 * Lets the popup list be wider than the box: getSize reports at least widestWidth everywhere
 * except inside doLayout, where the flag keeps the real width so the box's own layout is
 * unaffected. calcWidestItemWidth must be called again after the items or the font change.
 */
package JalveZo;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;

import javax.swing.JComboBox;

/**
 * Ein Combo-Box, die ihre Elemente komplett anzeigt, selbst wenn die Dropdown-Liste breiter als die Combobox ist
 */
public class WideComboBox extends JComboBox<Object>{
	private boolean layingOut = false;
	private int widestWidth = 0;

	@Override
	public void doLayout(){
		try{
			layingOut = true;
			super.doLayout();
		}
		finally{
			layingOut = false;
		}
	}

	@Override
	public Dimension getSize(){
		Dimension dim = super.getSize();
		if(!layingOut){
			dim.width = Math.max(dim.width,widestWidth);
		}
		return dim;
	}

	public void calcWidestItemWidth(){
		int numOfItems = this.getItemCount();
		Font font = this.getFont();
		FontMetrics metrics = this.getFontMetrics(font);
		// Starts from the preferred width, so the result is never narrower than the box; each item
		// is measured by its toString in the current font.
		widestWidth = this.getPreferredSize().width;
		for(int i = 0;i < numOfItems;i++){
			Object item = this.getItemAt(i);
			int width = metrics.stringWidth(item.toString());
			widestWidth = Math.max(widestWidth,width);
		}
		// A 5-pixel margin is added only when some item is wider than the preferred width.
		if(widestWidth>this.getPreferredSize().width) widestWidth+=5;
	}
}
