package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public final class HighScores{
	private RecordStore store;
	private byte[] buffer;
	private ByteArrayInputStream bs;
	private DataInputStream ds;

	public ScoreEntry[] scores;
	
	public HighScores(){
		//initialize vars
		buffer = new byte[200];
		scores = new ScoreEntry[4];
		bs = new ByteArrayInputStream(buffer);
		ds = new DataInputStream(bs);
		//allocate 4 scores and default to 'empty'
		for(int i = 0; i < scores.length; i++){ scores[i] = new ScoreEntry(); scores[i].date = "empty"; }

		// test the recordstore, and recreate if invalid
        try {
            // open the record store, creating an empty one if necessary
            open();
            // open() appends four records whenever the count is not four. A new store therefore
            // ends with exactly four, while one holding any other count ends with more and is
            // deleted.
            if(store.getNumRecords() != 4)
            {
                // clear hiscore record store
                close();
                RecordStore.deleteRecordStore("HiScore");
            }else close();
		}catch (Exception e){}
	}
	
	//public functions
	
	// load hiscore values from recordstore
    public final void load() {
    	// open recordstore
    	if (store == null) open();
    	try {
			// Record IDs start at 1, so entry i is record i+1.
			for(int i = 0; i < scores.length; i++) readRecord(i+1, scores[i]);
		} catch (Exception e) {	}
		// close the recordstore
		close();
    }
	// save hiscore values to recordstore
    public final void save(){
		// create scorestreams
    	ByteArrayOutputStream baos = new ByteArrayOutputStream();		
		DataOutputStream dos = new DataOutputStream(baos);
		// open recordstore
		if (store == null) open();
		// save values into the four recordstore records
		for(int i=0;i<scores.length; i++) writeRecord(i+1, scores[i].date, scores[i].score, scores[i].time, baos, dos);
		// close the recordstore
		close();
    }
    
    //private functions
    /**
     * open recordstore 
     * @return ok true if success, false if not
     */
	private boolean open(){
		try
        {
            if (store != null)  // should not happen
            {
                close();
            }
            String recordStoreName = "HiScore";  // open or create our record store
            store = RecordStore.openRecordStore(recordStoreName, true);
            if(store.getNumRecords() != 4)
            {
    			// create scorestreams
        		ByteArrayOutputStream baos = new ByteArrayOutputStream();
    			DataOutputStream dos = new DataOutputStream(baos);
        		for(int i=0; i<scores.length; i++)appendRecord(scores[i].date, scores[i].score, scores[i].time, baos, dos);
            }
            return true;
        }
        catch(RecordStoreException e){
            // On failure store may stay null. readRecord then returns false, and writeRecord's
            // exception is caught and printed.
            return false;
        }
    }
    
    /**
     * close recordstore
     */
	private void close() {
		if (store != null) {
			try {
				store.closeRecordStore();
			} catch (RecordStoreException e) {}
			// Cleared even when closing fails, so the next open starts over.
			store = null;
		}
    }

	/**
	 * read one recordstore entry
	 * @param rec index to the recordstore to read (1..4)
	 * @param s class type ScoreEntry
	 * @return boolean - success or not
	 */
	private boolean readRecord(int rec, ScoreEntry s ) {
		boolean ok = false;
        // Cleared first so a failed read leaves a null date and zero values instead of stale data.
        s.date = null;
        s.score = 0;
        s.time = 0;
                
        if(store != null)
        {
            // Reuse the same buffer
        	try {
				store.getRecord(rec, buffer, 0);
				s.date = ds.readUTF();
				s.score = ds.readInt();
				s.time = ds.readLong();
				// ByteArrayInputStream marks position 0 by default, so this rewinds the shared
				// reader for the next record.
				ds.reset();
				ok = true;
			} catch (Exception e) { }
        }
        return ok;
    }
    
	/**
	 * append one recordstore entry
	 * @param date String
	 * @param score int
	 * @param time long
	 * @param baos ByteArrayOutputStream
	 * @param dos DataOutputStream
	 */
	private void appendRecord( String date, int score, long time , ByteArrayOutputStream baos, DataOutputStream dos )
    {
        byte[] record;
        try
        {
            // Field order is date, score, time; readRecord must read in the same order.
            dos.writeUTF(date);
            dos.writeInt(score);
            dos.writeLong(time);
            dos.flush();
            record = baos.toByteArray();
            store.addRecord(record, 0, record.length);
            // Without this reset the next record would also carry this record's bytes.
            baos.reset();
        }
        catch (Exception e)
        {
            System.out.println(e.getMessage());
        }
    }

	/**
	 * write one recordstore entry
	 * @param rec index to the recordstore to write (1..4)
	 * @param date String containing the date of the score
	 * @param score int containing the score
	 * @param time long as time
	 * @param baos ByteArrayOutputStream
	 * @param dos DataOutputStream
	 */
    private void writeRecord( int rec, String date, int score, long time, ByteArrayOutputStream baos, DataOutputStream dos)
    {
        byte[] record;
        try
        {
            dos.writeUTF(date);
            dos.writeInt(score);
            dos.writeLong(time);
            dos.flush();
            record = baos.toByteArray();
            store.setRecord(rec, record, 0, record.length);
            baos.reset();
        }
        catch (Exception e)
        {
            System.out.println(e.getMessage());
        }
   }



} //class end
// eof
