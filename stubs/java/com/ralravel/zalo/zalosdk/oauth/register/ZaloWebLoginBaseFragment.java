/*
 * Stand-in for the Zalo sign-in SDK (com.ralravel.zalo, not on any registry): the base of its web
 * register screens: the hosting activity as listener, the title, a spinner, message dialogs, and
 * views that hide the keyboard when touched.
 */
package com.ralravel.zalo.zalosdk.oauth.register;

import android.app.ActionBar;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.ralravel.zalo.zalosdk.core.helper.Utils;

public abstract class ZaloWebLoginBaseFragment extends Fragment {
    protected ZaloWebLoginBaseFragmentListener listener;
    private ProgressDialog loading;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof ZaloWebLoginBaseFragmentListener) {
            listener = (ZaloWebLoginBaseFragmentListener) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
        hideLoading();
    }

    protected void setTitle(String title) {
        getActivity().setTitle(title);
    }

    protected void showBackButton() {
        ActionBar actionBar = getActivity().getActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    protected void showLoading() {
        hideLoading();
        loading = ProgressDialog.show(getActivity(), null, null, true, false);
    }

    protected void hideLoading() {
        if (loading != null) {
            loading.dismiss();
            loading = null;
        }
    }

    protected void showMessageDialog(String title, String message) {
        new AlertDialog.Builder(getActivity()).setTitle(title).setMessage(message)
                .setPositiveButton(android.R.string.ok, null).show();
    }

    protected void setTouchHide(View root, String idName) {
        View view = root.findViewById(Utils.getResourceId(getActivity(), idName, "id"));
        if (view != null) {
            view.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    Utils.hideSoftKeyboard(getActivity());
                    return false;
                }
            });
        }
    }
}
