package com.ralviria.foldergallery.fragment;

/**
 * The text sub menu. Nothing opens it yet; the editor only checks for it.
 */
public class SubMenuFragment extends BaseFragment {
}
