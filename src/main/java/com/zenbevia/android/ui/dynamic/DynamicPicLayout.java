/*
 * Lays out a feed item's pictures in this vertical LinearLayout and picks the arrangement from how
 * many there are. One picture is fetched as a bitmap and sized to its aspect ratio, two or three
 * go in one row, four form a 2×2 grid, and five or more fill rows of three. Callers go through
 * setData or showPictures, which work out the available width and gaps and pass them to
 * layoutPictures. That method keeps them in fields because the single-picture path sizes its view
 * later, in a Glide callback. Each cell is an ImageView wrapped by wrapInFrame, whose look depends
 * on the type set by setType, and tapping a cell opens the picture preview; with type 1 and more
 * than nine pictures, the ninth cell becomes a count view that opens the item by the id given to
 * setId.
 */
package com.zenbevia.android.ui.dynamic;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.zenbevia.android.R;
import com.zenbevia.android.activity.PreviewScoreActivity;
import com.zenbevia.android.activity.ScoreActivity;
import com.zenbevia.android.app.activity.BaseActivity;
import com.zenbevia.android.bean.gson.dynamic.ObjectBean;
import com.zenbevia.android.util.common.CommonUtils;
import com.zenbevia.android.util.common.DisplayUtils;
import com.zenbevia.android.util.common.Logger;
import com.zenbevia.android.util.imageloader.ImageLoader;

import java.util.ArrayList;

