/*
 * Parses Clog-formatted text back into LogMsg objects, taking its column layout from a
 * ClogTextFormatter.
 */
package de.pellerio.mst.libs.framework.mstapp.logging.appender.tinelogsrv;

import de.pellerio.mst.libs.framework.mstapp.logging.EinfacherLogDeformatter;
import de.pellerio.mst.libs.framework.mstapp.logging.LogMsg;

/**
 * Transformiert eingehende, in Clog-gesichertes String-Formate in {@link LogMsg}s.
 */
public class ClogTextDeformatter extends EinfacherLogDeformatter
{
	public ClogTextDeformatter()
	{
		super(new ClogTextFormatter());
		// Header without the multi-message separator, so the parsed column order matches what
		// format writes.
		deformatSpaltenTitel(getFormatter().getHeader(false));
	}
	
	@Override
	protected String deformat_Meldung(String value)
	{
		return super.deformat_Meldung(value);
	}
	
	@Override
	public LogMsg deformatMessageEntry(String logMsgTextPart)
	{
		return super.deformatMessageEntry(logMsgTextPart);
	}
}
