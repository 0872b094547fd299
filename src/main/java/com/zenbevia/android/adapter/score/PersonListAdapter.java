/*
 * Shows up to twelve PersonBean entries in a RecyclerView as avatar, name, intro and VIP marker,
 * and opens PersonActivity with the person's uid on tap. PersonViewHolder sizes the avatar and
 * cell from the screen width when it is created, so binding only fills in data. setPersons trims
 * longer lists to MAX_ITEMS and swaps the list on the UI thread. Both setPersons and the width
 * lookup cast the context to Activity.
 */
package com.zenbevia.android.adapter.score;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zenbevia.android.R;
import com.zenbevia.android.activity.PersonActivity;
import com.zenbevia.android.bean.gson.person.PersonBean;
import com.zenbevia.android.ui.self.VipView;
import com.zenbevia.android.util.common.CommonUtils;
import com.zenbevia.android.util.common.DisplayUtils;
import com.zenbevia.android.util.imageloader.ImageLoader2;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public class PersonListAdapter extends RecyclerView.Adapter<PersonListAdapter.PersonViewHolder> {

    /**
     * Starts empty, so getItemCount is 0 before setPersons. setPersons may later set it to null,
     * which getItemCount treats as empty.
     */
    ArrayList<PersonBean> persons = new ArrayList<>();
    private LayoutInflater inflater;
    private Context context;
    /**
     * Upper bound applied in setPersons; lists of this size or fewer are kept as given.
     */
    private static final int MAX_ITEMS = 12;

    public PersonListAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public void onBindViewHolder(PersonViewHolder holder, int position) {
        final PersonBean bean = persons.get(position);
        // A null bean or an empty username leaves the row unbound.
        if (bean != null && CommonUtils.isNotEmpty(bean.getUsername())) {
            holder.username.setText(bean.getUsername());
            holder.vip.updateVip(bean.getModelid());
            holder.intro.setText(bean.getIntro());
            ImageLoader2.loadWithPlaceholder(context,bean.getAvatar(), holder.avatar, R.drawable.default_avatar, null);
            holder.contentView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //start person activity
                    PersonBean bean = persons.get(position);
                    // The bean is fetched again from persons at tap time, and a null entry there
                    // ignores the tap.
                    if(bean != null) {
                        PersonActivity.start(context, bean.getUid());
                    }
                }
            });
        }
    }

    @Override
    public PersonViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_person, parent, false);
        return new PersonViewHolder(context, view);
    }

    @Override
    public int getItemCount() {
        return persons == null ? 0 : persons.size();
    }

    public void setPersons(final ArrayList<PersonBean> list) {
        ((Activity)context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A list of 20, for example, becomes a new list of its first 12. A list of 12 or
                // fewer, or null, is used as passed.
                if (list != null && list.size() > MAX_ITEMS) {
                    ArrayList<PersonBean> tlist = new ArrayList<>();
                    for (int i = 0; i < MAX_ITEMS; i++) {
                        tlist.add(list.get(i));
                    }
                    persons = tlist;
                } else {
                    persons = list;
                }
                notifyDataSetChanged();
            }
        });
    }

    public class PersonViewHolder extends RecyclerView.ViewHolder {
        public TextView username;
        public TextView intro;
        public CircleImageView avatar;
        public VipView vip;
        public View contentView;

        public PersonViewHolder(Context context, View cell) {
            super(cell);
            this.username = (TextView) cell.findViewById(R.id.username);
            this.intro = (TextView) cell.findViewById(R.id.intro);
            this.avatar = (CircleImageView) cell.findViewById(R.id.avator);
            int screenWidth = DisplayUtils.getScreenWidth((Activity) context);
            int avatarSize = context.getResources().getDimensionPixelOffset(R.dimen.p90);
            int padding = context.getResources().getDimensionPixelOffset(R.dimen.p12);
            // Splits the screen into three cells after removing eight padding units. For example,
            // 1080 px with a 36 px p12 gives (1080 - 288) / 3 = 264 px.
            int maxWidth = (screenWidth - padding * 8) / 3;
            // The avatar uses p90 or the cell width, whichever is smaller, so it never exceeds the
            // cell; it is centered horizontally.
            FrameLayout.LayoutParams avatarLayoutParam = new FrameLayout.LayoutParams(Math.min(avatarSize, maxWidth), Math.min(avatarSize, maxWidth));
            avatarLayoutParam.gravity = Gravity.CENTER_HORIZONTAL;
            this.avatar.setLayoutParams(avatarLayoutParam);
            this.vip = (VipView) cell.findViewById(R.id.vip);
            this.contentView = cell.findViewById(R.id.contentview);

            // Each cell is fixed at maxWidth with p12 margins on both sides, so cell sizes do not
            // depend on their content.
            LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(maxWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
            llp.setMargins(padding, 0, padding, 0);
            this.contentView.setLayoutParams(llp);

            cell.setTag(this);
        }
    }
}
