/*
 * Fills a list popup with rows for either cast members or search results of mixed types; the kind
 * is chosen by mode at construction. getView reuses convertView when ListView offers one, then
 * sets the poster and name, plus the media type and year for search results. getItem returns null
 * and getItemId returns 0 for every position, so callers must look items up by position
 * themselves.
 */
package com.example.habib.moviehunt.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.habib.moviehunt.DTOs.CastClass;
import com.example.habib.moviehunt.DTOs.SearchResultDTO;
import com.example.habib.moviehunt.utilities.AppUtils;
import com.example.habib.moviehunt.utilities.PlaceholderImageCache;
import com.moviehunt.v2.R;

import java.util.List;

public class PopupAdapter extends BaseAdapter
{
    // mode 0 = cast, 1 = search results
    private int count, mode;
    private List<CastClass> castList;
    private List<SearchResultDTO> searchList;
    private LayoutInflater inflater;
    private Context context;

    public PopupAdapter(Context context, List<?> list, int mode)
    {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.mode = mode;
        setItems(list);
    }

    /**
     * Takes the first four characters, e.g. "2015-07-10" gives "2015"; a null or empty date clears
     * the year text.
     */
    private void setYear(TextView tVYear, String fullDate)
    {
        String year = AppUtils.isNullOrEmpty(fullDate) ? "" : fullDate.substring(0, 4);
        tVYear.setText(year);
    }

    private void setItems(List<?> list)
    {
        // count comes from the list whatever the mode; only modes 0 and 1 keep a list to read
        // from.
        count = list.size();

        if (mode == 0)
            castList = (List<CastClass>) list;
        else if (mode == 1)
            searchList = (List<SearchResultDTO>) list;
    }

    @Override
    public int getCount()
    {
        return count;
    }

    @Override
    public Object getItem(int position)
    {
        return null;
    }

    @Override
    public long getItemId(int position)
    {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        // Inflates only when no recycled row is given, so every view below must be rewritten for
        // each position.
        if (convertView == null)
            convertView = inflater.inflate(R.layout.row_list_popup, parent, false);

        TextView tVYear = convertView.findViewById(R.id.tVYear);
        TextView tVType = convertView.findViewById(R.id.tVType);
        TextView tVName = convertView.findViewById(R.id.tVPopupName);
        ImageView iVPopupPoster = convertView.findViewById(R.id.iVPopupPoster);

        if (mode == 0)
        {
            CastClass item = castList.get(position);

            // The profile path is appended as is to the 92-pixel-wide TMDB image base.
            PlaceholderImageCache.loadImage(context, "http://image.tmdb.org/t/p/w92" + item.getProfile_path(), iVPopupPoster);
            tVName.setText(item.getName());
        } else if (mode == 1)
        {
            SearchResultDTO item = searchList.get(position);

            String type, posterLink = "", name = "", date;

            type = item.getMedia_type();

            // media_type must be non-null for the string switch. A value other than the three
            // cases leaves name and posterLink empty and keeps the year view's previous
            // visibility.
            switch (type)
            {
                case "movie":
                    name = item.getTitle();
                    posterLink = item.getPoster_path();
                    date = item.getRelease_date();

                    setYear(tVYear, date);
                    tVYear.setVisibility(View.VISIBLE);
                    break;
                case "tv":
                    name = item.getName();
                    posterLink = item.getPoster_path();
                    date = item.getFirst_air_date();

                    setYear(tVYear, date);
                    tVYear.setVisibility(View.VISIBLE);
                    break;
                case "person":
                    name = item.getName();
                    posterLink = item.getProfile_path();

                    // People have no year, so the year view is removed from the layout rather than
                    // left blank.
                    tVYear.setVisibility(View.GONE);
                    break;
            }

            PlaceholderImageCache.loadImage(context, "http://image.tmdb.org/t/p/w92" + posterLink, iVPopupPoster);
            tVName.setText(name);
            tVType.setText(type);
            tVType.setVisibility(View.VISIBLE);
        }

        return convertView;
    }
}
