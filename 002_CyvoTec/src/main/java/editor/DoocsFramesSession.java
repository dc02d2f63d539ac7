/*
 * Keeps one process-wide list of open panes, where each OpenFrames entry ties a pane to its XML
 * file path, base address, parameter string, screen position and bounds. The add overloads either
 * fill a placeholder entry that has no pane yet or append a new entry, and lookups scan the list
 * in order, returning the first hit as an index, a pane or -1/null. Addresses are matched through
 * isSameAddress, which compares their EqAdr parts case-insensitively. Only getInstance is
 * synchronized; the public list itself is read and changed without locking.
 */
package editor;

import JalveZo.DOOCSLayeredPane;
import JalveZo.DOOCSParameter;

import java.awt.Point;
import java.awt.Rectangle;
import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.ArrayList;

import ttf.doocs.clnt.EqAdr;

public class DoocsFramesSession {  // Singleton class
	/**
	 * One session entry; setFrame fills it from a live pane, while the string-only add overloads
	 * fill the fields directly and may leave lpane null as a placeholder.
	 */
	public static class OpenFrames {

		public void openFrames() {
		}

		public String frame_file = "";
		public String base_adr = "///";
		public String paramString = "";
		public Point startPoint = null;
		public Rectangle bounds = null;
		public DOOCSLayeredPane lpane = null;

		/**
		 * Position and bounds are read only while the pane is showing, because AWT's
		 * getLocationOnScreen throws on a component that is not on screen; otherwise the earlier
		 * values (null for a new entry) stay. A null address becomes "" and any old parameter
		 * string is reset to "".
		 */
		public void setFrame(DOOCSLayeredPane p, String adr) {								// save file names and addresses from opened frames

			lpane = p;

			if (p.isShowing())
				startPoint = p.getLocationOnScreen();
			if (p.isShowing())
				bounds = p.getBounds();


			frame_file = p.getDoocsXmlFilePath();
			base_adr = adr;

			if (base_adr == null)
				base_adr = "";
			paramString = "";
		}
	}

	/**
	 * Indices returned by the lookup methods are positions in this list, so they shift down by one
	 * for later entries after removeFrame.
	 */
	public ArrayList<OpenFrames> saveSessionFrames = new ArrayList<OpenFrames>();

	private DoocsFramesSession() {
	}

	private static DoocsFramesSession instance;

	/**
	 * Creates the instance lazily on first call; the class lock keeps two threads from creating
	 * two instances.
	 */
	public static synchronized DoocsFramesSession getInstance() { // implementation of singleton class
		if (instance == null) {
			instance = new DoocsFramesSession();
		}
		return instance;
	}

	/**
	 * The file must equal the title exactly, unlike the suffix match used elsewhere. Returns the
	 * index of the first entry updated, or -1 when params is null or empty or nothing matches.
	 */
	public int setPaneParamString(String title, String adr, String params) {
		if (params == null || params.equals(""))
			return -1;
		if (adr == null)
			adr = "";

		for (int i = 0; i < saveSessionFrames.size(); ++i) {
			OpenFrames fr = saveSessionFrames.get(i);
			if (fr.frame_file != null && fr.frame_file.equals(title)) {
				if (fr.base_adr != null && isSameAddress(fr.base_adr, adr)) {
					fr.paramString = params;
					return i;
				}
			}
		}
		return -1;
	}

	/**
	 * Matches by file-name suffix, and a null address on either side matches any address. Every
	 * matching entry that has a pane is raised, not only the first.
	 */
	public void bringToFront(String filename, String baseAddress) {
		if (filename == null)
			filename = "";

		for (int i = 0; i < saveSessionFrames.size(); ++i) {
			OpenFrames fr = saveSessionFrames.get(i);
			if (fr.frame_file != null && fr.frame_file.endsWith(filename)) {
				if (fr.lpane != null && (fr.base_adr == null || baseAddress == null || isSameAddress(fr.base_adr, baseAddress))) {
					{
						DOOCSParameter.getParentFrame(fr.lpane).toFront();
					}
				}
			}
		}
	}

