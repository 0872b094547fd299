/*
 * Base fragment that keeps three overlays over its content (an offline error panel, a login prompt
 * and an empty-content panel). Each overlay is inflated from a ViewStub on first use and
 * afterwards only shown or hidden. t0 caches the host activity, w0 registers the fragment on the
 * default EventBus and B0 unregisters it, so doMusic receives playback events in between. Q0
 * brings up the error panel when offline, and loadData, which subclasses supply, fetches the data
 * again once that panel is dismissed.
 */
package com.zenbevia.android.app.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewStub;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.zenbevia.android.R;
import com.zenbevia.android.activity.DownloadActivity;
import com.zenbevia.android.activity.LoginActivityV1;
import com.zenbevia.android.app.activity.BaseActivity;
import com.zenbevia.android.moudle.music.PlaybackStatus;
import com.zenbevia.android.ui.self.topbar.BaseTopbar;
import com.zenbevia.android.util.common.CommonUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class BaseFragment extends Fragment {

    /**
     * Host activity, assigned in t0 by a cast; it is null before then, which retryOnNetworkChange
     * checks for.
     */
    public BaseActivity activity;

    /**
     * Error panel, null until showError first finds and inflates the error stub; while it is null,
     * hideErrorAndReload skips the hiding step.
     */
    public View errorView;

    /**
     * Same lazy pattern as errorView, for the panels filled by showNoLogin and showNoContent.
     */
    public View noLoginView;

    public View noContentView;

    /**
     * Set to true in B0 and neither reset nor read anywhere in this class.
     */
    public boolean started = false;

    @Override
    public void w0(@Nullable Bundle savedInstanceState) {
        super.w0(savedInstanceState);
        // EventBus throws if the same subscriber is registered twice, so each w0 must be followed
        // by the unregister in B0 before w0 runs again.
        EventBus.getDefault().register(this);
    }

    @Override
    public void Q0() {
        super.Q0();
        // Runs on every Q0 call, so coming back while offline raises the error panel again;
        // regaining the network does not hide it here.
        if (!CommonUtils.isNetworkAvailable(activity)) {
            showError();
        }
    }

    public abstract void onDataRefresh();

    /**
     * Called through hideErrorAndReload, either directly, from the reload button or from
     * retryOnNetworkChange.
     */
    public abstract void loadData();

    @Override
    public void B0() {
        super.B0();
        started = true;
        EventBus.getDefault().unregister(this);
    }

    /**
     * Delivered on the main thread. Any state other than "playing" stops the animation. Nothing
     * happens when getView() returns null or holds no topbar.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void doMusic(PlaybackStatus status) {
        if (getView() != null) {
            BaseTopbar topbar = getView().findViewById(R.id.topbar);
            if (topbar != null) {
                if (status.getState().equals("playing")) {
                    topbar.startMusicAnimation();
                } else {
                    topbar.stopMusicAnimation();
                }
            }
        }
    }

    public void hideNoContent() {
        if (noContentView != null) {
            noContentView.setVisibility(View.GONE);
        }
    }

    public void hideNoLogin() {
        if (noLoginView != null) {
            noLoginView.setVisibility(View.GONE);
        }
    }

    public void hideErrorAndReload() {
        if (errorView != null) {
            errorView.setVisibility(View.GONE);
        }
        // Runs even when no error panel was ever inflated.
        loadData();
    }

    /**
     * Chooses by current connectivity: offline shows the error panel, online hides it and reloads;
     * does nothing before t0 has set activity.
     */
    public void retryOnNetworkChange() {
        if (activity != null) {
            if (!CommonUtils.isNetworkAvailable(activity)) {
                showError();
            } else {
                hideErrorAndReload();
            }
        }
    }

    @Override
    public void t0(Context context) {
        super.t0(context);
        // Throws ClassCastException unless the host extends BaseActivity.
        this.activity = (BaseActivity) context;
    }

    /**
     * The first call inflates the stub under root and caches the result, and later calls only make
     * it visible. The cache is needed because inflating removes the stub from the hierarchy, so a
     * second lookup would find nothing. If root has no such stub, nothing is shown.
     */
    public void showNoContent(View root) {
        if (noContentView != null) {
            noContentView.setVisibility(View.VISIBLE);
        } else {
            ViewStub viewStub = root.findViewById(R.id.nocontent);
            if (viewStub != null) {
                noContentView = viewStub.inflate();
                View view = noContentView.findViewById(R.id.nocontentlayout);
                if (view != null) {
                    // consume touches so the views below the overlay do not receive them
                    view.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View view, MotionEvent motionEvent) {
                            return true;
                        }
                    });
                }
            }
        }
    }

    /**
     * Same lazy inflation as showNoContent. Its login button opens LoginActivityV1 from the cached
     * activity, and the panel swallows touches so the content behind it cannot be used.
     */
    public void showNoLogin(View root) {
        if (noLoginView != null) {
            noLoginView.setVisibility(View.VISIBLE);
        } else {
            ViewStub viewStub = root.findViewById(R.id.nologin);
            if (viewStub != null) {
                noLoginView = viewStub.inflate();
                if (noLoginView != null) {
                    View button = noLoginView.findViewById(R.id.login);
                    if (button != null) {
                        button.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                LoginActivityV1.start(activity);
                            }
                        });
                    }
                    View view = noLoginView.findViewById(R.id.nologinlayout);
                    if (view != null) {
                        view.setOnTouchListener(new View.OnTouchListener() {
                            @Override
                            public boolean onTouch(View view, MotionEvent motionEvent) {
                                return true;
                            }
                        });
                    }
                }
            }
        }
    }

    /**
     * Looks the stub up through getView() instead of a passed root, so nothing is shown when getView() is null
     * and no overlay exists yet.
     */
    public void showError() {
        if (errorView != null) {
            errorView.setVisibility(View.VISIBLE);
        } else if (getView() != null) {
            ViewStub viewStub = getView().findViewById(R.id.error);
            if (viewStub != null) {
                errorView = viewStub.inflate();
            }
        }
        if (errorView != null) {
            // Listeners are set again on every call, replacing the earlier ones, whether or not
            // the panel was just inflated.
            View button = errorView.findViewById(R.id.reload);
            if (button != null) {
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // While the network is still down the button does nothing and the panel
                        // stays up.
                        if (CommonUtils.isNetworkAvailable(activity)) {
                            hideErrorAndReload();
                        }
                    }
                });
            }
            button = errorView.findViewById(R.id.tomydownload);
            if (button != null) {
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        DownloadActivity.launch(activity, true);
                    }
                });
            }
            button = errorView.findViewById(R.id.toset);
            if (button != null) {
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(Settings.ACTION_SETTINGS);
                        startActivity(intent);
                    }
                });
            }
            View view = errorView.findViewById(R.id.nonetview);
            view.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    return true;
                }
            });
        }
    }

    /**
     * Empty here; subclasses can override it to handle the Intent passed in.
     */
    public void onSettingsResult(Intent data) {

    }

}
