// Stand-in for com.yalantis.ucrop.UCropActivity (the app's uCrop fork, served only as an AAR upstream): shows the
// picked image with Crop and Cancel. Crop takes the largest centred rectangle of the requested aspect ratio,
// scales it down to the maximum result size, writes it to the output Uri in the requested format and quality,
// and returns RESULT_OK with the output Uri and the portal (as uCrop does); animated GIF/WebP sources go
// through the fork's decoder hook when one is set (animProcess = true). Cancel or back: RESULT_CANCELED.
package com.yalantis.ucrop;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import app.crop.CropParameters;
import app.crop.ExifInfo;
import app.crop.ImageState;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class UCropActivity extends Activity {
    private byte[] source;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Unlike uCrop's activity, which builds a gesture crop view and toolbar from the option
        // extras, this one ignores the colour, title, grid, gesture, free-style and bottom-control
        // options and offers only Cancel and Crop.
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        ImageView preview = new ImageView(this);
        preview.setAdjustViewBounds(true);
        root.addView(preview, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        LinearLayout buttons = new LinearLayout(this);
        Button cancel = new Button(this);
        cancel.setText(android.R.string.cancel);
        cancel.setOnClickListener(v -> {
            setResult(RESULT_CANCELED);
            finish();
        });
        Button crop = new Button(this);
        crop.setText("Crop");
        crop.setOnClickListener(v -> cropAndSaveImage());
        buttons.addView(cancel);
        buttons.addView(crop);
        root.addView(buttons);
        setContentView(root);
        try {
            // The whole source is decoded at full size; EXTRA_MAX_BITMAP_SIZE and EXIF rotation,
            // which uCrop applies when it loads the image, are ignored here.
            source = read(getIntent().getParcelableExtra(UCrop.EXTRA_INPUT_URI));
            Bitmap bitmap = BitmapFactory.decodeByteArray(source, 0, source.length);
            preview.setImageBitmap(bitmap);
        } catch (IOException | RuntimeException e) {
            fail(e);
        }
    }

    private byte[] read(Uri uri) throws IOException {
        if (uri == null) {
            throw new IOException("No input Uri");
        }
        try (InputStream in = getContentResolver().openInputStream(uri)) {
            if (in == null) {
                throw new IOException("Cannot open " + uri);
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[16384];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return out.toByteArray();
        }
    }

    /** Crops, writes the output and returns it to the caller, as the Crop button does. */
    public void cropAndSaveImage() {
        if (source == null) {
            return;
        }
        Intent in = getIntent();
        Uri output = in.getParcelableExtra(UCrop.EXTRA_OUTPUT_URI);
        try {
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            BitmapFactory.decodeByteArray(source, 0, source.length, bounds);
            int w = bounds.outWidth, h = bounds.outHeight;
            if (w <= 0 || h <= 0) {
                throw new IOException("Cannot decode the input image");
            }
            // The crop area is fixed by cropRect rather than chosen by the user as in uCrop; with
            // no aspect ratio set it is the whole image.
            RectF cropRect = cropRect(in, w, h);
            int maxX = in.getIntExtra(UCrop.EXTRA_MAX_SIZE_X, in.getIntExtra(UCrop.Options.EXTRA_OUTPUT_WIDTH, 0));
            int maxY = in.getIntExtra(UCrop.EXTRA_MAX_SIZE_Y, in.getIntExtra(UCrop.Options.EXTRA_OUTPUT_HEIGHT, 0));
            String formatName = in.getStringExtra(UCrop.Options.EXTRA_COMPRESSION_FORMAT_NAME);
            Bitmap.CompressFormat format = formatName != null ? Bitmap.CompressFormat.valueOf(formatName) : Bitmap.CompressFormat.JPEG;
            int quality = in.getIntExtra(UCrop.Options.EXTRA_COMPRESSION_QUALITY, 90);
            if (quality < 0 || quality > 100) {
                quality = 90;
            }
            String animatedExt = animatedExtension(source);
            boolean animProcess = false;
            byte[] result;
            if (animatedExt != null && UCrop.animatedDecoder != null) {
                ImageState state = new ImageState(cropRect, new RectF(0, 0, w, h), 1f, 0f);
                CropParameters params = new CropParameters(maxX, maxY, format, quality,
                        String.valueOf(in.getParcelableExtra(UCrop.EXTRA_INPUT_URI)), output.getPath(), new ExifInfo(0, 0, 0));
                result = UCrop.animatedDecoder.decode(new ByteArrayInputStream(source), state, animatedExt, params);
                if (result == null) {
                    throw new IOException("Animated crop failed");
                }
                animProcess = true;
            } else {
                Bitmap bitmap = BitmapFactory.decodeByteArray(source, 0, source.length);
                Bitmap cropped = Bitmap.createBitmap(bitmap, Math.round(cropRect.left), Math.round(cropRect.top),
                        Math.max(1, Math.round(cropRect.width())), Math.max(1, Math.round(cropRect.height())));
                if (maxX > 0 && maxY > 0 && (cropped.getWidth() > maxX || cropped.getHeight() > maxY)) {
                    float scale = Math.min(maxX / (float) cropped.getWidth(), maxY / (float) cropped.getHeight());
                    cropped = Bitmap.createScaledBitmap(cropped, Math.max(1, Math.round(cropped.getWidth() * scale)),
                            Math.max(1, Math.round(cropped.getHeight() * scale)), true);
                }
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                cropped.compress(format, quality, out);
                result = out.toByteArray();
            }
            try (OutputStream out = getContentResolver().openOutputStream(output)) {
                if (out == null) {
                    throw new IOException("Cannot write " + output);
                }
                out.write(result);
            }
            // uCrop also returns the crop aspect ratio, the image size and the offsets; this
            // result carries only the output Uri, the portal and the animation flag.
            Intent data = new Intent()
                    .putExtra(UCrop.EXTRA_OUTPUT_URI, output)
                    .putExtra(UCrop.EXTRA_PORTAL, in.getStringExtra(UCrop.EXTRA_PORTAL))
                    .putExtra(UCrop.EXTRA_ANIM_PROCESS, animProcess);
            setResult(RESULT_OK, data);
            finish();
        } catch (IOException | RuntimeException e) {
            fail(e);
        }
    }

    private static RectF cropRect(Intent in, int w, int h) {
        float ax = in.getFloatExtra(UCrop.EXTRA_ASPECT_RATIO_X, 0f);
        float ay = in.getFloatExtra(UCrop.EXTRA_ASPECT_RATIO_Y, 0f);
        if (ax <= 0 || ay <= 0) {
            return new RectF(0, 0, w, h);
        }
        float ratio = ax / ay;
        float cw = w, ch = w / ratio;
        if (ch > h) {
            ch = h;
            cw = h * ratio;
        }
        float left = (w - cw) / 2f, top = (h - ch) / 2f;
        return new RectF(left, top, left + cw, top + ch);
    }

    private static String animatedExtension(byte[] b) {
        if (b.length > 6 && b[0] == 'G' && b[1] == 'I' && b[2] == 'F') {
            return "gif";
        }
        if (b.length > 21 && b[0] == 'R' && b[8] == 'W' && b[9] == 'E' && b[10] == 'B' && b[11] == 'P'
                && b[12] == 'V' && b[13] == 'P' && b[14] == '8' && b[15] == 'X' && (b[20] & 0x02) != 0) {
            return "webp";
        }
        return null;
    }

    private void fail(Throwable e) {
        setResult(UCrop.RESULT_ERROR, new Intent().putExtra(UCrop.EXTRA_ERROR, e));
        finish();
    }
}
