package de.pellerio.mst.libs.framework.mstapp.logging.filter;

// immer Pass und niemals Pass ist eine ausnahme des Filters.
// Sonst wird gefiltert
public enum FilterModus { STANDARD, ALWAYS_PASS, NEVER_PASS }
