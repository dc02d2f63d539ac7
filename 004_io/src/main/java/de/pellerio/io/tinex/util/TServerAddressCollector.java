package de.pellerio.io.tinex.util;

import de.pellerio.io.tinex.TineIO;
import de.pellerio.io.tinex.model.TAddress;
import de.pellerio.io.tinex.model.TAddressModel;
import de.pellerio.md.concurrent.AbstractScheduler;
import de.pellerio.md.utils.StringUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

/**
 * Manages a <tt>TAddressModel</tt> pool of TINE server addresses. This
 * collector reads all known contexts in order to update a list of
 * known TINE servers for any matching address model.
 * <p>
 * 
 * @see TAddressModel
 */
public class TServerAddressCollector extends AbstractScheduler {
    private final Logger logger;

    /**
     * Keys are filter addresses whose context and server are matched with StringUtils.matches().
     * ConcurrentHashMap lets filters be added or removed while update() iterates, and it rejects
     * null keys and values, which the methods below check for first.
     */
    private final Map<TAddress, TAddressModel> model = new ConcurrentHashMap<TAddress, TAddressModel>(1);

    /**
     * Constructs a new instance with the given name.
     */
    public TServerAddressCollector(String name) {

        super(name);
        // the logging ...
        logger = LogManager.getLogger(getClass());
    }

    /**
     * Returns the map of all configured filters & address models.
     * 
     * @return the map.
     */
    public Map<TAddress, TAddressModel> getModel() {
        return model;
    }

    /**
     * Returns the address model for a given address filter.
     * 
     * @param filter
     * @return a model instance or null if there is no model for the specified
     *         filter.
     */
    public TAddressModel getAddressModel(TAddress filter) {
        if (filter == null) {

            throw new NullPointerException("filter == null!");
        }
        return model.get(filter);
    }

    /**
     * Adds the address model for a given address filter.
     * 
     * @param address
     * @param addressModel
     * @return the previous value associated with <tt>address</tt>, or
     *         <tt>null</tt> if there was no mapping for <tt>address</tt>.
     */
    public TAddressModel addAddressModel(TAddress address, TAddressModel addressModel) {
        if (address == null) {

            throw new NullPointerException("address == null!");
        }
        if (addressModel == null) {

            throw new NullPointerException("addressModel == null!");
        }
        return model.put(address, addressModel);
    }

    /**
     * Removes the address model for a specified address from the service
     * address model pool.
     * 
     * @param address
     * @return the previous value associated with <tt>address</tt>, or
     *         <tt>null</tt> if there was no mapping for <tt>address</tt>.
     */
    public TAddressModel removeAddressModel(TAddress address) {
        if (address == null) {

            throw new NullPointerException("address == null!");
        }
        return model.remove(address);
    }

    /**
     * Reads known contexts and updates the servers of every address model
     * whose filter matches.
     */
    public void update() {

        if (logger.isTraceEnabled()) {

            logger.trace("Updating Address Model ...");
        }
        try {
            // read any context found
            String[] cntxs = TineIO.getContexts();
            // update Model
            if (logger.isTraceEnabled()) {

                logger.trace("Contexts found: " + cntxs);
            }
            // one map per filter, collected over all contexts
            Map<TAddress, Map<String, TAddress>> caches = new HashMap<TAddress, Map<String, TAddress>>();
            // update address model for address filter
            for (String cntx : cntxs) {

                // The server list is read once per context and then reused for every filter whose
                // context matches.
                String[] serverNames = null;
                for (TAddress address : model.keySet()) {
                    // check if context matches to filter
                    if (StringUtils.matches(address.getContext(), cntx)) {
                        if (logger.isTraceEnabled()) {

                            logger.trace("[" + address + "] Collecting servers from <" + cntx + ">");
                        }
                        if (serverNames == null) {
                            // check for servers
                            try {
                                serverNames = TineIO.getServers(cntx);
                                if (logger.isTraceEnabled()) {
                                    logger.trace("[" + cntx + "]" + " Servers found: " + serverNames);
                                }
                            } catch (Throwable th) {
                                logger.warn("Read servers failed, msg = '" + th.getMessage() + "'.");
                            }
                        }
                        if (serverNames == null) continue; // no server list: nothing collected from this context
                        Map<String, TAddress> cache = caches.get(address);
                        if (cache == null) {
                            // create list of all services
                            cache = new HashMap<String, TAddress>();
                            caches.put(address, cache);
                        }
                        // Only context and server go into the collected addresses. Device and
                        // property from the filter are not used.
                        for (String serverName : serverNames) {

                            if (StringUtils.matches(address.getServer(), serverName)) {
                                TAddress adr = new TAddress(cntx, serverName);
                                // A server name that appears twice in one context raises
                                // AssertionError. The outer catch logs it and the update ends
                                // there.
                                if (cache.put(adr.toString(), adr) != null) {
                                    throw new AssertionError("duplicate adress: " + adr);
                                }
                            }
                        }
                    }
                }
            }
            // add collected servers for any address model filter
            for (TAddress address : caches.keySet()) {
                model.get(address).setEntries(caches.get(address));
            }
            if (logger.isTraceEnabled()) {
                for (TAddress address : model.keySet()) {
                    logger.trace("filter = \"" + address + "\"" + ", entries: "
                            + model.get(address).getEntries().keySet());
                }
            }
        } catch (Throwable th) {
            // Any failure ends the pass over the remaining contexts. No model gets the entries of
            // this pass.
            logger.error("Read contexts failed, msg = '" + th.getMessage() + "'.");
        }
    }
}
