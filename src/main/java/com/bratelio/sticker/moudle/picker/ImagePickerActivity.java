/*
 * Hosts the image picker: onCreate inflates the layout, then places an ImagePickerFragment built
 * for ImagePickerFragment.picturesDir into the fragment_content container.
 */
package com.bratelio.sticker.moudle.picker;

import android.os.Bundle;

import com.wastickerkit.stickerkit.R;

import app.activity.BaseActivity;

import imagepicker.ImagePickerFragment;

public class ImagePickerActivity extends BaseActivity {
	private final String tag = "ImagePickerActivity";

	@Override
	protected void onCreate (Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_image_picker);
		addPickerFragment();
	}

	private void addPickerFragment() {
		ImagePickerFragment pickerFragment = ImagePickerFragment.newInstance(ImagePickerFragment.picturesDir);
		// commitNow applies the replace synchronously, so the fragment is attached before onCreate
		// returns.
		getSupportFragmentManager().beginTransaction().replace(R.id.fragment_content, pickerFragment).commitNow();
	}
}
