/*
 * Keeps four game slots in the "Games" record store and copies them to and from the public entries
 * array. The constructor discards a store that doesn't hold exactly four records, and openStore
 * refills a store whose count differs by appending the current entries, so loadAll and saveAll can
 * address records 1 to 4. Each of those calls opens the store, works through it and closes it
 * again, and closeStore leaves store null between calls.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/**
 * Keeps four saved game slots as records 1 to 4 of the "Games" record store. Each record is level,
 * lives, presents and time: 1+1+4+8 = 14 bytes.
 */
public final class SavedGames 
{
	private RecordStore store;
	/**
	 * One record is read into this buffer at offset 0, so 200 bytes leaves room for a 14-byte
	 * record.
	 */
	private byte[] buffer = new byte[200];
	private ByteArrayInputStream bufferStream = new ByteArrayInputStream(buffer);
	private DataInputStream dataIn = new DataInputStream(bufferStream);
	public Slot[] entries = new Slot[4];
	  
	public static final class Slot
	{
		public byte level = 1;
		public byte lives = 3;
		public int presents = 0;
		public long time = 0;
	}
	  
	public SavedGames() 
	{
		// The slots are filled before openStore runs, so a newly created store is seeded with
		// default slots.
		for (int i = 0; i < entries.length; i++)
		{
			entries[i]=new Slot();
		}
		
		try
		{
			openStore();
			// a store without exactly four records is discarded
			if (store.getNumRecords() != 4) 
			{
				// deleteRecordStore fails while the store is open, so it is closed first.
				closeStore();
				RecordStore.deleteRecordStore("Games");
			}
			else
			{
				closeStore();
			}
		}
		catch (Exception ex) 
		{
			
		}
	}
	  
	public final void loadAll() 
	{
		if (store == null)
		{
			openStore();
		}
		
		try{
			
		for (int i = 0; i < entries.length; i++) 
		{
			// Record IDs start at 1, so entries[0] maps to record 1 and entries[3] maps to record
			// 4.
			loadRecord(i + 1, entries[i]);
		}
		
		} 
		catch (Exception ex) 
		{
			
		}
		
		closeStore();
	}
	  
	public final void saveAll() 
	{
		// One stream pair serves all four records, and updateRecord resets it after each write.
		ByteArrayOutputStream bufferStream = new ByteArrayOutputStream();
		DataOutputStream dataOut = new DataOutputStream(bufferStream);
		  
		if (store == null)
		{
			openStore();
		}
		
		for (int i = 0; i < entries.length; i++) 
		{
			updateRecord(
						i + 1, entries[i].level, entries[i].lives, entries[i].presents, entries[i].time, 
						bufferStream, dataOut);
		}
		closeStore();
	}
	  
	  
	private boolean openStore() 
	{
		try 
		{
			if (store != null)
			{
				// Closing first means no handle is left open when the store is opened again.
				closeStore();
			}
			
			store = RecordStore.openRecordStore("Games", true);
	      
			// append the current entries when the record count does not match
			if (store.getNumRecords() != 4)
			{
			
				// With 0 records, four are appended, giving 4. With 5 records, the count becomes
				// 9, and the constructor then deletes the store.
				ByteArrayOutputStream bufferStream = new ByteArrayOutputStream();
				DataOutputStream dataOut = new DataOutputStream(bufferStream);
	      
				for (int i = 0; i < entries.length; i++) 
				{
					appendRecord(
								entries[i].level, entries[i].lives, entries[i].presents, entries[i].time,
								bufferStream, dataOut);
				}
			}
			return true;
		}
		catch (RecordStoreException ex) 
		{
			return false;
		}
	}
	  
	private void closeStore() 
	{
		if (store != null) 
		{
			try 
			{
				store.closeRecordStore();
			}
			catch (RecordStoreException ex) 
			{
				
			}
			
			store = null;
		}
	}
	  
	private boolean loadRecord(int id, Slot entry) 
	{
		boolean success = false;
	    // These defaults match Slot's initial values, so a failed read leaves the entry at
	    // its defaults.
	    entry.level = 1;
	    entry.lives = 3;
	    entry.presents = 0;
	    entry.time = 0;
	    if (store != null) 
	    {
	    	try 
	    	{
	    		// getRecord overwrites the start of the shared buffer, which dataIn reads through
	    		// bufferStream.
	    		store.getRecord(id, buffer, 0);
	    		entry.level = dataIn.readByte();
	    		entry.lives = dataIn.readByte();
	    		entry.presents = dataIn.readInt();
	    		entry.time = dataIn.readLong();
				// This rewinds bufferStream to position 0, so the next record is read from the
				// start of the buffer.
				dataIn.reset();
				success = true;
	    	}
			catch (Exception e) 
			{
	    		
	    	}
	    }
	    return success;
	}
	  
	private void appendRecord(byte level, byte lives, int presents, long time, ByteArrayOutputStream bufferStream, DataOutputStream dataOut) 
	{
		try 
		{
			dataOut.writeByte(level);
		    dataOut.writeByte(lives);
	    	dataOut.writeInt(presents);
		    dataOut.writeLong(time);
		    dataOut.flush();
		    byte[] bytesArray = bufferStream.toByteArray();
			store.addRecord(bytesArray, 0, bytesArray.length);
			// Emptying the stream keeps the next record from carrying this record's 14 bytes in
			// front of its own.
			bufferStream.reset();
	    }
	    catch (Exception ex) 
	    {
	    	System.out.println(ex.getMessage());
	    }
	}

	private void updateRecord(int id, byte level, byte lives, int presents, long time, ByteArrayOutputStream bufferStream, DataOutputStream dataOut) 
	{
	    try 
	    {
	    	dataOut.writeByte(level);
	    	dataOut.writeByte(lives);
	    	dataOut.writeInt(presents);
	    	dataOut.writeLong(time);
	    	dataOut.flush();
	    	byte[] bytesArray = bufferStream.toByteArray();
	    	store.setRecord(id, bytesArray, 0, bytesArray.length);
	    	bufferStream.reset();
	    }
	    catch (Exception ex) 
	    {
	    	System.out.println(ex.getMessage());
	    }
	  }
	}
