/*
 * Feeds lesson and topic cards to a RecyclerView from a list of CardViewUIHelperItem snapshots.
 * Each item reads its bookmark and completion flags from Preferences once, when it is built.
 * onBindViewHolder turns an item into a card: it sizes the text for tablet or phone, shows the
 * bookmark icons and the completed badge, and for lessons draws a five-star quiz rating from
 * stored scores. Card taps are forwarded by position to ContentCardClickListener, and the update
 * and refresh methods change the held items and ask the RecyclerView to rebind.
 */
package com.dramevio.pascalprogramming.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.util.Log;
import android.util.Pair;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dramevio.pascalprogramming.R;
import com.dramevio.pascalprogramming.business.Preferences;
import com.dramevio.pascalprogramming.business.TypefaceUtil;
import com.dramevio.pascalprogramming.business.Utils;

import java.util.List;

public class CardViewLessonAdapter extends RecyclerView.Adapter<CardViewLessonAdapter.ViewHolder>{
    public static final String TAG = "CardViewLessonAdapter";

    private List<CardViewUIHelperItem> cardViewUIHelperItemList;
    private ContentCardClickListener contentCardClickListener;
    /**
     * Taken from the parent in onCreateViewHolder and reused in onBindViewHolder for dimensions
     * and star images; a holder is always created before it is bound.
     */
    private Context context;

    /**
     * Label placed before each card's number, so a prefix of "Lesson" and number 4 show "Lesson
     * 4".
     */
    private String prefix;

