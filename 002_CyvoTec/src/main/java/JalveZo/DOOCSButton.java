/*
 * In run mode, a left click on an enabled button runs the branch of runFunction whose name equals
 * doocsFunction, ignoring case. The panel branches take xmlFile after its $ replacement and
 * resolve it to a file path. They start that panel with a base address and with the parameters
 * after their $ replacement. The base address comes from the read indirect address, or else from
 * newAdr merged into the button's own address. The other branches close the frame, browse a help
 * URL, start a shell command, write value or print the panel. The editor sets and reads each
 * setting by name; names not held here go to WidgetSupport.
 */
package JalveZo;

import editor.jddd;

import java.awt.Desktop;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;

import javax.print.PrintService;
import javax.swing.JButton;
import javax.swing.JFrame;

import runtime.jddd_run;

import ttf.doocs.clnt.EqAdr;
import ttf.doocs.clnt.EqData;

/**
 * <code>DOOCSButton</code> runs its function when it is clicked in run mode: opens a panel file in
 * a new window (or in place of its own window), closes its window, shows a help page, runs a
 * shell command, writes its value to its address ("Data to Device") or prints its panel.
 */
public class DOOCSButton extends JButton implements DOOCSWidget {

    /**
     * The choices the editor offers for "function"; runFunction matches these same strings
     * ignoring case, so renaming one here needs the matching branch renamed too.
     */
    private static final String[] FUNCTIONS = {"New Window", "Replace Window", "Override Window", "Close Window",
        "Help", "Shell Command", "Data to Device", "Print Panel"};

    private final WidgetSupport w = new WidgetSupport(this);
    private String doocsFunction = "New Window";
    private String doocsXmlFile = null;
    private String doocsNewAdr = null;
    private String doocsIndirectAdr = null;
    private String doocsParameters = null;
    private String doocsHelpURL = null;
    private String doocsCommand = null;
    private String doocsValue = null;
    private String doocsPrinter = null;