	/**
	 * Rewrites the address of every matching entry that has a pane, so several windows of the same
	 * file and address all move together.
	 */
	public void changeBaseAddress(String filename, String oldAddress, String newAddress) {
		if (filename == null)
			filename = "";

		for (int i = 0; i < saveSessionFrames.size(); ++i) {
			OpenFrames fr = saveSessionFrames.get(i);
			if (fr.frame_file != null && fr.frame_file.endsWith(filename)) {
				if (fr.lpane != null && ((fr.base_adr == null && oldAddress == null) || isSameAddress(fr.base_adr, oldAddress))) {
					fr.base_adr = newAddress;
				}
			}
		}
	}

	/**
	 * Facility, device and location must match ignoring case. The property also matches when one
	 * side is "*" and the other is empty, so property "*" against "" counts as the same, and "X"
	 * against "x" does too.
	 */
	private boolean isSameAddress(String adr1, String adr2) {

		EqAdr ea1 = new EqAdr(adr1);
		EqAdr ea2 = new EqAdr(adr2);

		boolean isSameProperty = false;

		if (ea1.property().equalsIgnoreCase(ea2.property()))         // property
			isSameProperty = true;

		if (ea1.property().equalsIgnoreCase("*") && ea2.property().length() == 0)
			isSameProperty = true;
		if (ea2.property().equalsIgnoreCase("*") && ea1.property().length() == 0)
			isSameProperty = true;

		if (ea1.facility().equalsIgnoreCase(ea2.facility()) &&    // facility
				ea1.device().equalsIgnoreCase(ea2.device()) &&    // device
				ea1.location().equalsIgnoreCase(ea2.location()) &&    // location
				isSameProperty)
			return true;
		return false;
	}

	/**
	 * Returns the first match, which may be a null pane when the entry is a placeholder.
	 */
	public DOOCSLayeredPane getDOOCSLayeredPane(String filename, String adr) {
		if (filename == null)
			filename = "";
		if (adr == null)
			adr = "";

		for (int i = 0; i < saveSessionFrames.size(); ++i) {
			OpenFrames fr = saveSessionFrames.get(i);
			if (fr == null || fr.frame_file == null) continue;

			String ffile = fr.frame_file;

			// Keeps only the part after the last '/' and then after the last '\', so
			// "dir/sub\panel.xml" becomes "panel.xml".
			if (ffile.contains("/"))
				ffile = ffile.substring(ffile.lastIndexOf("/") + 1);

			if (ffile.contains("\\"))
				ffile = ffile.substring(ffile.lastIndexOf("\\") + 1);

			if ((ffile.equalsIgnoreCase(filename) || fr.frame_file.equalsIgnoreCase(filename)) && fr.base_adr != null && isSameAddress(fr.base_adr, adr)) {
				return fr.lpane;
			} else if (ffile.equalsIgnoreCase(filename) && (adr.length() == 0 || adr.equalsIgnoreCase("///"))) {
				return fr.lpane;
			}
		}
		return null;
	}

	/**
	 * Collects every pane showing the file, and every pane whose file includes it according to the
	 * search page. For each entry that does not match directly, one blocking network read is made.
	 */
	public ArrayList<DOOCSLayeredPane> getDOOCSLayeredPanes(String filename, String adr) {

		ArrayList<DOOCSLayeredPane> array = new ArrayList<DOOCSLayeredPane>();

		if (filename == null)
			filename = "";

		if (adr == null)
			adr = "";

		for (int i = 0; i < saveSessionFrames.size(); ++i) {
			OpenFrames fr = saveSessionFrames.get(i);
			if (fr == null || fr.frame_file == null) continue;

			String compare = fr.frame_file;

			// For a path whose part after "/jddd/" is "a/b.xml", this yields "/svn/a/b.xml", the
			// form the filename argument is compared against.
			if (compare.startsWith("https://") && compare.contains("/jddd/")) {
				compare = "/svn/" + compare.substring(compare.indexOf("/jddd/") + 6);
			}

			if (compare.equals(filename) && fr.base_adr != null && isSameAddress(fr.base_adr, adr)) {
				array.add(fr.lpane);
			} else if (compare.equals(filename) && adr.length() == 0) {
				array.add(fr.lpane);
			} else {
				//try to get the included file names from the file search page
				try {
					URL url = new URL(jddd.searchFilesJsp + "?srch_path=" + compare + "&include=");
					InputStream is = url.openStream();
					BufferedReader br = new BufferedReader(new InputStreamReader(is, "UTF-8"));
					String line;

					try {
					while ((line = br.readLine()) != null) {
						if (line.contains("includes:")) {
							// The offset 9 skips "includes:" and the trim drops the following
							// whitespace, so a line "includes: a.xml<br>" yields "a.xml" after the
							// trim and the cut at "<br>".
							String entry = line.substring(line.indexOf("includes:") + 9).trim();

							if (entry.contains("<br>"))
								entry = entry.substring(0, entry.indexOf("<br>")).trim();

							if (entry.contains(";"))
								entry = entry.replace(";", "");

							// The filename is cut at the platform separator, so only its last
							// segment is compared with the listed include.
							if (entry.equals(filename.substring(filename.lastIndexOf(File.separator) + 1)))
								array.add(fr.lpane);
						}
					}
					} finally {
						// Closing in finally releases the stream even when reading throws; an
						// IOException only prints and skips this entry.
						br.close();
					}
				} catch (IOException ex) {
					System.out.println(ex);
				}
			}
		}
		return array;
	}

