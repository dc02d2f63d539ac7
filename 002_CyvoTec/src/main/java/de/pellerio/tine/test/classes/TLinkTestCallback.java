/*
 * Logs a link's outcome. For a grouped link it logs the id, status and data of every group member;
 * otherwise it logs only the link itself and closes it when its status maps to error code 170. A
 * null output object is logged as "no data".
 */
package de.pellerio.tine.test.classes;

import de.pellerio.tine.client.TLink;
import de.pellerio.tine.client.TLinkCallback;
import de.pellerio.tine.dataUtils.TDataType;
import de.pellerio.tine.definitions.TErrorList;
import de.pellerio.tine.server.logger.DbgLog;

public class TLinkTestCallback implements TLinkCallback
	{

		@Override
		public void callback(TLink link)
			{
				TDataType dout=null;
				if(link.isGrouped())
				{
				// getMembers supplies the whole group, so one callback logs every member of the
				// group.
				TLink[] grplst=link.getGroup().getMembers();
				DbgLog.log("TLinkTestCallback","link is grouped ("+grplst.length+" members)");
				for(int i=0;i<grplst.length;i++)
					{
						String msg="link ("+grplst[i].linkId+") <"+grplst[i].getLinkStatus()+"> : ";
						if((dout = grplst[i].getOutputDataObject()) != null)
							{
								msg+=dout.toString();							
							}
						else
						{
							msg+="no data";
						}
						DbgLog.log("TLinkTestCallback",msg);
					}
				}
				else
					{
						String msg="link : "+link.linkId+" <"+link.getLinkStatus()+"> ";
						
						if((dout = link.getOutputDataObject()) != null)
							{
								msg+=dout.toString();							
							}
						else
						{
							msg+="no data";
						}
						DbgLog.log("TLinkTestCallback",msg);
						
						// getErrorCode reduces the link status to a numeric code for this
						// comparison.
						if(TErrorList.getErrorCode(link.getLinkStatus())==170)
							{
								// error code 170 received: close the link to stop polling
								link.close();
							}
					}
			}

			
	}
