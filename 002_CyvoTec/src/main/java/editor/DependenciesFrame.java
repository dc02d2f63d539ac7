/*
 * Shows, in a three-tab window, where a display file is used and what it uses, based on plain-text
 * queries to the search service at jddd.searchFilesJsp. The constructor runs all the queries
 * synchronously and fills three text areas. The first lists files that include or open the file,
 * the second lists the components and button targets it references, and the third lists repository
 * paths where a file of that name exists. Clicking a line passes that entry to openFileInNewTab.
 * That method resolves the entry to file information and notifies every registered open-include
 * listener, the first of which is the parent window.
 */
package editor;

import JalveZo.DOOCSComponent;
import JalveZo.DOOCSParameter;

import JSVNBrowser.JSVNFileInfo;

import editor.events.DOOCSOpenIncludeComponentEvent;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;


public class DependenciesFrame extends JFrame {
	
	/**
	 * Set by every constructor call and read by the static getFileOccurencesInSVN, so that method
	 * depends on a frame having been created first.
	 */
	private static String fSeparator=null;
	
	JTextArea ta1=new JTextArea();
	JTextArea ta2=new JTextArea();
	JTextArea ta3=new JTextArea();
	
	protected ArrayList<DOOCSOpenIncludeComponentEvent> openIncludeComponentListener;

