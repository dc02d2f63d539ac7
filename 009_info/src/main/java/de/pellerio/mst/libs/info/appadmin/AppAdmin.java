package de.pellerio.mst.libs.info.appadmin;

/**
 * Entry point and central static accessor to all advertising components for
 * application wide administration:<br>
 * Exception handling, update notification and statistics.
 * Most components are expensive, their interface are singletons (per JVM).
 */
public final class AppAdmin {

    static final _Queue queue;
    public final static IUpdateNotification UpdateNotification;
    public final static IExceptionNotification ExceptionNotification;

    static {
        // marks AppAdmin as in use, so the offline state can no longer be changed
        AppAdminContext.setAppAdminIsInitialized();
        // The queue must exist before the update notification and the statistics, which all push
        // messages into it.
        queue = createQueue();
        final _UpdateNotification updateNotification = new _UpdateNotification(queue);
        // When offline or if the connection fails, no reader is created, but registration still
        // works locally.
        updateNotification.connectToJMSTopic();
        UpdateNotification = updateNotification;
        // Every exception message opens its own sender on this queue name, read once here; later
        // changes to the name in the context have no effect.
        ExceptionNotification = new _ExceptionNotification(AppAdminContext.getInstance().getJMSExcQueueName());
    }

    private static _Queue createQueue() {
        final AppAdminContext context = AppAdminContext.getInstance();
        return new _Queue(context.getQueueCapacity(), context.getMsgSenderFactory());
    }

    public interface IExceptionNotification {
        void fireNewException(String sException);
    }

    /**
     * Interface used for updates throughout the application: Currently there is
     * only one way to realize this (JMS)
     */
    public interface IUpdateCallBack extends _IMsgListener<String> {
        /**
         * Callback from external by appending: object.onMessage("Master");
         * @param name
         */
        void onMessage(final String name);
    }

    /**
     * Notifications and callback registration for update messages with a
     * subject name.
     */
    public interface IUpdateNotification {
        /**
         * Broadcasts the <code>name</code>, so the targets can tell which
         * update is meant.
         * @param name
         */
        void fireNewUpdate(final String name);

        void register(final IUpdateCallBack cb);

        void deregister(final IUpdateCallBack cb);

        boolean isRegistered(final Object cb);
    }

    /**
     * Used for statistic of the life cycle of one entity. Create to create
     * uptime statistics for application, panel, ...
     *
     */
    public interface ILifeCycleStatistic {
        /**
         *
         * @param name Name of the (new) resource. If the implementation
         * supports IDs, one can create a pseudo ID.
         * @param id Optional ID of the (new) resource. If the implementation
         * supports IDs, one can use a non null <code>name</code> to create a
         * pseudo ID. If <b>null</b> the implementation should create an ID, if
         * appropriate.
         */
        void fireStarted(final String name, final Long id);

        /**
         *
         * @param name Name of the resource. If the implementation supports IDs,
         * one can create a pseudo ID.
         * @param id Optional ID of the resource. If the implementation supports
         * IDs, one can use a non null <code>name</code> to create a pseudo ID.
         */
        void fireStopped(final String name, final Long id);
    }

    /**
     * Some predefined statistics.
     */
    public static final class Statistic {
        /**
         * The fixed name and tag pair lets the started and stopped events of one application run
         * be matched.
         */
        private static final String APP_PSEUDONAME = "###APP###";
        private static final long APP_PSEUDOTAG = -123L;

        /**
         * These fields read AppAdmin.queue, so touching Statistic first triggers the AppAdmin
         * initializer and the JMS setup.
         */
        private final static ILifeCycleStatistic applicationStatistic = new _LifeCycleStatistic(queue, _LifeCycleStatisticTypeEntry.APPLICATION);
        private final static ILifeCycleStatistic panelStatistic = new _LifeCycleStatistic(queue, _LifeCycleStatisticTypeEntry.PANEL);
        private final static ILifeCycleStatistic mainPanelStatistic = new _LifeCycleStatistic(queue, _LifeCycleStatisticTypeEntry.MAINPANEL);

        static {
            // Runs after the three statistics fields are assigned, because static initializers run
            // in textual order; moving it above them would hit a null field.
            fireApplicationStarted();
        }

        /**
         * Can be used as follows:
         * AppAdmin.Statistic.getApplicationStatistic().fireStarted(..);
         * public and not blocking.
         * @return A singleton instance for the application wide notification
         * mechanism
         * - lifespan of the application.
         */
        public static final ILifeCycleStatistic getApplicationStatistic() {
            return applicationStatistic;
        }

        /**
         * Can be used as follows:
         * AppAdmin.Statistic.getPanelStatistic().fireStarted(..) and
         * AppAdmin.Statistic.getPanelStatistic().fireStopped(..); public and
         * not blocking.
         * @return A singleton instance for the application wide notification
         * mechanism
         * for panels.
         */
        public static final ILifeCycleStatistic getPanelStatistic() {
            return panelStatistic;
        }

        /**
         * Can be used as follows:
         * AppAdmin.Statistic.getMainPanelStatistic().fireStarted(..) and
         * AppAdmin.Statistic.getMainPanelStatistic().fireStopped(..); public
         * and not blocking.
         * @return A singleton instance for the application wide notification
         * mechanism
         * for each ONE main panel.
         */
        public static final ILifeCycleStatistic getMainPanelStatistic() {
            return mainPanelStatistic;
        }

        /**
         * App unique & opaque tag referring to the startup of the application
         * (JVM) and some name (not necessarily unique).
         */
        static void fireApplicationStarted() {
            getApplicationStatistic().fireStarted(APP_PSEUDONAME, APP_PSEUDOTAG);
        }

        /**
         * Must use the same name and tag as fireApplicationStarted, or the two events will not
         * pair up.
         */
        static void fireApplicationStopped() {
            getApplicationStatistic().fireStopped(APP_PSEUDONAME, APP_PSEUDOTAG);
        }
    }
}
