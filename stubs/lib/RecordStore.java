package lib;

import javax.microedition.rms.RecordStoreException;

/**
 * Stand-in for the runtime layer's RecordStore, which no registry serves:
 * opens the MIDP record store of that name.
 */
public class RecordStore {
	public static javax.microedition.rms.RecordStore apenRecordStore(String name, boolean create) throws RecordStoreException {
		return javax.microedition.rms.RecordStore.openRecordStore(name, create);
	}
}