	/**
	 * Needs a suffix file match, a matching address and an exactly equal parameter string; the add
	 * overloads use it to avoid duplicates.
	 */
	public int getDOOCSLayeredPaneIndex(String filename, String adr, String params) {
		if (filename == null)
			filename = "";
		if (adr == null)
			adr = "";

		for (int i = 0; i < saveSessionFrames.size(); ++i) {
			OpenFrames fr = saveSessionFrames.get(i);
			if (fr.frame_file != null && fr.frame_file.endsWith(filename)) {
				if (fr.base_adr != null && isSameAddress(fr.base_adr, adr)) {
					if (fr.paramString != null && fr.paramString.equals(params)) {
						return i;
					}
				}
			}
		}
		return -1;
	}

	/**
	 * Returns the first entry with matching file and address whose parameters differ from params,
	 * ignoring case, or are empty. With params "x" and entries holding "X" and then "", the first
	 * is skipped and the second's index is returned.
	 */
	public int getDOOCSLayeredPaneIndexWOParams(String filename, String adr, String params) {
		if (filename == null)
			filename = "";
		if (adr == null)
			adr = "";

		for (int i = 0; i < saveSessionFrames.size(); ++i) {
			OpenFrames fr = saveSessionFrames.get(i);
			if (fr.frame_file != null && fr.frame_file.endsWith(filename)) {
				if (fr.base_adr != null && isSameAddress(fr.base_adr, adr)) {
					if (fr.paramString.equalsIgnoreCase(params) && !fr.paramString.isEmpty()) {
						continue;
					}
					return i;
				}
			}
		}
		return -1;
	}

	/**
	 * Compares panes with equals; returns -1 for a null or unknown pane.
	 */
	public int getDOOCSLayeredPaneIndex(DOOCSLayeredPane panel) {
		for (int i = 0; i < saveSessionFrames.size(); ++i) {
			if (saveSessionFrames.get(i).lpane != null) {
				if (saveSessionFrames.get(i).lpane.equals(panel)) {
					return i;
				}
			}
		}
		return -1;
	}

	/**
	 * Out-of-range indices give null instead of an exception.
	 */
	public OpenFrames getDOOCSLayeredPane(int i) {
		if (i < 0 || i >= saveSessionFrames.size())
			return null;
		return saveSessionFrames.get(i);
	}

	/**
	 * Returns null, not an empty array, when the session is empty; slots of placeholder entries
	 * are null.
	 */
	public DOOCSLayeredPane[] getLayeredPanes() {
		DOOCSLayeredPane[] p = null;

		int len = saveSessionFrames.size();

		if (len != 0) {
			p = new DOOCSLayeredPane[len];
			for (int i = 0; i < len; ++i) {
				OpenFrames of = saveSessionFrames.get(i);
				p[i] = of.lpane;
			}
		}
		return p;
	}

