/*
 * Binds the activity's event list to list rows that show team short names, scores, start date, a
 * status label and a row of tappable link tags. The adapter keeps no data of its own. The count
 * and each row's event are read from MainActivity.getEvents() at call time, so after that list
 * changes the adapter's change notification must be fired to redraw. Rows reuse inflated views
 * through a holder kept in each view's tag. Tapping a tag starts either the in-app video player or
 * an outside viewer for the link's URL.
 */
package com.dortanix.nba.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.github.tommykw.tagview.DataTransform;
import com.github.tommykw.tagview.TagView;
import com.google.android.gms.ads.InterstitialAd;
import com.dortanix.nba.R;
import com.dortanix.nba.activity.MainActivity;
import com.dortanix.nba.activity.VideoPlayActivity;
import com.dortanix.nba.domain.Event;
import com.dortanix.nba.domain.EventLink;
import com.dortanix.nba.domain.enumeration.Status;
import com.dortanix.nba.util.DateTimeUtils;
import com.dortanix.nba.util.StringUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class ListAdapterLiveStream extends BaseAdapter {
    private InterstitialAd mInterstitial;
    /**
     * Supplies the event list and serves as the context for inflating rows, loading fonts and
     * animations, and starting activities.
     */
    private MainActivity mainActivity;

    /**
     * Caches a row's child views once per inflated row, so recycled rows skip the findViewById
     * lookups; date_str keeps the formatted start date next to the shown text.
     */
    public static class ViewHolderItem{
        public TextView home_team_name;
        public TextView away_team_name;
        public TextView home_team_score;
        public TextView away_team_score;
        public TextView date_txt;
        public TextView score;
        public TagView<EventLink> matchLinkTagView;
        public String date_str;
        public RelativeLayout tag_layout;
        public RelativeLayout bg_top_bar;
        public TextView status;
        /**
         * Two top-bar backgrounds that getView alternates by row position.
         */
        public final int[] bgColors = {R.drawable.live_top_bar_blue,
                R.drawable.live_top_bar_green};
    }

    public ListAdapterLiveStream(MainActivity mainActivity) {
        this.mainActivity = mainActivity;
    }

    @Override
    public int getCount() {
        // Read fresh on every call, so the count follows the activity's current list, which must
        // not be null.
        return mainActivity.getEvents().size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolderItem viewHolder;
        // Inflates only when the list has no recycled view to offer; the font is loaded from
        // assets once per new row and applied to six text views.
        if (convertView == null) {
            LayoutInflater inflator = (LayoutInflater) mainActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflator.inflate(R.layout.live_matches_list_cell, null);
            viewHolder = new ViewHolderItem();
            viewHolder.home_team_name = (TextView) convertView.findViewById(R.id.home_team_name);
            viewHolder.away_team_name = (TextView) convertView.findViewById(R.id.away_team_name);
            viewHolder.home_team_score = (TextView) convertView.findViewById(R.id.home_team_score);
            viewHolder.away_team_score = (TextView) convertView.findViewById(R.id.away_team_score);
            viewHolder.score = (TextView) convertView.findViewById(R.id.score);
            viewHolder.bg_top_bar = (RelativeLayout) convertView.findViewById(R.id.top_bar);
            viewHolder.date_txt = (TextView) convertView.findViewById(R.id.date);
            viewHolder.status = (TextView) convertView.findViewById(R.id.status);
            viewHolder.matchLinkTagView = (TagView<EventLink>) convertView.findViewById(R.id.tagview);
            viewHolder.tag_layout = (RelativeLayout) convertView.findViewById(R.id.tagLayout);
            Typeface font = Typeface.createFromAsset(mainActivity.getAssets(),"fonts/big_noodle_titling.ttf");
            viewHolder.home_team_score.setTypeface(font);
            viewHolder.away_team_score.setTypeface(font);
            viewHolder.home_team_name.setTypeface(font);
            viewHolder.away_team_name.setTypeface(font);
            viewHolder.score.setTypeface(font);
            viewHolder.status.setTypeface(font);
            // Storing the holder here is what lets the else branch recover it from a recycled
            // view.
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolderItem) convertView.getTag();
        }

        final Event event = mainActivity.getEvents().get(position);
        // Reset first because a recycled row may still show the previous event's label; WAITING
        // and unmatched fallback cases end with an empty label.
        viewHolder.status.setText( "");
        if(event.getStatus() == Status.LIVE) {
                viewHolder.status.setText("live");
                viewHolder.status.setAnimation(AnimationUtils.loadAnimation(mainActivity, R.anim.blink));
        }else if(event.getStatus() == Status.ENDED) {
            viewHolder.status.setText( "final");
        }else if(event.getStatus() == Status.WAITING){
            viewHolder.status.setText( "");
        }else{
                // No status: treat as live within three hours of the start time
                Date today = new Date();
                long diffHour = DateTimeUtils.diffHour(event.getStartDateTime());
                // Live needs diffHour from 0 to 3 inclusive and either no end time or an end time
                // later than now; for example, diffHour 2 with no end time shows "live", while
                // diffHour 4 leaves the label empty.
                if(diffHour >= 0 && diffHour <= 3 && (event.getEndDateTime() == null ||event.getEndDateTime().after(today))){
                    viewHolder.status.setText("live");
                    viewHolder.status.setAnimation(AnimationUtils.loadAnimation(mainActivity, R.anim.blink));
                }
        }
        // Both scores must be non-empty to show, so one missing score clears both; clearing also
        // wipes scores left by a recycled row.
        if(!StringUtils.isEmpty(event.getHomeScore()) && !StringUtils.isEmpty(event.getAwayScore())) {
            viewHolder.home_team_score.setText(event.getHomeScore());
            viewHolder.away_team_score.setText(event.getAwayScore());
        }else{
            viewHolder.home_team_score.setText("");
            viewHolder.away_team_score.setText("");
        }
        viewHolder.home_team_name.setText(event.getHomeTeam().getShortName());
        viewHolder.away_team_name.setText(event.getAwayTeam().getShortName());
        viewHolder.date_str = DateTimeUtils.formatDate(event.getStartDateTime());
        viewHolder.date_txt.setText(DateTimeUtils.formatDate(event.getStartDateTime()));

        // Drops the tags of the row's previous event before the new ones are set.
        viewHolder.matchLinkTagView.clear();
        List<EventLink> eventLinks = new ArrayList<>();
        // Only enabled links with a non-empty URL become tags; for example, three links where one
        // is disabled and one has an empty URL yield a single tag. The links list must not be
        // null.
        for( EventLink eventLink : event.getLinks()) {
            if(!eventLink.isDisabled() && !StringUtils.isEmpty(eventLink.getUrl())) {
                eventLinks.add(eventLink);
            }
        }
        viewHolder.matchLinkTagView.setTags(eventLinks, new DataTransform<EventLink>() {
            @NotNull
            @Override
            public String transfer(EventLink eventLink) {
                // A tag's label is the link's title.
                return eventLink.getTitle();
            }
        });
        viewHolder.matchLinkTagView.setClickListener(new TagView.TagClickListener<EventLink>() {
            @Override
            public void onTagClick(EventLink eventLink) {
                // An empty URL shows a short toast instead of starting anything.
                if(!StringUtils.isEmpty(eventLink.getUrl())){
                    // A platform of "MOBILE", in any letter case, plays in VideoPlayActivity with
                    // the URL in the "videoUrl" extra. Any other or empty platform sends an
                    // ACTION_VIEW intent so the system picks a handler for the URL.
                    if(!StringUtils.isEmpty(eventLink.getPlatform()) && "MOBILE".equalsIgnoreCase(eventLink.getPlatform())){
                        Intent intent = new Intent(mainActivity, VideoPlayActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.putExtra("videoUrl",eventLink.getUrl());
                        setUpLayoutInterstitialAd(intent);
                    }else{
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(eventLink.getUrl()));
                        setUpLayoutInterstitialAd(intent);
                    }

                }else{
                    Toast.makeText(mainActivity, "The video is not available!", Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Even positions get the blue bar and odd positions the green one; for example, position 3
        // gives 3 % 2 = 1, which is green.
        viewHolder.bg_top_bar.setBackground(mainActivity.getResources().getDrawable(viewHolder.bgColors[ position % 2]));

        return convertView;
    }
    /**
     * Starts the given intent from the activity; both tag-click branches launch through here.
     */
    private void setUpLayoutInterstitialAd(Intent intent){
        mainActivity.startActivity(intent);
    }
}
