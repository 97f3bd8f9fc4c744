package chicken;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreNotFoundException;

/**
 * Keeps eight score records, highest first, as RMS record IDs 1 to 8, and a "t"/"f" flag as record
 * 9.
 */
public class HighScoreStore {
	// The record store storing the highScoreList.
	public RecordStore store;

	// Reset the high score list if it has not already been done.
	public void initStore() {
		// Opening without create first means an existing list is never re-seeded.
		try {
			// Try to open the data store; an existing one is closed again untouched.
			store = RecordStore.openRecordStore("chicken", false);
			store.closeRecordStore();
		} catch (RecordStoreNotFoundException e) {
			// If unexists, create a new one, and init the empty records.
			try {
				store = RecordStore.openRecordStore("chicken", true);

				// A fresh store hands out IDs from 1, so these become records 1 to 8, each a
				// placeholder name with score 0.
				for (int i = 0; i < 8; i++) {
					ByteArrayOutputStream bas = new ByteArrayOutputStream();
					DataOutputStream das = new DataOutputStream(bas);

					// write name and score
					das.writeUTF("无");
					das.writeInt(0);

					// get byte data and store it.
					byte[] b = bas.toByteArray();
					store.addRecord(b, 0, b.length);

					bas.close();
					das.close();
				}

				// Added after the eight scores, so the flag lands in record 9 and starts as "t".
				byte[] b = "t".getBytes();
				store.addRecord(b, 0, b.length);

				store.closeRecordStore();
			} catch (Exception e2) {
				// A half-seeded store is dropped, so that the next launch seeds it afresh.
				try {
					store.closeRecordStore();
					RecordStore.deleteRecordStore("chicken");
				} catch (Exception e3) {
				}
			}
		} catch (RecordStoreException e) {
		}
	}

	/**
	 * Get the flag stored in record 9.
	 * 
	 * @return true if the flag is "t".
	 */
	public boolean isFlagSet() {
		String flag = null;

		try {
			store = RecordStore.openRecordStore("chicken", false);
			flag = new String(store.getRecord(9));
			store.closeRecordStore();
		} catch (Exception e) {
		}

		if ("t".equals(flag)) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Set the flag to t(rue) or f(alse).
	 * 
	 * @param flag
	 */
	public void setFlag(boolean flag) {
		String f = null;
		if (flag)
			f = "t";
		else
			f = "f";

		try {
			store = RecordStore.openRecordStore("chicken", false);
			byte[] b = f.getBytes();
			store.setRecord(9, b, 0, b.length);
			store.closeRecordStore();
		} catch (Exception e) {
		}
	}

	/**
	 * Find the position of the specified score in the high score list.
	 * 
	 * @param score
	 * @return the position, 1-based; 9 if the score does not enter the list.
	 */
	public int findRank(int score) {
		int rank = 0, cut = 1;

		try {
			store = RecordStore.openRecordStore("chicken", false);

			// Scans from the top. The first entry not above the score is its slot, so a tie ranks
			// ahead of the older equal score. With 100, 80, 50 stored, a score of 80 gets rank 2.
			for (int i = 1; i <= 8; i++) {
				ByteArrayInputStream bis = new ByteArrayInputStream(store
						.getRecord(i));
				DataInputStream dis = new DataInputStream(bis);

				dis.readUTF();// discard username string.
				int peerScore = dis.readInt();

				bis.close();
				dis.close();

				rank++;

				if (peerScore <= score) {
					cut = 0;
					break;
				}
			}
			store.closeRecordStore();
		} catch (Exception e) {
		}
		if (cut == 0)
			return rank;
		return 9;
	}

	/**
	 * Insert a high score to the list at the position.
	 * 
	 * @param pos
	 * @param name
	 * @param score
	 */
	public void insertScore(int pos, String name, int score) {
		int i;
		try {
			store = RecordStore.openRecordStore("chicken", false);

			// Copies from the bottom up so each record is read before it is overwritten, and
			// record 8 drops off the list. Expects pos from 1 to 8.
			for (i = 7; i >= pos; i--) {
				byte[] b = store.getRecord(i);
				store.setRecord(i + 1, b, 0, b.length);
			}

			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			DataOutputStream dos = new DataOutputStream(bos);

			// write the name
			dos.writeUTF(name);

			// write the score
			dos.writeInt(score);

			// store it.
			byte[] b = bos.toByteArray();
			store.setRecord(pos, b, 0, b.length);

			dos.close();
			bos.close();

			store.closeRecordStore();
		} catch (Exception e) {
		}
	}

	/**
	 * Get the entry at the specified position in the high score list.
	 * 
	 * @param pos
	 * @return the entry string, format: username*score
	 */
	public String getEntry(int pos) {
		// Stays null if the record cannot be read.
		String s = null;
		try {
			store = RecordStore.openRecordStore("chicken", false);

			ByteArrayInputStream bis = new ByteArrayInputStream(store
					.getRecord(pos));
			DataInputStream dis = new DataInputStream(bis);
			s = dis.readUTF() + "*";
			s = s + dis.readInt();

			bis.close();
			dis.close();
			store.closeRecordStore();
		} catch (Exception e) {
		}
		return s;
	}
}