	/**
	 * A pane without an XML path is kept only if its address starts with "Hist:", "DAQ Hist:",
	 * "DAQ:" or "TD:", and that address then serves as its file name. The first matching
	 * placeholder takes the pane, matching entries that already hold a pane are skipped, and
	 * otherwise a new entry is appended.
	 */
	public void addDOOCSLayeredPane(DOOCSLayeredPane panel, String adr) {
		if (panel == null)
			return;

		String panel_file = panel.getDoocsXmlFilePath(); // file name in application
		if (panel_file == null) {
			// for Hist: and DAQ Hist: and DAQ: and TD: adresses during runtime, when the xml-file == newly created
			panel_file = panel.getDoocsAddress();
			if (panel_file == null || panel_file.equals(""))
				return;
			if (!panel_file.startsWith("Hist:") && !panel_file.startsWith("DAQ Hist:") && !panel_file.startsWith("DAQ:") && !panel_file.startsWith("TD:"))
				return;
		}

		// A null caller address falls back to the pane's full address and then to "".
		if (adr == null) adr = panel.getFullDoocsAddress();
		if (adr == null) adr = "";

		for (int i = 0; i < saveSessionFrames.size(); ++i) {
			OpenFrames fr = saveSessionFrames.get(i);
			if (fr.frame_file != null && fr.frame_file.equalsIgnoreCase(panel_file)) {
				if (fr.base_adr != null && isSameAddress(fr.base_adr, adr)) {
					if (fr.lpane == null) {
						fr.lpane = panel;
						if (panel.isShowing())
							fr.startPoint = panel.getLocationOnScreen();
						// Bounds here come from the parent container, while setFrame stores the
						// pane's own bounds.
						fr.bounds = panel.getParent().getBounds();   // bounds of the open frame

						return;
					} else {
						continue;
					}
				}
			}
		}

		OpenFrames fr = new OpenFrames();
		fr.setFrame(panel, adr);
		saveSessionFrames.add(fr);
	}

	/**
	 * Also accepts the "Logic Hist:" prefix, and takes the address from the pane, ignoring any
	 * caller value. With override set, the parameters replace those of a filled placeholder or of
	 * the entry already holding this same pane.
	 */
	public void addDOOCSLayeredPane(DOOCSLayeredPane panel, String params, boolean override) {
		if (panel == null)
			return;

		String panel_file = panel.getDoocsXmlFilePath(); // file name in application

		if (panel_file == null) {
			// for Hist: and DAQ Hist: and DAQ: and TD: and Logic Hist: addresses during runtime, when the xml-file == newly created
			panel_file = panel.getDoocsAddress();
			if (panel_file == null || panel_file.equals(""))
				return;
			if (!panel_file.startsWith("Hist:") && !panel_file.startsWith("DAQ Hist:") && !panel_file.startsWith("DAQ:") && !panel_file.startsWith("TD:") && !panel_file.startsWith("Logic Hist:"))
				return;
		}

		String adr = panel.getFullDoocsAddress();

		if (adr == null) adr = panel.getDoocsAddress();
		if (adr == null) adr = "";
		if (params == null) params = "";

		for (int i = 0; i < saveSessionFrames.size(); ++i) {
			OpenFrames fr = saveSessionFrames.get(i);
			if (fr.frame_file != null && fr.frame_file.equalsIgnoreCase(panel_file)) {
				if (fr.base_adr != null && isSameAddress(fr.base_adr, adr)) {
					if (fr.lpane == null) {
						fr.lpane = panel;
						if (panel.isShowing())
							fr.startPoint = panel.getLocationOnScreen();
						fr.bounds = panel.getParent().getBounds();
						if (override)
							fr.paramString = params;

						return;
					} else if (override && fr.lpane.equals(panel)) {
						if (panel.isShowing())
							fr.startPoint = panel.getLocationOnScreen();
						fr.bounds = panel.getParent().getBounds();
						fr.paramString = params;
						return;
					} else if (i == saveSessionFrames.size() - 1) {
						return;
					}
				}
			}
		}

		OpenFrames fr = new OpenFrames();
		fr.setFrame(panel, adr);
		saveSessionFrames.add(fr);
	}

