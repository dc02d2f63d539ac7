/*
 * Holds the DOOCSChannel rows shown in the plot data table and exposes one column per channel
 * property, reading fields for display and writing edits back into the channel objects. On its
 * first call, setRow builds icon-label lists and combo boxes for line style, mark and
 * interpretation from the enum constants, so each label's position equals its constant's ordinal.
 * getComponentAt hands those shared labels to the renderer, and setValueAt turns an edited label
 * back into an enum through its text. Each combo's action listener ends editing on the owning
 * table.
 */
package CyvoTec.utils;

import CyvoTec.DOOCSChannel;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.net.URL;
import java.util.ArrayList;

import javax.swing.DefaultListCellRenderer;
import javax.swing.ImageIcon;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.table.AbstractTableModel;

/**
 * Provides the data to the data table with methods like 
 * get column name, get value of cell etc.
 *
 */
public class PlotDataTableModel extends AbstractTableModel {


    /**
     * Column order fixes the switch cases in getValueAt, getComponentAt and setValueAt; column 0
     * holds the address.
     */
    public String[] columnNames = {"Name", "Show", "Style", "Color", "Stroke", "Mark", "EGU", "Math Result"};
    
    /**
     * One channel per table row, in row order; setValueAt edits these channel objects in place.
     */
    protected ArrayList<DOOCSChannel> m_Components;
    
    /**
     * Built by setRow and null until then; position i holds the label for the LineStyle constant
     * with ordinal i.
     */
    protected JLabel[] styleLabels = null;
    public JComboBox<JLabel> styleComboBox;
    public int[] selectedStyle;
    
    protected JLabel[] markLabels = null;
    public JComboBox<JLabel> markComboBox;
    public int[] selectedMark;

    protected JLabel[] interpLabels = null;
    public JComboBox<JLabel> interpComboBox;
    public int[] selectedInterpretation;
    
    /**
     * Table whose current cell editor the combo listeners stop.
     */
    private PlotDataTable table;

    public PlotDataTableModel(PlotDataTable tab) {
    	super();
        m_Components = new ArrayList<>();
        table = tab;
    }
    
    /**
     * Rows must arrive in order: when idx equals the current size the channel is appended, and
     * ArrayList.add throws for an index past the size, so with two rows idx 2 appends and idx 3
     * fails. Smaller indices replace an existing row.
     */
    public void setRow(int idx, DOOCSChannel chan) {
    	
    	int l = m_Components.size();
    	if (idx + 1 > l) m_Components.add(idx, chan);
    	else m_Components.set(idx, chan);
    	
    	
    	// Labels and combos are built once, on the first row set, and reused for every later row.
    	if (styleLabels == null) {
    		//TO DO: this is really *in need of* optimization. And for the time being we don't know where to put it..
    		//Create array with values for channel.lineStyle menu from channel.lineStyle enum...
    		//(will be used in Table creation as menu options)
		DOOCSChannel.LineStyle lineStyle = m_Components.get(0).lineStyle;
		DOOCSChannel.LineStyle[] lines = DOOCSChannel.LineStyle.values();
		int n = lines.length;
		styleLabels = new JLabel[n];
        selectedStyle = new int[n];
        for(int i=0;i<n;i++)
        {
        	// The label text is the exact constant name, which setValueAt later passes to valueOf.
        	styleLabels[i] = createIconLabel(lines[i].toString());
        }

        styleComboBox = new JComboBox<>(styleLabels);
        // Index -1 asks for the value shown in the closed box; the first label is returned for it.
        styleComboBox.setRenderer(new DefaultListCellRenderer() {
            @Override
            public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
                if (index >= 0) return styleLabels[index];
                    else return styleLabels[0];
            }
        });
        
        // Picking an entry ends the edit at once, so the table commits the choice through
        // setValueAt without a further click.
        styleComboBox.addActionListener(new java.awt.event.ActionListener() {

			@Override
			public void actionPerformed(java.awt.event.ActionEvent e) {

				PlotDataTableModel.this.table.getCellEditor().stopCellEditing();
			}
		});

    	};
    	if(markLabels == null)
    	{
    		//same for MarkStyle: Create array to use as options...
    		DOOCSChannel.Marks marks = m_Components.get(0).marks;
    		DOOCSChannel.Marks[] marks1 = DOOCSChannel.Marks.values();
    		int n = marks1.length;
    		markLabels = new JLabel[n];
    		for(int i=0;i<n;i++)
    		{
    			markLabels[i] = createIconLabel(marks1[i].toString());
    		}
            markComboBox = new JComboBox<>(markLabels);

            markComboBox.setRenderer(new DefaultListCellRenderer() {
                @Override
                public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
                    if (index >= 0) return markLabels[index];
                    else return markLabels[0];
                }
            });

