package CyvoTec.utils;

import editor.ColorIcon;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.net.URL;

import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.TableCellRenderer;

/**
 * Selects appropriate cell renderer for the job and returns it,
 * mostly by checking the data type
 */


public class PlotDataTableCellRenderer implements TableCellRenderer {
    JLabel label;
    JCheckBox checkbox;
	
    public PlotDataTableCellRenderer() { 
    	super();
        label = new JLabel();
        label.setIconTextGap(4);
        checkbox = new JCheckBox();
    }

	/**
	 * Looks for a .gif first, then a .png; if neither exists the label has text but no icon.
	 */
	public JLabel createIconLabel(String name)
	{
	  JLabel iLabel=new JLabel();
	  ImageIcon icon = null;
	  URL imageUrl = this.getClass().getClassLoader().getResource("icons/choiceIcons/" + name + ".gif");
	  if (imageUrl != null) icon = new ImageIcon(imageUrl);
	  else {
	      imageUrl = this.getClass().getClassLoader().getResource("icons/choiceIcons/" + name + ".png");
          if (imageUrl != null) icon = new ImageIcon(imageUrl);
	  }
	  iLabel.setIcon(icon);
	  // The leading space separates the text from the icon.
	  iLabel.setText(" "+name);
	  iLabel.setHorizontalAlignment(SwingConstants.LEFT);
	  return iLabel;
	}

    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
                                                   int row, int column) {

        // A null value yields no component, which the table then has to handle.
        if (value == null) return null;
        // The type is taken from the value being rendered and matched by class-name suffix, so
        // any class whose name ends in, say, "String" is handled the same way.
        String type =  value.getClass().toString();


        label.setFont(new Font("arial", Font.PLAIN, 12) );
        label.setIcon(null);
        // Set before the type checks so every branch except Color and Boolean keeps the raw value
        // as tooltip.
        label.setToolTipText(value.toString()); //tooltip for all cells to identify content

        // Example: Color(255,0,0) is shown as "255,0,0" with a red swatch.
        if(type.endsWith("Color"))
        {
            //Return a small Icon in Color and the RGB values
            Color col = (Color)value;
            label.setText(Integer.toString(col.getRed())+","+Integer.toString(col.getGreen())
                    +","+Integer.toString(col.getBlue()));
            label.setIcon(new ColorIcon(col));
            label.setToolTipText("RGB value: "+col.toString());
            return label;
        }
        if(type.endsWith("String"))
        {
            label.setText(" "+value.toString());
            return label;
        }
        if(type.endsWith("BasicStroke"))
        {
            label.setText(Float.toString(((BasicStroke)value).getLineWidth()));
            return label;
        }

        if (type.endsWith("Boolean"))
        {
            if(value.toString().equalsIgnoreCase("true"))
                checkbox.setSelected(true);
            else
                checkbox.setSelected(false);

            checkbox.setToolTipText(value.toString());
            return checkbox;
        }

        //Enum columns are rendered with the icon label provided by the model
        if (type.endsWith("LineStyle") || type.endsWith("Marks") || type.endsWith("Interpretation"))
        {
            // For these enum columns the label is shared with the model's combo boxes, not this
            // renderer's label.
            return (Component)((PlotDataTableModel)table.getModel()).getComponentAt(table.convertRowIndexToModel(row), table.convertColumnIndexToModel(column));
        }

        //If all else didn't work out: As object for the cell to use
        label.setText(" "+value.toString()); //to give a space between the stroke line and the text
        return label;
    }

}
