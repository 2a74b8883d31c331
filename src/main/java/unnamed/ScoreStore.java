package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/**
 * Keeps four score entries as records 1 to 4 of the "Games" record store. Each record is kind,
 * mode, value and timestamp: 1+1+4+8 = 14 bytes.
 */
public final class ScoreStore 
{
	private RecordStore store;
	private byte[] buffer = new byte[200];
	private ByteArrayInputStream bufferStream = new ByteArrayInputStream(buffer);
	private DataInputStream dataIn = new DataInputStream(bufferStream);
	public ScoreEntry[] entries = new ScoreEntry[4];
	  
	public static final class ScoreEntry
	{
		public byte kind = 1;
		public byte mode = 3;
		public int value = 0;
		public long timestamp = 0;
	}
	  
	public ScoreStore() 
	{
		// The entries must exist before openStore runs, because openStore appends records from
		// them.
		for (int i = 0; i < entries.length; i++)
		{
			entries[i]=new ScoreEntry();
		}
		
		try
		{
			openStore();
			// a store without exactly four records is discarded
			if (store.getNumRecords() != 4) 
			{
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
			
		for (int i = 0; i < 4; i++) 
		{
			// Record ids start at 1, so entries[i] maps to id i+1.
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
		ByteArrayOutputStream bufferStream = new ByteArrayOutputStream();
		DataOutputStream dataOut = new DataOutputStream(bufferStream);
		  
		if (store == null)
		{
			openStore();
		}
		
		for (int i = 0; i < 4; i++) 
		{
			// setRecord overwrites ids 1 to 4, so those records must already exist.
			updateRecord(
						i + 1, entries[i].kind, entries[i].mode, entries[i].value, entries[i].timestamp, 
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
				// Closes any open handle before reopening.
				closeStore();
			}
			
			store = RecordStore.openRecordStore("Games", true);
	      
			// append the current entries when the record count does not match
			if (store.getNumRecords() != 4)
			{
			
				ByteArrayOutputStream bufferStream = new ByteArrayOutputStream();
				DataOutputStream dataOut = new DataOutputStream(bufferStream);
	      
				for (int i = 0; i < 4; i++) 
				{
					appendRecord(
								entries[i].kind, entries[i].mode, entries[i].value, entries[i].timestamp,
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
			
			// Cleared even if closing failed, so the next call opens a new handle.
			store = null;
		}
	}
	  
	private boolean loadRecord(int id, ScoreEntry entry) 
	{
		boolean success = false;
	    // These defaults match ScoreEntry's initial values, so a failed read leaves the entry at
	    // its defaults.
	    entry.kind = 1;
	    entry.mode = 3;
	    entry.value = 0;
	    entry.timestamp = 0;
	    if (store != null) 
	    {
	    	try 
	    	{
	    		store.getRecord(id, buffer, 0);
	    		entry.kind = dataIn.readByte();
	    		entry.mode = dataIn.readByte();
	    		entry.value = dataIn.readInt();
	    		entry.timestamp = dataIn.readLong();
				// Rewinds dataIn to the start of the shared buffer for the next record.
				dataIn.reset();
				success = true;
	    	}
			catch (Exception e) 
			{
	    		
	    	}
	    }
	    return success;
	}
	  
	private void appendRecord(byte kind, byte mode, int value, long timestamp, ByteArrayOutputStream bufferStream, DataOutputStream dataOut) 
	{
		try 
		{
			dataOut.writeByte(kind);
		    dataOut.writeByte(mode);
	    	dataOut.writeInt(value);
		    dataOut.writeLong(timestamp);
		    dataOut.flush();
		    byte[] bytesArray = bufferStream.toByteArray();
			store.addRecord(bytesArray, 0, bytesArray.length);
			// Clears the shared stream so the next record holds only its own 14 bytes.
			bufferStream.reset();
	    }
	    catch (Exception ex) 
	    {
	    	System.out.println(ex.getMessage());
	    }
	}

	private void updateRecord(int id, byte kind, byte mode, int value, long timestamp, ByteArrayOutputStream bufferStream, DataOutputStream dataOut) 
	{
	    try 
	    {
	    	dataOut.writeByte(kind);
	    	dataOut.writeByte(mode);
	    	dataOut.writeInt(value);
	    	dataOut.writeLong(timestamp);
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
