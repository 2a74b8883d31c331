package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;

import javax.microedition.lcdui.Image;

/**
 * Finds the resources in the jar by their number: resource n is the file "/n".
 */
public final class Assets {
	// images loaded so far, by number
	private static Hashtable images = new Hashtable();

	/**
	 *  load an image once and keep it
	 * @param id  resource number
	 * @return the image
	 */
	public static Image loadImage(int id) throws IOException {
		Integer key = new Integer(id);
		Image image = (Image) images.get(key);
		if (image == null) {
			image = Image.createImage("/" + id);
			images.put(key, image);
		}
		return image;
	}

	/**
	 *  open a resource's bytes
	 * @param id  resource number
	 * @return the stream, null if there is no such resource
	 */
	public static InputStream openStream(int id) {
		return Assets.class.getResourceAsStream("/" + id);
	}

	/**
	 *  drop the images kept so far
	 */
	public static void unload() {
		images.clear();
	}
}
// eof
