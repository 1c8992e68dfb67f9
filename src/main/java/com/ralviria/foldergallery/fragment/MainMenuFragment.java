package com.ralviria.foldergallery.fragment;

/**
 * The text main menu. Nothing opens it yet; the editor only checks for it.
 */
public class MainMenuFragment extends BaseFragment {
}