    public DOOCSButton() {
        setText("Button");
        addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                // Clicks in edit mode, with another mouse button or on a disabled button do
                // nothing.
                if (isRunMode() && e.getButton() == MouseEvent.BUTTON1 && isEnabled()) {
                    runFunction();
                }
            }
        });
    }

    @Override
    public WidgetSupport support() {
        return w;
    }

    private void runFunction() {
        // May be null; "Close Window" with no frame matches none of the later branches, so the
        // click then does nothing.
        JFrame frame = DOOCSParameter.getParentFrame(this);
        if (doocsFunction.equalsIgnoreCase("New Window") || doocsFunction.equalsIgnoreCase("Override Window")
                || doocsFunction.equalsIgnoreCase("Replace Window")) {
            // With read true, this is the address named by the value at the indirect address. It
            // is null when there is no indirect address or the read fails, and then the
            // newAdr-based address is used.
            String base = getNewIndirectAdr(true);
            String file = DOOCSParameter.replaceDollar(getFullDoocsAddress(), doocsXmlFile, this);
            // a name without extension is a panel file, looked for as such
            if (!file.contains(".")) file += ".xml";
            jddd_run.startPanel(DOOCSParameter.getDoocsFilePath(file, this).filepath,
                    base != null ? base : getNewFullDoocsAddress(), getParametersReplaced());
            // Only "Replace Window" disposes its own frame after the new panel has started;
            // "Override Window" takes the same path as "New Window" here.
            if (doocsFunction.equalsIgnoreCase("Replace Window") && frame != null) {
                frame.dispose();
            }
        } else if (doocsFunction.equalsIgnoreCase("Close Window") && frame != null) {
            frame.dispose();
        } else if (doocsFunction.equalsIgnoreCase("Help")) {
            try {
                Desktop.getDesktop().browse(new URI(DOOCSParameter.replaceDollar(getFullDoocsAddress(), doocsHelpURL, this)));
            } catch (IOException | URISyntaxException | UnsupportedOperationException ex) {
                ShowException.show(this, "Help", ex);
            }
        } else if (doocsFunction.equalsIgnoreCase("Shell Command")) {
            try {
                new ProcessBuilder("sh", "-c", DOOCSParameter.replaceDollar(getFullDoocsAddress(), doocsCommand, this)).inheritIO().start();
            } catch (IOException ex) {
                ShowException.show(this, "Shell Command", ex);
            }
        } else if (doocsFunction.equalsIgnoreCase("Data to Device")) {
            // Writes value at index 0; a non-null result is an error text, which is shown to the
            // user.
            String error = w.write(doocsValue, 0);
            if (error != null) {
                ShowException.show(this, "Data to Device", error);
            }
        } else if (doocsFunction.equalsIgnoreCase("Print Panel")) {
            printPanel();
        }
    }

    /** Prints the panel around the button, on the printer named by "printer" if there is one. */
    private void printPanel() {
        // May be null, and then the printable reports no page at all.
        DOOCSLayeredPane panel = DOOCSParameter.getLastLayeredPane(this);
        PrinterJob job = PrinterJob.getPrinterJob();
        try {
            // The service whose name equals printer exactly is used, and the last one wins if
            // several match; with no match or no printer the job keeps its default service.
            for (PrintService ps : PrinterJob.lookupPrintServices()) {
                if (ps.getName().equals(doocsPrinter)) {
                    job.setPrintService(ps);
                }
            }
            job.setPrintable((g, pf, page) -> {
                // Only page index 0 exists, so the panel always prints on one page.
                if (page > 0 || panel == null) {
                    return Printable.NO_SUCH_PAGE;
                }
                ((java.awt.Graphics2D) g).translate(pf.getImageableX(), pf.getImageableY());
                panel.printAll(g);
                return Printable.PAGE_EXISTS;
            });
            job.print();
        } catch (PrinterException ex) {
            ShowException.show(this, "Print Panel", ex);
        }
    }

    private String getParametersReplaced() {
        DOOCSLayeredPane lp = DOOCSParameter.getParentLayeredPane(this);
        // The $ replacement runs only when the text has a "$". It uses the enclosing layered
        // pane's address if there is one, else the button's own; other text, null included, comes
        // back unchanged.
        return doocsParameters != null && doocsParameters.contains("$")
                ? DOOCSParameter.replaceDollar(lp != null ? lp.getFullDoocsAddress() : getFullDoocsAddress(), doocsParameters, this)
                : doocsParameters;
    }

    public String getDoocsFunction() {
        return doocsFunction;
    }

    public String getDoocsXmlFile() {
        return doocsXmlFile;
    }

    /**
     * The indirect address ("indirectAdr"): with read, the address that its value names (null when
     * it cannot be read); without, the indirect address itself. null when there is none.
     */
    public String getNewIndirectAdr(boolean read) {
        if (doocsIndirectAdr == null || doocsIndirectAdr.isEmpty()) {
            return null;
        }
        EqAdr ea = new EqAdr(getFullDoocsAddress());
        // The indirect address, after its $ replacement, is merged into an EqAdr built from the
        // button's full address, and show_adr gives the combined text.
        ea.merge(DOOCSParameter.replaceDollar(getFullDoocsAddress(), doocsIndirectAdr, this));
        if (!read) {
            return ea.show_adr();
        }
        EqData d = w.read(ea.show_adr());
        // The trimmed string value when the read's error code is 0, else null.
        return d.error() == 0 ? d.get_string().trim() : null;
    }

    /** The base address of the new window: "newAdr" merged into the button's full address. */
    public String getNewFullDoocsAddress() {
        // Without newAdr the new window gets the button's own full address.
        if (doocsNewAdr == null || doocsNewAdr.isEmpty()) {
            return getFullDoocsAddress();
        }
        EqAdr ea = new EqAdr(getFullDoocsAddress());
        ea.merge(DOOCSParameter.replaceDollar(getFullDoocsAddress(), doocsNewAdr, this));
        return ea.show_adr();
    }

    public String getDoocsParameters() {
        return doocsParameters;
    }

    public String getDoocsHelpURL() {
        return doocsHelpURL;
    }

    public String getDoocsPrinter() {
        return doocsPrinter;
    }

    @Override
    public String[] getDOOCSPropertyAllowedValues(String parameter) {
        // A copy, so callers cannot change the shared list of choices.
        return parameter.equalsIgnoreCase("function") ? FUNCTIONS.clone() : null;
    }

    @Override
    public DOOCSParameter[] getDOOCSParameterList() {
        return WidgetSupport.list(WidgetSupport.p("text", jddd.ParameterTypes.STRING),
                WidgetSupport.p("function", jddd.ParameterTypes.CHOICE),
                WidgetSupport.p("adr", jddd.ParameterTypes.DOOCSADDRESS),
                WidgetSupport.p("xmlFile", jddd.ParameterTypes.STRING),
                WidgetSupport.p("newAdr", jddd.ParameterTypes.DOOCSADDRESS),
                WidgetSupport.p("indirectAdr", jddd.ParameterTypes.DOOCSADDRESS),
                WidgetSupport.p("parameters", jddd.ParameterTypes.STRING),
                WidgetSupport.p("helpURL", jddd.ParameterTypes.STRING),
                WidgetSupport.p("command", jddd.ParameterTypes.STRING),
                WidgetSupport.p("value", jddd.ParameterTypes.STRING),
                WidgetSupport.p("printer", jddd.ParameterTypes.STRING),
                WidgetSupport.p("textFont", jddd.ParameterTypes.FONT));
    }

    @Override
    public void setDOOCSParameter(String parameter, String value) {
        // Names are lower-cased, so "xmlFile" and "XMLFILE" both match; any name not listed, such
        // as "adr" or "textFont", goes to WidgetSupport.
        switch (parameter.toLowerCase()) {
            case "text": setText(value); break;
            case "function": doocsFunction = value; break;
            case "xmlfile": doocsXmlFile = value; break;
            case "newadr": doocsNewAdr = value; break;
            case "indirectadr": doocsIndirectAdr = value; break;
            case "parameters": doocsParameters = value; break;
            case "helpurl": doocsHelpURL = value; break;
            case "command": doocsCommand = value; break;
            case "value": doocsValue = value; break;
            case "printer": doocsPrinter = value; break;
            default: w.set(parameter, value);
        }
    }

    @Override
    public Object getDOOCSParameter(String parameter) {
        // The same mapping as setDOOCSParameter, for reading back.
        switch (parameter.toLowerCase()) {
            case "text": return getText();
            case "function": return doocsFunction;
            case "xmlfile": return doocsXmlFile;
            case "newadr": return doocsNewAdr;
            case "indirectadr": return doocsIndirectAdr;
            case "parameters": return doocsParameters;
            case "helpurl": return doocsHelpURL;
            case "command": return doocsCommand;
            case "value": return doocsValue;
            case "printer": return doocsPrinter;
            default: return w.get(parameter);
        }
    }
}
