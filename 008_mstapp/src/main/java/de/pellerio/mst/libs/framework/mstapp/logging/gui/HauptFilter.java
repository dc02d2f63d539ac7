/*
 * Main filter on top of AndOfFieldsFilter that can be switched off while keeping its conditions.
 * While dispenseFilter is set, filtert is false and both include methods pass every row.
 * koennteFiltern still reports whether the conditions would filter. In that state getBeschreibung
 * prefixes the description with "abgeschaltet, wäre: ".
 */
package de.pellerio.mst.libs.framework.mstapp.logging.gui;

import javax.swing.RowFilter;
import javax.swing.table.TableModel;

/**
 * Das Haupt-Filter als Second level Filter auf import aus File oder TineLogServer.
 *
 */
class HauptFilter extends AndOfFieldsFilter {
    private boolean dispenseFilter = false;

    @Override
    public boolean include(int row) {
        return !filtert() || super.include(row);
    }

    @Override
    public boolean include(RowFilter.Entry<? extends TableModel, ? extends Integer> entry) {
        return !filtert() || super.include(entry);
    }

    @Override
    public boolean filtert() {
        return !dispenseFilter && koennteFiltern();
    }

    @Override
    public String getBeschreibung() {
        boolean enforce = isDispenseFilter() && koennteFiltern();
        return enforce ? "abgeschaltet, wäre: " + super.getBeschreibung(enforce) : super.getBeschreibung(enforce);
    }

    public boolean koennteFiltern() {
        return super.filtert();
    }

    public void setDispenseFilter(boolean dispenseFilter) {
        this.dispenseFilter = dispenseFilter;
    }

    public boolean isDispenseFilter() {
        return dispenseFilter;
    }

}
