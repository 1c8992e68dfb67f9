/*
 * Hosts a crop screen for a bitmap handed in through newInstance: bindViews sends the ratio, exit
 * and done buttons to onClick, and onViewCreated shows the bitmap in the CropImageView. Pressing
 * done hands the view's cropped bitmap to the CropCallback, and exit pops the back stack. The
 * static helpers create a time-named media-store entry in a folder on external storage, which
 * cropAndSave uses as its output while running the view's calls through RxJava on the io
 * scheduler, with a tagged progress dialog shown around the save. The crop frame rectangle is kept
 * across recreation in the saved-instance Bundle and is fed into loadImage.
 */
package com.ralviria.foldergallery.fragment;

import android.Manifest;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;

import io.reactivex.schedulers.Schedulers;
import io.reactivex.Completable;
import io.reactivex.SingleSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;

import com.corom.video.editor.star.vlog.R;
import com.isseiaoki.simplecropview.CropImageView;
import com.ralviria.foldergallery.utils.DefaultImage;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public class CropFragment extends BaseFragment implements View.OnClickListener {
  /**
   * Shared by showProgressDialog and dismissProgressDialog, so dismiss can find the dialog
   * fragment that show added.
   */
  private static final String PROGRESS_DIALOG_TAG = "ProgressDialog";
  /**
   * Bundle key under which onSaveInstanceState stores the crop rectangle and onViewCreated reads
   * it back.
   */
  private static final String FRAME_RECT_KEY = "FrameRect";

  private CropImageView cropImageView;
  /**
   * Stays null unless a saved state supplied a rectangle; loadImage passes it on when it loads the
   * image.
   */
  private RectF frameRect = null;
  /**
   * Set by loadImage and read by cropAndSave, so a save needs a prior load to have a source Uri.
   */
  private Uri loadedUri = null;
  /**
   * Drives both the file extension and the MIME type through getFormatExtension.
   */
  private Bitmap.CompressFormat compressFormat = Bitmap.CompressFormat.PNG; // Default
  /**
   * Set only by newInstance as plain fields, not through the arguments Bundle.
   */
  private CropCallback callback;
  private Bitmap bitmap;

  /**
   * Returns the "simplecropview" folder under the external storage root, creating it when absent;
   * returns an empty string when the root or the folder can't be written.
   */
  public static String getCropFolderPath() {
    File newImageFolder;
    File extDir = Environment.getExternalStorageDirectory();
    if (extDir.canWrite())
      newImageFolder = new File(extDir.getPath() + "/simplecropview");
    else
      newImageFolder = null;

    if (newImageFolder != null) {
      if (!newImageFolder.exists()) {
        // The mkdirs result is ignored; the canWrite check below decides whether the path is
        // returned.
        newImageFolder.mkdirs();
      }
      if (newImageFolder.canWrite()) {
        return newImageFolder.getPath();
      }
    }

    return "";
  }

  /**
   * Needs getView to be non-null, so it is only called from onViewCreated after the layout has
   * been inflated.
   */
  private void bindViews() {
    cropImageView = (CropImageView) getView().findViewById(R.id.cropImageView);
    getView().findViewById(R.id.buttonFitImage).setOnClickListener(this);
    getView().findViewById(R.id.button1_1).setOnClickListener(this);
    getView().findViewById(R.id.button2_3).setOnClickListener(this);
    getView().findViewById(R.id.button3_2).setOnClickListener(this);
    getView().findViewById(R.id.button3_4).setOnClickListener(this);
    getView().findViewById(R.id.button4_3).setOnClickListener(this);
    getView().findViewById(R.id.button4_5).setOnClickListener(this);
    getView().findViewById(R.id.button5_4).setOnClickListener(this);
    getView().findViewById(R.id.button5_7).setOnClickListener(this);
    getView().findViewById(R.id.button7_5).setOnClickListener(this);
    getView().findViewById(R.id.button9_16).setOnClickListener(this);
    getView().findViewById(R.id.button16_9).setOnClickListener(this);
    getView().findViewById(R.id.buttonCircle).setOnClickListener(this);

    getView().findViewById(R.id.btn_crop_exit).setOnClickListener(this);
    getView().findViewById(R.id.btn_crop_done).setOnClickListener(this);
  }

  // Crops the loaded image, saves it to a new media store entry and shows a progress dialog meanwhile.
  private Disposable cropAndSave() {
    Log.d("cropImage ", " " + loadedUri);
     // Starts from loadedUri, then the flatMap passes the bitmap on with compressFormat and a new
     // media-store Uri from getOutputUri, so every subscription inserts a fresh row.
     return cropImageView.a(loadedUri).a().flatMap(new Function<Bitmap, SingleSource<Uri>>() {
      @Override
      public SingleSource<Uri> apply(@NonNull Bitmap bitmap) throws Exception {
        return cropImageView.b(bitmap).a(compressFormat).a(getOutputUri());
      }
    })
     .doOnSubscribe(new Consumer<Disposable>() {
       @Override
       public void accept(@NonNull Disposable disposable) throws Exception {
         showProgressDialog();
       }
     })
     .doFinally(new Action() {
       @Override
       public void run() throws Exception {
         dismissProgressDialog();
       }
     })
     .subscribeOn(Schedulers.io())
     .observeOn(AndroidSchedulers.mainThread())
     .subscribe(new Consumer<Uri>() {
       @Override
       public void accept(@NonNull Uri uri) throws Exception {
         DefaultImage.handleSavedImage(getActivity(),uri);
       }
     }, new Consumer<Throwable>() {
       @Override
       public void accept(@NonNull Throwable throwable) throws Exception {

       }
     });
  }

  @Override
  public void onClick(View v) {
    // Ratio buttons only change the frame shape; done and exit are the only branches that leave
    // this screen.
    switch (v.getId()) {
      case R.id.button1_1:
        cropImageView.setCropMode(CropImageView.s.SQUARE);
        break;
      case R.id.button3_4:
        cropImageView.setCropMode(CropImageView.s.RATIO_3_4);
        break;
      case R.id.button4_3:
        cropImageView.setCropMode(CropImageView.s.RATIO_4_3);
        break;
      case R.id.button9_16:
        cropImageView.setCropMode(CropImageView.s.RATIO_9_16);
        break;
      case R.id.button16_9:
        cropImageView.setCropMode(CropImageView.s.RATIO_16_9);
        break;
      case R.id.button7_5:
        cropImageView.a(7, 5);
        break;
      case R.id.buttonCircle:
        cropImageView.setCropMode(CropImageView.s.CIRCLE);
        break;
      case R.id.button5_7:
        cropImageView.a(5, 7);
        break;
      case R.id.button2_3:
        cropImageView.a(2, 3);
        break;
      case R.id.button5_4:
        cropImageView.a(5, 4);
        break;
      case R.id.button4_5:
        cropImageView.a(4, 5);
        break;
      case R.id.button3_2:
        cropImageView.a(3, 2);
        break;
      case R.id.buttonFitImage:
        cropImageView.setCropMode(CropImageView.s.FIT_IMAGE);
        break;

      case R.id.btn_crop_done:
        if(callback!=null){
          // With no callback set, done does nothing; EditFragment's callback pops this fragment
          // itself.
          callback.onCropDone(cropImageView.getCroppedBitmap());
        }
        break;
      case R.id.btn_crop_exit:
        getActivity().getSupportFragmentManager().popBackStack();
        break;

      default:
        break;
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    return inflater.inflate(R.layout.fragment_crop, container, false);
  }

  @Override public void initData() {

  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    // Stores the crop rectangle so a recreated fragment can restore the frame through frameRect.
    outState.putParcelable(FRAME_RECT_KEY, cropImageView.getActualCropRect());
  }

  @Override public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    bindViews();

    // The Bundle is null on first creation, so frameRect keeps its null default then.
    if (savedInstanceState != null) {
      frameRect = savedInstanceState.getParcelable(FRAME_RECT_KEY);
    }
    // Shows the bitmap given to newInstance; this bitmap field is the only image source this
    // method uses.
    cropImageView.setImageBitmap(bitmap);
  }
  public static Uri getResourceUri(Context context, int resourceId) {
    return Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE
        + "://"
        + context.getResources().getResourcePackageName(resourceId)
        + '/'
        + context.getResources().getResourceTypeName(resourceId)
        + '/'
        + context.getResources().getResourceEntryName(resourceId));
  }

  // Requests the storage permission, then loads the image into the crop view.
  private Disposable loadImage(final Uri uri) {
    // Remembered so cropAndSave later crops from the same source.
    loadedUri = uri;
    return new b.f.b.b_2(getActivity()).d(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        .filter(new Predicate<Boolean>() {
          @Override
          public boolean test(@NonNull Boolean granted) throws Exception {
            return granted;
          }
        }).flatMapCompletable(new Function<Boolean, Completable>() {
          @Override
          public Completable apply(@NonNull Boolean granted) throws Exception {
            // Passes the frame rectangle restored in onViewCreated, which is null on a fresh
            // start.
            return cropImageView.c(uri).a(true).a(frameRect).a();
          }
        }).subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new Action() {
          @Override public void run() throws Exception {

          }
        }, new Consumer<Throwable>() {
          @Override
          public void accept(@NonNull Throwable throwable) throws Exception {

          }
        });
  }
  /**
   * Each call inserts a new media-store row rather than reusing one.
   */
  public Uri getOutputUri() {
    return insertImageToMediaStore(getContext(), compressFormat);
  }

  public static Uri insertImageToMediaStore(Context context, Bitmap.CompressFormat format) {
    // The same instant names the file and sets DATE_ADDED and DATE_MODIFIED, which are stored in
    // seconds via now / 1000.
    final long now = System.currentTimeMillis();
    final Date date = new Date(now);
    final String datestr =
        new SimpleDateFormat("yyyyMMdd_HHmmss").format(date);

    // With PNG the name has the form scvyyyyMMdd_HHmmss.png, and the path is that name under
    // getCropFolderPath.
    final String filename = "scv" + datestr + "." + getFormatExtension(format);
    final String filePath = getCropFolderPath() + "/" + filename;
    final File file = new File(filePath);

    final ContentValues values = new ContentValues();
    values.put(MediaStore.Images.Media.TITLE, datestr);
    values.put(MediaStore.Images.Media.DISPLAY_NAME, filename);
    // JPEG gives image/jpeg and any other format gives image/png, matching the extension.
    values.put(MediaStore.Images.Media.MIME_TYPE, "image/" + getFormatExtension(format));
    values.put(MediaStore.Images.Media.DATA, filePath);
    values.put(MediaStore.Images.Media.DATE_ADDED, now / 1000);
    values.put(MediaStore.Images.Media.DATE_MODIFIED, now / 1000);
    // SIZE is written only if a file already exists at that exact path when the row is inserted.
    if (file.exists()) {
      values.put(MediaStore.Images.ImageColumns.SIZE, file.length());
    }

    return context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
  }

  /**
   * Only JPEG is special-cased; every other format, e.g. WEBP, falls to the default and yields
   * "png".
   */
  public static String getFormatExtension(Bitmap.CompressFormat format) {
    switch (format) {
      case JPEG:
        return "jpeg";
      case PNG:
      default:
        return "png";
    }
  }

  public void dismissProgressDialog() {
    // When the fragment isn't resumed this returns at once and the dialog is not removed.
    if (!isResumed()) return;

    final FragmentManager manager = getFragmentManager();
    if (manager == null) {
      return;
    }
    final ProgressDialogFragment prev =
        (ProgressDialogFragment) manager.findFragmentByTag(PROGRESS_DIALOG_TAG);
    if (prev != null) {
      // commitAllowingStateLoss lets the removal go through even after the state has been saved,
      // where commit would throw.
      getFragmentManager().beginTransaction()
          .remove(prev)
          .commitAllowingStateLoss();
    }
  }

  public void showProgressDialog() {
    final ProgressDialogFragment f = ProgressDialogFragment.newInstance();
    getFragmentManager().beginTransaction()
        .add(f, PROGRESS_DIALOG_TAG)
        .commitAllowingStateLoss();
  }
  /**
   * Bitmap and callback are set directly on the new instance; nothing is put into arguments.
   */
  public static CropFragment newInstance(Bitmap bitmap,CropCallback callback){
    CropFragment fragment = new CropFragment();
    fragment.callback = callback;
    fragment.bitmap = bitmap;
    return fragment;
  }
  public interface CropCallback{
    void onCropDone(Bitmap bitmap);
  }
}
