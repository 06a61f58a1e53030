/*
 * Base fragment whose screens reuse the host activity's UI helpers. Progress dialogs, toasts and
 * message dialogs are forwarded to the attached BaseFragmentActivity. The no-internet notice goes
 * through SampleUtil with the saved context. onAttach sets the context and preferences wrapper, so
 * these fields are only usable after attach. The empty hooks for tab reselect, view removal,
 * server errors, back press and view update do nothing here and exist for subclasses to override.
 */
package com.belsavik.telecom.mesyarcom.common.base;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;

import androidx.fragment.app.Fragment;

import com.myapp.base.server_requests.ServerResponse;
import com.myapp.base.utils.MySharedPreferences;
import com.rey.material.listeners.onDialogClickListener;
import com.belsavik.telecom.mesyarcom.managers.ServerManager;
import com.belsavik.telecom.mesyarcom.util.SampleUtil;

public class BaseFragment extends Fragment
{
    protected ServerManager mServerManager;
    public Context mContext;
    protected ProgressDialog pdLoadingView = null;
    protected MySharedPreferences mSharedPreferences;

    @Override
    public void onAttach(Activity activity)
    {
        super.onAttach(activity);
        // mContext and mSharedPreferences stay null until this runs.
        mContext = activity;
        mSharedPreferences = new MySharedPreferences(activity);
    }

    protected void OnTabReselected()
    {

    }

    protected void OnViewRemoved()
    {

    }


    /**
     * Each forwarding method casts getActivity() to BaseFragmentActivity, so the host must be one
     * and the fragment must be attached; otherwise a ClassCastException or NullPointerException is
     * thrown.
     */
    protected void vShowProgressDialog(String sMessage, boolean bIsRemovable)
    {
        ((BaseFragmentActivity) getActivity()).vShowProgressDialog(sMessage, bIsRemovable);
    }

    public void vShowProgressDialog(String sTitle, String sMessage, boolean bIsRemovable)
    {
        ((BaseFragmentActivity) getActivity()).vShowProgressDialog(sTitle, sMessage, bIsRemovable);
    }

    public void vRemoveProgressDialog()
    {
        ((BaseFragmentActivity) getActivity()).vRemoveProgressDialog();
    }

    protected void showToast(String Msg)
    {
        // The short form passes false, so the toast uses the short duration.
        showToast(Msg, false);
    }

    protected void showToast(String Msg, boolean isLong)
    {
        ((BaseFragmentActivity) getActivity()).showToast(Msg, isLong);
    }

    protected void handleServerErrors(ServerResponse response)
    {
    }


    public void showErrorDialogForNoInternet()
    {
        SampleUtil.showNoInternetSnackBar(mContext);
    }

    protected void ShowDialog(String Title, String Msg, String PositiveBtn)
    {
        ((BaseFragmentActivity) getActivity()).showDialog(Title, Msg, PositiveBtn);
    }

    /**
     * These overloads pass null for any button or listener they omit and true as the last
     * argument. For example, the two-button form without a listener sends a null neutral button
     * and a null listener.
     */
    public void ShowDialog(String Title, String Msg, String PositiveBtn, String NegativeBtn, onDialogClickListener listener)
    {
        ((BaseFragmentActivity) getActivity()).showDialog(Title, Msg, PositiveBtn, NegativeBtn, null, listener, true);
    }

    public void ShowDialog(String Title, String Msg, String PositiveBtn, String NegativeBtn)
    {
        ((BaseFragmentActivity) getActivity()).showDialog(Title, Msg, PositiveBtn, NegativeBtn, null, null, true);
    }

    public void ShowDialog(String Title, String Msg, String PositiveBtn, onDialogClickListener listener)
    {
        ((BaseFragmentActivity) getActivity()).showDialog(Title, Msg, PositiveBtn, null, null, listener, true);
    }

    public void ShowDialog(String Title, String Msg, String PositiveBtn, String NegativeBtn, String NeutralBtn, final onDialogClickListener listener)
    {
        ((BaseFragmentActivity) getActivity()).showDialog(Title, Msg, PositiveBtn, NegativeBtn, NeutralBtn, listener, true);
    }

    protected boolean onBackPressed()
    {
        // The default is false, meaning the press was not handled. A subclass returns true when it
        // acts on the press.
        return false;
    }


    public void onUpdateView()
    {
    }

}
