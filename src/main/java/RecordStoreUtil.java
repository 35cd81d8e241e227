/*
 * Stores strings in a device record store, one string per record, each encoded by writeUTF as a
 * two-byte length followed by modified UTF-8, so "0" becomes the bytes 00 01 30 in hex. readRecord
 * and writeRecord open the store and close it again before returning, also on failure. Errors are
 * absorbed, and reading falls back to "".
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordStore;

public final class RecordStoreUtil {

    /**
     * Used only by ensureStore; readRecord and writeRecord use locals of the same name.
     */
    static RecordStore store ;

    public static final void ensureStore(String rsname, int max_records,
            int max_record_size) {
        try {
            store = RecordStore.openRecordStore(rsname, true);
            // A new store is seeded with "0". Record ids start at 1, so this first addRecord gets
            // id 1.
            if (store.getNumRecords() <= 0) {
                writeRecord("0", 1, true);
            }
            store.closeRecordStore();
        } catch (Exception e) {
        }
    }

    /**
     * Returns "" when the record id or the store cannot be read.
     */
    public static final String readRecord(int id) {
        String value = "";
        RecordStore store = null;
        try {
            store = RecordStore.openRecordStore("LaxmiPuja_60", true);

            // Throws for an unknown id, which sends control to the catch so that "" is returned.
            store.getRecordSize(id);

            byte[] bytes = store.getRecord(id);

            ByteArrayInputStream bais = new ByteArrayInputStream(bytes);
            DataInputStream dis = new DataInputStream(bais);

            value = dis.readUTF();

            store.closeRecordStore();
            dis.close();
            bais.close();
        } catch (Exception e) {
            // A missing record must not leave the store open.
            try {
                // If opening failed, store is still null, and the inner catch absorbs the
                // resulting exception.
                store.closeRecordStore();
            } catch (Exception e2) {
            }
        }
        return value;
    }

    public static final void writeRecord(String value, int id, boolean isAdd) {
        RecordStore store = null;
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            DataOutputStream dos = new DataOutputStream(baos);

            dos.writeUTF(value);

            dos.flush();

            store = RecordStore.openRecordStore("LaxmiPuja_60", true);

            byte[] data = baos.toByteArray();

            // With isAdd the record is appended and id is ignored, because the store assigns the
            // next id. Otherwise record id must already exist and is replaced.
            if (isAdd) {
                store.addRecord(data, 0, data.length);
            } else {
                store.setRecord(id, data, 0, data.length);
            }

            store.closeRecordStore();

            dos.flush();
            dos.close();
            baos.close();
        } catch (Exception e) {
            // A failed write must not leave the store open.
            try {
                store.closeRecordStore();
            } catch (Exception e2) {
            }
        }
    }
}