            markComboBox.addActionListener(new java.awt.event.ActionListener() {

    			@Override
    			public void actionPerformed(java.awt.event.ActionEvent e) {
    				PlotDataTableModel.this.table.getCellEditor().stopCellEditing();
    			}
    		});
    	}

        // Interpretation labels follow the same ordinal layout, but getComponentAt and
        // getOptionList use only the style and mark lists.
        if(interpLabels == null) {
            //Create array for different interpretations
            DOOCSChannel.Interpretation interpretation = m_Components.get(0).interpretation;
            DOOCSChannel.Interpretation[] interp = DOOCSChannel.Interpretation.values();
            int n = interp.length;
            interpLabels = new JLabel[n];
            for (int i = 0; i < n; i++) {
                interpLabels[i] = createIconLabel(interp[i].toString());
            }
            interpComboBox = new JComboBox<>(interpLabels);
            interpComboBox.setRenderer(new DefaultListCellRenderer() {
                @Override
                public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
                    if (index >= 0) return interpLabels[index];
                    else return interpLabels[0];
                }
            });
            interpComboBox.addActionListener(new java.awt.event.ActionListener() {
                @Override
                public void actionPerformed(java.awt.event.ActionEvent e) {
                    PlotDataTableModel.this.table.getCellEditor().stopCellEditing();
                }
            });
        }
    }
   
    public int getColumnCount() {
      return columnNames.length;
    }
     
    public int getRowCount() {
    	return m_Components.size();
    }
     
    public boolean isCellEditable(int row, int col) {
        if(col == 0)
        	return false;
        else
        	return true;
    }
    
    public String getColumnName(int col) {
    	return columnNames[col];
    }     
    
    public boolean isVisible(int row) {
    	if (row >= m_Components.size())
    		return false;
    	return m_Components.get(row).isVisible;
    }
    
    public DOOCSChannel getChannel(int row) {
    	if (row >= m_Components.size())
    		return null;
    	return m_Components.get(row);
    }

    public Object getValueAt(int row, int col) {
    	
    	// Row indices at or past the size give null instead of an exception.
    	if(row >= m_Components.size())
    		return null;
    	
    	switch (col) {
    		case 0: return m_Components.get(row).doocsAdr;
    		case 1: return m_Components.get(row).isVisible;
    		case 2: return m_Components.get(row).lineStyle;
    		case 3: return m_Components.get(row).lineColor; 
    		// The stroke column shows the width as a Float, not the BasicStroke itself.
    		case 4: return m_Components.get(row).strokeSize.getLineWidth();
    	    case 5: return m_Components.get(row).marks;
    		case 6: return m_Components.get(row).chanErrorMsg; //EGU
    		case 7: return m_Components.get(row).chanErrorMsg; // placeholder for MATH
    		default: return null;
    	}
    	   	
    }
    /**
     * Like getValueAt except that the style and mark columns return the shared icon label at the
     * enum's ordinal; setRow must have run once, or the label arrays are still null.
     */
    public Object getComponentAt(int row, int col) {
    	
    	if(row >= m_Components.size())
    		return null;
    	
    	switch (col) {
    		case 0: return m_Components.get(row).doocsAdr;
    		case 1: return m_Components.get(row).isVisible;
    		case 2:
			{
				int i = m_Components.get(row).lineStyle.ordinal();
				return styleLabels[i];
			}
			case 3: return m_Components.get(row).lineColor;
    		case 4: return m_Components.get(row).strokeSize.getLineWidth();
			case 5:
			{
				int i = m_Components.get(row).marks.ordinal();
				return markLabels[i];
			}
			case 6:  return m_Components.get(row).chanErrorMsg; //EGU
    		case 7:  return m_Components.get(row).chanErrorMsg; // placeholder for MATH
    		default: return null;
    	}
        
    }

    /**
     * Null values and columns 0, 6 and 7 change nothing; column 1 becomes true only for text equal
     * to true in any letter case.
     */
    public void setValueAt(Object value, int row, int col) {
    	
    	if(value != null) {
	    	switch (col) {
		    	case 1: { 
		    		String valTxt = value.toString();
		    		if( valTxt.equalsIgnoreCase("true") )
		    			m_Components.get(row).isVisible = true;
		    		else
		    			m_Components.get(row).isVisible = false;
		    		break;
		    	}
		    	case 2:
		    		{
		    			// Label text must be a LineStyle constant name, as createIconLabel sets
		    			// it; other text makes valueOf throw IllegalArgumentException.
		    			String valTxt = ((JLabel) value).getText();
		    			m_Components.get(row).lineStyle = DOOCSChannel.LineStyle.valueOf(valTxt);
		    			break;
		    		}
		    	case 3:
		    		m_Components.get(row).lineColor = (Color)value;
		    		break;
		    	case 4: { 
		    		String valTxt = value.toString();
		    		// Text such as 2.5 becomes a new BasicStroke of width 2.5 with default cap and
		    		// join; non-numeric text throws NumberFormatException.
		    		m_Components.get(row).strokeSize = new BasicStroke( Float.parseFloat(valTxt) );
		    		break;
		    	}
		    	case 5:
					{
						String valTxt = ((JLabel) value).getText();
						m_Components.get(row).marks = DOOCSChannel.Marks.valueOf(valTxt);
						break;
					}
		    }
	    	fireTableCellUpdated(row, 1); //catchall
    	}
    	
    }

    /**
     * Looks for name.gif, then name.png, under icons/choiceIcons; when neither exists the label
     * carries text only.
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
        iLabel.setText(name);

	  return iLabel;
	}


    /**
     * Options for the style and mark columns; any other column gets a one-element array with an
     * error text.
     */
    public Object[] getOptionList(int col) {
    	if(col == 2) { 
    		return (Object[])styleLabels;
    	} else if(col == 5) {
    		return (Object[])markLabels;
    	} else {
    		return new String[] {"ERROR!"};
    	}
    } 
}
