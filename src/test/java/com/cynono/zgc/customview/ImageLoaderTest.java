/*
 * Checks that ImageLoader clears an ImageView when it is given an empty path.
 */
package com.cynono.zgc.customview;

import static org.junit.Assert.assertNull;

import android.graphics.Bitmap;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ImageLoaderTest {
	@Test
	public void aRowWithoutAPictureShowsNoneOfTheRowItWasRecycledFrom() {
		ImageView pic = new ImageView(RuntimeEnvironment.getApplication());
		pic.setImageBitmap(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888));
		// The 1×1 bitmap plays a recycled row's old picture, and the empty path must leave no
		// drawable behind.
		ImageLoader.getInstance(3, ImageLoader.Type.LIFO).loadImage("", pic, true);
		assertNull(pic.getDrawable());
	}
}
