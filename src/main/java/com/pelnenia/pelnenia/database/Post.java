/*
 * Holds one feed post, filled in by Gson from the JSON keys named in the annotations, and turns
 * its raw fields into display values. HTML in the title and author is stripped to plain text. The
 * two colour strings are parsed into colour ints, with the fallback order set by colorSwap. The
 * post date becomes a short relative age such as 5m or 3d. Being Serializable, a post can be
 * written out with Java serialization.
 */
package com.pelnenia.pelnenia.database;

import android.text.Html;

import com.pelnenia.pelnenia.AppDelegate;
import com.pelnenia.winteriscoming.R;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class Post implements Serializable
{
    @SerializedName("blog_id")
    public int blogId = 0;

    @SerializedName("post_id")
    public int postId = 0;

    @SerializedName("comment_count")
    public int commentCount = 0;

    /**
     * getTimeAgo and PostDateComparator both read this without a null check, so it must be set
     * before either is used.
     */
    @SerializedName("post_date_utc")
    public Date postDate;

    @SerializedName("post_author_name")
    public String postAuthor;

    @SerializedName("permalink")
    public String permalink;

    @SerializedName("post_key")
    public String postKey;

    @SerializedName("post_excerpt")
    public String postExcerpt;

    @SerializedName("post_image")
    public String postImage;

    @SerializedName("post_image_large")
    public String postImageLarge;

    @SerializedName("post_title")
    public String postTitle;

    @SerializedName("web_view_permalink")
    public String webLink;

    @SerializedName("site_name")
    public String siteName;

    /**
     * Colour text with or without a leading #; it is read only through getDarkColor, and
     * lighterColor only through getLightColor.
     */
    @SerializedName("darker_color")
    String darkerColor;

    @SerializedName("lighter_color")
    String lighterColor;

    /**
     * Non-zero makes getThemeColor try the lighter colour before the darker one.
     */
    @SerializedName("uix_color_swap")
    public int colorSwap = 0;

    public String getPlainTitle()
    {
        // Html.fromHtml decodes entities and drops tags, so a title of "A &amp; B" becomes "A &
        // B".
        return Html.fromHtml(postTitle).toString();
    }

    public String getPlainAuthor()
    {
        return Html.fromHtml(postAuthor).toString();
    }

    /**
     * Tries the preferred colour, then the other one, then the app's main colour resource. For
     * example, with colorSwap 0, an empty darkerColor and a lighterColor of "ffcc00", the dark
     * parse fails on "#" and the light one supplies the result.
     */
    public int getThemeColor()
    {
        Integer color = null;
        if (colorSwap != 0)
        {
            color = getLightColor();
            if (color != null)
                return color;

            color = getDarkColor();
            if (color != null)
                return color;
        }
        else
        {
            color = getDarkColor();
            if (color != null)
                return color;

            color = getLightColor();
            if (color != null)
                return color;
        }

        // Reached only when neither colour string parses.
        return AppDelegate.getAppContext().getResources().getColor(R.color.main);
    }

    /**
     * Returns null rather than throwing when the text is missing or Color.parseColor rejects it.
     * Text without a leading # gets one added, so "336699" and "#336699" give the same int.
     */
    public Integer getDarkColor()
    {
        if (darkerColor != null)
        {
            if (darkerColor.startsWith("#"))
            {
                try
                {
                    return android.graphics.Color.parseColor(darkerColor);

                }
                catch (Exception ignored) { }
            }
            else
            {
                try
                {
                    String parsed = "#" + darkerColor;
                    return android.graphics.Color.parseColor(parsed);

                }
                catch (Exception ignored) { }
            }
        }

        return null;
    }

    /**
     * Same parsing and null result as getDarkColor, applied to lighterColor.
     */
    public Integer getLightColor()
    {
        if (lighterColor != null)
        {
            if (lighterColor.startsWith("#"))
            {
                try
                {
                    return android.graphics.Color.parseColor(lighterColor);

                }
                catch (Exception ignored) { }
            }
            else
            {
                try
                {
                    String parsed = "#" + lighterColor;
                    return android.graphics.Color.parseColor(parsed);

                }
                catch (Exception ignored) { }
            }
        }

        return null;
    }

    public String getTimeAgo()
    {
        // The format call runs in the device time zone, because setTimeZone only affects the parse
        // that follows.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String dateString = dateFormat.format(postDate);
        dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));

        Long milliseconds = null;
        try {
            Date pastDate = dateFormat.parse(dateString);
            milliseconds = (new Date()).getTime() - pastDate.getTime();

        } catch (ParseException e) {
            // A parse failure counts as zero age, which shows as "1m".
            milliseconds = 0L;
        }

        // Integer division truncates, so 119 seconds counts as 1 minute.
        Long minutes = ((milliseconds / 1000) / 60);
        // Any count up to one minute shows as "1m", including the negative count from a future
        // date.
        if (minutes <= 1) {return "1m";}
        if (minutes >= 2 && minutes <= 44) {return minutes + "m";}
        if (minutes >= 45 && minutes <= 89) {return "1h";}
        // Hours are truncated: 150 minutes gives 150/60 = 2, shown as "2h".
        if (minutes >= 90 && minutes <= 1439) {return (minutes / 60) + "h";}
        if (minutes >= 1440 && minutes <= 2879) {return "1d";}
        if (minutes >= 2880 && minutes <= 10079) {return (minutes / 1440) + "d";}
        if (minutes >= 10080 && minutes <= 20159) {return "1w";}
        // Weeks run up to just under 365 days: 30000 minutes gives 30000/10080 = 2, shown as "2w".
        if (minutes >= 20160 && minutes <= 525599) {return (minutes / 10080) + "w";}
        if (minutes >= 525600 && minutes <= 1051199) {return "1y";}
        // A year counts as 525600 minutes (365 days), so 1,100,000 minutes gives "2y".
        return (minutes / 525600) + "y";
    }

    @Override
    public String toString()
    {
        // Lists every field; the two colour fields appear under the labels articleDarkColor and
        // articleLightColor.
        String string = "\n" + this.getClass().getSimpleName() + " (";
        string += "\nblogId = " + blogId;
        string += "\npostId = " + postId;
        string += "\npostKey = " + postKey;
        string += "\ncommentCount = " + commentCount;
        string += "\npostDate = " + postDate;
        string += "\npostAuthor = " + postAuthor;
        string += "\npermalink = " + permalink;
        string += "\npostExcerpt = " + postExcerpt;
        string += "\npostImage = " + postImage;
        string += "\npostImageLarge = " + postImageLarge;
        string += "\npostTitle = " + postTitle;
        string += "\nsiteName = " + siteName;
        string += "\nwebLink = " + webLink;
        string += "\narticleDarkColor = " + darkerColor;
        string += "\narticleLightColor = " + lighterColor;
        string += "\ncolorSwap = " + colorSwap;
        string += "\n)";
        return string;
    }
}