	/**
	 * Skips adding when an entry with the same file suffix, address and parameters exists. The new
	 * entry has no position or bounds.
	 */
	public void addDOOCSLayeredPane(DOOCSLayeredPane lp, String filename, String adr, String params) {
		if (filename == null || filename.equals(""))
			return;

		if (adr == null)
			adr = "";
		if (params == null)
			params = "";

		int i = getDOOCSLayeredPaneIndex(filename, adr, params);
		if (i != -1) {
			// instance already exists
			return;
		}

		OpenFrames fr = new OpenFrames();
		fr.frame_file = filename;
		fr.base_adr = adr;
		fr.paramString = params;
		fr.lpane = lp;

		saveSessionFrames.add(fr);
	}

	/**
	 * Adds a placeholder without a pane; a later add call with a matching pane fills it.
	 */
	public void addDOOCSLayeredPane(String filename, String adr, String params) {
		if (filename == null || filename.equals(""))
			return;

		if (adr == null)
			adr = "";
		if (params == null)
			params = "";

		int i = getDOOCSLayeredPaneIndex(filename, adr, params);
		if (i != -1) {
			// instance already exists
			return;
		}

		OpenFrames fr = new OpenFrames();
		fr.frame_file = filename;
		fr.base_adr = adr;
		fr.paramString = params;
		fr.lpane = null;

		saveSessionFrames.add(fr);
	}

	// remove frame
	public void removeDOOCSLayeredPane(String filename, String adr, String params) {
		if (adr == null)
			adr = "";

		removeFrame(filename, adr, params);
	}

	/**
	 * Removes only the first exact match; returning right after the removal keeps the loop index
	 * from running past the changed list.
	 */
	public void removeFrame(String filename, String adr, String params) {
		for (int i = 0; i < saveSessionFrames.size(); ++i) {
			OpenFrames fr = saveSessionFrames.get(i);
			if (fr.frame_file != null && fr.frame_file.equals(filename)) {
				if (fr.base_adr != null && isSameAddress(fr.base_adr, adr)) {
					if (fr.paramString != null && fr.paramString.equals(params)) {
						saveSessionFrames.remove(fr);
						return;
					}
				}
			}
		}
	}

	// clear all frames
	public void clear() {
		saveSessionFrames.clear();
	}

	/**
	 * Numbers entries from zero, matching the indices the lookup methods return.
	 */
	public String getAllFrameNames() {

		StringBuilder list = new StringBuilder("List of panels in session:\n");

		for (int i = 0; i < saveSessionFrames.size(); ++i) {
			OpenFrames e = saveSessionFrames.get(i);

			list.append(i).append(":  ");

			if (e.frame_file != null)
				list.append(e.frame_file);

			// Addresses of three characters or fewer, such as the "///" default, are left out of
			// the listing.
			if (e.base_adr != null && e.base_adr.length() > 3) {
				list.append("  adr=").append(e.base_adr);
			}

			int noc, nocps;
			if (e.lpane != null) {
				noc = DOOCSParameter.getDoocsComponentCount(e.lpane, 0);
				list.append("   components: ").append(noc);

				// The pane's call rate is rounded to the nearest whole number for display.
				nocps = Math.round(DOOCSParameter.getNumberOfCallsPerSecond(e.lpane, 0.0F));
				list.append("   calls per second: ").append(nocps);
			}

			list.append("\n");
		}
		return list.toString();
	}

	/**
	 * Prints the same listing to standard output, but numbered from one.
	 */
	public void printAllFrameNames() {

		System.out.println("\nList of panels in session: ");

		for (int i = 0; i < saveSessionFrames.size(); ++i) {
			OpenFrames e = saveSessionFrames.get(i);

			System.out.print((i + 1) + ":  ");

			if (e.frame_file != null)
				System.out.print(e.frame_file);

			if (e.base_adr != null && e.base_adr.length() > 3) {
				System.out.print("  adr=" + e.base_adr);
			}

			int noc, nocps;
			if (e.lpane != null) {
				noc = DOOCSParameter.getDoocsComponentCount(e.lpane, 0);
				System.out.print("   components: " + noc);

				nocps = Math.round(DOOCSParameter.getNumberOfCallsPerSecond(e.lpane, 0.0F));
				System.out.print("   calls per second: " + nocps);
			}

			System.out.println("");
		}

		System.out.println("");
	}
}
