// Stand-in of the outside control-system library (de.pellerio.tine.*): a query result.
package de.pellerio.tine.queryUtils;

public class SelfTestItem {
}
