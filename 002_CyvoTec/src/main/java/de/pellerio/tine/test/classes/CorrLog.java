package de.pellerio.tine.test.classes;

import de.pellerio.tine.structUtils.TTaggedStructure;

/**
 * One entry of an orbit controller's correction log (tag CORRLOG). TLinkTest reads the log into
 * structures built from the registered tag, so this type holds no fields of its own.
 */
public class CorrLog extends TTaggedStructure {
}
