package de.pellerio.mst.libs.info.appadmin;

import javax.jms.Message;
import javax.jms.MessageListener;

/** 
 * Listener for JMS messages.
 */
interface _IJMSMsgListener extends _IMsgListener<Message>, MessageListener {

}
