/*
 * Lets the user adjust a bitmap with GPU filters and sends the result back. The image is shown in
 * a GPUImageView whose filter is the single filterGroup built in initViews. Seven mode buttons
 * choose which adjustment the one seek bar drives. onProgressChanged passes each progress value to
 * the matching apply method, and onStopTrackingTouch stores the value per mode so it comes back
 * when that mode is chosen again. Save renders sourceBitmap through the view's current filter and
 * hands the bitmap to the ResultListener. newInstance must supply the bitmap and listener before
 * the view is created.
 */
package com.ralviria.foldergallery.fragment;

import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatSeekBar;

import com.bstech.filter.gpu.GPUImageView;
import com.bstech.filter.gpu.y.a_2;
import com.corom.video.editor.star.vlog.R;
import com.ralviria.foldergallery.utils.LogUtils;

import java.util.LinkedList;
import java.util.List;

public class AdjustFragment extends BaseFragment implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {

    /**
     * Receives the bitmap when the user saves. When it is null, save only logs and the fragment
     * stays open.
     */
    private ResultListener resultListener;

    private GPUImageView gpuImageView;
    /**
     * Set only by newInstance. It is both the preview input and the input for save, so saving
     * filters the unmodified original rather than a rendered preview.
     */
    private Bitmap sourceBitmap;

    /**
     * The same object is set on gpuImageView. The apply methods read it back through
     * gpuImageView.getFilter() with a cast and also call it directly, so both must stay one
     * object.
     */
    private com.bstech.filter.gpu.y.b_2 filterGroup;
    private AppCompatSeekBar seekBar;

    private ImageView img_adjust_1, img_adjust_2, img_adjust_3, img_adjust_4, img_adjust_5, img_adjust_6, img_adjust_7;
    /**
     * 0 until the first mode button is pressed; both seek bar listeners treat 0 exactly like mode
     * 1.
     */
    private int selectedMode = 0;
    /**
     * Last progress the user let go of, per mode, restored by configureSeekBar when the mode is
     * chosen again. Modes 1 to 4 start at 50, mid-range of 0..100; modes 5 to 7 start at 0, and
     * mode 5 uses a 0..50 range.
     */
    private int valMode1 = 50;
    private int valMode2 = 50;
    private int valMode3 = 50;
    private int valMode4 = 50;
    private int valMode5 = 0;
    private int valMode6 = 0;
    private int valMode7 = 0;
    private boolean isChange = false;
    private RelativeLayout conten_main_adjust;
    private RelativeLayout over_id;

    @Override
    public void initListeners() {

    }


    /**
     * Assigned the same reference as sourceBitmap in loadSourceImage.
     */
    private Bitmap cacheBitmap;
    private Bitmap newbitmap;
    private float scale;
    private int count;
    private int num = 0;
    private LinearLayout adjust_bottombar;


