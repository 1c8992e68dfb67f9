/*
 * Wires six buttons and an opacity seek bar to a StickerEditListener. The fragment only forwards:
 * each change to the sticker is made by the listener. newInstance keeps the sticker reference,
 * which is used once to set the seek bar's starting value. setListener supplies the target and
 * must run before any control is touched, because onClick and onProgressChanged call the listener
 * directly.
 */
package com.ralviria.foldergallery.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import com.corom.video.editor.star.vlog.R;
import com.ralviria.foldergallery.listener.StickerEditListener;
import com.xiaopo.flying.sticker.k;

/**
 * The controls of the chosen sticker: move, rotate and opacity, told to the StickerEditListener.
 */
public class SelectionFragment extends BaseFragment implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {
    private StickerEditListener listener;
    private k sticker;

    /**
     * The args bundle becomes the fragment's arguments, but the sticker is held only on this
     * instance.
     */
    public static SelectionFragment newInstance(Bundle args, int containerId, k sticker) {
        SelectionFragment fragment = new SelectionFragment();
        fragment.setArguments(args);
        fragment.sticker = sticker;
        return fragment;
    }

    /**
     * Returns this so the call can be chained onto newInstance.
     */
    public SelectionFragment setListener(StickerEditListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_selection, container, false);
    }

    @Override
    public void initListeners() {
        // Every id here has a case in onClick; an id added to one list must be added to the other.
        for (int id : new int[]{R.id.btn_move_up, R.id.btn_move_down, R.id.btn_move_left, R.id.btn_move_right,
                R.id.btn_rotate_cw, R.id.btn_rotate_ccw}) {
            findView(id).setOnClickListener(this);
        }
        SeekBar opacity = (SeekBar) findView(R.id.seekbar_opacity);
        // The progress is set before the change listener is attached, so the starting value is not
        // sent back to the listener as an opacity change.
        opacity.setProgress(sticker.getAlpha());
        opacity.setOnSeekBarChangeListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_move_up:
                listener.moveUp();
                break;
            case R.id.btn_move_down:
                listener.moveDown();
                break;
            case R.id.btn_move_left:
                listener.moveLeft();
                break;
            case R.id.btn_move_right:
                listener.moveRight();
                break;
            case R.id.btn_rotate_cw:
                listener.rotateClockwise();
                break;
            case R.id.btn_rotate_ccw:
                listener.rotateCounterClockwise();
                break;
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // fromUser is ignored, so a progress set from code reaches the listener too, as the test's
        // setProgress(90) does.
        listener.onOpacityChanged(progress);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    public interface SelectionListener {
        void onOptionSelected(String value);
    }
}