	public DependenciesFrame(String fname, Component parent){
		super();
		this.setPreferredSize(new Dimension(600,400));
		this.setLocationRelativeTo(parent);
		this.setTitle(fname+" dependencies");
		this.openIncludeComponentListener = new ArrayList<DOOCSOpenIncludeComponentEvent>();
		// The parent must be a jddd window or this cast fails. It becomes the first listener asked
		// to open a clicked file.
		this.addDOOCSOpenIncludeComponentListener((jddd) parent);
		
		String osName =System.getProperty("os.name");
		 
		// On Windows, names in this frame are split at forward slashes, not at the platform
		// backslash.
		if(osName.startsWith("Windows"))
			fSeparator="/";
		else
			fSeparator=File.separator;
		 
		ta1.addMouseListener(new MouseListener(){
			@Override
			public void mouseClicked(MouseEvent e) {
				openFileInNewTab(ta1, e);
			}
			@Override
			public void mousePressed(MouseEvent me) {}
			@Override
			public void mouseReleased(MouseEvent me) {}
			@Override
			public void mouseEntered(MouseEvent me) {}
			@Override
			public void mouseExited(MouseEvent me) {}
		});
		
		ta2.addMouseListener(new MouseListener(){
			@Override
			public void mouseClicked(MouseEvent e) {
				openFileInNewTab(ta2, e);
			}
			@Override
			public void mousePressed(MouseEvent me) {}
			@Override
			public void mouseReleased(MouseEvent me) {}
			@Override
			public void mouseEntered(MouseEvent me) {}
			@Override
			public void mouseExited(MouseEvent me) {}
		});
		
		ta3.addMouseListener(new MouseListener(){
			@Override
			public void mouseClicked(MouseEvent e) {
				openFileInNewTab(ta3, e);
			}
			@Override
			public void mousePressed(MouseEvent me) {}
			@Override
			public void mouseReleased(MouseEvent me) {}
			@Override
			public void mouseEntered(MouseEvent me) {}
			@Override
			public void mouseExited(MouseEvent me) {}
		});
		
		ta1.setEditable(false);
		ta2.setEditable(false);
		ta3.setEditable(false);
		
		JScrollPane sp1 = new JScrollPane(ta1);
		JScrollPane sp2 = new JScrollPane(ta2);
		JScrollPane sp3 = new JScrollPane(ta3);
		
		String textToAdd="";
		URL url;
		try {
			// Spaces become %20 before the name is used in query URLs. All later queries and
			// headings use this replaced name.
			if(fname.contains(" ")){
		    	fname = fname.replaceAll(" ", "%20");
		    }
			// Each query below reads the response line by line and keeps only the trimmed text
			// after "path:", one entry per line. For example, a line "x path: /a/b.xml" adds
			// "/a/b.xml".
			url = new URL(jddd.searchFilesJsp+"?file=.xml&include="+fname);

			InputStream is = url.openStream();
			BufferedReader br = new BufferedReader(new InputStreamReader(is, "UTF-8"));
			textToAdd+="Filename \""+fname+"\" is included in:\n"
					+"***********************************************"+"\n";
			String line;
			while ((line = br.readLine()) != null) {
				if(line.contains("path:")){
					String entry = line.substring(line.indexOf("path:")+5);
					if(!entry.equals(""))
						textToAdd+=entry.trim()+"\n";
				}
			}
			
			// Keeps the part after the last separator, so "dir/sub/panel.xml" yields "panel.xml".
			// When there is no separator, lastIndexOf returns -1 and the whole name is kept.
			String fln = fname.substring(fname.lastIndexOf(fSeparator)+1);
			url = new URL(jddd.searchFilesJsp+"?include="+fln);
			is = url.openStream();
			textToAdd+="\nFilename \""+fln+"\" is included in:\n"
					+"***********************************************"+"\n";
			br = new BufferedReader(new InputStreamReader(is, "UTF-8"));
			while ((line = br.readLine()) != null) {
				if(line.contains("path:")){
					String entry = line.substring(line.indexOf("path:")+5);
					if(!entry.equals(""))
						textToAdd+=entry.trim()+"\n";
				}
			}

			fln = fname.substring(fname.lastIndexOf(fSeparator)+1);
			url = new URL(jddd.searchFilesJsp+"?file=&button="+fln);
			is = url.openStream();
			textToAdd+="\nFilename \""+fln+"\" is used in:\n"
					+"***********************************************"+"\n";
			br = new BufferedReader(new InputStreamReader(is, "UTF-8"));
			while ((line = br.readLine()) != null) {
				if(line.contains("path:")){
					String entry = line.substring(line.indexOf("path:")+5);
					if(!entry.equals(""))
						textToAdd+=entry.trim()+"\n";
				}
			}

			fln = fname.substring(fname.lastIndexOf(fSeparator)+1);
			// Repeats the button query with the extension removed, so "panel.xml" is searched
			// again as "panel". A name without a dot is searched twice unchanged.
			if(fln.contains(".")){
				fln = fln.substring(0,fln.lastIndexOf('.'));
			}
			url = new URL(jddd.searchFilesJsp+"?file=&button="+fln);
			is = url.openStream();
			textToAdd+="\nFilename \""+fln+"\" is used in:\n"
					+"***********************************************"+"\n";
			br = new BufferedReader(new InputStreamReader(is, "UTF-8"));
			while ((line = br.readLine()) != null) {
				if(line.contains("path:")){
					String entry = line.substring(line.indexOf("path:")+5);
					if(!entry.equals(""))
						textToAdd+=entry.trim()+"\n";
				}
			}
			
		} catch (MalformedURLException mue) {
			System.out.println("exception in url: " + mue.toString());
		} catch (IOException e1) {}
		
		// Either exception stops the queries at the point of failure, and the text gathered up to
		// then is still shown.
		ta1.setText(textToAdd);
		
		textToAdd="Included Components:\n******************************************\n";
		try {
			url = new URL(jddd.searchFilesJsp+"?srch_path="+fname+"&include=");

			InputStream is = url.openStream();
			BufferedReader br = new BufferedReader(new InputStreamReader(is, "UTF-8"));
			String line;
			while ((line = br.readLine()) != null) {
				if(line.contains("includes:")){
					// Any text after a <br> tag on the same line is dropped.
					String entry = line.substring(line.indexOf("includes:")+9).trim();
					if(entry.contains("<br>")){
						entry = entry.substring(0,entry.indexOf("<br>"));
					}
					if(!entry.equals(""))
						textToAdd+=entry.trim()+"\n";
				}
			}
			
			textToAdd+="\nFiles opened on a Button:\n******************************************\n";
			url = new URL(jddd.searchFilesJsp+"?srch_path="+fname+"&button=*");
			is = url.openStream();
			br = new BufferedReader(new InputStreamReader(is, "UTF-8"));
			while ((line = br.readLine()) != null) {
				if(line.contains("buttons:")){
					String entry = line.substring(line.indexOf("buttons:")+8);
					if(entry.contains("<br>")){
						entry = entry.substring(0,entry.indexOf("<br>"));
					}
					if(!entry.equals(""))
						textToAdd+=entry.trim()+"\n";
				}
			}
			
		} catch (MalformedURLException mue) {
			System.out.println("exception in url: " + mue.toString());
		} catch (IOException e1) {}
		
		// Semicolon-separated entries are split onto separate lines. For example, "a.xml; ; b.xml"
		// first collapses to "a.xml; b.xml" and then becomes two lines.
		textToAdd=textToAdd.replaceAll("; ;", ";");
		textToAdd=textToAdd.replaceAll("; ", "\n");
		textToAdd=textToAdd.replaceAll(";", "\n");
		ta2.setText(textToAdd);
		
		textToAdd=getFileOccurencesInSVN(fname);
		ta3.setText(textToAdd);
		
		// Tabs are added in the reverse order of the text areas, so the repository occurrences
		// appear first.
		JTabbedPane jtp = new JTabbedPane(JTabbedPane.TOP, JTabbedPane.SCROLL_TAB_LAYOUT);
		jtp.addTab("  File occurences in SVN  ", sp3);
		jtp.addTab("  Included components  ", sp2);
		jtp.addTab("  File used in  ", sp1);
		
		getContentPane().add(jtp, BorderLayout.CENTER);
		pack();
		setVisible(true);
	}
	
	
	/**
	 * Returns null only for a null name. Otherwise it matches the reduced name exactly and returns
	 * the collected paths, which are empty when nothing matches or the query fails.
	 */
	public static String getFileOccurencesInSVN(String fname){
		if(fname==null)
			return null;
		
		String textToAdd="";
		URL url;
		try {
			if(fname.contains(fSeparator)){
				fname = fname.substring(fname.lastIndexOf(fSeparator)+1);
			}
			// A name without an extension is treated as an XML display file, so "panel" is looked
			// up as "panel.xml".
			if(!fname.contains(".")){
				fname +=".xml";
			}
			if(fname.contains(" ")){
		    	fname = fname.replaceAll(" ", "%20");
		    }
			url = new URL(jddd.searchFilesJsp+"?fexact="+fname);
			InputStream is = url.openStream();
			BufferedReader br = new BufferedReader(new InputStreamReader(is, "UTF-8"));
			String line;
			while ((line = br.readLine()) != null) {
				if(line.contains("path:")){
					String entry = line.substring(line.indexOf("path:")+5);
					if(!entry.equals(""))
						textToAdd+=entry.trim()+"\n";
				}
			}
			
		} catch (MalformedURLException mue) {
			System.out.println("exception in url: " + mue.toString());
		} catch (IOException e1) {}
		return textToAdd;
	}
	
	
	private void openFileInNewTab(JTextArea ta, MouseEvent e){
		// Maps the click to its document line. The trimmed text of that whole line is taken as the
		// file entry.
		int clickpos = ta.viewToModel2D(e.getPoint());
		int currentLine = ta.getDocument().getDefaultRootElement().getElementIndex(clickpos);
		int startPos = ta.getDocument().getDefaultRootElement().getElement(currentLine).getStartOffset();
		int endPos = ta.getDocument().getDefaultRootElement().getElement(currentLine).getEndOffset();
		String text = ta.getText();
		// The final document line ends one past the text length, so a click there does nothing.
		// Because every entry ends in a newline, that final line is always the empty one.
		if(endPos > text.length())
			return;
		text = text.substring(startPos, endPos).trim();

		JSVNFileInfo fInfo = null;
		// An entry without a separator is a bare name and is searched for relative to the
		// directory part of the window title. An entry with a separator is resolved as a full
		// path.
		if(!text.contains(fSeparator)){
			// The component at the frame's location is passed as search context only when it is a
			// DOOCSComponent; otherwise null is passed.
			Component tt=getComponentAt(this.getLocation());
			if(tt instanceof DOOCSComponent){
				fInfo=DOOCSParameter.lucSearchFile(
						this.getTitle().substring(0,this.getTitle().lastIndexOf(fSeparator)+1),
						text, 
						(DOOCSComponent)tt);
			}else{
				fInfo=DOOCSParameter.lucSearchFile(
						this.getTitle().substring(0,this.getTitle().lastIndexOf(fSeparator)+1),
						text, 
						null);
			}
		}else{
			fInfo=DOOCSParameter.getDoocsFilePath(text,null);
		}
		// An entry that resolves to nothing is ignored. Otherwise each listener is asked, in
		// registration order, to open it.
		if(fInfo!=null){
			for(int i=0; i<openIncludeComponentListener.size(); i++)
				openIncludeComponentListener.get(i).DOOCSOpenIncludeComponent(fInfo);
		}
	}
	
	public void addDOOCSOpenIncludeComponentListener(DOOCSOpenIncludeComponentEvent due){
		openIncludeComponentListener.add(due);
	}
	
}
