/*
 * Displays a single image whose URL arrives in the "imageurl" intent extra, loading it into
 * iv_select_image through ImageLoader.
 */
package com.cynono.zgc.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;

import com.cynono.city_concessions.R;
import com.cynono.zgc.customview.ImageLoader;

public class SelectImageAcivity extends Activity {
    ImageView ivSelectImage;
    ImageLoader mImageLoader;
    String imageurl;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.select_image);
		Intent intent=getIntent();
		mImageLoader = ImageLoader.getInstance(3,ImageLoader.Type.LIFO);
		// If the intent lacks "imageurl", getStringExtra returns null and loadImage is called with
		// null.
		imageurl=intent.getStringExtra("imageurl");
		ivSelectImage=(ImageView) findViewById(R.id.iv_select_image);
		mImageLoader.loadImage(imageurl, ivSelectImage, true);
	}
}
