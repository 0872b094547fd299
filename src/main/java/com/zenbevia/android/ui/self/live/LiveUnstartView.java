/*
 * A placeholder view for a live session that has not started yet. It shows a blurred thumbnail and
 * a TimeLimitView with the start and end times. update picks the thumbnail source and always
 * passes the times on with status "0".
 */
package com.zenbevia.android.ui.self.live;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.zenbevia.android.R;
import com.zenbevia.android.ui.self.TimeLimitView;
import com.zenbevia.android.util.blur.BlurImageLoader;
import com.zenbevia.android.util.common.BitmapUtils;
import com.zenbevia.android.util.common.CommonUtils;

public class LiveUnstartView extends RelativeLayout {

    private BlurImageLoader blurLoader;
    ImageView thumbView;
    TimeLimitView timeLimitView;

    public LiveUnstartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater inflater = LayoutInflater.from(context);
        View rootView = inflater.inflate(R.layout.view_liveunstart, null);
        bindViews(rootView);
        addView(rootView);
    }

    private void bindViews(View rootView){
        timeLimitView = (TimeLimitView)rootView.findViewById(R.id.timelayout);
        thumbView = (ImageView)rootView.findViewById(R.id.thumb);
        blurLoader = new BlurImageLoader(getContext(), thumbView, 15, 2);
    }

    public void update(String thumbUrl, String startTime, String endTime){
        // Only a non-empty URL beginning with "http" is loaded, which also covers "https";
        // anything else, including null, falls back to the bundled default thumbnail, which goes
        // through the same blur loader.
        if(CommonUtils.isNotEmpty(thumbUrl) && thumbUrl.startsWith("http")){
            blurLoader.load(thumbUrl);
        }
        else{
            blurLoader.applyBitmap(BitmapUtils.decodeResource(getContext(), R.drawable.default_live_thumb));
        }
        timeLimitView.setStatus("0", startTime, endTime);
    }
}
