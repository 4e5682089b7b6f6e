/*
 * Shows search results in a ListView, one row per SearchResult, with the matched phrase as title
 * and where it was found as subtitle. Rows are recycled through a ViewHolder kept in each view's
 * tag. Each row slides in from below or from above, depending on whether the list is moving down
 * or up.
 */
package com.dramevio.pascalprogramming.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.dramevio.pascalprogramming.R;
import com.dramevio.pascalprogramming.business.TypefaceUtil;
import com.dramevio.pascalprogramming.storage.ContentLoader;
import com.dramevio.pascalprogramming.storage.ContentSearchHelper;

import java.util.List;

public class SearchResultsListViewAdapter extends ArrayAdapter<ContentSearchHelper.SearchResult> {

    private Context mContext;
    private List<ContentSearchHelper.SearchResult> searchResults;
    /**
     * Index of the last row drawn; starting at -1 makes the first row count as moving down.
     */
    private int lastPosition = -1;

    private static class ViewHolder {

        TextView tvSearchTitle;
        TextView tvSearchSubtitle;

    }

    public SearchResultsListViewAdapter(Context context, List<ContentSearchHelper.SearchResult> searchResults) {
        // The list is kept here instead of being handed to ArrayAdapter, so getView and getCount
        // both read searchResults directly.
        super(context, R.layout.layout_search_result_item);
        this.searchResults = searchResults;
        mContext = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ContentSearchHelper.SearchResult result = searchResults.get(position);
        ViewHolder viewHolder;

        if (convertView == null) {
            viewHolder = new ViewHolder();

            LayoutInflater inflater = LayoutInflater.from(getContext());
            convertView = inflater.inflate(R.layout.layout_search_result_item, parent, false);
            viewHolder.tvSearchTitle = convertView.findViewById(R.id.tvSearchTitle);
            viewHolder.tvSearchSubtitle = convertView.findViewById(R.id.tvSearchSubtitle);
            TypefaceUtil.setStyle(viewHolder.tvSearchTitle, Typeface.BOLD);
            // The holder rides on the view's tag, so a recycled view skips the id lookups in the
            // else branch.
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Drawing a position below the last one drawn, as when scrolling down, uses
        // up_from_bottom; any other position uses down_from_top.
        Animation animation = AnimationUtils.loadAnimation(mContext, (position > lastPosition) ? R.anim.up_from_bottom : R.anim.down_from_top);
        convertView.startAnimation(animation);
        lastPosition = position;

        viewHolder.tvSearchTitle.setText(result.matchPhrase);
        // A content number of -1 shows the title alone; otherwise the subtitle names the title in
        // bold and labels LESSON results "Tutorial Lessons" and every other type "Advanced
        // Topics".
        if (result.contentNumber == -1) {
            viewHolder.tvSearchSubtitle.setText(result.contentTitle);
        } else {
            viewHolder.tvSearchSubtitle.setText(Html.fromHtml("in <b>" + result.contentTitle + "</b> [ <i>" + (result.contentType == ContentLoader.ContentType.LESSON ? "Tutorial Lessons" : "Advanced Topics") + "</i> ]"));
        }

        return convertView;
    }

    @Override
    public int getCount() {
        return searchResults.size();
    }
}
