/*
 * Hosts a photo editor screen that decodes the image named by the "File_path" argument to fit the
 * space left between the menus. It shows that image in a background ImageView beneath a
 * StickerView. Editor buttons open child fragments, and each one gets a fresh snapshot of the
 * background and this fragment as its listener. Their image callbacks first store the current
 * background in BitmapCache under one fixed key, which btn_repeat restores, and then show the new
 * bitmap. Sticker taps and option panels route through selectedSticker, whose matrix or text
 * attributes are changed before the StickerView is invalidated. initListeners binds the views,
 * icons and sticker path map that every handler relies on, so it has to run before any click.
 */
package com.ralviria.foldergallery.fragment;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Layout;
import android.text.TextPaint;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.bsoft.core.AdManager;
import com.bstech.filter.FilterFragment;
import com.bstech.filter.gpu.utils.BitmapUtils;
import com.corom.video.editor.star.vlog.R;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.ralviria.foldergallery.activity.EditImageActivity;
import com.ralviria.foldergallery.activity.TextInputActivity;
import com.ralviria.foldergallery.adapter.sticker.StickerAdapter;
import com.ralviria.foldergallery.adapter.text.TextAdapter;
import com.ralviria.foldergallery.listener.SaveCompleteListener;
import com.ralviria.foldergallery.listener.StickerEditListener;
import com.ralviria.foldergallery.listener.event.EditIconEvent;
import com.ralviria.foldergallery.utils.ClickUtils;
import com.ralviria.foldergallery.util.ImageUtils;
import com.ralviria.foldergallery.utils.LogUtils;
import com.ralviria.foldergallery.util.SaveImageTask;
import com.ralviria.foldergallery.util.StickerData;
import com.ralviria.foldergallery.view.BitmapCache;
import com.xiaopo.flying.sticker.StickerView;
import com.xiaopo.flying.sticker.b_2;
import com.xiaopo.flying.sticker.d_2;
import com.xiaopo.flying.sticker.e;
import com.xiaopo.flying.sticker.g;
import com.xiaopo.flying.sticker.k;
import com.xiaopo.flying.sticker.n;
import com.xiaopo.flying.sticker.o;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements every listener interface its child fragments, sticker widgets and save task call back
 * on, so each child can simply be handed this fragment as its listener.
 */