    /**
     * The bitmap and listener are stored directly on the new instance. A null bitmap is only
     * logged; the fragment is still returned.
     */
    public static AdjustFragment newInstance(ResultListener resultListener, Bitmap bitmap) {

        AdjustFragment fragment = new AdjustFragment();
        fragment.sourceBitmap = bitmap;
        fragment.resultListener = resultListener;
        if (bitmap == null) {
            LogUtils.log("xxxx", "null");
        }
        return fragment;
    }


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Must run before loadSourceImage, which uses the gpuImageView looked up here.
        initViews();
        loadSourceImage();
    }

    /**
     * Uses getView(), so it can run only once the layout from onCreateView exists.
     */
    private void initViews() {
        img_adjust_1 = (ImageView) getView().findViewById(R.id.img_adjust_1);
        img_adjust_2 = (ImageView) getView().findViewById(R.id.img_adjust_2);
        img_adjust_3 = (ImageView) getView().findViewById(R.id.img_adjust_3);
        img_adjust_4 = (ImageView) getView().findViewById(R.id.img_adjust_4);
        img_adjust_5 = (ImageView) getView().findViewById(R.id.img_adjust_5);
        img_adjust_6 = (ImageView) getView().findViewById(R.id.img_adjust_6);
        img_adjust_7 = (ImageView) getView().findViewById(R.id.img_adjust_7);

        getView().findViewById(R.id.btn_adjust_exit).setOnClickListener(this);
        getView().findViewById(R.id.btn_adjust_save).setOnClickListener(this);

        img_adjust_1.setOnClickListener(this);
        img_adjust_2.setOnClickListener(this);
        img_adjust_3.setOnClickListener(this);
        img_adjust_4.setOnClickListener(this);
        img_adjust_5.setOnClickListener(this);
        img_adjust_6.setOnClickListener(this);
        img_adjust_7.setOnClickListener(this);

        // Mode 1 starts shown as pressed because selectedMode 0 already drives brightness.
        img_adjust_1.setImageResource(R.drawable.ic_adjust_1_press);

        gpuImageView = getView().findViewById(R.id.img_adjust_gpu);
        adjust_bottombar = getView().findViewById(R.id.adjust_bottombar);
        conten_main_adjust = getView().findViewById(R.id.conten_main_adjust);
        over_id = getView().findViewById(R.id.container_adjust);

        // The group starts with one filter of the class applyBrightness searches for, set to 0.0f.
        // The first move in mode 0 or 1 therefore updates this filter instead of appending a
        // second one.
        List<a_2> filters = new LinkedList<>();
        filters.add(new com.bstech.filter.gpu.u.a_2(0.0f));
        filterGroup = new com.bstech.filter.gpu.y.b_2(filters);
        gpuImageView.setFilter(filterGroup);

        seekBar = getView().findViewById(R.id.adjust_seekbar);
        seekBar.setThumb(getResources().getDrawable(R.drawable.ic_oval));
        seekBar.getProgressDrawable().setColorFilter(
                getResources().getColor(R.color.white), PorterDuff.Mode.SRC_IN);
        // The initial range and position match valMode1 (50 of 100). The listener is attached
        // last, so this setProgress does not trigger applyBrightness.
        seekBar.setMax(100);
        seekBar.setProgress(50);
        seekBar.setOnSeekBarChangeListener(this);

    }

    private void loadSourceImage() {
        // The preview starts from the original bitmap with the group's filters applied on top.
        gpuImageView.setImage(sourceBitmap);
        cacheBitmap = sourceBitmap;
    }

    public interface ResultListener {
        void onImageResult(Bitmap bitmap);
    }

    @Override
    public void onClick(View view) {
        // Set on every click, including exit and save.
        isChange = true;
        switch (view.getId()) {
            case R.id.btn_adjust_exit:
                // Leaves without calling the listener, so all adjustments are dropped.
                getActivity().getSupportFragmentManager().popBackStack();
                break;
            case R.id.img_adjust_1:

                // selectedMode is assigned before configureSeekBar because setProgress there can
                // fire onProgressChanged, which must reach the new mode. Example: mode 1 at 80,
                // then mode 2 with valMode2 50 moves the bar to 50 and applySaturation(50) runs.
                selectedMode = 1;
                changeIcon(1);
                configureSeekBar(100, 0, valMode1);

                break;
            case R.id.img_adjust_2:

                selectedMode = 2;
                changeIcon(2);
                configureSeekBar(100, 0, valMode2);

                break;
            case R.id.img_adjust_3:

                selectedMode = 3;
                changeIcon(3);
                configureSeekBar(100, 0, valMode3);

                break;
            case R.id.img_adjust_4:

                selectedMode = 4;
                changeIcon(4);
                configureSeekBar(100, 0, valMode4);

                break;
            case R.id.img_adjust_5:

                selectedMode = 5;
                changeIcon(5);
                // The range is 0..50 for this mode, so a stored valMode5 never exceeds 50.
                configureSeekBar(50, 25, valMode5);

                break;
            case R.id.img_adjust_6:

                selectedMode = 6;
                changeIcon(6);

                configureSeekBar(100, 0, valMode6);

                break;
            case R.id.img_adjust_7:

                selectedMode = 7;
                changeIcon(7);

                configureSeekBar(100, 0, valMode7);

                break;
            case R.id.btn_adjust_save:
                LogUtils.log("aaaa", "save");
                // gpuImageView.getFilter() is filterGroup, holding every filter created so far, so
                // each touched adjustment is included in the saved image.
                renderFilteredImage(sourceBitmap, gpuImageView.getFilter(), new com.bstech.filter.f.b_2() {
                    @Override
                    public void a(Bitmap result) {
                        LogUtils.log("aaaa", "filter");
                        if (resultListener != null) {
                            LogUtils.log("aaaa", "back");
                            resultListener.onImageResult(result);
                            // The fragment closes only after the listener has the result.
                            getActivity().getSupportFragmentManager().popBackStack();
                        } else {
                            LogUtils.log("aaaa", "xxzzz");
                        }
                    }
                });
                break;
        }
    }

    /**
     * Exactly one icon gets its pressed drawable and the rest get normal ones. Values outside 1..7
     * change nothing.
     */
    private void changeIcon(int i) {
        switch (i) {
            case 1:
                img_adjust_1.setImageResource(R.drawable.ic_adjust_1_press);
                img_adjust_2.setImageResource(R.drawable.ic_adjust_2_normal);
                img_adjust_3.setImageResource(R.drawable.ic_adjust_3_normal);
                img_adjust_4.setImageResource(R.drawable.ic_adjust_4_normal);
                img_adjust_5.setImageResource(R.drawable.ic_adjust_5_normal);
                img_adjust_6.setImageResource(R.drawable.ic_adjust_6_normal);
                img_adjust_7.setImageResource(R.drawable.ic_adjust_7_normal);
                break;
            case 2:
                img_adjust_1.setImageResource(R.drawable.ic_adjust_1_normal);
                img_adjust_2.setImageResource(R.drawable.ic_adjust_2_press);
                img_adjust_3.setImageResource(R.drawable.ic_adjust_3_normal);
                img_adjust_4.setImageResource(R.drawable.ic_adjust_4_normal);
                img_adjust_5.setImageResource(R.drawable.ic_adjust_5_normal);
                img_adjust_6.setImageResource(R.drawable.ic_adjust_6_normal);
                img_adjust_7.setImageResource(R.drawable.ic_adjust_7_normal);
                break;
            case 3:
                img_adjust_1.setImageResource(R.drawable.ic_adjust_1_normal);
                img_adjust_2.setImageResource(R.drawable.ic_adjust_2_normal);
                img_adjust_3.setImageResource(R.drawable.ic_adjust_3_press);
                img_adjust_4.setImageResource(R.drawable.ic_adjust_4_normal);
                img_adjust_5.setImageResource(R.drawable.ic_adjust_5_normal);
                img_adjust_6.setImageResource(R.drawable.ic_adjust_6_normal);
                img_adjust_7.setImageResource(R.drawable.ic_adjust_7_normal);
                break;
            case 4:
                img_adjust_1.setImageResource(R.drawable.ic_adjust_1_normal);
                img_adjust_2.setImageResource(R.drawable.ic_adjust_2_normal);
                img_adjust_3.setImageResource(R.drawable.ic_adjust_3_normal);
                img_adjust_4.setImageResource(R.drawable.ic_adjust_4_press);
                img_adjust_5.setImageResource(R.drawable.ic_adjust_5_normal);
                img_adjust_6.setImageResource(R.drawable.ic_adjust_6_normal);
                img_adjust_7.setImageResource(R.drawable.ic_adjust_7_normal);
                break;
            case 5:
                img_adjust_1.setImageResource(R.drawable.ic_adjust_1_normal);
                img_adjust_2.setImageResource(R.drawable.ic_adjust_2_normal);
                img_adjust_3.setImageResource(R.drawable.ic_adjust_3_normal);
                img_adjust_4.setImageResource(R.drawable.ic_adjust_4_normal);
                img_adjust_5.setImageResource(R.drawable.ic_adjust_5_press);
                img_adjust_6.setImageResource(R.drawable.ic_adjust_6_normal);
                img_adjust_7.setImageResource(R.drawable.ic_adjust_7_normal);
                break;
            case 6:
                img_adjust_1.setImageResource(R.drawable.ic_adjust_1_normal);
                img_adjust_2.setImageResource(R.drawable.ic_adjust_2_normal);
                img_adjust_3.setImageResource(R.drawable.ic_adjust_3_normal);
                img_adjust_4.setImageResource(R.drawable.ic_adjust_4_normal);
                img_adjust_5.setImageResource(R.drawable.ic_adjust_5_normal);
                img_adjust_6.setImageResource(R.drawable.ic_adjust_6_press);
                img_adjust_7.setImageResource(R.drawable.ic_adjust_7_normal);
                break;
            case 7:
                img_adjust_1.setImageResource(R.drawable.ic_adjust_1_normal);
                img_adjust_2.setImageResource(R.drawable.ic_adjust_2_normal);
                img_adjust_3.setImageResource(R.drawable.ic_adjust_3_normal);
                img_adjust_4.setImageResource(R.drawable.ic_adjust_4_normal);
                img_adjust_5.setImageResource(R.drawable.ic_adjust_5_normal);
                img_adjust_6.setImageResource(R.drawable.ic_adjust_6_normal);
                img_adjust_7.setImageResource(R.drawable.ic_adjust_7_press);
                break;
        }
    }

    // The second argument is not used.
    private void configureSeekBar(int max, int defaultValue, int value) {
        // The max is set before the progress so the value is checked against the new range.
        // Example: leaving mode 5 (max 50) for mode 1 with valMode1 80 would clamp 80 to 50 if
        // setProgress ran first.
        seekBar.setMax(max);
        // A changed progress triggers onProgressChanged with fromUser false. That callback ignores
        // fromUser, so the stored value is applied to the image at once.
        seekBar.setProgress(value);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_adjust, container, false);
    }

    @Override
    public void onCreate( Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (selectedMode == 0) {
            applyBrightness(progress);
        } else {
            switch (selectedMode) {
                case 1:
                    applyBrightness(progress);
                    break;
                case 2:
                    applySaturation(progress);
                    break;
                case 3:
                    applyVignette(progress);
                    break;
                case 4:
                    applyContrast(progress);
                    break;
                case 5:
                    applySharpen(progress);
                    break;
                case 6:
                    applyShadows(progress);
                    break;
                case 7:
                    applyGlow(progress);
                    break;
            }
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Values are stored only when a drag ends, so progress set through configureSeekBar is
        // never written back here.
        if (selectedMode == 0) {
            valMode1 = seekBar.getProgress();
        } else {
            switch (selectedMode) {
                case 1:
                    valMode1 = seekBar.getProgress();
                    break;
                case 2:
                    valMode2 = seekBar.getProgress();
                    break;
                case 3:
                    valMode3 = seekBar.getProgress();
                    break;
                case 4:
                    valMode4 = seekBar.getProgress();
                    break;
                case 5:
                    valMode5 = seekBar.getProgress();
                    break;
                case 6:
                    valMode6 = seekBar.getProgress();
                    break;
                case 7:
                    valMode7 = seekBar.getProgress();
                    break;
            }
        }
    }

    /**
     * Progress is converted by c_2.b, then every filter of the matching class in the current group
     * gets the new value. If none is found, a new one is passed to filterGroup.a and the group is
     * set on the view again. requestRender redraws the preview in both cases.
     */
    private void applyBrightness(int brightnessProgress) {
        float brightness = com.bstech.filter.c_2.b(brightnessProgress);
        Boolean added = false;
        // Scans the list returned by o() on the view's current filter; the cast assumes that
        // filter is still filterGroup.
        for (a_2 f : ((com.bstech.filter.gpu.y.b_2) gpuImageView.getFilter()).o()) {
            if (f instanceof com.bstech.filter.gpu.u.a_2) {
                (((com.bstech.filter.gpu.u.a_2) f)).b(brightness);
                added = true;
            }
        }

        if (!added) {
            filterGroup.a(new com.bstech.filter.gpu.u.a_2(brightness));
            gpuImageView.setFilter(filterGroup);
        }
        // Without this, the updated value would not appear until something else caused a redraw.
        gpuImageView.requestRender();
    }

    /**
     * Same find-or-create scheme as applyBrightness, with c_2.d for the value. No contrast filter
     * exists at start, so the first call creates it.
     */
    private void applyContrast(int contrastProgress) {
        float contrast = com.bstech.filter.c_2.d(contrastProgress);
        Boolean added = false;
        for (a_2 f : ((com.bstech.filter.gpu.y.b_2) gpuImageView.getFilter()).o()) {
            if (f instanceof com.bstech.filter.gpu.u.c_2) {
                (((com.bstech.filter.gpu.u.c_2) f)).b(contrast);
                added = true;
            }
        }

        if (!added) {
            filterGroup.a(new com.bstech.filter.gpu.u.c_2(contrast));
            gpuImageView.setFilter(filterGroup);
        }
        gpuImageView.requestRender();
    }

    /**
     * Same find-or-create scheme, with c_2.c converting the progress.
     */
    private void applySaturation(int filterProgress) {
        float filter = com.bstech.filter.c_2.c(filterProgress);
        Boolean added = false;
        for (a_2 f : ((com.bstech.filter.gpu.y.b_2) gpuImageView.getFilter()).o()) {
            if (f instanceof com.bstech.filter.gpu.u.b_2) {
                (((com.bstech.filter.gpu.u.b_2) f)).b(filter);
                added = true;
            }
        }

        if (!added) {
            filterGroup.a(new com.bstech.filter.gpu.u.b_2(filter));
            gpuImageView.setFilter(filterGroup);
        }
        gpuImageView.requestRender();
    }

    /**
     * Same find-or-create scheme with c_2.i. A new filter also takes two constructor arguments
     * fixed at 1f, while an existing one has only its first value changed through d.
     */
    protected void applySharpen(int strengthProgress) {
        float strength = com.bstech.filter.c_2.i(strengthProgress);
        Boolean added = false;
        for (a_2 f : ((com.bstech.filter.gpu.y.b_2) gpuImageView.getFilter()).o()) {
            if (f instanceof com.bstech.filter.gpu.u.j) {
                (((com.bstech.filter.gpu.u.j) f)).d(strength);
                added = true;
            }
        }

        if (!added) {
            filterGroup.a(new com.bstech.filter.gpu.u.j(strength, 1f, 1f));
            gpuImageView.setFilter(filterGroup);
        }
        gpuImageView.requestRender();
    }


    /**
     * Same find-or-create scheme with c_2.k. A new filter is built with a second argument of 1f,
     * and an existing one is updated through c.
     */
    private void applyShadows(int filterProgress) {
        float filter = com.bstech.filter.c_2.k(filterProgress);
        Boolean added = false;
        for (a_2 f : ((com.bstech.filter.gpu.y.b_2) gpuImageView.getFilter()).o()) {
            if (f instanceof com.bstech.filter.gpu.u.g) {
                (((com.bstech.filter.gpu.u.g) f)).c(filter);
                added = true;
            }
        }

        if (!added) {
            filterGroup.a(new com.bstech.filter.gpu.u.g(filter, 1f));
            gpuImageView.setFilter(filterGroup);
        }
        gpuImageView.requestRender();
    }

    /**
     * Same find-or-create scheme with c_2.h.
     */
    private void applyHue(int hueProgress) {
        float hue = com.bstech.filter.c_2.h(hueProgress);
        Boolean added = false;
        for (a_2 f : ((com.bstech.filter.gpu.y.b_2) gpuImageView.getFilter()).o()) {
            if (f instanceof com.bstech.filter.gpu.u.h) {
                (((com.bstech.filter.gpu.u.h) f)).b(hue);
                added = true;
            }
        }

        if (!added) {
            filterGroup.a(new com.bstech.filter.gpu.u.h(hue));
            gpuImageView.setFilter(filterGroup);
        }

        gpuImageView.requestRender();
    }

    /**
     * Same find-or-create scheme with c_2.j.
     */
    private void applyVignette(int vignetteProgress) {
        float vignette = com.bstech.filter.c_2.j(vignetteProgress);
        Boolean added = false;
        for (a_2 f : ((com.bstech.filter.gpu.y.b_2) gpuImageView.getFilter()).o()) {
            if (f instanceof com.bstech.filter.gpu.u.k) {
                (((com.bstech.filter.gpu.u.k) f)).b(vignette);
                added = true;
            }
        }

        if (!added) {
            filterGroup.a(new com.bstech.filter.gpu.u.k(vignette));
            gpuImageView.setFilter(filterGroup);
        }
        gpuImageView.requestRender();
    }

    /**
     * Same find-or-create scheme with c_2.o. A new filter is built with no arguments and its level
     * is set through c before it joins the group, so the first render already uses that level.
     */
    protected void applyGlow(int parameter) {
        float glowLevel = com.bstech.filter.c_2.o(parameter);
        Boolean added = false;
        for (a_2 f : ((com.bstech.filter.gpu.y.b_2) gpuImageView.getFilter()).o()) {
            if (f instanceof com.bstech.filter.gpu.l0.g) {
                (((com.bstech.filter.gpu.l0.g) f)).c(glowLevel);
                added = true;
            }
        }

        if (!added) {
            com.bstech.filter.gpu.l0.g filter = new com.bstech.filter.gpu.l0.g();
            filter.c(glowLevel);
            filterGroup.a(filter);
            gpuImageView.setFilter(filterGroup);
        }
        gpuImageView.requestRender();
    }


    /**
     * Passes the bitmap and filter to com.bstech.filter.gpu.c_2.b together with a wrapper, and
     * whatever bitmap reaches the wrapper is handed on to imagecallback.
     */
    private void renderFilteredImage(
            Bitmap bitmap,
            a_2 filter,
            com.bstech.filter.f.b_2 imagecallback
    ) {
        com.bstech.filter.gpu.c_2.b(bitmap, filter, new FilterCallbackWrapper(filter, imagecallback));
    }

    // Forwards the rendered bitmap to the wrapped callback.
    class FilterCallbackWrapper implements com.bstech.filter.f.b_2 {
        /**
         * Kept from the constructor, but a does not read it.
         */
        private final a_2 filter;
        private final com.bstech.filter.f.b_2 callback;

        FilterCallbackWrapper(a_2 filter, com.bstech.filter.f.b_2 callback) {
            this.filter = filter;
            this.callback = callback;
        }

        @Override
        public void a(Bitmap result) {
            // The callback must be non-null, or this call throws a NullPointerException.
            callback.a(result);
        }
    }

}
