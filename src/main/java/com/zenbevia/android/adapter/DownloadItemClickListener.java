/*
 * Handles a tap on a download row. An unfinished item (status other than 1) is paused through
 * DownloadService, while a finished one first has its paid state checked by PaidStateHelper. The
 * result goes to a DownloadLockCallback, which reads this listener's adapter, item and type flag.
 */
package com.zenbevia.android.adapter;

import android.view.View;

import com.zenbevia.android.app.activity.BaseActivity;
import com.zenbevia.android.module.download.DownloadDao;
import com.zenbevia.android.module.download.DownloadService;
import com.zenbevia.android.module.lock.PaidStateHelper;

class DownloadItemClickListener implements View.OnClickListener {

    final boolean isType29;
    final DownloadingAdapter adapter;
    final DownloadDao.DownloadItem item;

    DownloadItemClickListener(DownloadingAdapter adapter, DownloadDao.DownloadItem item, boolean isType29){
        this.adapter=adapter;
        this.item=item;
        this.isType29=isType29;
    }

    @Override
    public void onClick(View view) {

        if (item.getStatus() != 1) {
            DownloadService.pauseDownload(adapter.context, item.getId(), item.getModelId());
        } else {

            PaidStateHelper.updatePaidState((BaseActivity) adapter.context,
                    item.getId(), isType29 ? "" : "", null, null, new DownloadLockCallback(this));
        }
    }
}
