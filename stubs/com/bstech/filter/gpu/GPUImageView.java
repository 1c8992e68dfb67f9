package com.bstech.filter.gpu;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.bstech.filter.gpu.y.a_2;

/**
 * Stand-in for the filter library's image view (not served anywhere): shows its image through
 * its filter, rendered on the CPU.
 */
public class GPUImageView extends ImageView {
    private a_2 filter;
    private Bitmap image;

    public GPUImageView(Context context) {
        super(context);
    }

    public GPUImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setFilter(a_2 filter) {
        this.filter = filter;
        requestRender();
    }

    public a_2 getFilter() {
        return filter;
    }

    public void setImage(Bitmap image) {
        this.image = image;
        requestRender();
    }

    public void requestRender() {
        setImageBitmap(image == null || filter == null ? image : filter.apply(image));
    }
}