public class ThugLifeFragment extends BaseFragment implements View.OnClickListener,
        FilterFragment.OnFilterListener, OverlayFragment.OverlayListener, FlaresFragment.FlareListener,
        AdjustFragment.ResultListener, EditFragment.EditCallback, StickerAdapter.OnStickerClickListener,
        TextOptionsFragment.OnTextOptionListener, MenuItem.OnMenuItemClickListener,
        StickerEditListener, TextAdapter.OnTextItemClickListener, EditIconEvent.OnEditListener,
        SaveCompleteListener, SelectionFragment.SelectionListener {

    public static final String TAG = "ThugLifeTextEditorFragment";

    private static final String LOG_TAG = ThugLifeFragment.class.getSimpleName();

    /**
     * Request code sent with the storage permission request in setIconsVisible and matched in
     * onRequestPermissionsResult.
     */
    public static final int PERMISSION_REQUEST_CODE = 110;
    /**
     * Highest sticker set number registered in initListeners; buildStickerPaths fills only sets 1
     * to 8, so sets 9 up to this value map to empty lists.
     */
    private static final int MAX_STICKER_SET = 12;

    /**
     * Set true when the btn_syn dialog is confirmed and reset to false by every image callback;
     * while it is true, btn_repeat returns without restoring anything.
     */
    private boolean bitmapSaved = false;
    /**
     * Mirrors the flag last passed to stickerView.c; the handlers flip this field first and then
     * pass it on, so the two stay in step.
     */
    private boolean controlsVisible = true;
    /**
     * Toggled only by button_overlay to show or hide the overlay menu.
     */
    private boolean overlayMenuVisible = false;
    /**
     * True when onViewCreated received a saved state, meaning the view was rebuilt after
     * recreation.
     */
    private boolean restoredState = false;

    /**
     * Translation steps in pixels for postTranslate; up is negative because screen y grows
     * downward.
     */
    private float moveStepUp = -5;
    private float moveStepDown = +5;
    private float moveStepRight = +5;
    private float moveStepLeft = -5;

    /**
     * Rotation steps in degrees for postRotate; on screen a positive angle turns clockwise, so
     * eighteen clockwise calls make a quarter turn (18 * 5 = 90).
     */
    private float rotateStepNegative = -5;
    private float rotateStep = 5;

    /**
     * Base bitmap from loadBaseBitmap, shown again when btn_syn is confirmed; it stays null until
     * a decode succeeds.
     */
    private Bitmap cachedBitmap = null;
    /**
     * Angle from the last onEditDone, which btn_repeat undoes on the stickers; the other image
     * callbacks reset it to 0.
     */
    private float rotationAngle = 0;
    /**
     * Pivot of imageBackground read in onEditDone and reused by btn_repeat, so the undo turns
     * about the same coordinates.
     */
    private float pivotX, pivotY;

    private ImageView imageBackground;
    private StickerView stickerView;

    private Toolbar toolbar;
    private EditImageActivity editActivity;

    private View bottomMenuView;
    private AlertDialog alertDialog;
    /**
     * Overwritten by each pass of the button_sticker loop, so afterwards it holds the list for set
     * 8.
     */
    private List<String> stickerPaths = new ArrayList<>();
    /**
     * Largest line space computed so far in onLineSpacingChanged; it only grows, and it caps the
     * accepted spacing value.
     */
    public float maxLineHeight = 0;

    /**
     * True until the first onClick; while it holds, every global layout pass reloads the base
     * bitmap.
     */
    private boolean firstLayout = true;

    /**
     * Must run before setupListeners, which registers listeners on stickerView.
     */
    private void bindViews() {
        overlayMenu = (LinearLayout) findView(R.id.overlay_menu);
        stickerView = (StickerView) findView(R.id.sticker_view);
    }

    /**
     * Wires all buttons to onClick and registers the background tap and sticker view listeners;
     * imageBackground is bound here, so the layout listener in initListeners depends on this
     * running first.
     */
    private void setupListeners() {
        findView(R.id.btn_back).setOnClickListener(this);
        findView(R.id.button_flare).setOnClickListener(this);
        findView(R.id.button_overlay).setOnClickListener(this);
        findView(R.id.button_filter).setOnClickListener(this);
        findView(R.id.button_adjust).setOnClickListener(this);
        findView(R.id.button_edit).setOnClickListener(this);
        findView(R.id.overlay_texture).setOnClickListener(this);
        findView(R.id.overlay_noise).setOnClickListener(this);
        findView(R.id.btn_save).setOnClickListener(this);
        findView(R.id.btn_syn).setOnClickListener(this);
        findView(R.id.btn_repeat).setOnClickListener(this);
        findView(R.id.button_sticker).setOnClickListener(this);

        imageBackground = (ImageView) findView(R.id.image_bg);
        // If controls are shown, the flag is flipped and false is passed to c; otherwise false is
        // passed again. Either way any open panel is closed and the bottom menu is shown.
        imageBackground.setOnClickListener(view -> {
            if (controlsVisible) {
                controlsVisible = !controlsVisible;
                stickerView.c(controlsVisible);
            } else {
                stickerView.c(controlsVisible);
            }
            // A SelectionFragment in the bottom container takes one pop and a SubMenuFragment
            // takes two.
            Fragment container = getFragmentManager().findFragmentById(R.id.container_menu_bottom);
            if (container instanceof SelectionFragment) {
                getFragmentManager().popBackStack();
            }
            if (container instanceof SubMenuFragment) {
                getFragmentManager().popBackStack();
                getFragmentManager().popBackStack();
            }
            findView(R.id.view_menu_bottom).setVisibility(View.VISIBLE);
        });
        // StickerView calls methods a to h of this listener; only e and h act, and the others
        // either log a marker or do nothing.
        stickerView.a(new StickerView.d_2() {
            @Override
            public void a(@NonNull k sticker) {

            }

            @Override
            public void b(@NonNull k sticker) {
                LogUtils.log("TAG", "7");
            }

            @Override
            public void c(@NonNull k sticker) {
                LogUtils.log("TAG", "6");
            }

            @Override
            public void d(@NonNull k sticker) {
                LogUtils.log("TAG", "1");
            }

            @Override
            public void e(@NonNull k sticker) {

                // For an n sticker only a SelectionFragment panel is closed; for any other sticker
                // the bottom menu is also made visible again.
                if (sticker instanceof n) {
                    getFragmentManager().findFragmentByTag(TAG);
                    Fragment container = getFragmentManager().findFragmentById(R.id.container_menu_bottom);
                    if (container instanceof SelectionFragment) {
                        getFragmentManager().popBackStack();
                    }
                } else {
                    Fragment container = getFragmentManager().findFragmentById(R.id.container_menu_bottom);
                    if (container instanceof SelectionFragment) {
                        getFragmentManager().popBackStack();
                    }
                    findView(R.id.view_menu_bottom).setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void f(@NonNull k sticker) {
                LogUtils.log("TAG", "5");
            }

            @Override
            public void g(@NonNull k sticker) {

            }

            @Override
            public void h(@NonNull k sticker) {
                // Routes to onStickerSelected, which records selectedSticker for all the option
                // callbacks below.
                onStickerSelected(sticker);
            }
        });
    }

    /**
     * loadBaseBitmap returns cachedBitmap whenever the path is set, so the null check effectively
     * tests cachedBitmap. The loaded image is shown and stored under the cache key btn_repeat
     * reads, so the first undo target is the unedited image.
     */
    public void restoreCachedBitmap() {
        Bitmap rawBitmap = loadBaseBitmap();
        if (rawBitmap != null) {
            imageBackground.setImageBitmap(cachedBitmap);
            BitmapCache.put("bsoft.com.thuglifephoto.FILE_IMAGE_CACHE", cachedBitmap);
        }
    }

    /**
     * Decodes at the screen width and the height left for the image, which needs measured views;
     * this is why it runs from the layout listener. If the path is missing it returns null. If the
     * file is missing or decoding fails, it returns the previous cachedBitmap, which is null the
     * first time.
     */
    private Bitmap loadBaseBitmap() {
        String pathBitmap = getArguments().getString("File_path");
        if (pathBitmap == null) return null;
        File file = new File(pathBitmap);
        if (file.exists()) {
            Bitmap bitmap = null;
            try {
                int widthScreen = ClickUtils.getScreenSize(requireActivity())[0];
                // Example: container 1600 minus top menu 120, icon menu 200 and bottom container
                // 180 leaves 1100 pixels of height for the decode.
                int heightScreen = findView(R.id.container_fragment_thug_life).getHeight()
                        - findView(R.id.menu_top).getHeight()
                        - findView(R.id.content_menu_icThugLife).getHeight()
                        - findView(R.id.container_menu_bottom).getHeight();
                bitmap = BitmapUtils.decodeSampledBitmap(pathBitmap, widthScreen, heightScreen);
                LogUtils.print("xxx size height fragment : " + ClickUtils.getScreenSize(requireActivity())[1]);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (bitmap != null) {
                // The prepared result replaces cachedBitmap, so later restores use it and not the
                // raw decode.
                cachedBitmap = ImageUtils.prepareBitmap(pathBitmap, bitmap);
                return cachedBitmap;
            }
        }
        return cachedBitmap;
    }

    /**
     * Built in initStickerIcons; setIconsVisible gives the StickerView either all four or only the
     * first three.
     */
    private b_2 closeIcon;
    private b_2 scaleIcon;
    private b_2 flipIcon;
    private b_2 editIcon;

    /**
     * Each icon gets a drawable, an int passed to the b_2 constructor, and a handler set through
     * a(). The edit icon's handler is an EditIconEvent whose listener is this fragment, so its
     * callbacks arrive in onEditText and the related methods. It needs a context, so it must run
     * after attach.
     */
    private void initStickerIcons() {
        closeIcon = new b_2(ContextCompat.getDrawable(getContext(), R.drawable.sticker_ic_close_white_18dp), 0);
        closeIcon.a(new d_2());
        scaleIcon = new b_2(ContextCompat.getDrawable(getContext(), R.drawable.sticker_ic_scale_white_18dp), 3);
        scaleIcon.a(new o());
        flipIcon = new b_2(ContextCompat.getDrawable(getContext(), R.drawable.sticker_ic_flip_white_18dp), 1);
        flipIcon.a(new g());
        editIcon = new b_2(ContextCompat.getDrawable(getContext(), R.drawable.ic_edit), 2);
        editIcon.a(new EditIconEvent().setListener(this));
    }

    // Shows an ad on roughly one call in three.
    private void maybeShowAd() {
        // Reads the wall clock's milliseconds modulo 3, not a counter, so two quick calls can both
        // show an ad or both skip it.
        if (System.currentTimeMillis() % 3 == 0) {
            AdManager.show();
        }
    }

    /**
     * Opens the asset with try-with-resources so the stream is closed, wraps the decoded Drawable
     * in e and adds it to the sticker view. If controls were hidden it turns them back on,
     * flipping controlsVisible first to keep it in step with stickerView.c.
     */
    private void addStickerFromAsset(String assetPath) {
        Resources r = getContext().getResources();
        Drawable drawable = null;
        try (InputStream in = r.getAssets().open(assetPath)) {
            drawable = Drawable.createFromResourceStream(r, new TypedValue(), in, null);
        } catch (IOException ex) {
            ex.printStackTrace();
        }
        e sticker = new e(drawable);
        stickerView.a(sticker);
        if (!controlsVisible) {
            controlsVisible = !controlsVisible;
            stickerView.c(controlsVisible);
        }
    }

    /**
     * Builds the asset paths sticker/<category>/<i>.png numbered from 1, with a fixed count per
     * category; category 3 gives sticker/3/1.png through sticker/3/15.png. A category outside 1 to
     * 8 matches no case and yields an empty list. Each call returns a new list.
     */
    private ArrayList<String> buildStickerPaths(int category) {
        ArrayList<String> paths = new ArrayList<>();
        switch (category) {
            case 1:
                paths.clear();
                for (int i = 1; i <= 34; i++) paths.add("sticker/1/" + i + ".png");
                break;
            case 2:
                paths.clear();
                for (int i = 1; i <= 20; i++) paths.add("sticker/2/" + i + ".png");
                break;
            case 3:
                paths.clear();
                for (int i = 1; i <= 15; i++) paths.add("sticker/3/" + i + ".png");
                break;
            case 4:
                paths.clear();
                for (int i = 1; i <= 31; i++) paths.add("sticker/4/" + i + ".png");
                break;
            case 5:
                paths.clear();
                for (int i = 1; i <= 16; i++) paths.add("sticker/5/" + i + ".png");
                break;
            case 6:
                paths.clear();
                for (int i = 1; i <= 9; i++) paths.add("sticker/6/" + i + ".png");
                break;
            case 7:
                paths.clear();
                for (int i = 1; i <= 28; i++) paths.add("sticker/7/" + i + ".png");
                break;
            case 8:
                paths.clear();
                for (int i = 1; i <= 12; i++) paths.add("sticker/8/" + i + ".png");
                break;
        }
        return paths;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == PERMISSION_REQUEST_CODE && grantResults.length > 0) {
            int result = grantResults[0];
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * attachToRoot is false because the fragment manager attaches the returned view to the
     * container itself.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        return inflater.inflate(R.layout.fragment_thug_life, container, false);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast requires the host to be an EditImageActivity; attaching to any other activity
        // throws ClassCastException.
        editActivity = (EditImageActivity) context;
    }

    /**
     * Sets up shared state in order: the image loader, the sticker path map in StickerData, then
     * views, listeners and icons, and last the layout listener. button_sticker later reads the
     * first path of sets 1 to 8, so those lists must exist and be non-empty.
     */
    @Override
    public void initListeners() {
        bottomMenuView = getView().findViewById(R.id.view_menu_bottom);
        initImageLoader();

        Map<String, List<String>> mapStickers = new HashMap<>();
        mapStickers.put("sticker1", buildStickerPaths(1));
        mapStickers.put("sticker2", buildStickerPaths(2));
        mapStickers.put("sticker3", buildStickerPaths(3));
        mapStickers.put("sticker4", buildStickerPaths(4));
        mapStickers.put("sticker5", buildStickerPaths(5));
        mapStickers.put("sticker6", buildStickerPaths(6));
        mapStickers.put("sticker7", buildStickerPaths(7));
        mapStickers.put("sticker8", buildStickerPaths(8));
        mapStickers.put("sticker9", buildStickerPaths(9));
        mapStickers.put("sticker10", buildStickerPaths(10));
        mapStickers.put("sticker11", buildStickerPaths(11));
        mapStickers.put("sticker" + MAX_STICKER_SET, buildStickerPaths(MAX_STICKER_SET));

        StickerData.setStickerMap(mapStickers);

        bindViews();
        setupListeners();
        initStickerIcons();

        // The listener stays registered and fires on every layout pass; firstLayout, cleared by
        // the first click, stops later reloads from replacing edits.
        imageBackground.getViewTreeObserver().addOnGlobalLayoutListener(() -> {
            if (firstLayout) {
                restoreCachedBitmap();
            }
        });
    }

    /**
     * Configures the global ImageLoader singleton with a 200 ms fade-in, no memory or disk cache,
     * thread priority 3, and LIFO order so the most recently queued images load first.
     */
    public void initImageLoader() {
        DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
                .displayer(new FadeInBitmapDisplayer(200))
                .cacheInMemory(false)
                .cacheOnDisk(false)
                .build();

        ImageLoaderConfiguration.Builder config = new ImageLoaderConfiguration.Builder(getContext());
        config.threadPriority(3);
        config.denyCacheImageMultipleSizesInMemory();
        config.tasksProcessingOrder(QueueProcessingType.LIFO);
        config.defaultDisplayImageOptions(defaultOptions);

        ImageLoader.getInstance().init(config.build());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A non-null saved state means the activity was recreated; the editor's child screens on
        // the activity back stack are then closed.
        restoredState = savedInstanceState != null;
        if (restoredState) {
            // The bound is re-read on every pass, unlike btn_back and onComplete, which read the
            // count once. The editor's own entry, at the bottom, stays, so only its screens close.
            for (int i = 0; i < requireActivity().getSupportFragmentManager().getBackStackEntryCount() - 1; i++) {
                requireActivity().getSupportFragmentManager().popBackStack();
            }
        }
    }

    @Override
    public void onClick(View view) {
        // Any click clears firstLayout, so later layout passes no longer reload the base bitmap
        // over the current edits.
        firstLayout = false;
        switch (view.getId()) {
            case R.id.btn_back:
                // Yes pops every back stack entry of this fragment's manager, and No only
                // dismisses.
                showConfirmDialog(
                        getString(R.string.confirm),
                        getString(R.string.do_you_want_exit),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The count is read once before the loop, so popBackStack() runs
                                // exactly that many times.
                                int count = getFragmentManager().getBackStackEntryCount();
                                if (count > 0) {
                                    for (int i = 0; i < count; i++) {
                                        getFragmentManager().popBackStack();
                                    }
                                }
                            }
                        },
                        getString(R.string.yes),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }, getString(R.string.no)
                );
                break;
            // Adds OverlayFragment over the editor with a fresh snapshot of the background, and
            // the overlay key selects TEXTURE. The result returns through one of the image
            // callbacks, which cache the old background first.
            case R.id.overlay_texture:
                Bundle args = new Bundle();
                args.putString("overlay", "TEXTURE");
                getActivity().getSupportFragmentManager().beginTransaction()
                        .add(R.id.view_add_fragment_edit,
                                OverlayFragment.newInstance(args, this, captureBackground()))
                        .addToBackStack("OverlayFragment")
                        .commit();
                maybeShowAd();
                break;

            // Same as the texture branch but with slide animations, and the overlay key selects
            // NOISE.
            case R.id.overlay_noise:
                Bundle args1 = new Bundle();
                args1.putString("overlay", "NOISE");
                getActivity().getSupportFragmentManager().beginTransaction()
                        .setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left,
                                R.anim.enter_from_left, R.anim.exit_to_right)
                        .add(R.id.view_add_fragment_edit, OverlayFragment.newInstance(args1, this, captureBackground()))
                        .addToBackStack("OverlayFragment")
                        .commit();
                maybeShowAd();
                break;
            // Each editor branch hides the overlay menu, then adds its child over the editor on
            // the activity back stack with a snapshot of the background, so Back closes the child.
            case R.id.button_edit:
                overlayMenu.setVisibility(View.INVISIBLE);
                getActivity().getSupportFragmentManager().beginTransaction()
                        .setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left,
                                R.anim.enter_from_left, R.anim.exit_to_right)
                        .add(R.id.view_add_fragment_edit,
                                EditFragment.newInstance(null, this, captureBackground()))
                        .addToBackStack(EditFragment.class.getSimpleName())
                        .commit();
                maybeShowAd();
                break;
            case R.id.button_adjust:
                overlayMenu.setVisibility(View.INVISIBLE);
                getActivity().getSupportFragmentManager().beginTransaction()
                        .setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left,
                                R.anim.enter_from_left, R.anim.exit_to_right)
                        .add(R.id.view_add_fragment_edit,
                                AdjustFragment.newInstance(this, captureBackground()))
                        .addToBackStack("AdjustFragment")
                        .commit();
                maybeShowAd();
                break;
            // Shows or hides the overlay menu, which holds the texture and noise buttons.
            case R.id.button_overlay:
                overlayMenuVisible = !overlayMenuVisible;
                overlayMenu.setVisibility(overlayMenuVisible ? View.VISIBLE : View.INVISIBLE);
                break;
            case R.id.button_filter:
                overlayMenu.setVisibility(View.INVISIBLE);
                Fragment filterFragment = FilterFragment.newInstance(captureBackground(), this);
                getActivity().getSupportFragmentManager().beginTransaction()
                        .setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left,
                                R.anim.enter_from_left, R.anim.exit_to_right)
                        .add(R.id.view_add_fragment_edit, filterFragment)
                        .addToBackStack("FilterFragment")
                        .commit();
                maybeShowAd();
                break;
            case R.id.button_flare:
                overlayMenu.setVisibility(View.INVISIBLE);
                getActivity().getSupportFragmentManager().beginTransaction()
                        .setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left,
                                R.anim.enter_from_left, R.anim.exit_to_right)
                        .add(R.id.view_add_fragment_edit, FlaresFragment.newInstance(this, captureBackground()))
                        .addToBackStack("FlaresFragment")
                        .commit();
                maybeShowAd();
                break;
            // Takes the first path of sets 1 to 8 as category thumbnails, e.g. "sticker/1/1.png"
            // for set 1. It serialises them to a JSON array with Gson and passes that string to
            // StickerCategoryFragment in the bottom container. An empty set would make get(0)
            // throw IndexOutOfBoundsException.
            case R.id.button_sticker:
                overlayMenu.setVisibility(View.INVISIBLE);
                List<String> allRandomStickers = new ArrayList<>();
                for (int i = 1; i <= 8; i++) {
                    stickerPaths = StickerData.stickerMap.get("sticker" + i);
                    allRandomStickers.add(stickerPaths.get(0));
                }
                String json = new Gson().toJson(allRandomStickers);
                requireActivity().getSupportFragmentManager().beginTransaction()
                        .setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left,
                                R.anim.enter_from_left, R.anim.exit_to_right)
                        .add(R.id.container_menu_bottom,
                                StickerCategoryFragment.newInstance(json, this, R.id.containerFrag))
                        .addToBackStack(StickerCategoryFragment.class.getSimpleName())
                        .commit();
                maybeShowAd();
                break;
            case R.id.btn_syn:
                showConfirmDialog(
                        getString(R.string.confirm),
                        getString(R.string.would_you_like),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                                // Once this is set, btn_repeat stops restoring until an image
                                // callback clears it again.
                                bitmapSaved = true;
                                stickerView.i();
                                if (cachedBitmap != null) {
                                    // Restores the originally loaded bitmap as the background when
                                    // one was decoded; otherwise the current background stays.
                                    imageBackground.setImageBitmap(cachedBitmap);
                                }
                                findView(R.id.view_menu_bottom).setVisibility(View.VISIBLE);
                                popBottomMenu();
                            }
                        },
                        getString(R.string.yes),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }, getString(R.string.no)
                );
                break;
            case R.id.btn_repeat:
                // After a confirmed btn_syn this returns early, leaving the background and
                // stickers as they are.
                if (bitmapSaved) {
                    return;
                }
                // Shows the snapshot most recently stored under the cache key, either by
                // restoreCachedBitmap or by an image callback before it replaced the background.
                imageBackground.setImageBitmap(BitmapCache.get("bsoft.com.thuglifephoto.FILE_IMAGE_CACHE"));
                if (rotationAngle != 0) {
                    // Undo the rotation applied to every sticker by the last edit
                    for (int i = 0; i < stickerView.getStickerCount(); i++) {
                        k sticker = stickerView.b(i);
                        // Java's % keeps the dividend's sign, so -90 % 360 is -90 and 450 % 360 is
                        // 90; this is why the negative angles need their own cases.
                        if (rotationAngle % 360 == 90) {
                            sticker.n().postRotate(-rotationAngle, pivotY, pivotY);
                        } else if (rotationAngle % 360 == 180) {
                            sticker.n().postRotate(-rotationAngle, pivotX, pivotY);
                        } else if (rotationAngle % 360 == -90) {
                            sticker.n().postRotate(-rotationAngle, pivotX, pivotX);
                        } else if (rotationAngle % 360 == -180) {
                            sticker.n().postRotate(-rotationAngle, pivotX, pivotY);
                        } else if (rotationAngle % 360 == 270) {
                            // For 270, onEditDone turned the stickers by -90, so +90 here returns
                            // them; the -270 case mirrors this.
                            sticker.n().postRotate(90, pivotX, pivotX);
                        } else if (rotationAngle % 360 == -270) {
                            sticker.n().postRotate(-90, pivotY, pivotY);
                        }
                        stickerView.invalidate();
                    }
                    // Cleared so a second tap does not rotate the stickers back again.
                    rotationAngle = 0;
                }
                break;
            case R.id.btn_save:
                Toast.makeText(getContext(), getString(R.string.saved), Toast.LENGTH_SHORT).show();
                // Clears controlsVisible and passes false to stickerView.c before the capture
                // below.
                if (controlsVisible) {
                    controlsVisible = !controlsVisible;
                    if (stickerView != null) {
                        stickerView.c(controlsVisible);
                    }
                }
                // Closes the open bottom panel: a SelectionFragment, plus a
                // StickerCategoryFragment found under it, or else a lone StickerCategoryFragment
                // or SubMenuFragment.
                Fragment fragment = getFragmentManager().findFragmentById(R.id.container_menu_bottom);
                if (fragment instanceof SelectionFragment) {
                    LogUtils.print("binnnnn2");
                    getFragmentManager().popBackStack();
                    if (getFragmentManager().findFragmentById(R.id.container_menu_bottom) instanceof StickerCategoryFragment) {
                        getFragmentManager().popBackStack();
                    }
                } else if (fragment instanceof StickerCategoryFragment) {
                    getFragmentManager().popBackStack();
                    LogUtils.print("binnnnn4");
                } else if (fragment instanceof SubMenuFragment) {
                    LogUtils.print("binnnnn1");
                    getFragmentManager().popBackStack();
                }
                LogUtils.print("binnnnn3");
                findView(R.id.view_menu_bottom).setVisibility(View.VISIBLE);
                // The sticker layer is captured here with the background view, its child, drawn into
                // this bitmap. The task runs on the shared thread pool, so several saves can
                // overlap.
                new SaveImageTask(getActivity(), captureStickerLayer(), null, this)
                        .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                break;
        }
    }

    /**
     * Draws the ImageView, not its source bitmap, so the result is the image as displayed at view
     * size. A 1080x1100 view takes 1080 * 1100 * 4 = 4,752,000 bytes in ARGB_8888. createBitmap
     * throws if the view has zero width or height, so the view must be laid out first.
     */
    public Bitmap captureBackground() {
        Bitmap bitmap = Bitmap.createBitmap(
                imageBackground.getWidth(),
                imageBackground.getHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        imageBackground.draw(canvas);

        return bitmap;
    }

    /**
     * Sized to the sticker view; the width written to the log is the background's.
     */
    public Bitmap captureStickerLayer() {
        Bitmap bitmap = Bitmap.createBitmap(stickerView.getWidth(),
                stickerView.getHeight(), Bitmap.Config.ARGB_8888);
        final Canvas canvas = new Canvas(bitmap);
        LogUtils.log(LOG_TAG, "w = " + imageBackground.getWidth());
        stickerView.draw(canvas);
        return bitmap;
    }

    /**
     * Both methods act on bottomMenuView, which stays null until initListeners runs; GONE also
     * frees the menu's layout space.
     */
    public void hideMenu() {
        bottomMenuView.setVisibility(View.GONE);
    }

    public void showMenu() {
        bottomMenuView.setVisibility(View.VISIBLE);
    }

    /**
     * Pops only when the bottom container holds a SelectionFragment, leaving other panels open.
     */
    public void popBottomMenu() {
        Fragment container = getFragmentManager().findFragmentById(R.id.container_menu_bottom);
        if (container instanceof SelectionFragment) {
            getFragmentManager().popBackStack();
        }
    }

    /**
     * Pops one entry from this fragment's manager; the pop runs asynchronously after this returns.
     */
    public void popBackStack() {
        getFragmentManager().popBackStack();
    }

    /**
     * For an n sticker it shows four icons including edit, records the sticker, closes a selection
     * panel and turns controls on. For any other sticker it shows three icons, hides both menus,
     * pops a MainMenuFragment from the icon container and opens the SelectionFragment through
     * openTextEditor.
     */
    private void onStickerSelected(k sticker) {
        if (sticker instanceof n) {
            getFragmentManager().findFragmentByTag(TAG);
            setIconsVisible(true);
            selectedSticker = sticker;
            Fragment container = getFragmentManager().findFragmentById(R.id.container_menu_bottom);
            if (container instanceof SelectionFragment) {
                getFragmentManager().popBackStack();
            }
            if (!controlsVisible) {
                controlsVisible = !controlsVisible;
                stickerView.c(controlsVisible);
            }
        } else {
            setIconsVisible(false);

            overlayMenu.setVisibility(View.INVISIBLE);
            findView(R.id.view_menu_bottom).setVisibility(View.INVISIBLE);
            getFragmentManager().findFragmentByTag(TAG);
            Fragment menuBottom = getFragmentManager().findFragmentById(R.id.content_menu_icThugLife);
            if (menuBottom != null && menuBottom instanceof MainMenuFragment) {
                getFragmentManager().popBackStack();
            }
            openTextEditor(sticker);
            if (!controlsVisible) {
                controlsVisible = !controlsVisible;
                stickerView.c(controlsVisible);
            }
        }
    }

    /**
     * Target of every option callback and null until the first selection; the instanceof checks
     * are false for null, so those callbacks do nothing before a selection.
     */
    private k selectedSticker = null;

    /**
     * The container is read once before the pops, so both checks see the same fragment. replace
     * removes whatever the container showed, and addToBackStack(null) lets a single pop bring it
     * back.
     */
    private void openTextEditor(k sticker) {
        Fragment container = getFragmentManager().findFragmentById(R.id.container_menu_bottom);
        if (container != null && container instanceof SelectionFragment) {
            getFragmentManager().popBackStack();
        }
        if (container instanceof SubMenuFragment) {
            getFragmentManager().popBackStack();
            getFragmentManager().popBackStack();
        }
        selectedSticker = sticker;
        getFragmentManager().beginTransaction()
                .replace(R.id.container_menu_bottom,
                        SelectionFragment.newInstance(null, R.id.containerFrag, sticker).setListener(this))
                .addToBackStack(null)
                .commit();
    }

    @Override
    public void onOptionSelected(String value) {
    }

    /**
     * Turns the matrix by -5 degrees about the point from m(), so eighteen calls make -90 degrees.
     */
    @Override
    public void onRotateCounterClockwise(int p) {
        if (selectedSticker instanceof n) {
            selectedSticker.n().postRotate(rotateStepNegative, selectedSticker.m().x, selectedSticker.m().y);
            stickerView.invalidate();
        }
    }

    @Override
    public void onTextSizeChanged(int p) {
        if (selectedSticker instanceof n) {
            LogUtils.log(LOG_TAG, "onTextSizeChanged=" + p);
            ((n) selectedSticker).c(p);
            stickerView.invalidate();
        }
    }

    @Override
    public void onRotateClockwise(int p) {
        if (selectedSticker instanceof n) {
            selectedSticker.n().postRotate(rotateStep, selectedSticker.m().x, selectedSticker.m().y);
            stickerView.invalidate();
        }
    }

    /**
     * The on-prefixed callbacks act only on n stickers, while the plain moveX and rotateX methods
     * act on any selected sticker; each call moves by a fixed 5-pixel step.
     */
    @Override
    public void onMoveLeft(int p) {
        if (selectedSticker instanceof n) {
            selectedSticker.n().postTranslate(moveStepLeft, 0);
            stickerView.invalidate();
        }
    }

    /**
     * Zooming out then in gives 0.9 * 1.1 = 0.99, so the pair leaves the sticker one percent
     * smaller than before.
     */
    @Override
    public void onZoomOut(int p) {
        if (selectedSticker instanceof n) {
            selectedSticker.n().postScale(0.9f, 0.9f, selectedSticker.m().x, selectedSticker.m().y);
            stickerView.invalidate();
        }
    }

    @Override
    public void onZoomIn(int p) {
        if (selectedSticker instanceof n) {
            selectedSticker.n().postScale(1.1f, 1.1f, selectedSticker.m().x, selectedSticker.m().y);
            stickerView.invalidate();
        }
    }

    /**
     * Applies to any selected sticker, not only n stickers.
     */
    @Override
    public void onOpacityChanged(int p) {
        if (selectedSticker != null) {
            selectedSticker.a(p);
            stickerView.invalidate();
        }
    }

    /**
     * Passes p to b, then writes the sticker's a() value back through a before redrawing.
     */
    @Override
    public void onTextStyleChanged(int p) {
        if (selectedSticker instanceof n) {
            ((n) selectedSticker).b(p);
            ((n) selectedSticker).a(selectedSticker.a());
            stickerView.invalidate();
        }
    }

    @Override
    public void moveDown() {
        if (selectedSticker != null) {
            selectedSticker.n().postTranslate(0, moveStepDown);
            stickerView.invalidate();
        }
    }

    @Override
    public void onMoveDown(int p) {
        if (selectedSticker instanceof n) {
            selectedSticker.n().postTranslate(0, moveStepDown);
            stickerView.invalidate();
        }
    }

    @Override
    public void moveRight() {
        if (selectedSticker != null) {
            selectedSticker.n().postTranslate(moveStepRight, 0);
            stickerView.invalidate();
        }
    }

    @Override
    public void onMoveRight(int p) {
        if (selectedSticker instanceof n) {
            selectedSticker.n().postTranslate(moveStepRight, 0);
            stickerView.invalidate();
        }
    }

    @Override
    public void moveUp() {
        if (selectedSticker != null) {
            selectedSticker.n().postTranslate(0, moveStepUp);
            stickerView.invalidate();
        }
    }

    @Override
    public void onMoveUp(int p) {
        if (selectedSticker instanceof n) {
            selectedSticker.n().postTranslate(0, moveStepUp);
            stickerView.invalidate();
        }
    }

    @Override
    public void moveLeft() {
        if (selectedSticker != null) {
            selectedSticker.n().postTranslate(moveStepLeft, 0);
            stickerView.invalidate();
        }
    }

    /**
     * Spacing values at or above maxLineHeight are rejected, and any other value is scaled to 80
     * percent. split drops trailing empty strings, so "a\n" counts as one line.
     */
    @Override
    public void onLineSpacingChanged(int p) {
        if (selectedSticker instanceof n) {
            String text = ((n) selectedSticker).w();
            int lineNumbers;
            if (!text.contains("\n")) {
                lineNumbers = 1;
            } else {
                lineNumbers = text.split("\n").length;
            }
            TextPaint textPaint = ((n) selectedSticker).x();
            Rect bounds = new Rect();
            // Only the height of the first two characters is used, as the height of one line of
            // text.
            textPaint.getTextBounds("aaa", 0, 2, bounds);
            float lineHeight = bounds.height();
            // Example: j() of 300, 2 lines, line height 40 gives (300 - 80) / 3 = 73.3, so p up to
            // 73 is accepted and p = 50 passes 4000 / 100.0f = 40.0 to b.
            float lineSpace = 1f * (selectedSticker.j() - (lineNumbers * lineHeight)) / (lineNumbers + 1);
            if (maxLineHeight < lineSpace) maxLineHeight = lineSpace;
            if (p >= maxLineHeight) {
                return;
            }
            ((n) selectedSticker)
                    .b(p * 80 / 100.0f, 1.0f);
            ((n) selectedSticker).y();
            stickerView.invalidate();
        }
    }

    /**
     * Acts on any selected sticker, unlike onRotateCounterClockwise, which requires an n sticker.
     */
    @Override
    public void rotateCounterClockwise() {
        if (selectedSticker != null) {
            selectedSticker.n().postRotate(rotateStepNegative, selectedSticker.m().x, selectedSticker.m().y);
            stickerView.invalidate();
        }
    }

    @Override
    public void rotateClockwise() {
        if (selectedSticker != null) {
            selectedSticker.n().postRotate(rotateStep, selectedSticker.m().x, selectedSticker.m().y);
            stickerView.invalidate();
        }
    }

    /**
     * ALIGN_NORMAL follows paragraph direction, so it is left for left-to-right text; y() is
     * called after each layout-affecting change before the redraw.
     */
    @Override
    public void alignLeft() {
        if (selectedSticker instanceof n) {
            ((n) selectedSticker).a(Layout.Alignment.ALIGN_NORMAL);
            ((n) selectedSticker).y();
            stickerView.invalidate();
        }
    }

    /**
     * ALIGN_OPPOSITE is right for left-to-right text and left for right-to-left text.
     */
    @Override
    public void alignRight() {
        if (selectedSticker instanceof n) {
            ((n) selectedSticker).a(Layout.Alignment.ALIGN_OPPOSITE);
            ((n) selectedSticker).y();
            stickerView.invalidate();
        }
    }

    @Override
    public void alignCenter() {
        if (selectedSticker instanceof n) {
            ((n) selectedSticker).a(Layout.Alignment.ALIGN_CENTER);
            ((n) selectedSticker).y();
            stickerView.invalidate();
        }
    }

    /**
     * Passes the color int to the sticker's a(int) and redraws.
     */
    @Override
    public void onTextColorChanged(int p) {
        if (selectedSticker instanceof n) {
            ((n) selectedSticker).a(p);
            stickerView.invalidate();
        }
    }

    @Override
    public void onFontChanged(Typeface typeface) {
        if (selectedSticker instanceof n) {
            ((n) selectedSticker).a(typeface);
            ((n) selectedSticker).y();
            stickerView.invalidate();
        }
    }

    /**
     * Replaces the sticker text directly, without the y() call the font and alignment setters
     * make.
     */
    @Override
    public void onTextChanged(String text) {
        if (selectedSticker instanceof n) {
            ((n) selectedSticker).a(text);
            stickerView.invalidate();
        }
    }

    @Override
    public void onCloseTextEditor() {
        getFragmentManager().findFragmentByTag(TAG);
    }

    /**
     * Casts without a type check, so selectedSticker must be an n sticker. Starts
     * TextInputActivity with the current text and request code 118.
     */
    @Override
    public void onEditText() {
        startActivityForResult(new Intent(getContext(), TextInputActivity.class).putExtra("EXTRA_CURRENT_TEXT_STICKER",
                ((n) selectedSticker).w()), 118);
    }

    @Override
    public void onTextEditorDismissed() {
        getFragmentManager().findFragmentByTag(TAG);
    }

    @Override
    public void onOptionClicked(String value) {
    }

    private LinearLayout overlayMenu;

    /**
     * Pops a StickerListFragment if it fills containerFrag, then adds the picked asset and shows
     * the three-icon set without edit.
     */
    @Override
    public void onStickerPicked(String path) {
        if (getFragmentManager().findFragmentById(R.id.containerFrag) instanceof StickerListFragment) {
            getFragmentManager().popBackStack();
        }
        addStickerFromAsset(path);
        setIconsVisible(false);
    }

    /**
     * An AlertDialog closes itself after either button is clicked, so a null listener still closes
     * it; the shown dialog is kept in alertDialog.
     */
    private void showConfirmDialog(@Nullable String title,
                                   @Nullable String message,
                                   @Nullable DialogInterface.OnClickListener yesListener,
                                   @NonNull String textYes,
                                   @Nullable DialogInterface.OnClickListener noListener,
                                   @NonNull String textNo) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setPositiveButton(textYes, yesListener);
        builder.setNegativeButton(textNo, noListener);
        alertDialog = builder.show();
    }

    /**
     * Requests WRITE_EXTERNAL_STORAGE whenever either storage permission is missing, and does so
     * on every call.
     */
    private void setIconsVisible(boolean show) {
        if (show) {
            stickerView.setIcons(Arrays.asList(closeIcon, scaleIcon, flipIcon, editIcon));
        } else {
            stickerView.setIcons(Arrays.asList(closeIcon, scaleIcon, flipIcon));
        }
        stickerView.b(false);
        stickerView.a(true);
        if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(getContext(), Manifest.permission.READ_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(getActivity(),
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    PERMISSION_REQUEST_CODE);
        }
    }

    /**
     * The background is captured before setImageBitmap, so the cache holds the image as it was
     * before this result, which is what btn_repeat brings back.
     */
    @Override
    public void onImageChanged(Bitmap bitmap) {
        BitmapCache.put(
                "bsoft.com.thuglifephoto.FILE_IMAGE_CACHE",
                captureBackground()
        );
        imageBackground.setImageBitmap(bitmap);
        rotationAngle = 0;
        bitmapSaved = false;
    }

    /**
     * Same order as onImageChanged: cache the old background, show the new one, then clear
     * rotationAngle and bitmapSaved.
     */
    @Override
    public void onImageUpdated(Bitmap bitmap) {
        BitmapCache.put(
                "bsoft.com.thuglifephoto.FILE_IMAGE_CACHE",
                captureBackground()
        );
        imageBackground.setImageBitmap(bitmap);
        rotationAngle = 0;
        bitmapSaved = false;
    }

    /**
     * Same order as onImageChanged, so an undo after this result returns to the previous
     * background.
     */
    @Override
    public void onImageResult(Bitmap bitmap) {
        BitmapCache.put(
                "bsoft.com.thuglifephoto.FILE_IMAGE_CACHE",
                captureBackground()
        );
        imageBackground.setImageBitmap(bitmap);
        rotationAngle = 0;
        bitmapSaved = false;
    }

    /**
     * Caches the old background, shows the rotated bitmap and reads the ImageView pivot, which
     * defaults to the view's centre, e.g. 540 and 550 for a 1080x1100 view. It then turns each
     * sticker about that point by the matching angle. Angles that are not multiples of 90, and 0
     * or 360, leave the stickers alone while rotationAngle still keeps the value.
     */
    @Override
    public void onEditDone(Bitmap bitmap, float rotationAngle) {
        int widthImage = ClickUtils.getScreenSize(getActivity())[0];
        this.rotationAngle = rotationAngle;
        bitmapSaved = false;
        BitmapCache.put("bsoft.com.thuglifephoto.FILE_IMAGE_CACHE", captureBackground());
        imageBackground.setImageBitmap(bitmap);
        pivotX = imageBackground.getPivotX();
        pivotY = imageBackground.getPivotY();
        for (int i = 0; i < stickerView.getStickerCount(); i++) {
            k sticker = stickerView.b(i);
            if (rotationAngle % 360 == 90) {
                sticker.n().postRotate(rotationAngle, pivotY, pivotY);
            } else if (rotationAngle % 360 == 180) {
                sticker.n().postRotate(rotationAngle, pivotX, pivotY);
            } else if (rotationAngle % 360 == -90) {
                sticker.n().postRotate(rotationAngle, pivotX, pivotX);
            } else if (rotationAngle % 360 == -180) {
                sticker.n().postRotate(rotationAngle, pivotX, pivotY);
            } else if (rotationAngle % 360 == 270) {
                // 270 and -90 give the same orientation, so 270 is applied as -90 and -270 as +90;
                // btn_repeat mirrors each case with the opposite turn.
                sticker.n().postRotate(-90, pivotX, pivotX);
            } else if (rotationAngle % 360 == -270) {
                sticker.n().postRotate(90, pivotY, pivotY);
            }
            stickerView.invalidate();
        }
        LogUtils.log(LOG_TAG, "vl = " + pivotX + "-" + pivotY);
    }

    @Override
    public void onImageApplied(Bitmap bitmap) {
        BitmapCache.put(
                "bsoft.com.thuglifephoto.FILE_IMAGE_CACHE",
                captureBackground()
        );
        imageBackground.setImageBitmap(bitmap);
        rotationAngle = 0;
        bitmapSaved = false;
    }

    @Override
    public void onComplete() {
        // The count is read once, so the loop pops exactly the entries present at that moment
        // before the broadcast goes out.
        int count = getFragmentManager().getBackStackEntryCount();
        if (count > 0) {
            for (int i = 0; i < count; i++) {
                getFragmentManager().popBackStack();
            }
        }
        // Sends an implicit broadcast with action "update_image" to any receiver registered for
        // it.
        Intent intent = new Intent("update_image");
        getContext().sendBroadcast(intent);
    }

    /**
     * Both menu overrides defer to the superclass and add no items of their own.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        return super.onOptionsItemSelected(item);
    }

    /**
     * Returning true marks the click as consumed, so no other handler gets it.
     */
    @Override
    public boolean onMenuItemClick(MenuItem item) {
        return true;
    }
}
