/*
 * Lets the user rotate, mirror and crop a bitmap, then hands it back through EditCallback. The
 * image comes from newInstance, or is decoded from the "crop_image" path at screen width when
 * arguments exist. Each rotate or flip replaces bitmap with a transformed copy and shows it, after
 * which transformMatrix holds the ImageView's matrix, which crop and save apply again when they
 * rebuild the bitmap. Crop stacks a CropFragment with this fragment as its callback and takes the
 * result in onCropDone; save reports the bitmap with the running rotationAngle and pops the back
 * stack.
 */
package com.ralviria.foldergallery.fragment;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.bstech.filter.gpu.utils.BitmapUtils;
import com.corom.video.editor.star.vlog.R;
import com.ralviria.foldergallery.utils.BitmapDecoder;
import com.ralviria.foldergallery.utils.ClickUtils;

import java.io.ByteArrayOutputStream;

public class EditFragment extends BaseFragment implements View.OnClickListener,
    CropFragment.CropCallback {

  private static final String TAG = "SampleCropImage";

  private ImageView editImage;
  private String imagePath;
  private DisplayMetrics displayMetrics;
  private Bitmap bitmap;
  /**
   * Posts the 100 ms restore of the normal icon after flashButtonPressed.
   */
  private Handler handler = new Handler();
  private ImageView cropIcon, rotateLeftIcon, rotateRightIcon, flipRightIcon, flipTopIcon;
  private String pendingPath, outputPath;
  private int editStep;
  /**
   * Rebuilt by each transform; crop and save bake it into the bitmap with createBitmap.
   */
  private Matrix transformMatrix = new Matrix();
  /**
   * Running angle in degrees: rotate left subtracts 90, rotate right adds 90, flip top toggles by
   * 180, and flip left leaves it unchanged.
   */
  private float rotationAngle = 0;
  private EditCallback callback;

  private void rotateLeft() {
    transformMatrix = new Matrix();
    // The pivot uses integer division, e.g. a 401-pixel width pivots at 200.
    transformMatrix.postRotate(-90.0f, bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    // A rotated copy swaps the dimensions, e.g. 400x300 becomes 300x400; the final true turns on
    // filtering while sampling.
    bitmap = Bitmap.createBitmap(bitmap,
        0,
        0,
        bitmap.getWidth(),
        bitmap.getHeight(),
        transformMatrix,
        true);
    editImage.setImageBitmap(bitmap);
    // From here on transformMatrix holds the ImageView's current image matrix, not the rotation
    // just applied.
    transformMatrix = editImage.getImageMatrix();
    transformMatrix.set(transformMatrix);
  }

  private void rotateRight() {
    transformMatrix = new Matrix();
    transformMatrix.postRotate(90.0f, bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    bitmap = Bitmap.createBitmap(bitmap,
        0,
        0,
        bitmap.getWidth(),
        bitmap.getHeight(),
        transformMatrix,
        true);
    editImage.setImageBitmap(bitmap);
    transformMatrix = editImage.getImageMatrix();
    transformMatrix.set(transformMatrix);
  }

  // Shows the pressed icon of the given button for a short moment.
  private void flashButtonPressed(int step) {
    switch (step) {
      case 1:
        cropIcon.setImageResource(R.drawable.ic_edit_crop_press);
        // After 100 ms the normal drawable is put back through the shared handler.
        handler.postDelayed(new Runnable() {
          @Override
          public void run() {
            cropIcon.setImageResource(R.drawable.ic_edit_crop);
          }
        }, 100);

        break;
      case 2:
        rotateLeftIcon.setImageResource(R.drawable.ic_edit_rotate1_press);
        handler.postDelayed(new Runnable() {
          @Override
          public void run() {
            rotateLeftIcon.setImageResource(R.drawable.ic_edit_rotate1);
          }
        }, 100);
        break;
      case 3:
        rotateRightIcon.setImageResource(R.drawable.ic_edit_rotate2_press);
        handler.postDelayed(new Runnable() {
          @Override
          public void run() {
            rotateRightIcon.setImageResource(R.drawable.ic_edit_rotate2);
          }
        }, 100);
        break;
      case 4:
        flipRightIcon.setImageResource(R.drawable.ic_edit_flip1_press);
        handler.postDelayed(new Runnable() {
          @Override
          public void run() {
            flipRightIcon.setImageResource(R.drawable.ic_edit_flip1);
          }
        }, 100);
        break;
      case 5:
        flipTopIcon.setImageResource(R.drawable.ic_edit_flip2_press);
        handler.postDelayed(new Runnable() {
          @Override
          public void run() {
            flipTopIcon.setImageResource(R.drawable.ic_edit_flip2);
          }
        }, 100);
        break;
    }
  }

  /**
   * Scaling y by -1 and then rotating 180 degrees about the same centre nets out to negating x
   * only, so the image is mirrored left to right.
   */
  private void flipHorizontal() {

    transformMatrix = new Matrix();
    transformMatrix.postScale(1, -1,
        bitmap.getWidth() / 2,
        bitmap.getHeight() / 2);
    transformMatrix.postRotate(180, bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), transformMatrix, true);
    editImage.setImageBitmap(bitmap);
    transformMatrix = editImage.getImageMatrix();
    transformMatrix.set(transformMatrix);
  }

  /**
   * Scaling x by -1 and then rotating 180 degrees about the centre nets out to negating y only, so
   * the image is mirrored top to bottom.
   */
  private void flipVertical() {
    transformMatrix = new Matrix();
    transformMatrix.postScale(-1, 1,
        bitmap.getWidth() / 2,
        bitmap.getHeight() / 2);
    transformMatrix.postRotate(180, bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), transformMatrix, true);
    editImage.setImageBitmap(bitmap);
    transformMatrix = editImage.getImageMatrix();
    transformMatrix.set(transformMatrix);
  }
  /**
   * Called from onViewCreated, the first point where getView returns the inflated layout.
   */
  private void bindViews() {
    editImage = getView().findViewById(R.id.img_edit);
    cropIcon = getView().findViewById(R.id.img_edit_crop);
    rotateLeftIcon = getView().findViewById(R.id.img_edit_rotateL);
    rotateRightIcon = getView().findViewById(R.id.img_edit_rotateR);
    flipRightIcon = getView().findViewById(R.id.img_edit_flipR);
    flipTopIcon = getView().findViewById(R.id.img_edit_flipT);

    getView().findViewById(R.id.btn_crop).setOnClickListener(this);
    getView().findViewById(R.id.btn_rotate_left).setOnClickListener(this);
    getView().findViewById(R.id.btn_rotate_right).setOnClickListener(this);
    getView().findViewById(R.id.btn_flip_left).setOnClickListener(this);
    getView().findViewById(R.id.btn_flip_top).setOnClickListener(this);

    getView().findViewById(R.id.btn_edit_exit).setOnClickListener(this);
    getView().findViewById(R.id.btn_edit_save).setOnClickListener(this);
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {

    return inflater.inflate(R.layout.fragment_edit,container,false);
  }

  @Override public void initData() {

  }

  @Override public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    bindViews();
    loadBitmapFromArguments();

  }
  @Override
  public void onResume() {
    super.onResume();
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
  }
  public void loadBitmapFromArguments(){
    if (getArguments() != null){
      imagePath = getArguments().getString("crop_image",null);
      displayMetrics = new DisplayMetrics();
      getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
      // Decoding at displayMetrics.widthPixels replaces any bitmap passed to newInstance.
      bitmap = new BitmapDecoder(getActivity()).decode(imagePath,displayMetrics.widthPixels);
    }
    // Without arguments the bitmap from newInstance is shown unchanged.
    editImage.setImageBitmap(bitmap);
  }
  public static EditFragment newInstance(Bundle args,EditCallback callback,Bitmap bitmap){
    EditFragment fragment = new EditFragment();
    fragment.callback = callback;
    fragment.bitmap = bitmap;
    // Bitmap and callback live in fields; only args goes into the arguments Bundle.
    fragment.setArguments(args);
    return fragment;
  }

  @Override
  public void onClick(View view) {
    switch (view.getId()) {
      case R.id.btn_crop:
        flashButtonPressed(1);
        // Bakes transformMatrix into the bitmap first, then adds CropFragment over the edit layout
        // on the back stack so its exit and onCropDone can pop it.
        bitmap = Bitmap.createBitmap(bitmap,0,0,bitmap.getWidth(),bitmap.getHeight(),transformMatrix,true);
        getActivity().getSupportFragmentManager().beginTransaction().add(R.id.view_add_fragment_edit,CropFragment.newInstance(bitmap,this)).addToBackStack(CropFragment.class.getSimpleName()).commit();
        break;
      case R.id.btn_rotate_left:
        flashButtonPressed(2);
        rotateLeft();
        rotationAngle = rotationAngle - 90f;
        break;
      case R.id.btn_rotate_right:
        flashButtonPressed(3);
        rotateRight();
        rotationAngle = rotationAngle + 90f;
        break;
      case R.id.btn_flip_left:
        flashButtonPressed(4);
        flipHorizontal();
        break;
      case R.id.btn_flip_top:
        flashButtonPressed(5);
        flipVertical();
        // Toggles by 180: 0 becomes 180, while any other value drops by 180, e.g. 90 becomes -90.
        if (rotationAngle ==0){
          rotationAngle += 180;
        }
        else rotationAngle -=180;
        break;
      case R.id.btn_edit_exit:
        getActivity().getSupportFragmentManager().popBackStack();
        break;
      case R.id.btn_edit_save:
        // Bakes the current transformMatrix into the bitmap before it is reported.
        bitmap = Bitmap.createBitmap(bitmap,0,0,bitmap.getWidth(),bitmap.getHeight(),transformMatrix,true);
        Bundle bundle = new Bundle();
        bundle.putString("fun_fragment","EDIT");
        // The back stack is popped only when a callback exists; otherwise save leaves this screen
        // open.
        if (callback!=null){
          callback.onEditDone(bitmap,rotationAngle);
          getActivity().getSupportFragmentManager().popBackStack();
        }
        break;
    }
  }

  @Override
  public void onCropDone(Bitmap bitmap) {
      // Removes the CropFragment that btn_crop pushed onto the back stack.
      getActivity().getSupportFragmentManager().popBackStack();
      this.bitmap = bitmap;
      int widthScreen = ClickUtils.getScreenSize(getActivity())[0];
      // Shows a copy scaled by BitmapUtils with the first entry of ClickUtils.getScreenSize as
      // both sizes, while the field keeps the unscaled crop for save.
      Bitmap newBm = BitmapUtils.scaleBitmap(this.bitmap,widthScreen,widthScreen);
      editImage.setImageBitmap(newBm);
  }

  /**
   * Inserts the bitmap into the image media store titled "Title" and parses the returned string
   * into a Uri.
   */
  public Uri saveBitmapToUri(Context context, Bitmap bitmap) {
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
    return Uri.parse(MediaStore.Images.Media.insertImage(context.getContentResolver(),bitmap,"Title",null));
  }
  public interface EditCallback{
    void onEditDone(Bitmap bitmap,float rotationAngle);
  }
}
