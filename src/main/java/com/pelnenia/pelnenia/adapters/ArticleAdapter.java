/*
 * Sectioned list adapter that shows posts as cells with a fixed aspect ratio, followed by an
 * optional refresh cell that loads more. setArticles puts the posts in an "Articles" section and,
 * when asked, a "More" section after it. Because the map keeps insertion order, "More" is section
 * 1, which isRefreshSection treats as the refresh cell. Inflating that refresh cell calls the
 * fragment's loadMore once per arming of the needsRefresh flag. Binding sizes each cell, then
 * fills in its text, theme colours and image.
 */
package com.pelnenia.pelnenia.adapters;

import android.content.Context;
import android.graphics.Point;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavonix.adapters.CellHolder;
import com.quavonix.adapters.SectionedAdapter;
import com.pelnenia.pelnenia.database.Post;
import com.pelnenia.pelnenia.articles.ArticleListFragment;
import com.pelnenia.pelnenia.util.FontManager;
import com.pelnenia.pelnenia.views.ShareTriangle;
import com.pelnenia.winteriscoming.R;
import com.google.gson.internal.LinkedTreeMap;
import com.squareup.picasso.Picasso;

import java.util.List;
import java.util.Map;

public class ArticleAdapter extends SectionedAdapter {
    Context context;
    LayoutInflater inflater;
    ArticleListFragment listener;
    public List<Post> articles;
    /**
     * Set true by setArticles and cleared when the refresh cell asks for more, so repeated
     * inflation of that cell calls loadMore only once per setArticles call.
     */
    boolean needsRefresh = false;

    @Override
    public void bindCell(int position, int section, int row, CellHolder holder, View view) {
        bindArticleCell(position, section, row, (ArticleHolder) holder, view);
    }

    @Override
    public CellHolder createCellHolder(int position, int section, View view) {
        return createHolder(position, section, view);
    }

    public ArticleAdapter(Context context, LayoutInflater inflater, ArticleListFragment listener) {
        super();
        this.context = context;
        this.inflater = inflater;
        this.listener = listener;
    }

    public void setArticles(List<Post> articles, boolean needsRefresh) {
        this.articles = articles;
        this.needsRefresh = true;

        // Gson's LinkedTreeMap iterates in insertion order, which fixes the section order the base
        // adapter sees.
        Map<String, List> map = new LinkedTreeMap<String, List>();
        map.put("Articles", articles);
        if (needsRefresh) {
            map.put("More", null);
        }

        this.setSections(map);
    }

    @Override
    public View createCellView(int position, int section, View convertView) {
        // Inflated without a parent, so the view has no layout params until bindArticleCell sets
        // them.
        return inflater.inflate(R.layout.cell_article, null);
    }

    @Override
    public View createRefreshView(int position, int section, View convertView) {
        View view = inflater.inflate(R.layout.cell_refresh, null);
        TextView label = (TextView) view.findViewById(R.id.cell_refresh_title);
        label.setTypeface(FontManager.getBoldFont(this.context));
        if (needsRefresh) {
            // Cleared before calling loadMore so that a refresh cell built again before new
            // articles arrive does not request another page.
            needsRefresh = false;
            listener.loadMore();
        }
        return view;
    }

    public ArticleHolder createHolder(int position, int section, View v) {
        ArticleHolder holder = new ArticleHolder();

        holder.image = (ImageView) v.findViewById(R.id.cell_article_image);
        holder.playButton = (ImageView) v.findViewById(R.id.cell_article_play_button);
        holder.title = (TextView) v.findViewById(R.id.cell_article_title);
        holder.site = (TextView) v.findViewById(R.id.cell_article_site);
        holder.time = (TextView) v.findViewById(R.id.cell_article_time);
        holder.numShares = (TextView) v.findViewById(R.id.cell_article_num_shares);
        holder.bottomLine = v.findViewById(R.id.article_bottom_line);
        holder.numSharesBackground = v.findViewById(R.id.cell_article_num_shares_background);
        holder.numSharesView = v.findViewById(R.id.cell_article_num_shares_view);
        holder.numSharesTriangle = (ShareTriangle) v.findViewById(R.id.cell_article_num_shares_triangle);

        holder.title.setTypeface(FontManager.getBoldFont(context));
        holder.time.setTypeface(FontManager.getBoldFont(context));
        holder.site.setTypeface(FontManager.getRegularFont(context));
        holder.numShares.setTypeface(FontManager.getBoldFont(context));


        return holder;
    }

    public void bindArticleCell(int position, int section, int row, ArticleHolder holder, View view) {
        int ratioWidth = 355;
        int ratioHeight = 300;

        // Before layout the measured width is 0, so the screen width is used instead; screens
        // wider than 700dp, or a landscape configuration, take off 20 pixels and split the rest
        // into two columns.
        int width = view.getMeasuredWidth();
        if (width == 0) {
            Point point = new Point();
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            wm.getDefaultDisplay().getSize(point);
            width = point.x;
            float screenTotalWidthDp = width / context.getResources().getDisplayMetrics().density;
            if (screenTotalWidthDp > 700.0f || context.getResources().getBoolean(R.bool.landscape)) {
                //Two cells per row
                width -= 20;
                width /= 2;
            }
        }
        // Multiplying before dividing keeps integer precision. A 1080px screen at density 3 is
        // 360dp, so one column gives 1080*300/355 = 912. A 1600px screen at density 2 is 800dp, so
        // two columns of (1600-20)/2 = 790 give 667.
        int height = width * ratioHeight / ratioWidth;
        AbsListView.LayoutParams params = (AbsListView.LayoutParams) view.getLayoutParams();
        // Views from createCellView carry no params, so fresh AbsListView params are built with
        // the computed height.
        if (params == null) {
            params = new AbsListView.LayoutParams(AbsListView.LayoutParams.FILL_PARENT, height);
        } else {
            params.height = height;
        }
        view.setLayoutParams(params);


        // Items are looked up by list position.
        Post article = (Post) this.getItem(position);

        String title = article.getPlainTitle();

        // The title is lowercased first, so "(Video)" in any casing shows the play overlay.
        if (title.toLowerCase().contains("(video)")) {
            holder.playButton.setVisibility(View.VISIBLE);
        } else {
            holder.playButton.setVisibility(View.GONE);
        }


        holder.title.setText(title);
        holder.site.setText(article.getPlainAuthor());
        holder.time.setText(article.getTimeAgo());
        // Cancelling and clearing first keeps a recycled cell from showing the previous article's
        // image while the new one loads, or in place of none.
        Picasso.with(this.context).cancelRequest(holder.image);
        holder.image.setImageDrawable(null);
        if (article.postImageLarge != null && !article.postImageLarge.isEmpty()) {
            Picasso.with(this.context).load(article.postImageLarge).into(holder.image);
        }
        // One theme colour per post tints the bottom line, the site and time labels, and the share
        // badge with its triangle.
        int color = article.getThemeColor();
        holder.bottomLine.setBackgroundColor(color);
        holder.site.setBackgroundColor(color);
        holder.time.setBackgroundColor(color);

        holder.numSharesBackground.setBackgroundColor(color);
        holder.numSharesTriangle.setTriangleColor(color);

        //Share Count
        holder.numSharesView.setVisibility(View.GONE);
    }

    @Override
    public boolean isRefreshSection(int position, int section) {
        // Section 1, after the articles, is the refresh cell.
        return section == 1;
    }

}
