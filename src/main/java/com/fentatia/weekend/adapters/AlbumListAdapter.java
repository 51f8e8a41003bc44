/*
 * Binds a list of album items to rows showing title, activity count, view and like counts, and a
 * banner image. getView reuses recycled rows through a ViewHolder stored as the row's tag and
 * fills the text fields from the item at that position. It then either starts an asynchronous load
 * through the shared ImageLoader, whose progress callbacks drive a circular progress bar, or
 * clears the image. The list passed in is held by reference, so changes to it appear after the
 * owner calls notifyDataSetChanged.
 */
package com.fentatia.weekend.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fentatia.weekend.R;
import com.fentatia.weekend.models.AlbumItem;
import com.fentatia.weekend.widget.CircularProgressBar;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;

import java.util.List;

public class AlbumListAdapter extends BaseAdapter {

    private final LayoutInflater inflater;
    /**
     * Held as passed in; getCount reads its size directly, so it must not be null.
     */
    List<AlbumItem> data;
    /**
     * Used only to read display metrics when sizing the image.
     */
    private Context mContext;

    public AlbumListAdapter(Context context, List<AlbumItem> data) {
        inflater = LayoutInflater.from(context);
        this.data = data;
        mContext = context;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder viewHolder;
        // A null convertView means no recycled row is available, so the layout is inflated and its
        // child views are looked up once and cached in the holder; later calls for a recycled row
        // skip the findViewById lookups.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.fragment_itemalbum,
                    parent, false);
            viewHolder.tvTitle = (TextView) convertView.findViewById(R.id.tv_title);
            viewHolder.tvCount = (TextView) convertView.findViewById(R.id.tv_num);
            viewHolder.imageView = (ImageView) convertView.findViewById
                    (R.id.rec_image);
            viewHolder.tvLikeCount = (TextView) convertView.findViewById(R.id.tv_like);
            viewHolder.tvSee = (TextView) convertView.findViewById(R.id.tv_see);
            viewHolder.circularProgressBar = (CircularProgressBar) convertView
                    .findViewById(R.id.circular_progressbar);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        final AlbumItem info = data.get(position);
        // Appending "" hands setText a String.
        viewHolder.tvSee.setText(info.getView_count()+"");
        viewHolder.tvLikeCount.setText(info.getLike_count()+"");
        viewHolder.tvTitle.setText(info.getTitle());
        viewHolder.tvCount.setText(info.getLeo_count() + "个活动");
        // A recycled row may carry a bar hidden or filled by its previous item's load, so it is
        // shown again and reset before binding.
        viewHolder.circularProgressBar.setVisibility(View.VISIBLE);
        viewHolder.circularProgressBar.setProgress(0);
        // Only values containing "http" are loaded. Otherwise the image view is cleared and the
        // spinner hidden.
        if (info.getPic() != null && info.getPic().contains("http")) {
            // The image is sized to the full screen width, with a height of width/1.7; a
            // 1080-pixel-wide screen gives 1080/1.7 = 635.29, truncated to 635.
            ViewGroup.LayoutParams params = viewHolder.imageView.getLayoutParams();
            DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
            params.width = dm.widthPixels;
            params.height = (int) (params.width/1.7);
            viewHolder.imageView.setLayoutParams(params);
            // No per-call display options are passed; both listeners close over this row's holder
            // to update its progress bar.
            ImageLoader.getInstance().displayImage(info.getPic(), viewHolder.imageView, null, new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {
                    viewHolder.circularProgressBar.setProgress(0);
                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    // Hiding the bar on failure as well as on completion keeps a spinner from
                    // staying over a row whose image will not arrive.
                    viewHolder.circularProgressBar.setVisibility(View.GONE);
                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    viewHolder.circularProgressBar.setVisibility(View.GONE);
                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {

                }
            }, new ImageLoadingProgressListener() {
                @Override
                public void onProgressUpdate(String imageUri, View view, int current, int total) {
                    // Progress is a whole percent: 512 of 2048 bytes gives 51200/2048 = 25. When
                    // the total is unknown (0 or less) the bar jumps to 100.
                    if (total > 0)
                        viewHolder.circularProgressBar.setProgress((current * 100) / total);
                    else
                        viewHolder.circularProgressBar.setProgress(100);
                }
            });
        } else {
            // Cancelling any load still running for this recycled image view keeps an earlier
            // item's picture from arriving in it after it has been cleared.
            ImageLoader.getInstance().cancelDisplayTask(viewHolder.imageView);
            viewHolder.imageView.setImageDrawable(null);
            viewHolder.circularProgressBar.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * Caches the row's child views; stored as the row tag so a recycled row can be rebound without
     * new lookups.
     */
    class ViewHolder {
        TextView tvTitle,tvCount,tvSee,tvLikeCount;
        ImageView imageView;
        CircularProgressBar circularProgressBar;


    }
}