    public class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.tvContentNum)
        public TextView tvContentNum;
        @BindView(R.id.tvContentTitle)
        public TextView tvContentTitle;
        @BindView(R.id.ll_completed)
        public LinearLayout ll_completed;
        @BindView(R.id.tvQuizScore)
        public TextView tvQuizScore;
        @BindView(R.id.tvCompleted)
        public TextView tvCompleted;
        @BindView(R.id.ll_quizScore)
        public LinearLayout ll_quizScore;
        @BindView(R.id.ll_starsContainer)
        public LinearLayout ll_starsContainer;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);

            TypefaceUtil.setStyle(tvContentNum, Typeface.BOLD);
            TypefaceUtil.setStyle(tvCompleted, Typeface.BOLD);
        }
    }

    public static class CardViewUIHelperItem {
        public int contentNumber;
        public String contentTitle;
        public boolean bookmarked;
        public boolean completed;
        public CONTENT_TYPE contentType;

        public enum CONTENT_TYPE {
            LESSON,
            TOPIC
        }

        /**
         * contentType must be non-null; exactly "lesson" maps to LESSON and any other string to
         * TOPIC, while the raw string is what Preferences is queried with.
         */
        public CardViewUIHelperItem(int contentNumber, String contentType, String contentTitle) {
            this.contentNumber = contentNumber;
            this.contentTitle = contentTitle;

            // The flags are snapshotted here; later changes reach the card only through
            // updateBookmark, updateCompleted or a new list in refreshContent.
            bookmarked = Preferences.isBookmarked(contentType, contentNumber);
            completed = Preferences.isCompleted(contentType, contentNumber);

            this.contentType = contentType.equals("lesson") ? CONTENT_TYPE.LESSON : CONTENT_TYPE.TOPIC;
        }
    }

    public CardViewLessonAdapter(String prefix, List<CardViewUIHelperItem> list) {
        this.prefix = prefix;
        cardViewUIHelperItemList = list;
    }

    public void setContentCardClickListener(ContentCardClickListener listener) {
        contentCardClickListener = listener;
    }

    public interface ContentCardClickListener {
        void click(int position);
        void longClick(View shareView, int position);
    }

    @Override
    public CardViewLessonAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        context = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);

        View contentView = inflater.inflate(R.layout.cardview_content_item, parent, false);
        TypefaceUtil.setTypeface(context, contentView);
        ViewHolder viewHolder = new ViewHolder(contentView);

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final CardViewLessonAdapter.ViewHolder holder, final int position) {
        CardViewUIHelperItem cardItem = cardViewUIHelperItemList.get(position);

        int numTextSize = 32;
        int titleTextSize = 24;

        // Tablets get 52dp vertical padding with 32sp number and 24sp title text, phones get 32dp
        // with 26sp and 18sp; side padding is 8dp on both.
        int sidePadding = Utils.Screen.dpsToPx(context, 8);
        int verticalPadding = 0;
        if (Utils.Screen.isTablet(context)) {
            verticalPadding = Utils.Screen.dpsToPx(context, 52);
            numTextSize = 32;
            titleTextSize = 24;
        } else {
            verticalPadding = Utils.Screen.dpsToPx(context, 32);
            numTextSize = 26;
            titleTextSize = 18;
        }

        holder.tvContentTitle.setPadding(sidePadding, verticalPadding, sidePadding, verticalPadding);
        holder.tvContentTitle.setText(cardItem.contentTitle);
        holder.tvContentTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, titleTextSize);
        holder.tvContentNum.setTextSize(TypedValue.COMPLEX_UNIT_SP, numTextSize);

        holder.tvContentNum.setText(prefix + " " + cardItem.contentNumber);

        // Both branches set the drawables because a recycled holder may still carry icons from an
        // earlier item; bookmarked cards show the icon to the left and right of the number.
        if (cardItem.bookmarked) {
            holder.tvContentNum.setCompoundDrawablesWithIntrinsicBounds(R.drawable.fav24, 0, R.drawable.fav24, 0);
        } else {
            holder.tvContentNum.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }

        if (cardItem.completed) {
            holder.ll_completed.setVisibility(View.VISIBLE);
        } else {
            holder.ll_completed.setVisibility(View.GONE);
        }

        if (cardItem.contentType == CardViewUIHelperItem.CONTENT_TYPE.LESSON) {
            Pair<Integer, Integer> quizScoreInfo = Preferences.getQuizScoreInfo(cardItem.contentNumber);
            Log.d(TAG, "QUIZ SCORE: (" + cardItem.contentNumber + ") " + quizScoreInfo.first + " " + quizScoreInfo.second);
            // Requiring a positive total keeps the division below from dividing by zero; otherwise
            // the score row is hidden.
            if (quizScoreInfo.second > 0) {
                // Recycled holders keep their old stars, so the container is emptied before five
                // new images are added.
                holder.ll_starsContainer.removeAllViews();
                float ratio = (float)quizScoreInfo.first / quizScoreInfo.second;
                // 5 stars
                float score = ratio * 5;

                // For 7 of 10 correct, ratio is 0.7 and score 3.5: three full stars, then the 0.5
                // fraction adds a half star and counts it, leaving one empty star. For 2 of 3,
                // score is about 3.33, giving three full and two empty stars.
                int fullStars = (int)score;
                for (int i = 0; i < fullStars; i++) {
                    ImageView imageView = new ImageView(context);
                    imageView.setImageResource(R.drawable.star);
                    holder.ll_starsContainer.addView(imageView);
                }
                if (score - fullStars >= 0.5f) {
                    // add half star
                    fullStars++;
                    ImageView imageView = new ImageView(context);
                    imageView.setImageResource(R.drawable.star_half);
                    holder.ll_starsContainer.addView(imageView);
                }
                // add empty stars
                for (int i = 0; i < 5 - fullStars; i++) {
                    ImageView imageView = new ImageView(context);
                    imageView.setImageResource(R.drawable.star_empty);
                    holder.ll_starsContainer.addView(imageView);
                }

                // The percentage is truncated, so 2 of 3 shows 66%.
                holder.tvQuizScore.setText("Quiz Score: " + (int)(ratio * 100) + "%");
                holder.ll_quizScore.setVisibility(View.VISIBLE);
            } else {
                holder.ll_quizScore.setVisibility(View.GONE);
            }
        } else {
            holder.ll_quizScore.setVisibility(View.GONE);
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // position is the value captured at bind time and is passed unchanged to the
                // listener, which must be set before the first tap.
                contentCardClickListener.click(position);
            }
        });

        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                contentCardClickListener.longClick(holder.itemView, position);
                // Returning true marks the long press as handled, so no ordinary click follows it.
                return true;
            }
        });
    }

    @Override
    public int getItemCount() {
        return cardViewUIHelperItemList.size();
    }

    public void updateBookmark(int position, boolean bookmarked) {
        cardViewUIHelperItemList.get(position).bookmarked = bookmarked;
        // Mutates the held item in place and rebinds only that card, which re-reads the flag in
        // onBindViewHolder.
        notifyItemChanged(position);
    }

    public void updateCompleted(int position, boolean completed) {
        cardViewUIHelperItemList.get(position).completed = completed;
        notifyItemChanged(position);
    }

    public void refreshContent(List<CardViewUIHelperItem> cardViewUIHelperItemList) {
        // Replaces the list reference rather than copying it, then rebinds every card.
        this.cardViewUIHelperItemList = cardViewUIHelperItemList;
        notifyDataSetChanged();
    }
}
