/*
 * Lists the videos in the external storage's BsSlideShow folder and lets the user play, sort,
 * rename, delete, share or inspect them. loadAudioList fetches the videos on a background thread
 * through ClickUtils.getVideos with the current sortOrder, then refills audioList in place on the
 * main thread; the adapter holds that same list. Per-item actions arrive through the adapter
 * callbacks onItemClick and onItemMenuClick. onItemMenuClick stores selectedPosition, which the
 * rename dialog and renameVideo read later. Multi-selection runs inside a support action mode:
 * selectItem and toggleSelectAll keep selectedList and selectedCount, and deletion walks
 * selectedList and then reloads.
 */
package com.ralviria.foldergallery.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.text.InputFilter;
import android.text.InputType;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.ActionMode;
import androidx.appcompat.widget.PopupMenu;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.bsoft.core.AppUtils;
import com.bsoft.core.BannerAdLoader;
import com.corom.video.editor.star.vlog.R;
import com.ralviria.foldergallery.custom.WrapContentLinearLayoutManager;
import com.ralviria.foldergallery.adapter.VideoListAdapter;
import com.ralviria.foldergallery.data.VideoItem;
import com.ralviria.foldergallery.utils.ClickUtils;
import com.ralviria.foldergallery.utils.LogUtils;
import com.ralviria.foldergallery.utils.PreferenceUtils;
import com.ralviria.foldergallery.utils.ViewTransitionHelper;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class StudioActivity extends AppCompatActivity implements VideoListAdapter.VideoItemListener, View.OnClickListener {

    /**
     * onCreate checks only whether this extra is present, not its value. When it is present, going
     * back also launches MainActivity.
     */
    public static final String FROM_VIDEO_KEY = "EXTRA_FROM_VIDEO";
    public static final int PERMISSION_REQUEST_CODE = 10;

    private Toolbar toolbar;
    private EditText renameEditText;
    private ProgressBar progressBar;

    private VideoListAdapter audioAdapter;
    private View emptyView;

    /**
     * The adapter is built with this same instance, and the field is never reassigned. Every
     * reload clears and refills it, and notifyDataSetChanged then shows the change.
     */
    private ArrayList<VideoItem> audioList = new ArrayList<>();
    private RecyclerView recyclerView;

    private AlertDialog.Builder dialogBuilder;
    /**
     * Holds whichever dialog setDialogView built last, either the rename dialog or the detail
     * dialog. onClick dismisses this one, so only the most recent dialog is tracked.
     */
    private AlertDialog dialog;
    /**
     * Assigned in onCreateActionMode. updateSelectedCount and toggleSelectAll call it without a
     * null check, so they must only run after the action mode has been created.
     */
    private ActionMode actionMode = null;

    /**
     * Items checked during action mode. It holds the same object references as audioList, which is
     * why selectItem can use contains and remove on it.
     */
    private List<VideoItem> selectedList = new ArrayList<>();
    /**
     * Indexed by sort code: 0 is A–Z, 1 is Z–A, 2 is date ascending and 3 is date descending, the
     * same codes that setSortOrder receives.
     */
    private MenuItem[] sortMenuItems;
    /**
     * Passed to ClickUtils.getVideos. initViews replaces it with the saved preference, and the
     * default 3 maps to the date-descending menu item.
     */
    private int sortOrder = 3;
    /**
     * Shown as the action mode title. selectItem, toggleSelectAll and deleteSelectedItems keep it
     * in step with selectedList.
     */
    private int selectedCount = 0;

    /**
     * Index of the item whose popup was last opened. Rename reads it, and loadAudioList clamps it
     * to the last index when the list gets shorter.
     */
    private int selectedPosition = 0;

    private boolean fromVideo = false;

    /**
     * initViews registers this receiver and onDestroy unregisters it. On the "delete_videl" action
     * it refills the list directly on the main thread without going through loadAudioList, so the
     * progress bar and empty view are left as they were.
     */
    private BroadcastReceiver deleteReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Switching on a null String would throw a NullPointerException, so intents without an
            // action are ignored.
            if (intent != null && intent.getAction() != null) {
                String action = intent.getAction();
                switch (action) {
                    case "delete_videl":
                        audioList.clear();
                        audioList.addAll(ClickUtils.getVideos(StudioActivity.this, sortOrder));
                        audioAdapter.notifyDataSetChanged();
                        break;
                }
            }
        }
    };

    /**
     * Loads a banner into the fl_ad_banner container, using the unit id from string resources.
     */
    private void loadBannerAd() {
        FrameLayout adContainer = (FrameLayout) findViewById(R.id.fl_ad_banner);
        BannerAdLoader.with(this, adContainer).setAdUnitId(getString(R.string.admob_banner_id)).load();
    }

    /**
     * Validates the name typed in the rename dialog and renames the item at selectedPosition. A
     * name that already exists is rejected before the special-character check runs, so a name that
     * fails both shows only the "exists" message. For example, "trip" is checked against
     * .../BsSlideShow/trip.mp4.
     */
    private void renameVideo() {
        String name = renameEditText.getText().toString().trim();
        LogUtils.debug("xx          " + name);
        // trim() has already stripped surrounding spaces, so a name made only of spaces counts as
        // empty and shows the "please input" toast.
        if (!name.isEmpty() && !name.matches("")) {

            for (VideoItem item : audioList) {
                item.getName().equals(name);
            }

            // Computed before the folder is created, but it is only acted on once the existence
            // check has passed.
            boolean isNotAllowed = ClickUtils.containsSpecialChars(name);
            // create dir
            File directory = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "BsSlideShow" + File.separator);
            if (!directory.exists()) {
                directory.mkdirs();
            }
            // The same folder-plus-name-plus-.mp4 path that renameMediaFile later builds as the
            // rename target.
            String path = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "BsSlideShow"
                    + File.separator + name + ".mp4";
            if (new File(path).exists()) {
                Toast.makeText(this, getString(R.string.video_name_is_exist), Toast.LENGTH_SHORT).show();
            } else if (isNotAllowed) {
                Toast.makeText(this, getString(R.string.name_file_can_not_contain_character), Toast.LENGTH_SHORT).show();
            } else {
                // The reload is asynchronous, so the renamed entry shows up only after the
                // background task finishes.
                renameMediaFile(name, ".mp4", audioList.get(selectedPosition));
                reloadAudioList();
            }


        } else {
            Toast.makeText(this, getString(R.string.please_input_name_video), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Hands a fixed package name to AppUtils.openApp; no video path is passed along.
     */
    private void openVideoEditor() {
        AppUtils.openApp(this, "com.editor.mp3.cutter.ringtone.video.maker.trimmer");
    }

    /**
     * onCreate calls this after initViews. It adds the delete action that opens selection mode and
     * the sort menu.
     */
    private void setupToolbar() {
        toolbar = findViewById(R.id.toolbar);
        toolbar.inflateMenu(R.menu.menu_delete);
        toolbar.setTitle(R.string.studio);

        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_black_24dp);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        MenuItem item = toolbar.getMenu().findItem(R.id.item_delete);
        item.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                if (item.getItemId() == R.id.item_delete) {
                    // Selection mode is started only when there is something to select. The list
                    // stays empty until the delayed first load completes.
                    if (audioList.size() != 0) {
                        startActionMode();
                    }
                }
                return true;
            }
        });

        setupSortMenu(toolbar);
    }

    /**
     * Binds the list to the adapter and registers the delete receiver. It then starts the first
     * load only if both storage permissions are already granted.
     */
    private void initViews() {
        progressBar = findViewById(R.id.progressbar);
        progressBar.setVisibility(View.VISIBLE);

        audioAdapter = new VideoListAdapter(this, audioList, this);
        emptyView = findViewById(R.id.list_empty);

        recyclerView = findViewById(R.id.rvVideoAlbum);
        recyclerView.setLayoutManager(new WrapContentLinearLayoutManager(this));
        recyclerView.setAdapter(audioAdapter);

        registerReceiver(deleteReceiver, new IntentFilter("delete_videl"));

        // Uses the same key and default as setupSortMenu. The saved value must be 0 to 3, because
        // setupSortMenu uses it as an index into sortMenuItems.
        sortOrder = PreferenceUtils.getInstance(this).get("choose_sort_order", Integer.class, 3);
        int permissionState = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int permissionState2 = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.READ_EXTERNAL_STORAGE);
        // Both read and write storage permission are required. If either is missing, no load is
        // started, the list stays empty and the progress bar stays visible.
        boolean isAllPermissionCheck = permissionState == PackageManager.PERMISSION_GRANTED
                && permissionState2 == PackageManager.PERMISSION_GRANTED;
        if (isAllPermissionCheck) {
            // Waits 1.5 seconds before the first load. The Handler is created on the main thread,
            // so loadAudioList runs there.
            new Handler().postDelayed(this::loadAudioList, 1500);
        } else {
            Toast.makeText(this, getString(R.string.grand_permission), Toast.LENGTH_SHORT).show();
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            try {
                Method m = StrictMode.class.getMethod("disableDeathOnFileUriExposure");
                m.invoke(null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        loadBannerAd();
    }


    /**
     * Reloads the video list in the background and refreshes the views
     */
    private void loadAudioList() {
        progressBar.setVisibility(View.VISIBLE);
        // The adapter holds this same audioList instance, passed in initViews. Refilling it in
        // place on the main thread, in onPostExecute, keeps the adapter bound to the current data,
        // and notifyDataSetChanged there redraws it.
        AsyncTask<Void, Void, ArrayList<VideoItem>> asyncTask = new AsyncTask<Void, Void, ArrayList<VideoItem>>() {
            @Override
            protected ArrayList<VideoItem> doInBackground(Void... voids) {
                // Runs on a pool thread and reads sortOrder when the task executes, not when it
                // was created.
                return ClickUtils.getVideos(StudioActivity.this, sortOrder);
            }

            @Override
            protected void onPostExecute(ArrayList<VideoItem> videos) {
                super.onPostExecute(videos);
                audioList.clear();
                audioList.addAll(videos);
                if (audioList != null && audioList.size() > 0) {
                    emptyView.setVisibility(View.GONE);
                    // Example: with 5 items and selectedPosition 5 after a deletion, the index is
                    // clamped to 4 before scrolling.
                    if (selectedPosition >= audioList.size()) {
                        selectedPosition = audioList.size() - 1;
                    }
                    recyclerView.scrollToPosition(selectedPosition);
                } else {
                    emptyView.setVisibility(View.VISIBLE);
                }

                progressBar.setVisibility(View.GONE);
                audioAdapter.notifyDataSetChanged();
            }
        };

        // The thread pool lets several loads run at once. Each one clears and refills the list
        // when it finishes, so the last to finish decides what is shown.
        asyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

    }


    /**
     * show rename dialog
     */
    private void showRenameDialog() {
        // Builds a new dialog on each call, prefilled with the name of the item at
        // selectedPosition. onItemMenuClick must therefore have set that index first.
        View view = getLayoutInflater().inflate(R.layout.dialog_rename, null);
        setDialogView(view);
        renameEditText = view.findViewById(R.id.edtRename);
        renameEditText.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                // Asks for the soft keyboard to stay visible once the field gains focus.
                dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
            }
        });
        renameEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PERSON_NAME);
        renameEditText.setText(audioList.get(selectedPosition).getName());
        renameEditText.setSelection(renameEditText.getText().length());
        // selectAll follows the cursor move, so the whole name ends up highlighted and typing
        // replaces it.
        renameEditText.selectAll();
        // The filter is installed after setText, so the prefilled name is not filtered. Only later
        // edits are.
        renameEditText.setFilters(new InputFilter[]{nameFilter});

        // Both buttons go to this activity's onClick, which tells them apart by view id.
        view.findViewById(R.id.btn_yes_rename).setOnClickListener(this);
        view.findViewById(R.id.btn_no_rename).setOnClickListener(this);

        dialog.show();
    }


    /**
     * The first call checks every item. The next call unchecks them all and finishes the action
     * mode. It depends on allSelected, which onDestroyActionMode resets.
     */
    private void toggleSelectAll() {
        if (!allSelected) {
            Log.e("cccccc", "mnbvcxz");
            selectedCount = audioList.size();
            allSelected = true;
            for (VideoItem item : audioList) {
                item.setSelected(true);
            }
            // Only the select branch notifies the adapter here. The deselect branch relies on
            // actionMode.finish(), which triggers onDestroyActionMode and its
            // notifyDataSetChanged.
            audioAdapter.notifyDataSetChanged();
            actionMode.setTitle(selectedCount + "");
            selectedList.clear();
            // selectedList now mirrors the whole list, so selectedCount equals its size.
            selectedList.addAll(audioList);
        } else {
            Log.e("cccccc", "ssssssss");
            allSelected = false;
            for (VideoItem item : audioList) {
                item.setSelected(false);
            }
            selectedList.clear();
            selectedCount = 0;
            actionMode.setTitle(selectedCount + " ");
            actionMode.finish();
        }
    }


    /**
     * Deletes each selected file and calls ClickUtils.removeMedia for its path, decrementing
     * selectedCount once per item. confirmDeleteSelected calls this before finishing the action
     * mode, so actionMode still exists when updateSelectedCount runs.
     */
    private void deleteSelectedItems() {
        if (selectedList.size() != 0) {
            for (VideoItem item : selectedList) {
                File file = new File(item.getPath());
                // removeMedia runs whether or not the file deletion succeeded.
                file.delete();
                ClickUtils.removeMedia(StudioActivity.this, item.getPath());
                selectedCount--;
            }
            reloadAudioList();
            updateSelectedCount();
            audioAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Reloads the video list
     */
    private void reloadAudioList() {
        // Delegates to loadAudioList, so every reload is asynchronous.
        loadAudioList();
    }


    /**
     * Accepts letters, digits, underscore, hyphen and space. If any character in the inserted
     * range falls outside that set, the whole insertion is replaced by "". Returning null keeps
     * the input unchanged. Example: pasting "my clip-2" is kept, while pasting "a.b" is dropped
     * entirely.
     */
    public InputFilter nameFilter = (charSequence, start, end, spanned, dstart, dend) -> {
        for (int i = start; i < end; i++) {
            if (!Character.isLetterOrDigit(charSequence.charAt(i)) &&
                    !Character.toString(charSequence.charAt(i)).equals("_") &&
                    !Character.toString(charSequence.charAt(i)).equals("-") &&
                    !Character.toString(charSequence.charAt(i)).equals(" ")) {
                return "";
            }
        }
        return null;
    };

    /**
     * Set while the selection action mode is open and cleared when it ends or after a confirmed
     * delete.
     */
    public boolean inActionMode = false;
    public boolean allSelected = false;

    /**
     * Opens the selection mode. The callback keeps the mode in actionMode and routes its two menu
     * actions to select-all and delete.
     */
    public void startActionMode() {
        startSupportActionMode(new ActionMode.Callback() {
            @Override
            public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                inActionMode = true;
                audioAdapter.notifyDataSetChanged();
                actionMode = mode;
                // The title shows the selection count, starting from zero.
                actionMode.setTitle("0");
                getMenuInflater().inflate(R.menu.setting_menu, menu);
                return true;
            }

            @Override
            public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                // Returning false means nothing in the menu changes after creation.
                return false;
            }

            @Override
            public boolean onActionItemClicked(ActionMode mode, MenuItem menuItem) {
                switch (menuItem.getItemId()) {
                    case R.id.itemClickAll:
                        toggleSelectAll();
                        break;
                    case R.id.itemDelete:
                        confirmDeleteSelected(mode);
                        break;
                }
                return true;
            }

            @Override
            public void onDestroyActionMode(ActionMode mode) {
                inActionMode = false;
                allSelected = false;
                selectedCount = 0;
                if (selectedList != null) {
                    selectedList.clear();
                }
                try {
                    if (audioList != null && audioList.size() > 0) {
                        for (VideoItem item : audioList) {
                            item.setSelected(false);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                audioAdapter.notifyDataSetChanged();
                mode.finish();
            }
        });
    }

    /**
     * Both branches show the count as text. actionMode must be non-null.
     */
    public void updateSelectedCount() {
        if (selectedCount == 0) {
            actionMode.setTitle("0");
        } else {
            actionMode.setTitle("" + selectedCount);
        }
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (fromVideo) {
            Intent intent = new Intent(this, MainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            ViewTransitionHelper.startActivity(toolbar, intent);
            finish();
        }

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_yes_rename:
                dialog.dismiss();
                renameVideo();
                break;
            case R.id.btn_no_rename:
                dialog.dismiss();
                break;
            case R.id.btn_yes_detail:
                dialog.dismiss();
                break;
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        final String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/BsSlideShow";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            Uri contentUri = Uri.fromFile(new File(path));
            mediaScanIntent.setData(contentUri);
            sendBroadcast(mediaScanIntent);
        } else {
            sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.fromFile(new File(path))));
        }

        super.onCreate(savedInstanceState);
        fromVideo = getIntent().hasExtra(FROM_VIDEO_KEY);
        setContentView(R.layout.activity_studio);
        initViews();
        setupToolbar();
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(deleteReceiver);
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Shows nothing when no item is selected. On "yes" it deletes, clears the flags and finishes
     * the mode, and finishing triggers the full reset in onDestroyActionMode.
     */
    private void confirmDeleteSelected(ActionMode mode) {
        if (selectedList.size() != 0) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AppCompatAlertDialogStyle);
            builder.setMessage(getResources().getString(R.string.sure_delete_audio));
            builder.setPositiveButton(getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    deleteSelectedItems();
                    inActionMode = false;
                    allSelected = false;
                    audioAdapter.notifyDataSetChanged();
                    mode.finish();
                }
            });
            builder.setNegativeButton(getResources().getString(R.string.no), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            builder.create().show();
        }
    }


    /**
     * Deletes a video item
     *
     * @param position index of the video item
     */
    private void deleteItem(final int position) {
        // The position is captured when the dialog is shown and read when "yes" is pressed. The
        // success toast is shown after the reload is started, whatever the delete result.
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AppCompatAlertDialogStyle);
        builder.setMessage(getResources().getString(R.string.sure_delete_audio));
        builder.setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                File file = new File(audioList.get(position).getPath());
                // Only calls delete on a file that exists. removeMedia is still called for the
                // path either way.
                if (file.exists()) {
                    file.delete();
                }
                ClickUtils.removeMedia(StudioActivity.this, audioList.get(position).getPath());
                reloadAudioList();
                Toast.makeText(StudioActivity.this,
                        getString(R.string.delete_success), Toast.LENGTH_SHORT).show();
            }
        });
        builder.setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }


    /**
     * @param position - index of selected video item
     */
    @SuppressLint("SetTextI18n")
    private void showDetailDialog(final int position) {
        // Size comes from the file's length on disk, which File.length reports as 0 for a missing
        // file. Duration comes from the VideoItem through ClickUtils.formatDuration.
        View view = getLayoutInflater().inflate(R.layout.dialog_detail, null);
        setDialogView(view);

        TextView tvTitle = view.findViewById(R.id.tvTitle);
        TextView tvFilePath = view.findViewById(R.id.tvFilePath);
        TextView tvDuration = view.findViewById(R.id.tvDuaration);
        TextView tv_size = view.findViewById(R.id.tv_size);
        view.findViewById(R.id.btn_yes_detail).setOnClickListener(this);

        tvTitle.setText(getResources().getString(R.string.title) + ": " + audioList.get(position).getName());
        tvFilePath.setText(getResources().getString(R.string.path) + ": " + audioList.get(position).getPath());
        tvDuration.setText(getResources().getString(R.string.duration) + ": " + ClickUtils.formatDuration(audioList.get(position).getDuration()));
        tv_size.setText(getString(R.string.size) + ": " + ClickUtils.formatFileSize(new File(audioList.get(position).getPath()).length()));
        dialog.show();
    }


    /**
     * show video player
     *
     * @param position - index of the video item
     */
    private void openItem(int position) {
        // On N and later the file is wrapped in a FileProvider content Uri under the app's
        // provider authority; older versions use a plain file Uri. The read-grant flag lets the
        // chosen player open the content Uri.
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);

        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(StudioActivity.this, "com.corom.video.editor.star.vlog.provider", new File(audioList.get(position).getPath()));
        } else {
            uri = Uri.fromFile(new File(audioList.get(position).getPath()));
        }

        intent.setDataAndType(uri, "video/*");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(intent);
    }

    /**
     * shareItem
     *
     * @param position - index of selected item
     */
    private void shareItem(final int position) {
        // Picks the Uri the same way as openItem and sends it as EXTRA_STREAM through a chooser.
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(StudioActivity.this, "com.corom.video.editor.star.vlog.provider", new File(audioList.get(position).getPath()));
        } else {
            uri = Uri.fromFile(new File(audioList.get(position).getPath()));
        }

        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        intent.setType("video/*");
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        startActivity(Intent.createChooser(intent, "Share audio to.."));
    }


    /**
     * Each option runs its action and then dismisses the popup. Rename ignores position and reads
     * selectedPosition, which onItemMenuClick sets to the same index beforehand.
     */
    public PopupWindow createPopupMenu(final int position) {
        final PopupWindow popupWindow = new PopupWindow(this);
        LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.item_video_options, null);
        view.findViewById(R.id.item_open).setOnClickListener(v -> {
            openItem(position);
            popupWindow.dismiss();
        });
        view.findViewById(R.id.item_delete).setOnClickListener(v -> {
            deleteItem(position);
            popupWindow.dismiss();
        });
        view.findViewById(R.id.item_detail).setOnClickListener(v -> {
            showDetailDialog(position);
            popupWindow.dismiss();
        });
        view.findViewById(R.id.item_share).setOnClickListener(v -> {
            shareItem(position);
            popupWindow.dismiss();
        });
        view.findViewById(R.id.item_rename).setOnClickListener(v -> {
            showRenameDialog();
            popupWindow.dismiss();
        });
        view.findViewById(R.id.item_edit).setOnClickListener(v -> {
            openVideoEditor();
            popupWindow.dismiss();
        });

        // The width is three quarters of the screen width. For example, 1080 becomes 1080 - 270 =
        // 810.
        int popupWidth = ClickUtils.getScreenSize(this)[0];
        // Focusable so the popup takes focus and receives key events while it is shown.
        popupWindow.setFocusable(true);
        popupWindow.setWidth(popupWidth - popupWidth / 4);
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setContentView(view);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            popupWindow.setElevation(4);
        }
        popupWindow.setClippingEnabled(true);
        return popupWindow;
    }

    private void setupSortMenu(Toolbar toolbar) {
        // Restores the saved sort order onto the menu. Group 0 is made checkable with exclusive
        // checking, so checking one sort item unchecks the others.
        int flag = PreferenceUtils.getInstance(this).get("choose_sort_order", Integer.class, 3);
        toolbar.getMenu().setGroupCheckable(0, true, true);
        final MenuItem a_z = toolbar.getMenu().findItem(R.id.item_a_z);
        final MenuItem dateA = toolbar.getMenu().findItem(R.id.item_date_ascending);
        final MenuItem dateD = toolbar.getMenu().findItem(R.id.item_date_descending);
        final MenuItem z_a = toolbar.getMenu().findItem(R.id.item_z_a);
        // This order has to match the codes given to setSortOrder below. A saved value outside 0
        // to 3 would throw ArrayIndexOutOfBoundsException on the next line.
        sortMenuItems = new MenuItem[]{a_z, z_a, dateA, dateD};
        sortMenuItems[flag].setChecked(true);

        a_z.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                return setSortOrder(0, item);
            }
        });

        z_a.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                return setSortOrder(1, item);
            }
        });

        dateA.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                return setSortOrder(2, item);
            }
        });

        dateD.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                return setSortOrder(3, item);
            }
        });
    }

    /**
     * A checked box adds its item and an unchecked one removes it. The contains check and the
     * result of remove keep selectedList free of duplicates and selectedCount in step with it.
     */
    public void selectItem(View v, int position) {
        // for multiple selection
        if (((CheckBox) v).isChecked()) {
            // The cast on the previous line requires v to be a CheckBox. updateSelectedCount needs
            // an open action mode.
            if (!selectedList.contains(audioList.get(position))) {
                selectedList.add(audioList.get(position));
                selectedCount++;
                updateSelectedCount();
            }
        } else if (selectedList.remove(audioList.get(position))) {
            selectedCount--;
            updateSelectedCount();
        }
    }

    /**
     * attempt to rename a file
     *
     * @param currentFile - current file to rename
     * @param newFile     - new file
     * @return - true if rename was successful; false otherwise
     */
    private boolean renameFile(File currentFile, File newFile) {
        // Returns false when the parent directory or the file itself is missing. getParentFile()
        // is dereferenced directly, so currentFile must have a parent path.
        boolean success = false;
        if (currentFile.getParentFile().exists()) {
            if (currentFile.exists()) {
                success = currentFile.renameTo(newFile);
            }
        }

        return success;
    }


    @Override
    public void onItemMenuClick(int position, View menuView) {
        if (position == RecyclerView.NO_POSITION) {
            return;
        }

        selectedPosition = position;
        showPopupAt(position, menuView);
    }


    @Override
    public void onItemClick(int position) {
        if (position == RecyclerView.NO_POSITION) {
            return;
        }

        try {
            Intent intent = new Intent(this, VideoPlayActivity.class).putExtra("PATH", audioList.get(position).getPath())
                    .putExtra("NAME_FILE", audioList.get(position).getName()).putExtra("extra_video_duration_v2", audioList.get(position).getDuration());
            startActivityForResult(intent, 231);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private boolean setSortOrder(int sortType, @NonNull MenuItem item) {
        // Stores the new code, starts a reload, checks the tapped item and saves the code so the
        // next launch sorts the same way. Returning true consumes the click.
        sortOrder = sortType;
        loadAudioList();
        item.setChecked(true);
        PreferenceUtils.getInstance(this).put("choose_sort_order", sortOrder);
        return true;
    }

    /**
     * handle item menu click
     *
     * @param position - index of the video item
     * @param item     - menu item that was clicked
     * @return - always true
     */
    private boolean handleItemMenuClick(final int position, MenuItem item) {
        switch (item.getItemId()) {
            case R.id.item_delete:
                deleteItem(position);
                break;
            case R.id.item_detail:
                showDetailDialog(position);
                break;
            case R.id.item_edit:
                openVideoEditor();
                break;
            case R.id.item_open:
                openItem(position);
                break;
            case R.id.item_rename:
                showRenameDialog();
                break;
            case R.id.item_share:
                shareItem(position);
                break;
        }

        return true;
    }

    /**
     * shows the menu
     *
     * @param position - index of the video item
     * @param menuView - view the popup is shown over
     */
    private void showPopupAt(int position, View menuView) {
        // The popup is placed at x = three quarters of the screen width and y = half of it. On a
        // 1080-wide screen that is (810, 540).
        int popupWidth = ClickUtils.getScreenSize(this)[0];
        PopupWindow popupWindow = createPopupMenu(position);
        popupWindow.showAtLocation(menuView, Gravity.NO_GRAVITY, popupWidth - popupWidth / 4, popupWidth / 2);
    }


    /**
     * Force menu icons to display
     *
     * @param menuBuilder - popup menu
     */
    public static void forceShowMenuIcons(PopupMenu menuBuilder) {
        // Looks for a field named mPopup among the PopupMenu class's declared fields and calls
        // setForceShowIcon(true) on its value. Any failure is printed and ignored, and the menu is
        // shown without the change.
        try {
            for (Field field : menuBuilder.getClass().getDeclaredFields()) {
                if ("mPopup".equals(field.getName())) {
                    field.setAccessible(true);
                    Object menuPopupHelper = field.get(menuBuilder);
                    Class<?> classPopupHelper = Class.forName(menuPopupHelper
                            .getClass().getName());
                    Method method = classPopupHelper.getMethod("setForceShowIcon", boolean.class);
                    method.invoke(menuPopupHelper, true);
                    break;
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    private void setDialogView(View view) {
        // Creates a new builder and dialog on each call and replaces the dialog field, which
        // onClick dismisses.
        dialogBuilder = new AlertDialog.Builder(this, R.style.AppCompatAlertDialogStyle);
        dialogBuilder.setView(view);
        dialog = dialogBuilder.create();
    }


    private void renameMediaFile(String newTitle, String extension, VideoItem audioItem) {
        // Updates the MediaStore row whose DATA equals the old path, setting TITLE and DATA to the
        // new values, then renames the file on disk. If the update throws, a failure toast is
        // shown but the disk rename is still attempted.
        ContentResolver resolver = getContentResolver();
        Cursor cursor = resolver.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null, MediaStore.Video.Media.DATA + " = ?",
                new String[]{audioItem.getPath()}, null);
        ContentValues contentValues = new ContentValues();
        contentValues.put(MediaStore.Video.Media.TITLE, newTitle);
        // The new path is built from the external storage's BsSlideShow folder plus the title and
        // extension. For example, "clip" and ".mp4" give .../BsSlideShow/clip.mp4.
        contentValues.put(MediaStore.Video.Media.DATA, Environment.getExternalStorageDirectory().getAbsolutePath() + "/BsSlideShow/" + newTitle + extension);

        File file = new File(audioItem.getPath());
        try {
            int rows = resolver.update(
                    MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                    contentValues, MediaStore.Video.Media.DATA + " = ?",
                    new String[]{file.getAbsolutePath()});
            Log.e("xxx", "LOADDDDDDDDDDD\u0110 rename file " + rows + " " + "/storage/emulated/0/BsSlideShow/" + newTitle + extension);
        } catch (Exception ex) {
            Toast.makeText(this, getString(R.string.fail_rename), Toast.LENGTH_SHORT).show();
        }
        if (cursor != null) cursor.close();

        File from = new File(audioItem.getPath());
        // Renames only if the source exists, to the same path written into DATA above. The result
        // of renameTo is only logged.
        if (from.exists()) {
            Log.e("xxx ", " frename    " + from.renameTo(new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/BsSlideShow/" + newTitle + extension)));
        }

    }
}
