package unnamed;

import java.io.DataInputStream;
import java.io.InputStream;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.TiledLayer;

public final class MapLoader {
	//public vars
	public TiledLayer layer;

	/**
	 *  constructor
	 * @param levelNr  wich level to load (relative to the first map resource)
	 */
	public MapLoader(int levelNr) {
		loadLevel(levelNr);
	}
	/**
	 *  load the map
	 * @param levelNr  wich level to load
	 */
	private void loadLevel(int levelNr){
		Image tiles = null;
		DataInputStream stream = null;
		// Any failure here leaves layer null.
		try{
			// Map resources follow resource 7, so level 1 reads resource 8.
			InputStream in = Assets.openStream(7 + levelNr);
			stream = new DataInputStream( in );
		    if(levelNr < 100)tiles = Assets.loadImage(7);             
		    // The map is 22 columns by 20 rows, one byte per cell in row-major order: 22 * 20 =
		    // 440.
		    byte[] mapData = new byte[440];
		    stream.readFully(mapData, 0, mapData.length);
		    layer = buildLayer(mapData, tiles);
		}
		catch(Exception e){}
		finally{
			try{ if(stream != null) stream.close(); }catch(Exception e){}
		}
	}
	
	/**
	 * build a tiledlayer from map data
	 * @param mapData
	 * @param tiles a tilesheet loaded with Assets.loadImage
	 * @return new layer
	 */
	private static TiledLayer buildLayer(byte[] mapData, Image tiles) {
        TiledLayer layer = new TiledLayer(22, 20, tiles, 16, 16);
        for (int i = 0; i < 20; i++) {
            for (int j = 0; j < 22; j++) {
            	// Cell (j, i) comes from byte i*22 + j. Bytes are signed, so zero and values of
            	// 128 and above leave the cell empty.
            	if(mapData[i*22+j] > 0) layer.setCell(j, i, mapData[i*22+j]);
            }
        }
        layer.setPosition(0, 0);
        return layer;
	}
	
	/**
	 * move the layer in a direction
	 * @param dx amount of pixels to move on X axis
	 * @param dy amount of pixels to move on Y axis
	 */
	public final void move(int dx, int dy){
		layer.move(dx, dy);
	}
	
} //end class
// eof
