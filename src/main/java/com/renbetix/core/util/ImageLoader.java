/*
 * Downloads an image over HTTP and decodes it to a Bitmap. loadBitmap calls downloadBytes, which
 * reads the body through readStream only on HTTP 200. It returns null for any other status and on
 * any exception. loadBitmap then decodes the bytes as RGB_565, halving both dimensions when the
 * payload exceeds 200000 bytes. It returns null when the download or the decoding fails.
 */
package com.renbetix.core.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class ImageLoader {

    /**
     * Converts the contents of an InputStream to a byte[].
     */

    private static byte[] readStream(InputStream is) throws IOException {
	ByteArrayOutputStream baos = new ByteArrayOutputStream();
	byte[] buf = new byte[1024];
	int n;
	// read returns -1 at end of stream, so every chunk of up to 1024 bytes is copied until then;
	// this method also closes the stream it was given.
	while ((n = is.read(buf)) >= 0) {
	    baos.write(buf, 0, n);
	}

	baos.close();
	is.close();

	return baos.toByteArray();
    }

    /**
     * Fetches a byte[] containing the raw data at the given URL.
     */
    private static byte[] downloadBytes(String url) {

	HttpURLConnection connection = null;
	InputStream is = null;
	byte[] bytes = null;

	try {
	    URL u = new URL(url);
	    connection = (HttpURLConnection) u.openConnection();
	    connection.setDoInput(true);
	    connection.connect();
	    int response = connection.getResponseCode();
	    if (response == HttpURLConnection.HTTP_OK) {
		is = connection.getInputStream();
	    } else {
		// Returning here still runs the finally block, so the connection is disconnected.
		return null;
	    }
	    bytes = readStream(is);
	    is.close();
	} catch (Exception e) {
	    e.printStackTrace();
	} finally {
	    if (is != null) {
		try {
		    is.close();
		} catch (IOException e) {
		    e.printStackTrace();
		}
	    }
	    if (connection != null) {
		connection.disconnect();
	    }
	}
	return bytes;
    }

    public static Bitmap loadBitmap(String url) {
    	
	Bitmap bitmap = null;
	byte[] bytes = null;

	try {
	    bytes = downloadBytes(url);
	    if (bytes != null) {
		
	    int size =	bytes.length;
	    BitmapFactory.Options options=new BitmapFactory.Options();
		// RGB_565 stores two bytes per pixel and drops alpha.
		options.inPreferredConfig = Bitmap.Config.RGB_565;
		options.inPurgeable = true;
		options.inInputShareable = true;
		options.inJustDecodeBounds = false;
		
		// inSampleSize 2 decodes at half width and height, about a quarter of the pixels; the
		// threshold tests compressed byte size, not pixel size.
		if(size > 200000){
			options.inSampleSize = 2;
		}
	    bitmap = BitmapFactory.decodeByteArray(bytes, 0, size, options);
		
		}
	} catch (Exception e) {
	    e.printStackTrace();
	}

	return bitmap;
    }

}
