/*
 * Base for log appenders. Every message handed in, alone or as a list, is checked by one
 * HauptLogFilter that the appender keeps for its lifetime, and only messages that pass reach the
 * subclass's doWrite. The filter accessors and the XML description delegate to that same filter,
 * so a change to the bypass flag or to the filter settings affects which later messages get
 * written.
 */
package de.pellerio.mst.libs.framework.mstapp.logging.appender;

import de.pellerio.mst.libs.framework.mstapp.logging.LogMsg;
import de.pellerio.mst.libs.framework.mstapp.logging.filter.HauptLogFilter;
import de.pellerio.mst.libs.framework.mstapp.logging.filter.StdLogFilter;
import de.pellerio.mst.libs.framework.mstapp.preferences.IPrefManager;
import de.pellerio.mst.libs.framework.mstapp.preferences.IPreferences;
import de.pellerio.mst.libs.framework.mstapp.util.xml.AXmlBeschreibung;

import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public abstract class ALogAppender
    extends AXmlBeschreibung
    implements ILogAppender, IWriter<LogMsg>
{

////////////////////////////////////////////////////////////////////////////////////
//Var

    //commonly used/changed

    //rare used/changed

    //outstanding references

    //inside references

    private final HauptLogFilter hauptLogFilter;


////////////////////////////////////////////////////////////////////////////////////
//Konstanten

////////////////////////////////////////////////////////////////////////////////////
//Methoden

    //Cons & Ini

    //Template-Constructor

    public ALogAppender(final HauptLogFilter hauptLogFilter)
    {
        super();

        // There is no null check here: with a null filter, construction succeeds, but doLog and
        // the bypass accessors throw NullPointerException.
        this.hauptLogFilter = hauptLogFilter;
    }


    public ALogAppender()
    {
       // Each appender built this way gets its own new filter, not a shared one.
       this(new HauptLogFilter());
    }

    //Ende Cons & Ini


    //public

    @Override
    abstract public void doWrite(final LogMsg msg);

    @Override
    public final void doLog(final List<LogMsg> msgList)
    {
        // Each element goes through the single-message doLog, so list and single calls are
        // filtered the same way; an empty list writes nothing.
        for (LogMsg msg : msgList)
        {
            this.doLog(msg);
        }
    }


    @Override
    public final void doLog(final LogMsg msg)
    {
        // The filter decides first; a rejected message is dropped without notice and doWrite never
        // sees it.
        if (this.getHauptLogFilter().pass(msg))
        {
           this.doWrite(msg);
        }
    }
    //public child


    //public getter/setter

    @Override
    public final StdLogFilter getFilter()
    {
        // Returns the HauptLogFilter field itself, typed as StdLogFilter, so callers work on the
        // live filter.
        return this.getHauptLogFilter();
    }

    @Override
    public final StdLogFilter getBypassFilter()
    {
        return this.getHauptLogFilter().getBypassFilter();
    }

    @Override
    public boolean isBypassFilterEnabled()
    {
        return this.getHauptLogFilter().isBypassFilterEnabled();
    }

    @Override
    public void setBypassFilterEnabled(final boolean val)
    {
        this.getHauptLogFilter().setBypassFilterEnabled(val);
    }

    //Ende public


    //protected
    //Template-Methoden (protected)

    //Overrided (protected)

    @Override
    public void registerPreference(final IPrefManager prefMgr, final IPreferences parent, final String appenderName)
    {
        // The new PrefLogging is bound to this appender, the given name and the parent
        // preferences.
        prefMgr.register(new PrefLogging(appenderName, this, prefMgr, parent));
    }

    //XML static

    //Ende protected

    //Standards
    @Override
    public String toString()
    {
        return this.getName();
    }

    //Dangerous static

    //private

    protected Element getBeschreibungAsElement(Document doc, final String elementName)
    {
        // A null document is replaced by one from createDocument; if that is also null, null is
        // returned instead of an element.
        if (doc == null)
        {
            doc = this.createDocument();
        }

        final Element appenderEle;

        if (doc == null)
        {
           appenderEle = null;
        }
        else
        {
           appenderEle = doc.createElement(elementName);
           // The filter's own description is nested as the only child this element gets here.
           appenderEle.appendChild(this.getHauptLogFilter().getBeschreibungAsElement(doc));
        }

        return appenderEle;
    }


    private HauptLogFilter getHauptLogFilter()
    {
        return hauptLogFilter;
    }
    //Ende private

    //Ende Dangerous

    //Intern
    //Ende Intern

//******************************************************************************************************
//lokale Klassen

    //private

    //public/global

    //Factory

//******************************************************************************************************

////////////////////////////////////////////////////////////////////////////////////
}