public class DynamicPicLayout extends LinearLayout {
    /**
     * Equals the literal 1 that wrapInFrame and layoutPictures compare type against; that type
     * switches to the overlay frame and turns on the count cell.
     */
    public static final int TYPE_OVERLAY = 1;
    /**
     * Grid width in cells; all thumbnail and single-picture sizes divide by it, so with 3 columns
     * and two 3-pixel gaps each cell gets (width − 6) / 3.
     */
    private int columnCount=3;
    /**
     * layoutPictures writes totalWidth, spacing and rowMargin on every call, and loadSingleImage's
     * callback reads them later, so the callback uses the values from the most recent layout.
     */
    private int totalWidth;
    private Activity activity;
    private LinearLayout container;
    private int spacing;
    private int rowMargin;
    /**
     * Read only when the count cell is tapped, so it may be set before or after the pictures are
     * shown; while it is null that tap does nothing.
     */
    private String dataId;
    /**
     * Read while the cells are built, so setType must be called before showPictures or setData to
     * take effect.
     */
    private int type;
    public DynamicPicLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // The context is cast to Activity, so this view can only be inflated from an Activity
        // context; the activity is also used by Glide, the inflater and the preview launch.
        activity= (Activity) context;
        // Rows and the single picture are added straight to this layout.
        container=this;
        this.setOrientation(VERTICAL);
    }
    /**
     * Puts a cell inside a FrameLayout filled with the line color. Without type 1, a 1dp padding
     * lets that color show around the child as a border. With type 1, the padding is zero and a
     * translucent view is stacked over the child instead.
     */
    private FrameLayout wrapInFrame(View child)  {
        FrameLayout layout=new FrameLayout(activity);
        layout.setBackgroundResource(R.color.line);
        FrameLayout.LayoutParams params=new FrameLayout.LayoutParams
                (LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
        layout.addView(child, params);
        if(type==1) {
            // translucent overlay on top of the picture
            View mask=new View(activity);
            mask.setBackgroundColor(0x66A6937C);
            layout.addView(mask,new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT));
            layout.setPadding(0,0,0,0);
        }else{
            int p= DisplayUtils.dpToPx(activity,1);
            layout.setPadding(p,p,p,p);
        }
        return layout;
    }

    /**
     * Builds a center-cropped cell whose tap opens the preview at position. position is the
     * picture's index in the full list, so for indexes 0–8 it also points at the same picture in
     * the capped list.
     */
    private ImageView createPreviewImage(final int position, ArrayList<String> picLinks)  {
        ImageView image=new ImageView(activity);
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        image.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // the preview shows at most the first 9 pictures
                ArrayList<String> links=new ArrayList<>();
                // Only lists longer than nine are copied; a list of nine or fewer is passed
                // through as the same object.
                if(picLinks.size()>9){
                    for(int i=0;i<9;i++){
                        links.add(picLinks.get(i));
                    }
                }else{
                    links=picLinks;
                }
                PreviewScoreActivity.start((BaseActivity)activity,position,links);
            }
        });
        return image;
    }

    /**
     * Inflates the count cell and labels it with the total number of pictures; for 14 pictures it
     * shows 14, not the number that is hidden.
     */
    private View createMoreView(int size){
        View view= LayoutInflater.from(activity).inflate(R.layout.view_warn_scorecount,null);
        TextView countview= (TextView) view.findViewById(R.id.count);
        countview.setText("共"+size+"张");
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps that CommonUtils.isFastClick flags for this view id are dropped, so the
                // item screen is not launched twice.
                if(CommonUtils.isFastClick(v.getId())){
                    return;
                }
                if(dataId!=null){
                    ScoreActivity.startWithId(activity,dataId);
                }
            }
        });
        return view;
    }

    /**
     * Fetches the first picture as a Bitmap so its real size is known before the cell is sized.
     * The view is added only when the bitmap arrives, and it replaces whatever the container holds
     * at that moment.
     */
    private void loadSingleImage(final ArrayList<String> links) {
        Glide.with(activity)
                .asBitmap()
                .load(links.get(0))
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                        int picWidth=resource.getWidth();
                        int picHeight=resource.getHeight();
                        ImageView preview=createPreviewImage(0,links);
                        // Worked through with totalWidth 300 and spacing 6: the usable width is
                        // 288, minSize is 96 (one cell) and maxWidth is 288 × 2 / 3 + 6 = 198 (two
                        // cells plus a gap).
                        int maxWidth=(totalWidth-(columnCount-1)*spacing)*2/columnCount+spacing;
                        int minSize=(totalWidth-(columnCount-1)*spacing)/columnCount;

                        // The height cap is 312dp. Each ratio says how many times the picture
                        // exceeds its cap.
                        int height= DisplayUtils.dpToPx(activity,312);
                        float widthRatio = (float) picWidth * 1.0f / (float) maxWidth;
                        float heightRatio = (float) picHeight * 1.0f / (float) height;
                        int width=picWidth;
                        // Too big both ways: dividing by the larger ratio fits the picture inside
                        // both caps. For example, 400×1000 with caps 198×936 gives ratios 2.02 and
                        // 1.07 and a 198×495 cell.
                        if((double)widthRatio>1.0&&(double)heightRatio>1.0){
                            float maxRatio = Math.max(widthRatio, heightRatio);
                            width = (int) ((float) picWidth / maxRatio);
                            height = (int) ((float) picHeight / maxRatio);
                        }else if((double)widthRatio<1.0&&(double)heightRatio>1.0){
                            // narrow and tall: keep the picture width and the maximum height
                        }else if((double)widthRatio>1.0&&(double)heightRatio<1.0){
                            // Wide and short: the width is cut to maxWidth while the height stays
                            // at the picture's height, so CENTER_CROP trims the sides.
                            width=maxWidth;
                            height=picHeight;
                        }else{
                            // This branch takes pictures that fit both caps, and any ratio equal
                            // to exactly 1.0, since the strict tests above skip it. Scaling by the
                            // smaller inverse ratio brings one side up to its cap; for example,
                            // 100×50 gives factors 1.98 and 18.7 and a 198×99 cell.
                            float minRatio = (float) Math.min((double) 1.0F / (double) widthRatio, (double) 1.0F / (double) heightRatio);
                            width = (int) ((float) picWidth * minRatio);
                            height = (int) ((float) picHeight * minRatio);
                        }
                        // Neither side goes below one grid cell, so a tiny picture still gets at
                        // least minSize × minSize, and its aspect ratio is not kept in that case.
                        width=Math.max(width,minSize);
                        height=Math.max(height,minSize);
                        LayoutParams para=new LayoutParams(width,height);
                        preview.setImageBitmap(resource);
                        container.removeAllViews();
                        container.addView(wrapInFrame(preview),para);
                    }
                });
    }

    /**
     * Clears the container and rebuilds it from the list, which callers make sure holds at least
     * one link. One to four pictures return early from their own branches, and five or more fall
     * through to the three-column grid.
     */
    private void layoutPictures(int width,int spacing,int rowMargin,ArrayList<String> picLinks) {
        container.removeAllViews();
        this.spacing=spacing;
        this.rowMargin=rowMargin;
        this.totalWidth=width;
        int size=picLinks.size();
        // Every grid cell is a square of this size, e.g. (300 − 2 × 6) / 3 = 96.
        int thumbSize=(width-(columnCount-1)*spacing)/columnCount;
        if(size==1){
            loadSingleImage(picLinks);
            return;
        }else if(size==2||size==3){
            LinearLayout content=new LinearLayout(activity);
            content.setOrientation(LinearLayout.HORIZONTAL);
            for(int i=0;i<size;i++){
                ImageView preview=createPreviewImage(i,picLinks);
                ImageLoader.load(activity, picLinks.get(i), preview);
                LayoutParams para=new LayoutParams(thumbSize,thumbSize);
                // Only cells after the first in a row get a left gap, so a full row spans exactly
                // the given width.
                para.setMargins(i==0?0:spacing,0,0,0);
                content.addView(wrapInFrame(preview),para);
            }
            LayoutParams contentParams=new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
            container.addView(content,contentParams);
            return;
        }
        else if(size==4){
            for(int i=0;i<2;i++){
                LinearLayout content=new LinearLayout(activity);
                content.setOrientation(LinearLayout.HORIZONTAL);
                for(int j=0;j<2;j++){
                    int pos=i*2+j;
                    ImageView preview=createPreviewImage(pos,picLinks);
                    ImageLoader.load(activity, picLinks.get(pos), preview);
                    LayoutParams para=new LayoutParams(thumbSize,thumbSize);
                    para.setMargins(j==0?0:spacing,0,0,0);
                    content.addView(wrapInFrame(preview),para);
                }
                LayoutParams contentParams=new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
                // Only the first of the two rows gets a bottom margin, so no space trails the
                // grid.
                if(i!=1){
                    contentParams.setMargins(0,0,0,rowMargin);
                }
                container.addView(content,contentParams);
            }
            return;
        }

        // columnNum counts rows, rounded up. For example, 7 pictures give 2 full rows plus 1, so 3
        // rows, and the last row holds 7 % 3 = 1 cell.
        int remain=size%columnCount;
        int columnNum=size/columnCount;
        if(remain!=0){
            columnNum++;
        }
        boolean fourPlusOne=false;
        for(int i=0;i<columnNum;i++){
            LinearLayout content=new LinearLayout(activity);
            content.setOrientation(LinearLayout.HORIZONTAL);

            int row=columnCount;
            if(i==columnNum-1&&size%columnCount!=0){
                row=size%columnCount;
            }
            for(int j=0;j<row;j++){
                // with more than 9 pictures the 9th cell shows the total count instead
                if(size>9&&type==1&&i*columnCount+j==8){
                    LayoutParams para=new LayoutParams(thumbSize,thumbSize);
                    para.setMargins(j==0?0:spacing,0,0,0);
                    content.addView(wrapInFrame(createMoreView(size)),para);
                    fourPlusOne=true;
                }else{
                    ImageView preview=createPreviewImage(i*columnCount+j,picLinks);
                    ImageLoader.load(activity, picLinks.get(i*columnCount+j), preview);
                    LayoutParams para=new LayoutParams(thumbSize,thumbSize);
                    para.setMargins(j==0?0:spacing,0,0,0);
                    content.addView(wrapInFrame(preview),para);
                }
            }
            LayoutParams contentParams=new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
            if(i!=columnNum-1) {
                contentParams.setMargins(0, 0, 0, rowMargin);
            }
            container.addView(content,contentParams);
            // Returning here stops after the row that holds the count cell, so pictures from index
            // 9 on are never added.
            if(fourPlusOne){
                return;
            }
        }
    }

    /**
     * Shows the list, or hides this layout when the list is null or empty. A margin of 0 is
     * replaced by this view's own left margin. The layout width is the screen width minus that
     * margin and the p10 dimension, with p3 between cells and p4 between rows.
     */
    public void showPictures(final ArrayList<String> urls, int margin) {
        if(urls!=null&&urls.size()>0) {
            // Set back to VISIBLE because an earlier call with no pictures may have hidden the
            // layout.
            container.setVisibility(VISIBLE);
            if(margin==0){
                LayoutParams params= (LayoutParams) getLayoutParams();
                if(params!=null){
                    margin=params.leftMargin;
                }
            }
            int width= DisplayUtils.getScreenWidth(activity)-margin-getResources().getDimensionPixelOffset(R.dimen.p10);
            int spacing=getResources().getDimensionPixelOffset(R.dimen.p3);
            int rowMargin=getResources().getDimensionPixelOffset(R.dimen.p4);
            layoutPictures(width,spacing,rowMargin,urls);
        }else{
            container.setVisibility(GONE);
        }
    }

    public void setData(ObjectBean data){
        Logger.logMessage("说");
        // Clears old pictures first, so the layout is also emptied when it is hidden for an item
        // without pictures.
        container.removeAllViews();
        if(data!=null&&data.getPic()!=null&&data.getPic().size()>0){
            setData(data.getPic());
        }else{
            container.setVisibility(GONE);
        }
    }
    /**
     * pics must not be null, because its size is logged before showPictures checks it. Passing a
     * margin of 0 makes showPictures fall back to this view's left margin.
     */
    public void setData(ArrayList<String> pics){
        Logger.logMessage(activity.getClass().getSimpleName()+"练琴日记:"+pics.size());
        showPictures(pics,0);
    }

    public void setId(String id) {
        this.dataId=id;
    }

    public void setType(int type) {
        this.type=type;
    }
}
