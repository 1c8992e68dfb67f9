package com.ralviria.foldergallery.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

/**
 * The base of the app's fragments: once the view exists, the subclass's initData and
 * initListeners hooks run, in that order.
 */
public class BaseFragment extends Fragment {

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initData();
        initListeners();
    }

    public void initData() {
    }

    public void initListeners() {
    }

    public View findView(int id) {
        return getView().findViewById(id);
    }
}
