/*
 * Shows a purchase prompt for a course column, with a thumbnail, a one-line title, a buy button
 * and a close button. onCreate inflates the layout and then calls initViews, which fits the title
 * between fixed leading and trailing text and wires the buttons. measureFittingLength adds up
 * per-character widths against a fixed 250dp line budget, and initViews turns that count into a
 * shortened title with an ellipsis. Buy opens the product screen with the stored productId and
 * productName, then dismisses the dialog.
 */
package com.zenbevia.android.ui.self.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zenbevia.android.R;
import com.zenbevia.android.activity.ProductNewActivity;
import com.zenbevia.android.util.common.DisplayUtils;
import com.zenbevia.android.util.imageloader.ImageLoader2;
import com.joooonho.SelectableRoundedImageView;

public class BuyCourseDialog extends SafeAlertDialog {

    String imageUrl;
    String title;
    String productId;
    String productName;

    public BuyCourseDialog(Context context, String imageUrl, String title, String productId, String productName) {
        super(context, R.style.edit_dialog);
        this.imageUrl = imageUrl;
        this.title = title;
        this.productId = productId;
        this.productName = productName;
    }

    private void initViews(){
        TextView titleView = (TextView) findViewById(R.id.title);
        String text = "购买";
        // The hint is the leading and trailing text joined together, so the width left over is
        // exactly what the title itself may take up.
        int length = measureFittingLength(titleView, text + "栏目课程", title);
        // This keeps the substring end inside the title, whatever count comes back.
        length = Math.min(length, title.length());
        String showTitle = title.substring(0, length);
        // Only a cut title gets an ellipsis, and only when more than two characters fit, so the
        // cut of two characters below can never go negative.
        if(length < title.length() && length > 2){
            float width1 = titleView.getPaint().measureText(String.valueOf(showTitle.charAt(showTitle.length() - 1)));
            float width2 = titleView.getPaint().measureText("...");
            // If the last kept character is at least as wide as "...", swapping out that one
            // character keeps the line width. Otherwise two characters are dropped, for example a
            // narrow Latin letter followed by the wider ellipsis.
            if(width1 >= width2){
                showTitle = showTitle.substring(0, showTitle.length() - 1) + "...";
            }else{
                showTitle = showTitle.substring(0, showTitle.length() - 2) + "...";
            }
        }
        titleView.setText(text + showTitle + "栏目课程");
        SelectableRoundedImageView thumb = (SelectableRoundedImageView) findViewById(R.id.thumb);
        ImageLoader2.loadWithPlaceholder(getContext(), imageUrl, thumb, R.drawable.default_rec, null);
        View buyButton = findViewById(R.id.buy);
        buyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ProductNewActivity.start(getContext(), productId, productName);
                dismiss();
            }
        });
        View closeButton = findViewById(R.id.close);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    // Returns how many characters of text fit into the title line beside the hint text
    private int measureFittingLength(TextView textView, String hint, String text){
        float hintWidth = textView.getPaint().measureText(hint);
        // Width budget is 250dp less one p15 on each side less the hint width. For example, at
        // density 2 with p15 = 30px, that is 500 − 60 − hintWidth px.
        float leftWidth = DisplayUtils.dpToPx(getContext(), 250.0) - getContext().getResources().getDimensionPixelOffset(R.dimen.p15) * 2 - hintWidth;
        float width = 0;
        for(int i=0;i<text.length();i++){
            String c = String.valueOf(text.charAt(i));
            width += textView.getPaint().measureText(c);
            // Returns the index of the first character that overflows, which equals how many fit.
            // If characters 0–7 fit and character 8 crosses the limit, the result is 8.
            if(width > leftWidth){
                return i;
            }
        }
        // The whole text fits, including the case of an empty text.
        return text.length();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_warn_buy);
        setCanceledOnTouchOutside(true);
        // initViews looks views up by id, so it has to run after setContentView.
        initViews();
    }

}
