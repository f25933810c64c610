/*
 * Draws a new bitmap on every call: a filled circle that fills a square 40 dp wide, with the
 * marker count centred on it in white, returned as marker options for the clustering library.
 * Nothing is cached, so each count requested is drawn again.
 */
package com.taltator.ats.vts.Model;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

import com.google.android.gms.maps.model.BitmapDescriptorFactory;

import pl.mg6.android.maps.extensions.ClusteringSettings;
import pl.mg6.android.maps.extensions.MarkerOptions;

/**
 * Gives LiveTracking's marker clusters their icon: a blue circle with the number of markers it
 * holds, drawn at a size that follows the screen density.
 */
public class ClusterIconProvider implements ClusteringSettings.IconDataProvider {

    /**
     * Pixels per dp, read once from the Resources passed to the constructor.
     */
    private float density;

    public ClusterIconProvider(Resources resources) {
        density = resources.getDisplayMetrics().density;
    }

    @Override
    public MarkerOptions getIconData(int markersCount) {
        // At a density of 2.0 this is 80 px, so the circle has centre (40, 40) and radius 40.
        int size = (int) (40 * density);
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);

        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.parseColor("#1B9FCF"));
        canvas.drawCircle(size / 2f, size / 2f, size / 2f, paint);

        String text = String.valueOf(markersCount);
        paint.setColor(Color.WHITE);
        paint.setTextSize(14 * density);
        paint.setTextAlign(Paint.Align.CENTER);
        Rect bounds = new Rect();
        paint.getTextBounds(text, 0, text.length(), bounds);
        // Align.CENTER centres the text on x; the baseline drops by half the text height so the
        // digits sit about mid-circle, e.g. bounds 20 px tall in an 80 px bitmap put the baseline
        // at y = 50.
        canvas.drawText(text, size / 2f, size / 2f + bounds.height() / 2f, paint);

        return new MarkerOptions().icon(BitmapDescriptorFactory.fromBitmap(bitmap));
    }
}
