/*
 * Lists recommended entries, drawing each entry whose type is "leo" as a card with a wide cover
 * image, a title, an address line and an optional time line, while other entries become blank
 * views. The adapter keeps its own copy of the rows, which setRecommendList and clear replace or
 * empty before redrawing. Each card's holder starts the cover download through the image loader
 * and drives a circular progress bar from the loader's callbacks; for the row at position 0 it
 * also records the cover URL and the loaded bitmap in adapter fields.
 */
package com.fentatia.weekend.adapters;

import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.fentatia.weekend.R;
import com.fentatia.weekend.activitys.BaseActivity;
import com.fentatia.weekend.models.LeoItem;
import com.fentatia.weekend.models.RecommendItem;
import com.fentatia.weekend.util.ImageSize;
import com.fentatia.weekend.util.TextUtil;
import com.fentatia.weekend.widget.CircularProgressBar;
import com.gallanor.sdk.widget.TTextView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;

import java.util.ArrayList;
import java.util.List;

public class LeoRecommendAdapter extends BaseAdapter {

    private List<RecommendItem> detailList;
    private LayoutInflater inflater;
    private String firstImgUrl;
    private Bitmap firstImgBitmap = null;

    private BaseActivity context;

    public LeoRecommendAdapter(BaseActivity context) {
        inflater = LayoutInflater.from(context);
        this.context = context;
    }

    @Override
    public int getCount() {
        // Before the first setRecommendList there is no list yet, which counts as zero rows.
        return detailList == null ? 0 : detailList.size();
    }

    public List<RecommendItem> getData() {
        // When no list exists yet, a new empty list is returned without being stored, so adding to
        // it adds no rows.
        return detailList == null ? new ArrayList<RecommendItem>() : detailList;
    }

    /**
     * Copies into the adapter's own list, so later changes to the caller's list don't affect it.
     * With a null argument the old rows are cleared and observers are notified.
     */
    public void setRecommendList(List<RecommendItem> list) {
        if (detailList == null) {
            detailList = new ArrayList<RecommendItem>();
        } else {
            detailList.clear();
        }

        if (list != null) {
            detailList.addAll(list);
        }
        notifyDataSetChanged();
    }

    /**
     * Leaves the list object in place, so later setRecommendList calls reuse it.
     */
    public void clear() {
        if (detailList != null) {
            detailList.clear();
        }
        notifyDataSetChanged();
    }

    @Override
    public Object getItem(int position) {
        // Out-of-range positions and a missing list give null instead of failing.
        if (position < 0 || detailList == null || position >= detailList.size()) {
            return null;
        }
        return detailList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view is reused only if it holds a LeoItemViewHolder; otherwise a fresh one is
        // inflated. Non-"leo" rows get no inflation; they get a blank view unless a recycled
        // non-"leo" view is passed in.
        if ("leo".equals(detailList.get(position).item_type)) {
            if (convertView == null || !(convertView.getTag() instanceof LeoItemViewHolder)) {
                convertView = inflater.inflate(R.layout.leo_recommend_item_view, parent, false);
                LeoItemViewHolder holder = new LeoItemViewHolder(convertView);
                convertView.setTag(holder);
            }
        } else if (convertView == null || convertView.getTag() instanceof LeoItemViewHolder) {
            convertView = new View(parent.getContext());
        }
        // Only views carrying the card holder are bound; blank views for other types have nothing
        // to fill. The content of a "leo" row is cast to LeoItem, so such rows must carry one.
        if (convertView.getTag() instanceof LeoItemViewHolder) {
            ((LeoItemViewHolder) convertView.getTag()).initData((LeoItem) detailList.get(position).item_content, position);
        }

        return convertView;
    }

    /**
     * An inner class so it can reach the adapter's context and write the position-0 cover fields.
     */
    private class LeoItemViewHolder {
        public TTextView titleText;
        public TTextView nameText;
        public ImageView imageView;
        public TTextView timeText;
        public CircularProgressBar circularProgressBar;

        public LeoItemViewHolder(View convertView) {
            titleText = (TTextView) convertView.findViewById(R.id.rec_title);
            nameText = (TTextView) convertView.findViewById(R.id.rec_name);
            imageView = (ImageView) convertView.findViewById(R.id.rec_image);
            circularProgressBar = (CircularProgressBar) convertView.findViewById(R.id.circular_progressbar);
            timeText = (TTextView) convertView.findViewById(R.id.leo_time);

            // The cover spans the full screen width at a 3.2 to 1 ratio, cut down to whole pixels;
            // a 1080-pixel-wide screen gives 1080 by 337.
            ViewGroup.LayoutParams lp = imageView.getLayoutParams();
            lp.width = context.getResources().getDisplayMetrics().widthPixels;
            lp.height = (int) (lp.width / 3.2);

            imageView.setLayoutParams(lp);
        }

        public void initData(LeoItem item, final int position) {
            // Hidden first so a recycled card whose new item has no cover does not keep showing an
            // old bar.
            circularProgressBar.setVisibility(View.GONE);
            if (item.front_cover_image_list != null && item.front_cover_image_list.length > 0) {

                circularProgressBar.setVisibility(View.VISIBLE);
                circularProgressBar.setProgress(0);

                // Only row 0's cover URL and, on success, its bitmap are kept in adapter fields;
                // they are overwritten each time row 0 is bound.
                if (position == 0) {
                    firstImgUrl = item.front_cover_image_list[0];
                }
                ImageLoader.getInstance().displayImage(
                        item.front_cover_image_list[0] + ImageSize.SIZE_XL.toString(),
                        imageView, null, new ImageLoadingListener() {
                            @Override
                            public void onLoadingStarted(String imageUri, View view) {
                                circularProgressBar.setProgress(0);
                            }

                            @Override
                            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                                // On failure only the bar is hidden; the image view keeps whatever
                                // it showed before.
                                circularProgressBar.setVisibility(View.GONE);
                            }

                            @Override
                            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                circularProgressBar.setVisibility(View.GONE);
                                if (position == 0) {
                                    firstImgBitmap = loadedImage;
                                }
                            }

                            @Override
                            public void onLoadingCancelled(String imageUri, View view) {

                            }
                        }, new ImageLoadingProgressListener() {
                            @Override
                            public void onProgressUpdate(String imageUri, View view, int current, int total) {
                                // Integer percentage, multiplied before dividing so the fraction
                                // is not rounded to 0 first; 512 of 2048 gives 25. A total of zero
                                // or less jumps straight to 100.
                                if (total > 0) {
                                    circularProgressBar.setProgress(100 * current / total);
                                } else {
                                    circularProgressBar.setProgress(100);
                                }
                            }
                        });
            }

            titleText.setText(item.title);
            // Appending "" makes a null address show as the text "null" rather than failing.
            nameText.setText(item.address + "");
            // The time line is hidden unless there is time text, so a recycled card does not keep
            // an old time.
            if (item.time_info != null && !TextUtil.isEmpty(item.time_info)) {
                timeText.setVisibility(View.VISIBLE);
                timeText.setText(item.time_info);
            } else {
                timeText.setVisibility(View.GONE);
            }
        }
    }

}
