/*
 * Turns a JMS message's properties into a _Msg. Each property name is read with getStringProperty
 * and stored as a key/value entry, beside the fixed FROM_JMS_MSG external system entry. All the
 * work happens in the constructor, which keeps both the JMS message and the result. If the
 * property names cannot be listed, construction fails, and createOrNull turns that into a logged
 * warning and null.
 */
package de.pellerio.mst.libs.info.appadmin;

import java.util.Enumeration;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.Set;
import java.util.logging.Level;

import javax.jms.JMSException;
import javax.jms.Message;

class _JMSMessageWrapper {
	private final Message jmsMsg;
	private final _Msg msg;

	private final class _WrapperEntry extends _StringEntry {
		/**
         *
         * @param key != null or ignored
		 * @param value != null or ignored
         */
		_WrapperEntry(String key, String value) {
			super(key, value);
		}
	}

    /**
     * Can not constructed in EDT, since JMS stuff.
     */
    public static _JMSMessageWrapper createOrNull(final Message jmsMsg) {
        try {
            return new _JMSMessageWrapper(jmsMsg);
        } catch (JMSException ex) {
            final String msg = "Can not decode the incoming message " + jmsMsg;
			_Logging.log(Level.WARNING, msg, ex);
            return null;
        }
    }

	/**
	 * @param jmsMsg != null
	 * @throws JMSException 
	 */
	_JMSMessageWrapper(Message jmsMsg) throws JMSException {
		this.jmsMsg = jmsMsg;
		
		// Property names must be collected before any value is read; the constructor uses the same
		// JMS message for both steps.
		final Set<String> propertyNameSet = extractPropertyNames();
		final Set<_Entry<?>> entrySet = extractEntries(propertyNameSet);
		this.msg= new _Msg(_ExternalSystemEntry.FROM_JMS_MSG, entrySet);
	}
	
	Message getJmsMsg() {
		return jmsMsg;
	}

	_Msg getMsg() {
		return msg;
	}

	Set<String> extractPropertyNames() throws JMSException {
		LinkedList<String> lst = new LinkedList<String>();
		final Enumeration<String> propertyNames = getPropertyNames(getJmsMsg());
		while (propertyNames.hasMoreElements()) {
			lst.add(propertyNames.nextElement());			
		}
		// The HashSet drops any repeated names and does not keep the property order.
		return new HashSet<String>(lst);
	}

	private Enumeration<String> getPropertyNames(final Message jmsMsg) throws JMSException {
		return jmsMsg.getPropertyNames();
	}

	Set<_Entry<?>> extractEntries(final Set<String>propertyNameSet) {
		final LinkedList<_Entry<?>> lst = new LinkedList<_Entry<?>>();
		
		for (String propertyName: propertyNameSet) {
			addEntry(lst, propertyName);
		}
		return new HashSet<_Entry<?>>(lst);
	}

	private void addEntry(LinkedList<_Entry<?>> lst, String key) {
		String value = getStringProperty(key);
		// A null value means the property had no string value or could not be read. Only that
		// entry is skipped; the rest of the message is still built.
		if (value != null) {
			lst.add(new _WrapperEntry(key, value));	
		}
	}
	
	private String getStringProperty(String propertyName) {
		try {
			// A value that cannot be converted to a string throws a JMSException, which is caught
			// below.
			return getJmsMsg().getStringProperty(propertyName);
		} catch (JMSException ex) {
			final String msg = "Problem extracting value for: " + propertyName;
			_Logging.log(Level.WARNING, msg, ex);
			return null;
		}
	}
}
