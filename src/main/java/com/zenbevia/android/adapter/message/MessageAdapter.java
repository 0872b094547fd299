/*
 * Shows notification messages of one category, fixed at construction, and picks one of two row
 * layouts from it. The categories buy, coupon and wenda_answer use item_message_expand2 with
 * MessageSimpleHolder and are filled by bindCard. support and any other category use
 * item_message_expand with MessageExpandHolder and bindExpand. getView maps the category to a type
 * twice, once to inflate and once to bind; because the category never changes, a recycled row's
 * tag always matches the holder its binder casts to.
 */
package com.zenbevia.android.adapter.message;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.zenbevia.android.R;
import com.zenbevia.android.activity.PersonActivity;
import com.zenbevia.android.adapter.ContentListAdapter;
import com.zenbevia.android.bean.gson.live.LiveClassDataBean;
import com.zenbevia.android.bean.gson.message.MessageBean;
import com.zenbevia.android.bean.gson.message.MessageContentBean;
import com.zenbevia.android.bean.gson.person.PersonBean;
import com.zenbevia.android.util.common.CommonUtils;
import com.zenbevia.android.util.common.DisplayUtils;
import com.zenbevia.android.util.common.TextStyleUtils;
import com.zenbevia.android.util.imageloader.ImageLoader2;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public class MessageAdapter extends ContentListAdapter<MessageBean> {

    /**
     * Holder for the card layout filled by bindCard.
     */
    public class MessageSimpleHolder {
        public View newFlag;
        public TextView subtitle;
        public TextView content;
        public TextView date;
    }

    /**
     * Holder for the avatar layout filled by bindExpand; mainLayout gets its height set per
     * category.
     */
    public class MessageExpandHolder {
        public View newFlag;
        public CircleImageView thumb;
        public TextView subtitle;
        public TextView content;
        public TextView date;
        public View mainLayout;
    }
    /**
     * Category key that selects layout and binding. The string switches on it throw if it is null.
     */
    String messageType;
    public MessageAdapter(Context context, ArrayList<MessageBean> items, String category) {
        super(context, items);
        messageType = category;
    }

    private void bindExpand(View convertView, MessageBean contentBean) {

        MessageExpandHolder holder = (MessageExpandHolder) convertView.getTag();
        // Width left for content text is the screen width minus twice p12, minus p40 and p10. For
        // example, a 1080 px screen with 36, 120 and 30 px dimensions leaves 1080-72-120-30 = 858
        // px. The cast requires the context to be an Activity.
        int contentWidth = DisplayUtils.getScreenWidth((Activity) context) - context.getResources().getDimensionPixelOffset(R.dimen.p12) * 2
                - context.getResources().getDimensionPixelOffset(R.dimen.p40) - context.getResources().getDimensionPixelOffset(R.dimen.p10);
        // Support rows use the shorter p70 height and hide the content line; other categories use
        // p90 and show it.
        if ("support".equals(messageType)) {
            holder.mainLayout.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                    context.getResources().getDimensionPixelOffset(R.dimen.p70)));
            holder.content.setVisibility(View.GONE);
        } else {
            holder.mainLayout.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                    context.getResources().getDimensionPixelOffset(R.dimen.p90)));
            holder.content.setVisibility(View.VISIBLE);
        }
        MessageContentBean msgContentBean = contentBean.getContent();
        if (msgContentBean != null) {
            // A status of "1" shows the new flag.
            if ("1".equals(contentBean.getStatus())) {
                holder.newFlag.setVisibility(View.VISIBLE);
            } else {
                holder.newFlag.setVisibility(View.GONE);
            }
            final PersonBean personBean = msgContentBean.getLogin_user();
            if (personBean != null) {
                ImageLoader2.loadWithPlaceholder(context, personBean.getAvatar(), holder.thumb, R.drawable.default_avatar, null);
                holder.thumb.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        PersonActivity.start(context, personBean.getUid());
                    }
                });
                // The username is followed by a space and the subject. The color range starts at
                // the username's length, so the space and subject turn gray while the name keeps
                // its own color; for "abc liked" the range is 3 to 9.
                String displaySubtitle = personBean.getUsername()+" "+contentBean.getSubject();
                int start = personBean.getUsername().length();
                int end =displaySubtitle.length();
                TextStyleUtils.setTextWithColorRange(holder.subtitle,displaySubtitle,start,end,0xff999999);
                // Content is written only when it is visible, so support rows never set it.
                if (holder.content.getVisibility() == View.VISIBLE) {
                    // Feed comment actions show a fixed label. All other actions show the title,
                    // ellipsized to contentWidth, inside book-title brackets.
                    if ("feed_comment_reply".equals(contentBean.getAction())
                            || "comment_feed".equals(contentBean.getAction())) {
                        holder.content.setText("动态");
                    } else {
                        holder.content.setText("《" + CommonUtils.ellipsize(msgContentBean.getTitle(), holder.content, contentWidth) + "》");
                    }
                }
            } else {
                // Without a login user the row is reset, so a recycled row keeps no earlier
                // sender's avatar, click target or text.
                holder.thumb.setImageResource(R.drawable.default_avatar);
                holder.thumb.setOnClickListener(null);
                holder.subtitle.setText("");
                holder.content.setText("");
            }
            holder.date.setText(contentBean.getMessage_time());
        }
    }

    // Number of characters of content that fit in the row beside the subtitle text
    private int measureFitCount(TextView view, String subtitle,String content,boolean newest){
        float subtitleWidth = view.getPaint().measureText(subtitle);
        // Available width is the screen minus two p12 margins, minus p7 when the new flag shows,
        // minus the measured subtitle width.
        float width = DisplayUtils.getScreenWidth((Activity) context)-
                context.getResources().getDimensionPixelOffset(R.dimen.p12)-(newest?context.getResources().getDimensionPixelOffset(R.dimen.p7):0)
                - context.getResources().getDimensionPixelOffset(R.dimen.p12) -subtitleWidth;
        // Character widths are added one at a time, and the running total is cut to int after each
        // step. The method returns the index of the first character that overflows, which equals
        // the number of characters that fit. With 100 px free and 30 px characters the total
        // reaches 120 at index 3, so 3 is returned.
        int totalW = 0;
        for(int i = 0; i< content.length(); i++){
            String item = String.valueOf(content.charAt(i));
            float itemW = view.getPaint().measureText(item);
            totalW = (int) (totalW + itemW);

            if(totalW > width){
                return i;
            }
        }
        return content.length();
    }
    /**
     * Fills a card row by category and ellipsizes to the full width minus both p12 margins.
     * Categories with no case here set only the new flag and the date.
     */
    private void bindCard(View convertView, MessageBean contentBean) {

        MessageSimpleHolder holder = (MessageSimpleHolder) convertView.getTag();
        int contentWidth = DisplayUtils.getScreenWidth((Activity) context) - context.getResources().getDimensionPixelOffset(R.dimen.p12) * 2;

        MessageContentBean msgContentBean = contentBean.getContent();
        if (msgContentBean != null) {
            if ("1".equals(contentBean.getStatus())) {
                holder.newFlag.setVisibility(View.VISIBLE);
            } else {
                holder.newFlag.setVisibility(View.GONE);
            }

            switch (messageType) {
                case "buy":
                    holder.subtitle.setTextColor(0xff666666);
                    holder.content.setTextColor(0xff333333);

                    holder.subtitle.setText(contentBean.getSubject());
                    // Type id 155 shows the price with a fixed suffix, 161 shows the attached live
                    // class's title, and any other shows the content title.
                    if ("155".equals(msgContentBean.getTypeid())) {
                        holder.content.setText(msgContentBean.getPrice() + "钢镚");
                    }else if ("161".equals(msgContentBean.getTypeid())) {
                        LiveClassDataBean classDataBean = msgContentBean.getLive();
                        holder.content.setText("《" + CommonUtils.ellipsize(classDataBean.getTitle(), holder.content, contentWidth) + "》");
                    }else{
                        holder.content.setText("《" + CommonUtils.ellipsize(msgContentBean.getTitle(), holder.content, contentWidth) + "》");
                    }
                    break;
                // Coupon rows swap the two text colors used by buy rows and show the title without
                // ellipsizing.
                case "coupon":
                    holder.subtitle.setTextColor(0xff333333);
                    holder.content.setTextColor(0xff666666);

                    holder.subtitle.setText(contentBean.getSubject());
                    holder.content.setText(msgContentBean.getTitle());
                    break;
                case "wenda_answer":
                    holder.subtitle.setTextColor(0xff666666);
                    holder.content.setTextColor(0xff333333);

                    String title = msgContentBean.getTitle();
                    // The fit is measured against the subtitle template with an empty title, so
                    // the title gets whatever width the fixed words leave.
                    int end = measureFitCount(holder.subtitle,"你发布的求谱信息 \"" +
                            "" + "\" 已经被解决了",title,"1".equals(contentBean.getStatus()));
                    int showEnd = Math.min(end,title.length());
                    String realTitle =title.substring(0,showEnd) ;
                    // When the title is cut and more than two characters remain, its tail is
                    // replaced by "...". One character is replaced if it is at least as wide as
                    // the dots, otherwise two. A cut at 5 with a narrow last character keeps 3
                    // characters plus the dots; cuts at 2 or fewer characters get no dots.
                    if(showEnd < title.length()) {
                        if(showEnd > 2) {
                            float tw = holder.subtitle.getPaint().measureText(String.valueOf(realTitle.charAt(realTitle.length() - 1)));
                            float dw = holder.subtitle.getPaint().measureText("...");
                            if(tw >= dw) {
                                realTitle = realTitle.substring(0, realTitle.length() - 1)+"...";
                            }else {
                                realTitle = realTitle.substring(0, realTitle.length() - 2) + "...";
                            }
                        }

                    }
                    String displaySubtitle = "你发布的求谱信息 \"" +
                            realTitle + "\" 已经被解决了";
                    // The prefix up to the opening quote is 9 characters, and the suffix from the
                    // closing quote on is 8 characters. For a 4-character title the text is 22
                    // characters: start 9 is the opening quote, and end 15 is one past the closing
                    // quote at index 14.
                    int start = 9;
                     end =displaySubtitle.length()-8 +1;
                    TextStyleUtils.setTextWithColorRange(holder.subtitle,displaySubtitle,start,end,0xff333333);
                    // The content line shows the qupu field, ellipsized, inside book-title
                    // brackets.
                    holder.content.setText("《" + CommonUtils.ellipsize(msgContentBean.getQupu(), holder.content, contentWidth) + "》");
                    break;
            }
            holder.date.setText(contentBean.getMessage_time());
        }
    }
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Stays -1 for unknown categories, which fall to the default branches: the expand layout
        // and bindExpand.
        int type = -1;
        // Layout and holder are chosen only on inflation; recycled views keep the ones they were
        // built with.
        if (convertView == null) {
            switch (messageType) {
                case "buy":
                    type = 0;
                    break;
                case "coupon":
                    type = 1;
                    break;
                case "wenda_answer":
                    type = 2;
                    break;
                case "support":
                    type = 3;
                    break;
            }
            switch (type) {
                case 0:
                case 1:
                case 2:
                    convertView = LayoutInflater.from(context).inflate(R.layout.item_message_expand2, null);
                    MessageSimpleHolder holder2 = new MessageSimpleHolder();
                    holder2.newFlag = convertView.findViewById(R.id.isNew);
                    holder2.subtitle = (TextView) convertView.findViewById(R.id.sub);
                    holder2.content = (TextView) convertView.findViewById(R.id.content);
                    holder2.date = (TextView) convertView.findViewById(R.id.date);
                    convertView.setTag(holder2);
                    break;
                default:
                    convertView = LayoutInflater.from(context).inflate(R.layout.item_message_expand, null);
                    MessageExpandHolder holder = new MessageExpandHolder();
                    holder.thumb = (CircleImageView) convertView.findViewById(R.id.thumb);
                    holder.newFlag = convertView.findViewById(R.id.isNew);
                    holder.subtitle = (TextView) convertView.findViewById(R.id.sub);
                    holder.content = (TextView) convertView.findViewById(R.id.content);
                    holder.date = (TextView) convertView.findViewById(R.id.date);
                    holder.mainLayout = convertView.findViewById(R.id.mainlayout);
                    convertView.setTag(holder);
                    break;
            }
        }

        final MessageBean contentBean = items.get(position);
        // The type is computed again here because a recycled row skips the inflation branch, which
        // would leave it at -1 and send card rows to bindExpand.
        if (contentBean != null && CommonUtils.isNotEmpty(contentBean.getMessageid())) {
            switch (messageType) {
                case "buy":
                    type = 0;
                    break;
                case "coupon":
                    type = 1;
                    break;
                case "wenda_answer":
                    type = 2;
                    break;
                case "support":
                    type = 3;
                    break;
            }
            switch (type) {
                case 0:
                case 1:
                case 2:
                    bindCard(convertView, contentBean);
                    break;
                default:
                    bindExpand(convertView, contentBean);
                    break;
            }

        }
        return convertView;
    }
}
